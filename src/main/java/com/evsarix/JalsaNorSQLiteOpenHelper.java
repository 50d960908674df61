/*
 * Opens the SQLite file for CardioProvider and, the first time the file is created, builds the
 * account, histories, docterinfo and device tables. Each table is keyed by an INTEGER PRIMARY KEY
 * _id that SQLite fills on insert. onUpgrade does nothing, so raising the version keeps the
 * existing schema as it is. The nested classes hold column-name constants that callers use in
 * selections and ContentValues.
 */
package com.evsarix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JalsaNorSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_TABLE = "account";
	private static final String DATABASE_CREAT = "";

	@SuppressLint("NewApi")
	public JalsaNorSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version,
			DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	/**
	 * Accepts the cursor factory as Object and casts it; CardioProvider passes null, which gives
	 * the default cursor factory.
	 */
	public JalsaNorSQLiteOpenHelper(Context context, String name,
			Object object, int version) {
		super(context, name, (SQLiteDatabase.CursorFactory) object, version);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not yet exist, so edits to
	 * these statements reach existing installs only through onUpgrade. Columns with DEFAULT take
	 * that value when an insert omits them, e.g. a new histories row gets stoplight 3 and
	 * sendstatus 0.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表
		db.execSQL("CREATE TABLE account (_id INTEGER PRIMARY KEY,user TEXT,password TEXT,firstname TEXT,lastname TEXT,phone TEXT,birthday TEXT,gender TEXT,sn TEXT,AutoLogin INTEGER DEFAULT 0,Register INTEGER DEFAULT 0,Duration INTEGER DEFAULT 30);");
		// 创建表
		db.execSQL("CREATE TABLE histories (_id INTEGER PRIMARY KEY,user TEXT,updated LONG,created LONG,status INTEGER,duration INTEGER,checkid TEXT DEFAULT NULL,sendstatus INTEGER DEFAULT 0,findings TEXT,stoplight INTEGER DEFAULT 3,rr INTEGER ,hr INTEGER ,qt INTEGER ,pr INTEGER ,qrs TEXT DEFAULT NULL ,data BLOB DEFAULT NULL);");
		// 创建表
		db.execSQL("CREATE TABLE docterinfo (_id INTEGER PRIMARY KEY,firstname TEXT , lastname TEXT , tomail TEXT, phone TEXT DEFAULT null, email TEXT DEFAULT null);");
		// 创建表
		db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY,state INTEGER DEFAULT 0,style TEXT,deviceaddress TEXT,devicename TEXT);");
	}

	/**
	 * Empty, so an install created at an older version keeps its old tables when DATABASE_VERSION
	 * rises; any schema change for existing files must be written here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public static class Device {
		public static String ID = "_id";
		public static String STATE = ID;
		public static String DEVICENAME = ID;
		public static String DEVICEADDRESS = ID;
		public static String STYLE = "style";
	}

	/**
	 * ID is the "_id" column that CardioProvider uses in every table for row-URI conditions and
	 * for the added projection column.
	 */
	public static class Accounts {
		public static String ID = "_id";
		public static String USER = "user";
		public static String PASS = "password";
		public static String AUTOLOGIN = "autologin";
		public static String DURATION = "duration";
		public static String FIRSTNAME = "firstname";
		public static String LASTNAME = "lastname";
		public static String PHONE = "phone";
		public static String BIRTHDAY = "birthday";
		public static String GENDER = "gender";
		public static String REGISTER = "Register";
		public static String SN = "sn";
		public static String STLYE = "stlye";
	}

	public static class Histories {
		public static String ID = "_id";
		public static String USER = "user";
		public static String CREATED = "created";
		public static String CHECKID = "checkid";
		public static String SENDSTATUS = "sendstatus";
		public static String FINDING = "findings";
		public static String STOPLIGHT = "stoplight";
		public static String DATA = "data";
	}
	public static class DocterInfo {
		public static String ID = "_id";
		public static String FIRSTNAME = "firstname";
		public static String LASTNAME = "lastname";
		public static String EMAIL = "email";
		public static String TOMAIL = "tomail";
		public static String PHONE = "phone";
	}

}
