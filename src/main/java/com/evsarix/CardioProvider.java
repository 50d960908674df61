package com.evsarix;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.evsarix.JalsaNorSQLiteOpenHelper.Accounts;

public class CardioProvider extends ContentProvider{

	public final static String AUTHORITIES = "com.evsarix";
	/**
	 * Static, so the helper built in the provider's onCreate is shared by every instance and by
	 * any code that reads this field directly.
	 */
	public static SQLiteOpenHelper mOpenHelper;
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "JalsaNorDatabase。db";
	/**
	 * Order matters: the match codes below are indexes into this array, and code % 10 recovers the
	 * index for row codes.
	 */
	static final String[] TABLE_NAMES = {"account", "histories", "docterinfo", "device" };
	private Cursor mCursor;
	private ContentResolver mResolver;
	
	public static final Uri HISTORIES_URI = Uri.parse("content://" + AUTHORITIES
			+ "/" + TABLE_NAMES[1]);

	public static final Uri ACCOUNT_URI = Uri.parse("content://" + AUTHORITIES
			+ "/" + TABLE_NAMES[0]);

	public static final Uri DOCTER_URI = Uri.parse("content://" + AUTHORITIES
			+ "/" + TABLE_NAMES[2]);
	public static final Uri DEVICE_URI = Uri.parse("content://" + AUTHORITIES
			+ "/" + TABLE_NAMES[3]);

