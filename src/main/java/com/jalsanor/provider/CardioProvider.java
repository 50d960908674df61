/*
 * Exposes a SQLite database through a content provider in which each of six URI paths maps to one
 * table, and a /# form of each path targets a single row by _id. A static UriMatcher turns a URI
 * into a code whose value modulo 10 is the index into TABLE_NAMES, so query, insert, update,
 * delete and getType share that lookup. onCreate must run first, because it assigns the static
 * mOpenHelper that every data method opens the database through. Alongside the URI methods, public
 * helpers take a raw table name, skip the matcher and send no change notification.
 */
package com.jalsanor.provider;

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

public class CardioProvider extends ContentProvider {

	/**
	 * Authority that every content URI below is built on and that the matcher registers its paths
	 * under.
	 */
	public static final String AUTHORITIES="com.provider1";
	public static final Uri HISTORIES_URI= Uri.parse("content://"+AUTHORITIES+"/histories");
	public static final Uri HISTORIES_SERVICE_URI= Uri.parse("content://"+AUTHORITIES+"/historiesservice");
	public static final Uri CONSULTATION_HISTORIES_URI= Uri.parse("content://"+AUTHORITIES+"/consultationhistory");
	public static final Uri ACCOUNT_URI=Uri.parse("content://"+AUTHORITIES+"/account");
	public static final Uri DOCTER_URI=Uri.parse("content://"+AUTHORITIES+"/docterinfo");
	public static final Uri DEVICE_URI=Uri.parse("content://"+AUTHORITIES+"/device");
	/**
	 * Collection codes 0 to 5 equal their table's TABLE_NAMES index, and each single-row code is
	 * its collection code plus 10, so match%10 gives the table for either form; e.g. 13%10=3
	 * selects device.
	 */
	static final int URI_MATCH_ACCOUNTS=0;
	private static final int URI_MATCH_HISTORIES=1;
	private static final int URI_MATCH_DOCTERINFO=2;
	private static final int URI_MATCH_DEVICE=3;
	private static final int URI_MATCH_HISTORIES_SERVICE=4;
	private static final int URI_MATCH_CONTULTATION_HISTORIES=5;
	private static final int URI_MATCH_ACCOUNTS_ID=10;
	private static final int URI_MATCH_HISTORIES_ID=11;
	private static final int URI_MATCH_DOCTERINFO_ID=12;
	private static final int URI_MATCH_DEVICE_ID=13;
	private static final int URI_MATCH_HISTORIES_SERVICE_ID=14;
	private static final int URI_MATCH_CONTULTATION_HISTORIES_ID=15;
	/**
	 * Position i must stay the table for codes i and i+10, or URIs resolve to the wrong table.
	 */
	static final String[] TABLE_NAMES=new String[]{"account","histories","docterinfo","device","historiesservice","consultationhistory"};
	/**
	 * NO_MATCH makes unknown URIs return -1, which the methods check before indexing TABLE_NAMES.
	 */
	private static final UriMatcher URI_MATCHER=new UriMatcher(UriMatcher.NO_MATCH);
	static{
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[0],URI_MATCH_ACCOUNTS );
		// '#' matches only a numeric segment, so path segment 1 of a single-row URI is the digit
		// string that is later spliced in as the _id value.
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[0]+"/#",URI_MATCH_ACCOUNTS_ID );
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[1],URI_MATCH_HISTORIES);
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[1]+"/#",URI_MATCH_HISTORIES_ID );
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[2],URI_MATCH_DOCTERINFO);
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[2]+"/#",URI_MATCH_DOCTERINFO_ID );
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[3],URI_MATCH_DEVICE);
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[3]+"/#",URI_MATCH_DEVICE_ID );
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[4],URI_MATCH_HISTORIES_SERVICE);
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[4]+"/#",URI_MATCH_HISTORIES_SERVICE_ID );
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[5],URI_MATCH_CONTULTATION_HISTORIES);
		URI_MATCHER.addURI(AUTHORITIES, TABLE_NAMES[5]+"/#",URI_MATCH_CONTULTATION_HISTORIES_ID );
		
	}
	/**
	 * Shared by all instances and by the raw-table helpers; it is null until onCreate runs, so an
	 * earlier data call fails with a NullPointerException.
	 */
	public static SQLiteOpenHelper mOpenHelper;
	private static final String DATABASE_NAME="JalsaNorDatabase.db";
	/**
	 * Passed to the helper; raising it makes SQLiteOpenHelper call onUpgrade on an existing
	 * database with the older stored version.
	 */
	private static final int DATABASE_VERSION=4;
	private Cursor mCursor;
	private ContentResolver mResolver;
	/**
	 * For a single-row URI the caller's where is wrapped and ANDed with the id; e.g. histories/7
	 * with where "user=?" becomes "( user=? ) AND _id = 7" on table histories, and whereArgs still
	 * fill the placeholders. Observers of url are notified even when no row was deleted.
	 */
	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db=mOpenHelper.getWritableDatabase();
		int match=URI_MATCHER.match(url);
		if(match==-1){
			throw new IllegalArgumentException("Unknown URL");
		}
		String selection=where;
		// Only single-row URIs carry an id segment
		if(match==URI_MATCH_ACCOUNTS_ID||match==URI_MATCH_HISTORIES_ID||match==URI_MATCH_DOCTERINFO_ID||match==URI_MATCH_DEVICE_ID||match==URI_MATCH_HISTORIES_SERVICE_ID||match==URI_MATCH_CONTULTATION_HISTORIES_ID){
			StringBuilder sb=new StringBuilder();
			if(where!=null&&where.length()>0){
				sb.append("( ").append(where).append(" ) AND ");
			}
			String id=url.getPathSegments().get(1);
			sb.append("_id = ").append(id);
			selection=sb.toString();
		}
		ContentResolver cr=getContext().getContentResolver();
		int count=db.delete(TABLE_NAMES[match%10], selection, whereArgs);
		cr.notifyChange(url, null);
		return count;
	}
	
	/**
	 * Deletes from a table named directly and returns the row count; a null where removes every
	 * row, as SQLiteDatabase.delete does, and no observer is notified.
	 */
	public long delete(String tablename,String where,String[] wherestring){
		SQLiteDatabase db=mOpenHelper.getWritableDatabase();
		long count = 0;
		
		try{
			
			if(where!=null){
				
				count=db.delete(tablename, where, wherestring);
			}
			
			else{
				count=db.delete(tablename, where, null);
			}
		}
		catch(RuntimeException ex){
			throw ex;
		}
		return count;
	}

	/**
	 * Collection URIs get a vnd.android.cursor.dir type and single-row URIs a
	 * vnd.android.cursor.item type; an unmatched URI throws rather than returning null.
	 */
	@Override
	public String getType(Uri url) {
		String type=null;
		int match=URI_MATCHER.match(url);
		switch (match) {
		case URI_MATCH_ACCOUNTS:
			type="vnd.android.cursor.dir/account";
			break;
		case URI_MATCH_ACCOUNTS_ID:
			type="vnd.android.cursor.item/account";
			break;
		case URI_MATCH_HISTORIES:
			type="vnd.android.cursor.dir/historys";
			break;
		case URI_MATCH_HISTORIES_ID:
			type="vnd.android.cursor.item/historys";
			break;
		case URI_MATCH_DOCTERINFO:
			type="vnd.android.cursor.dir/docterinfo";
			break;
		case URI_MATCH_DOCTERINFO_ID:
			type="vnd.android.cursor.item/docterinfo";
			break;
		case URI_MATCH_DEVICE:
			type="vnd.android.cursor.dir/device";
			break;
		case URI_MATCH_DEVICE_ID:
			type="vnd.android.cursor.item/device";
			break;
		case URI_MATCH_HISTORIES_SERVICE:
			type="vnd.android.cursor.dir/historysservice";
			break;
		case URI_MATCH_HISTORIES_SERVICE_ID:
			type="vnd.android.cursor.item/historysservice";
			break;
		case URI_MATCH_CONTULTATION_HISTORIES:
			type="vnd.android.cursor.dir/contultationhistory";
			break;
		case URI_MATCH_CONTULTATION_HISTORIES_ID:
			type="vnd.android.cursor.item/contultationhistory";
			break;
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		return type;
	}
    /**
     * Raw-table insert returning the new rowid, -1 if SQLite rejects the row, or 0 without
     * touching the database when values is null.
     */
    public long insert(String table,String nullColumnHack,ContentValues values){
    	
    	SQLiteDatabase db=mOpenHelper.getWritableDatabase();
		if(values!=null)
		{
			return db.insert(table, nullColumnHack, values);
		}
		return 0;
	}
	/**
	 * Accepts only collection URIs; a single-row URI falls to default and is rejected. A failed
	 * insert returns -1, which leaves uri null and becomes an IllegalArgumentException, and a
	 * success notifies on the new row's URI, e.g. account/5.
	 */
	@Override
	public Uri insert(Uri url, ContentValues values) {
		SQLiteDatabase db=mOpenHelper.getWritableDatabase();
		int match=URI_MATCHER.match(url);		
		long rowID;
		Uri uri=null;
		switch (match) {
		case URI_MATCH_ACCOUNTS:
			rowID=db.insert(TABLE_NAMES[0], null, values);
			if(rowID>0){
				uri=ContentUris.withAppendedId(ACCOUNT_URI, rowID);
			}
			break;
		case URI_MATCH_HISTORIES:
			rowID=db.insert(TABLE_NAMES[1], null, values);
			if(rowID>0){
				uri=ContentUris.withAppendedId(HISTORIES_URI, rowID);
			}
			break;
		case URI_MATCH_DOCTERINFO:
			rowID=db.insert(TABLE_NAMES[2], null, values);
			if(rowID>0){
				uri=ContentUris.withAppendedId(DOCTER_URI, rowID);
			}
			break;
		case URI_MATCH_DEVICE:
			rowID=db.insert(TABLE_NAMES[3], null, values);
			if(rowID>0){
				uri=ContentUris.withAppendedId(DEVICE_URI, rowID);
			}
			break;	
		case URI_MATCH_HISTORIES_SERVICE:
			rowID=db.insert(TABLE_NAMES[4], null, values);
			if(rowID>0){
				uri=ContentUris.withAppendedId(HISTORIES_SERVICE_URI, rowID);
			}
			break;
		case URI_MATCH_CONTULTATION_HISTORIES:
			rowID=db.insert(TABLE_NAMES[5], null, values);
			if(rowID>0){
				uri=ContentUris.withAppendedId(CONSULTATION_HISTORIES_URI, rowID);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		if(uri==null){
			throw new IllegalArgumentException("Insert data error!");
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return uri;
	}
	
    /**
     * Updates a table by name and returns the changed-row count, with no URI matching, id handling
     * or notification.
     */
    public int updataSM(String tablename,ContentValues initialValues, String whereClause,
            String[] whereArgs) {
		SQLiteDatabase db=mOpenHelper.getWritableDatabase();
		int count=db.update(tablename, initialValues, whereClause, whereArgs);
		return count;
	}
	@Override
	public boolean onCreate() {
		
		// Only builds the helper; the database file is opened, and created or upgraded, on the
		// first getReadableDatabase or getWritableDatabase call.
		mOpenHelper=new JalsaNorSQLiteOpenHelper(getContext(), DATABASE_NAME, null, DATABASE_VERSION);
		
		
		return false;
	}
	
	/**
	 * A requested projection gets an extra "_id AS _id" column so the cursor carries _id; a null
	 * or empty projection stays null, which selects every column. For histories/7 with selection
	 * "user=?", concatenateWhere yields "(_id = 7) AND (user=?)"; with no id the caller's
	 * selection passes through unchanged. Runtime errors are printed and rethrown.
	 */
	@SuppressLint("NewApi")
	@Override
	public Cursor query(Uri url, String[]projectionIn, String selection,
			String[] selectionArgs, String sortOrder) {
        try{
		    String[] projection=null;
		    int match=URI_MATCHER.match(url);
		    if(match==-1){
			throw new IllegalArgumentException("Unknown URL");
		    }
		    if(projectionIn!=null&&projectionIn.length>0){
			  projection=new String[projectionIn.length+1];
			  System.arraycopy(projectionIn, 0, projection, 0, projectionIn.length);
			  projection[projectionIn.length]="_id AS _id";
		    }
		    String whereSelection=null;
		    if(match==URI_MATCH_ACCOUNTS_ID||match==URI_MATCH_HISTORIES_ID||match==URI_MATCH_DOCTERINFO_ID||match==URI_MATCH_DEVICE_ID||match==URI_MATCH_HISTORIES_SERVICE_ID||match==URI_MATCH_CONTULTATION_HISTORIES_ID){
			
		    whereSelection="_id = "+url.getPathSegments().get(1);
		
		    }
		    return mOpenHelper.getReadableDatabase().query(TABLE_NAMES[match%10],
				projection,
				DatabaseUtils.concatenateWhere(whereSelection, selection),
				selectionArgs, null, null, sortOrder, null);
		
        }catch(RuntimeException ex){
       
        	 System.out.println(ex.getMessage());
        	 throw ex;
        }
	}
	

	/**
	 * Same id handling as delete: a single-row URI ANDs its id onto the caller's where, then
	 * observers of url are notified and the updated-row count is returned.
	 */
	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] whereArgs) {
		
        SQLiteDatabase db=mOpenHelper.getWritableDatabase();
		
		int match=URI_MATCHER.match(url);
		if(match==-1){
			throw new IllegalArgumentException("Unknown URL");
		}
		if(match==URI_MATCH_ACCOUNTS_ID||match==URI_MATCH_HISTORIES_ID||match==URI_MATCH_DOCTERINFO_ID||match==URI_MATCH_DEVICE_ID||match==URI_MATCH_HISTORIES_SERVICE_ID||match==URI_MATCH_CONTULTATION_HISTORIES_ID){
			StringBuilder sb=new StringBuilder();
			if(where!=null&&where.length()>0){
				sb.append("( ").append(where).append(" ) AND ");
			}
			String id=url.getPathSegments().get(1);
			sb.append("_id = ").append(id);
			where=sb.toString();
		}
		ContentResolver cr=getContext().getContentResolver();
		int ret=db.update(TABLE_NAMES[match%10], values, where, whereArgs);
		cr.notifyChange(url, null);
		return ret;

	}
	
	/**
	 * Reads user and password from every row of the login table, which has no URI of its own.
	 */
	public Cursor select(){
        SQLiteDatabase db=mOpenHelper.getReadableDatabase();
		
		return db.query("login", new String[]{JalsaNorSQLiteOpenHelper.LOGIN.USER,JalsaNorSQLiteOpenHelper.LOGIN.PASSWORD}, null, null, null, null, null);
	}
	/**
	 * Returns id, hospital name, ex and hospital version for every conhos row.
	 */
	public Cursor selectconhos(){
		SQLiteDatabase db=mOpenHelper.getReadableDatabase();
			String tablename="conhos";
			String colname[]={JalsaNorSQLiteOpenHelper.CONHOS.ID,JalsaNorSQLiteOpenHelper.CONHOS.HOSPITALNAME,JalsaNorSQLiteOpenHelper.CONHOS.EX,JalsaNorSQLiteOpenHelper.CONHOS.HOSPITALVER};
			return db.query(tablename, colname, null, null, null, null, null);
	}
	/**
	 * Generic read with no selection arguments, so wheresql must be complete SQL; a null wheresql
	 * returns every row, and a null orderby leaves the order unspecified.
	 */
	public Cursor select(String table,String[]colum,String wheresql,String orderby){
        SQLiteDatabase db=mOpenHelper.getReadableDatabase();
		return db.query(table, colum, wheresql, null, null, null, orderby);
	}
}
