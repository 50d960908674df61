/*
 * Stand-in for the support library's android.support.v4.content.FileProvider, which came to support-v4 after
 * r7 (the revision this build uses): a provider that hands the app's own files to other apps as content URIs
 * (content://<authority><absolute path>), readable by an app the intent grants them to. Declared in the manifest
 * without export and with grantUriPermissions. Only what the app calls: getUriForFile, and the provider calls a
 * mail app makes (the name and size, the type, opening the file).
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

public class FileProvider extends ContentProvider {

	public static Uri getUriForFile(Context context, String authority, File file) {
		return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = new File(uri.getPath());
		MatrixCursor c = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		c.addRow(new Object[] { file.getName(), file.length() });
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return uri.getPath().endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/** Read only: nothing is inserted, updated or deleted. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