	/**
	 * Collection codes equal their TABLE_NAMES index and each row code adds 10, e.g.
	 * URI_MATCH_DEVICE_ID = 13, and 13 % 10 = 3 selects "device". A new table needs an index below
	 * 10 so the modulo still points at one table.
	 */
	static final int URI_MATCH_ACCOUNTS = 0;
	private static final int URI_MATCH_ACCOUNTS_ID = URI_MATCH_ACCOUNTS + 10;
	private static final int URI_MATCH_HISTORIES = 1;
	private static final int URI_MATCH_HISTORIES_ID = URI_MATCH_HISTORIES + 10;
	private static final int URI_MATCH_DOCTERINFO = 2;
	private static final int URI_MATCH_DOCTERINFO_ID = URI_MATCH_DOCTERINFO + 10;
	private static final int URI_MATCH_DEVICE = 3;
	private static final int URI_MATCH_DEVICE_ID = URI_MATCH_DEVICE + 10;
	
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[URI_MATCH_ACCOUNTS],
				URI_MATCH_ACCOUNTS);
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[URI_MATCH_ACCOUNTS]
				+ "/#", URI_MATCH_ACCOUNTS_ID);

		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[URI_MATCH_HISTORIES],
				URI_MATCH_HISTORIES);
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[URI_MATCH_HISTORIES]
				+ "/#", URI_MATCH_HISTORIES_ID);

		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[URI_MATCH_DOCTERINFO],
				URI_MATCH_DOCTERINFO);
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[URI_MATCH_DOCTERINFO]
				+ "/#", URI_MATCH_DOCTERINFO_ID);

		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[URI_MATCH_DEVICE],
				URI_MATCH_DEVICE);
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[URI_MATCH_DEVICE] + "/#",
				URI_MATCH_DEVICE_ID);
		
	}

	/**
	 * Deletes rows from the URI's table and returns the count from SQLiteDatabase.delete. For a
	 * row URI the caller's selection is wrapped in parentheses and ANDed with the id, so an OR
	 * inside it cannot reach rows other than that id.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String sql = null;
		int match = URI_MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URL");
		}
		StringBuilder modSelection = new StringBuilder();
		// 判别是否指定行id
		switch (match) {
		case URI_MATCH_ACCOUNTS_ID:
		case URI_MATCH_HISTORIES_ID:
		case URI_MATCH_DOCTERINFO_ID:
		case URI_MATCH_DEVICE_ID:
			if (selection != null && selection.length() > 0) {
				modSelection.append("( ").append(selection).append(" ) AND ");
			}
			// Assume the last segment is the row id
			String lastpath = uri.getPathSegments().get(1);
			modSelection.append(Accounts.ID).append(" = ").append(lastpath);
			sql = modSelection.toString();
			break;
		case URI_MATCH_ACCOUNTS:
		case URI_MATCH_HISTORIES:
		case URI_MATCH_DOCTERINFO:
		case URI_MATCH_DEVICE:
			if (selection != null && selection.length() > 0) {
				modSelection.append("( ").append(selection).append(" ) ");
			}
			sql = modSelection.toString();
			break;
		default:
			break;
		}
		ContentResolver resolver = getContext().getContentResolver();
		// match % 10 sends both collection and row codes to the same table, e.g. 11 and 1 both
		// give "histories".
		int count = db.delete(TABLE_NAMES[match % 10], sql, selectionArgs);
		// Observers are notified even when no row was deleted.
		resolver.notifyChange(uri, null);
		return count;
	}

	/**
	 * Returns a directory MIME type for collection URIs and an item type for row URIs. The suffix
	 * is the table name, except for histories, which uses "history", e.g.
	 * vnd.android.cursor.item/history for histories/7. Unmatched URIs throw.
	 */
	@Override
	public String getType(Uri uri) {

		// 多行
		String BASE1_MIME_TYPE = "vnd.android.cursor.dir/";
		// 单行
		String BASE2_MIME_TYPE = "vnd.android.cursor.item/";
		int match = URI_MATCHER.match(uri);
		String type = null;
		switch (match) {

		case URI_MATCH_ACCOUNTS:
			type = BASE1_MIME_TYPE + TABLE_NAMES[URI_MATCH_ACCOUNTS];
			break;
		case URI_MATCH_HISTORIES:
			type = BASE1_MIME_TYPE + "history";
			break;
		case URI_MATCH_DOCTERINFO:
			type = BASE1_MIME_TYPE + TABLE_NAMES[URI_MATCH_DOCTERINFO];
			break;
		case URI_MATCH_DEVICE:
			type = BASE1_MIME_TYPE + TABLE_NAMES[URI_MATCH_DEVICE];
			break;

		case URI_MATCH_ACCOUNTS_ID:
			type = BASE2_MIME_TYPE + TABLE_NAMES[URI_MATCH_ACCOUNTS];
			break;
		case URI_MATCH_HISTORIES_ID:
			type = BASE2_MIME_TYPE + "history";
			break;
		case URI_MATCH_DOCTERINFO_ID:
			type = BASE2_MIME_TYPE + TABLE_NAMES[URI_MATCH_DOCTERINFO];
			break;
		case URI_MATCH_DEVICE_ID:
			type = BASE2_MIME_TYPE + TABLE_NAMES[URI_MATCH_DEVICE];
			break;
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int match = URI_MATCHER.match(uri);
		long rowId = -1;
		Uri nrUri = null;

		switch (match) {
		case URI_MATCH_ACCOUNTS:
			rowId = db.insert(TABLE_NAMES[URI_MATCH_ACCOUNTS], null,
					values);
			// 如果rowid大于0，那么说明插入数据成功，生成一个新行的uri
			if (rowId > 0) {
				nrUri = ContentUris.withAppendedId(ACCOUNT_URI, rowId);
			}
			break;
		case URI_MATCH_HISTORIES:
			rowId = db.insert(TABLE_NAMES[URI_MATCH_HISTORIES], null,
					values);
			// 如果rowid大于0，那么说明插入数据成功，生成一个新行的uri
			if (rowId > 0) {
				nrUri = ContentUris.withAppendedId(HISTORIES_URI, rowId);
			}
			break;
		case URI_MATCH_DOCTERINFO:
			rowId = db.insert(TABLE_NAMES[URI_MATCH_DOCTERINFO], null,
					values);
			// 如果rowid大于0，那么说明插入数据成功，生成一个新行的uri
			if (rowId > 0) {
				nrUri = ContentUris.withAppendedId(DOCTER_URI, rowId);
			}
			break;
		case URI_MATCH_DEVICE:
			rowId = db.insert(TABLE_NAMES[URI_MATCH_DEVICE], null,
					values);
			// 如果rowid大于0，那么说明插入数据成功，生成一个新行的uri
			if (rowId > 0) {
				nrUri = ContentUris.withAppendedId(DEVICE_URI, rowId);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URL");
		}

		// SQLiteDatabase.insert returns -1 on failure, which leaves nrUri null, so a failed insert
		// surfaces as IllegalArgumentException and sends no change notification.
		if (nrUri == null) {
			throw new IllegalArgumentException("Insert data error!");
		}
		// Notifies the new row's URI rather than the request URI.
		getContext().getContentResolver().notifyChange(nrUri, null);
		return nrUri;
	}

	/**
	 * Only constructs the helper; the file is opened, and its tables are created by
	 * JalsaNorSQLiteOpenHelper.onCreate, on the first getReadableDatabase or getWritableDatabase
	 * call made by another method.
	 */
	@Override
	public boolean onCreate() {
		System.out.println("onUpgrade   3");
		// SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file and calls
		// onUpgrade when the constant is higher.
		mOpenHelper = new JalsaNorSQLiteOpenHelper(getContext(),
				DATABASE_NAME, null, DATABASE_VERSION);
		return false;
	}

	/**
	 * Queries the URI's table and hands the cursor to the caller, who then owns it and must close
	 * it.
	 */
	@SuppressLint("NewApi")
	@Override
	public Cursor query(Uri uri, String[] projectionIn, String selection,
			String[] selectionArgs, String sortOrder) {
		if (mCursor != null) {
			mCursor.close();
		}
		String sql = null;
		String p[] = null;
		int match = URI_MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URL");
		}
		// Apply the base projection and uri selection with the selection.
		if (projectionIn != null && projectionIn.length > 0) {
			// A given projection gets an extra "_id AS _id" column so the cursor carries _id,
			// which CursorAdapter requires; e.g. {"user"} becomes {"user", "_id AS _id"}. A null
			// or empty projection leaves p null, which returns every column.
			p = new String[projectionIn.length + 1];
			System.arraycopy(projectionIn, 0, p, 0, projectionIn.length);

			StringBuilder pprojection = new StringBuilder();
			pprojection.append(Accounts.ID).append(" AS ");
			pprojection.append(Accounts.ID);
			p[projectionIn.length] = pprojection.toString();
		}
		// If this is a row query, limit the result set to the passed in row.
		switch (match) {
		case URI_MATCH_ACCOUNTS_ID:
		case URI_MATCH_HISTORIES_ID:
		case URI_MATCH_DOCTERINFO_ID:
		case URI_MATCH_DEVICE_ID:
			StringBuilder sb = new StringBuilder();
			sb.append(Accounts.ID).append(" = ")
					.append(uri.getPathSegments().get(1));
			sql = sb.toString();
			break;

		default:
			break;
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// concatenateWhere returns one side alone when the other is empty, and otherwise "(a) AND
		// (b)", so row 42 with selection "hr > ?" queries "(_id = 42) AND (hr > ?)".
		Cursor cursor = db.query(TABLE_NAMES[match % 10], p, DatabaseUtils
				.concatenateWhere(sql, selection), selectionArgs, null, null,
				sortOrder, null);
		return cursor;
	}

	/**
	 * Updates rows in the URI's table and returns the updated count, then notifies the request
	 * URI. Collection URIs pass the caller's selection through unchanged, and row URIs AND it with
	 * the id as delete does.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String sql = selection;
		int match = URI_MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URL");
		}
		// 根据match值的不同进行选择 出选择条件
		if (match == URI_MATCH_ACCOUNTS_ID || match == URI_MATCH_HISTORIES_ID
				|| match == URI_MATCH_DOCTERINFO_ID || match == URI_MATCH_DEVICE_ID) {
			StringBuilder modSelection = new StringBuilder();

			if (selection != null && selection.length() > 0) {
				modSelection.append("( ").append(selection).append(" ) AND ");
			}

			// Assume the last segment is the row id
			String lastpath = uri.getPathSegments().get(1);
			modSelection.append(Accounts.ID).append(" = ").append(lastpath);
			sql = modSelection.toString();
		}
		ContentResolver resolver = getContext().getContentResolver();
		int ret = db.update(TABLE_NAMES[match % 10], values, sql, selectionArgs);
		resolver.notifyChange(uri, null);
		return ret;
	}

}
