/*
 * Creates and migrates the app's SQLite schema and publishes column names as string constants,
 * grouped into one nested class per table. onCreate runs on a fresh database and builds all ten
 * tables, while onUpgrade brings an older database forward by adding only the tables its version
 * lacked. The provider builds this helper with version 4 and opens the database through it. A
 * schema change therefore needs the table or column in onCreate, a matching step in onUpgrade and
 * a raised version number.
 */
package com.jalsanor.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JalsaNorSQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_CREAT="";
	
	private static final String DATABASE_TABLE="account";
	/**
	 * Variant that also takes an error handler, which SQLiteOpenHelper calls when it finds the
	 * database file corrupt.
	 */
	@SuppressLint("NewApi")
	public JalsaNorSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}
	/**
	 * The factory arrives as Object and is cast; null casts cleanly and gives the default cursor,
	 * but any other object that is not a factory throws ClassCastException here.
	 */
	public JalsaNorSQLiteOpenHelper(Context context, String name,
			Object object, int version) {
		super(context, name,(SQLiteDatabase.CursorFactory)object, version);
	}
	
	
	
	/**
	 * Runs once, when no database file exists, inside a transaction that SQLiteOpenHelper opens,
	 * so a failing statement rolls back the whole schema. Through SQLite type affinity, LONG and
	 * FLOAT columns store INTEGER and REAL values. A column declared with only a DEFAULT, such as
	 * pdfno, has no declared type and keeps values as given.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Per-user settings are columns with defaults; e.g. a row inserted without them gets
		// Duration 30, AutoLogin 0, Register 0, loadservice 0 and style "6", since TEXT affinity
		// stores the numeric default as text.
		String sql="CREATE TABLE account (_id INTEGER PRIMARY KEY,user TEXT,password TEXT,firstname TEXT,lastname TEXT,phone TEXT,birthday INTEGER,age INTEGER,gender INTEGER,updatetime INTEGER,changetime INTEGER,sn TEXT,symptom TEXT,tmrecord TEXT,loadservice INTEGER DEFAULT 0,faceno TEXT,style TEXT DEFAULT 6,deviceaddress TEXT,facedata BLOB DEFAULT NULL,AutoLogin INTEGER DEFAULT 0,Register INTEGER DEFAULT 0,Duration INTEGER DEFAULT 30);";
		
	db.execSQL(sql);
	// histories and historiesservice share the same columns in a different order (style and fileno
	// are swapped), so rows must be read by column name, not by position.
	String HISTORIES="CREATE TABLE histories (_id INTEGER PRIMARY KEY,user TEXT,updated LONG,created LONG,status INTEGER,duration INTEGER,checkid LONG,sendstatus INTEGER DEFAULT 0,findings TEXT,stoplight INTEGER DEFAULT 3,rr INTEGER DEFAULT 0,hr INTEGER DEFAULT 0,qt INTEGER DEFAULT 0,pr INTEGER DEFAULT 0 ,qrs INTEGER DEFAULT 0,measure TEXT,style TEXT,fileno TEXT,symptom TEXT,pdfno DEFAULT NULL,recordid LONG,data BLOB DEFAULT NULL);";
	db.execSQL(HISTORIES);
	
	String HISTORIES2="CREATE TABLE historiesservice (_id INTEGER PRIMARY KEY,user TEXT,updated LONG,created LONG,status INTEGER,duration INTEGER,checkid LONG,sendstatus INTEGER DEFAULT 0,findings TEXT,stoplight INTEGER DEFAULT 3,rr INTEGER DEFAULT 0,hr INTEGER DEFAULT 0,qt INTEGER DEFAULT 0,pr INTEGER DEFAULT 0,qrs INTEGER DEFAULT 0,measure TEXT,fileno TEXT,style TEXT,symptom TEXT,pdfno DEFAULT NULL,recordid LONG,data BLOB DEFAULT NULL);";
	db.execSQL(HISTORIES2);
	// Unlike histories, checkid here is TEXT and defaults to null, and the table adds doctor,
	// consultation and price fields.
	String CONSULTATION_HISTORIES="CREATE TABLE consultationhistory (_id INTEGER PRIMARY KEY,user TEXT,updated LONG,created LONG,status INTEGER,duration INTEGER,checkid TEXT DEFAULT NULL,sendstatus INTEGER DEFAULT 0,findings TEXT,doctername TEXT,consultationid TEXT,consultationstatus TEXT,stoplight INTEGER DEFAULT 3,price INTEGER,style TEXT,data BLOB DEFAULT NULL);";
	db.execSQL(CONSULTATION_HISTORIES);
    String DOCTERINFO="CREATE TABLE docterinfo (_id INTEGER PRIMARY KEY,firstname TEXT , lastname TEXT , tomail TEXT, phone TEXT DEFAULT null, email TEXT DEFAULT null);";
    db.execSQL(DOCTERINFO);
	String DEVICE="CREATE TABLE device (_id INTEGER PRIMARY KEY,state INTEGER DEFAULT 0,style TEXT,deviceaddress TEXT,devicename TEXT);";
	 db.execSQL(DEVICE);
	
	 // login and the three tables after it have no provider URI; the provider reads them through
	 // its table-name methods.
	 String loginsql="CREATE TABLE login (_id INTEGER PRIMARY KEY,user TEXT,password TEXT);";
	 db.execSQL(loginsql);
	 
     String conhos="CREATE TABLE conhos (_id INTEGER PRIMARY KEY,state INTEGER DEFAULT 0,ex TEXT,hospitalname TEXT,hospitalver TEXT);";
	 db.execSQL(conhos);
	 
	 String qst="CREATE TABLE qst (_id INTEGER PRIMARY KEY,user TEXT,status INTEGER,startcreated LONG,endcreated LONG,time TEXT,c TEXT,s INTEGER,hr INTEGER DEFAULT 0,rr INTEGER DEFAULT 0,pr INTEGER DEFAULT 0,qt INTEGER DEFAULT 0,qtc INTEGER DEFAULT 0,qrs INTEGER DEFAULT 0,I FLOAT DEFAULT 0,II FLOAT DEFAULT 0,V1 FLOAT DEFAULT 0,V2 FLOAT DEFAULT 0,V4 FLOAT DEFAULT 0,V6 FLOAT DEFAULT 0,sdnn FLOAT DEFAULT 0,rmssd FLOAT DEFAULT 0,psi FLOAT DEFAULT 0,vlf FLOAT DEFAULT 0,lf FLOAT DEFAULT 0,hf FLOAT DEFAULT 0,hfnu FLOAT DEFAULT 0,rrs TEXT,url TEXT,activity TEXT,qst TEXT);";
	 
	 db.execSQL(qst);
	 String paintinfo="CREATE TABLE paintinfo (_id INTEGER PRIMARY KEY,firstname TEXT,lastname TEXT,age INTEGER,gender INTEGER,ext TEXT);";
     db.execSQL(paintinfo);
	}
	
	
	/**
	 * Each step tests the stored version on its own, so one call applies every step that version
	 * missed: from 1 it adds conhos, qst and paintinfo, from 2 qst and paintinfo, from 3 only
	 * paintinfo. Existing tables and rows are left as they are, so a column added to a CREATE in
	 * onCreate reaches upgraded databases only if a step here adds it too.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("onUpgrade   "+oldVersion+"  "+newVersion);
		// Only version 1 lacked conhos, so it is created just for that starting point.
		if(oldVersion==1){
			System.out.println("onUpgrade1");
			String conhos="CREATE TABLE conhos (_id INTEGER PRIMARY KEY,state INTEGER DEFAULT 0,ex TEXT,hospitalname TEXT,hospitalver TEXT);";
			 db.execSQL(conhos);
		}
		if(oldVersion<3){
			System.out.println("onUpgrade2");

			 String qst="CREATE TABLE qst (_id INTEGER PRIMARY KEY,user TEXT,status INTEGER,startcreated LONG,endcreated LONG,time TEXT,c TEXT,s INTEGER,hr INTEGER DEFAULT 0,rr INTEGER DEFAULT 0,pr INTEGER DEFAULT 0,qt INTEGER DEFAULT 0,qtc INTEGER DEFAULT 0,qrs INTEGER DEFAULT 0,I FLOAT DEFAULT 0,II FLOAT DEFAULT 0,V1 FLOAT DEFAULT 0,V2 FLOAT DEFAULT 0,V4 FLOAT DEFAULT 0,V6 FLOAT DEFAULT 0,sdnn FLOAT DEFAULT 0,rmssd FLOAT DEFAULT 0,psi FLOAT DEFAULT 0,vlf FLOAT DEFAULT 0,lf FLOAT DEFAULT 0,hf FLOAT DEFAULT 0,hfnu FLOAT DEFAULT 0,rrs TEXT,url TEXT,activity TEXT,qst TEXT);";
				 db.execSQL(qst);
		
		}
		// Every database from version 1 to 3 gets paintinfo in this step.
		if(oldVersion<4){
			
			 String paintinfo="CREATE TABLE paintinfo (_id INTEGER PRIMARY KEY,firstname TEXT,lastname TEXT,age TEXT,gender TEXT,ext TEXT);";
		     db.execSQL(paintinfo);
		}
	}
	  /**
	   * Names for each qst column, spelled as in its CREATE statement, for building projections
	   * and ContentValues.
	   */
	  public static class QST{
	    	
	    	public static String ID="_id";
	    	public static String USER="user";
	    	public static String STATUS="status";
	    	public static String STARTCREATED="startcreated";
	    	public static String ENDCREATED="endcreated";
	    	public static String TIME="time";
	    	public static String C="c";
	    	public static String S="s";
	    	public static String HR="hr";
	    	public static String RR="rr";
	    	public static String PR="pr";
	    	public static String QT="qt";
	    	public static String QTC="qtc";
	    	public static String QRS="qrs";
	    	public static String I="I";
	    	public static String II="II";
	    	public static String V1="V1";
	    	public static String V2="V2";
	    	public static String V4="V4";
	    	public static String V6="V6";
	    	public static String SDNN="sdnn";
	    	public static String RMSSD="rmssd";
	    	public static String PSI="psi";
	    	public static String VLF="vlf";
	    	public static String LF="lf";
	    	public static String HF="hf";
	    	public static String HFNU="hfnu";
	    	public static String URL="url";
	    	public static String ACT="activity";
	    	public static String QST="qst";
	    	public static String RRS="rrs";
	    }
	  /**
	   * Names for the paintinfo columns other than _id.
	   */
	  public static class PAINTINFO{
	    	
	    	public static String FIRSTNAME="firstname";
	    	public static String LASTNAME="lastname";
	    	public static String AGE="age";
	    	public static String GENDER="gender";
	    	public static String EXT="ext";
	    
	    }
	/**
	 * The two login columns that the provider's select() reads.
	 */
	public static class LOGIN{
		public static String USER="user";
		public static String PASSWORD="password";
	}	
	/**
	 * Names used with conhos; ID, EX, HOSPITALNAME and HOSPITALVER are the four that selectconhos
	 * projects.
	 */
	public static class CONHOS{
    	public static String ID="_id";
    	public static String USER="user";
		public static String STATUS="status";
		public static String STATE="state";
		public static String EX="ex";
		public static String HOSPITALNAME="hospitalname";
		public static String HOSPITALVER="hospitalver";
		
	}
    /**
     * Names for a subset of the account columns; age, symptom and tmrecord have no constant here.
     */
    public static class Accounts{
		public static String ID="_id";
		public static String USER="user";
		public static String PASS="password";
		public static String AUTOLOGIN="AutoLogin";
		public static String DURATION="Duration";
		public static String FIRSTNAME="firstname";
		public static String LASTNAME="lastname";
		public static String PHONE="phone";
		public static String BIRTHDAY="birthday";
		public static String GENDER="gender";
		public static String REGISTER="Register";
		public static String LOADSERVICE="loadservice";
		public static String SN="sn";
		public static String STYLE="style";
		public static String UPDATETIME="updatetime";
		public static String CHANGETIME="changetime";
		public static String FACEDATA="facedata";
		public static String FACENO="faceno";
		public static String DEVICEADDRESS="deviceaddress";
	}
	/**
	 * Names for the histories columns; status and duration have no constant.
	 */
	public static class Histories{
    	public static String ID="_id";
    	public static String USER="user";
    	public static String DATA="data";
    	public static String CREATED="created";
    	public static String CHECKID="checkid";
    	public static String SENDSTATUS="sendstatus";
    	public static String FINDING="findings";
    	public static String STOPLIGHT="stoplight";
    	public static String MEASURE="measure";
    	public static String STYLE="style";
    	public static String SYMPTOM="symptom";
    	public static String FILENO="fileno";
    	public static String PDFNO="pdfno";
    	public static String RECORDID="recordid";
    	public static String RR="rr";
    	public static String HR="hr";
    	public static String QT="qt";
    	public static String PR="pr";
    	public static String QRS="qrs";
    	public static String UPDATED="updated";
    	
    }
    /**
     * The same names as Histories apart from UPDATED, which is absent here.
     */
    public static class Historiesservice{
    	public static String ID="_id";
    	public static String USER="user";
    	public static String DATA="data";
    	public static String CREATED="created";
    	public static String CHECKID="checkid";
    	public static String SENDSTATUS="sendstatus";
    	public static String FINDING="findings";
    	public static String STOPLIGHT="stoplight";
    	public static String FILENO="fileno";
    	public static String RECORDID="recordid";
    	public static String MEASURE="measure";
    	public static String SYMPTOM="symptom";
    	public static String PDFNO="pdfno";
    	public static String STYLE="style";
    	public static String RR="rr";
    	public static String HR="hr";
    	public static String QT="qt";
    	public static String PR="pr";
    	public static String QRS="qrs";
    	
    }
    public static class ConsultationHistory{
    	public static String ID="_id";
    	public static String USER="user";
    	public static String DATA="data";
    	public static String CREATED="created";
    	public static String CHECKID="checkid";
    	public static String SENDSTATUS="sendstatus";
    	public static String FINDING="findings";
    	public static String STOPLIGHT="stoplight";
    	public static String MEASURE="measure";
    	public static String STYLE="style";
    	public static String PRICE="price";
    	public static String DOCTERNAME="doctername";
    	public static String CONSULTATIONID="consultationid";
    	public static String CONSULTATIONSTATUS="consultationstatus";
    	
    }
    /**
     * Names for every docterinfo column; phone and email default to null when an insert omits
     * them.
     */
    public static class DocterInfo{
    	public static String ID="_id";
    	public static String FIRSTNAME="firstname";
    	public static String LASTNAME="lastname";
    	public static String EMAIL="email";
    	public static String TOMAIL="tomail";
    	public static String PHONE="phone";
    }
   
    /**
     * Names for every device column; state defaults to 0 when an insert omits it.
     */
    public static class Devices{
    	public static String ID="_id";
    	public static String STATE="state";
    	public static String DEVICENAME="devicename";
    	public static String DEVICEADDRESS="deviceaddress";
    	public static String STYLE="style";
    	
    }
	
}
