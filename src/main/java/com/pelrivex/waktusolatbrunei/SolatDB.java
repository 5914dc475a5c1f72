package com.pelrivex.waktusolatbrunei;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SolatDB extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 5;
	private static final String DATABASE_NAME = "infosolatBrunei.db";
	private static SolatDB mInstance = null;
	public static final String TABLE_NAME = "waktusolatbrunei";

	// Constructor
	public SolatDB(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION); 
	}

	/**
	 * A single helper on the application context, so every caller shares one connection and no
	 * Activity is kept alive.
	 */
	public static synchronized SolatDB getInstance(Context ctx) {
		if (mInstance == null)
		{
			mInstance = new SolatDB(ctx.getApplicationContext());
		}
		return mInstance;
	}

	boolean walModeEnabled;
	
	@Override
    public void onOpen(SQLiteDatabase db) {
        // The journal mode is set on every open, before the base class's handling.
        db.rawQuery("PRAGMA journal_mode=OFF", null).close();
        super.onOpen(db);
    }
	
	// For creating table
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ " ( _id INTEGER PRIMARY KEY, "
			+ " kawasan Text, tarikh Text, "
			+ " imsak Text, subuh Text, syuruk Text, zohor Text, asar Text, maghrib Text, isya Text )"
			+ " direction Text )";

	/**
	 * The schema used for new installs and rebuilt by every upgrade; it has a dhuha column that
	 * the copy below does not fill.
	 */
	private static final String TABLE_CREATE_NEW = "CREATE TABLE " + TABLE_NAME
			+ " ( _id INTEGER PRIMARY KEY, "
			+ " kawasan Text, tarikh Text, "
			+ " imsak Text, subuh Text, syuruk Text, dhuha Text, zohor Text, asar Text, maghrib Text, isya Text , "
			+ " direction Text )";	
	
	/**
	 * Copies the rows of the old table, whose isya column has the same name in every schema.
	 */
	private static final String TABLE_INSERT = "INSERT INTO "   + TABLE_NAME					
			+ " ( _id,kawasan,tarikh,imsak,subuh,syuruk,zohor,asar,maghrib,isya,direction) SELECT _id, kawasan,tarikh,imsak,subuh,syuruk,zohor,asar,maghrib,isya,direction FROM waktusolattemp";
	
	private static final String TABLE_CREATE_LOG = "CREATE TABLE IF NOT EXISTS waktusolatlog " + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ " masa Text, location Text )";	
	private static final String TABLE_CREATE_GPS_MAPPING = "CREATE TABLE IF NOT EXISTS  gpsmapping " + " ( _id INTEGER PRIMARY KEY NOT NULL,  "
			+ " location Text, maplocation Text )";
	
	/**
	 * A copy of the old table taken before it is dropped; it is removed again after the rows are
	 * copied back.
	 */
	private static final String TABLE_CREATE_TEMP = "CREATE TABLE waktusolattemp as "
		+ "SELECT * FROM waktusolatbrunei";
	
	/**
	 * The IF NOT EXISTS tables can be created again on every upgrade without failing.
	 */
	private static final String TABLE_CREATE_TAZKIRAH = "CREATE TABLE IF NOT EXISTS tazkirah" + " ( id INTEGER PRIMARY KEY, "
			+ " title text, "
			+ " description text,"
			+ " tarikh text )";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE_NEW);
		db.execSQL(TABLE_CREATE_TAZKIRAH);
		db.execSQL(TABLE_CREATE_LOG);
		db.execSQL(TABLE_CREATE_GPS_MAPPING);
	} 

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Each branch matches one exact old version, so only one runs per upgrade.
		if (oldVersion == 1 && (newVersion == 2 || newVersion == 3 || newVersion == 4 || newVersion == 5 || newVersion == 6))
		{
			//copy all data to new table
			db.execSQL(TABLE_CREATE_TEMP);
				
			//drop currrent
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			
			//re-create new
			db.execSQL(TABLE_CREATE_NEW);
				
			//insert all data to main table
			db.execSQL(TABLE_INSERT);
			
			//drop temporary
			db.execSQL("DROP TABLE IF EXISTS " + "waktusolattemp");

			db.execSQL(TABLE_CREATE_TAZKIRAH);
			db.execSQL(TABLE_CREATE_LOG);
			db.execSQL(TABLE_CREATE_GPS_MAPPING);
			// After the rebuild from version 1, only rows whose kawasan is '1' are kept.
			db.execSQL("delete from " + TABLE_NAME + " where kawasan != '1'");
		}
		
		if (oldVersion == 2 && (newVersion == 3 || newVersion == 4 || newVersion == 5 || newVersion == 6))
		{
			//copy all data to new table
			db.execSQL(TABLE_CREATE_TEMP);
				
			//drop currrent
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			
			//re-create new
			db.execSQL(TABLE_CREATE_NEW);
				
			//insert all data to main table
			db.execSQL(TABLE_INSERT);
			
			//drop temporary
			db.execSQL("DROP TABLE IF EXISTS " + "waktusolattemp");

			db.execSQL(TABLE_CREATE_TAZKIRAH);
			db.execSQL(TABLE_CREATE_LOG);
			db.execSQL(TABLE_CREATE_GPS_MAPPING);
		}
		
		if (oldVersion == 3 && (newVersion == 4 || newVersion == 5 || newVersion == 6))
		{
			//copy all data to new table
			db.execSQL(TABLE_CREATE_TEMP);
				
			//drop currrent
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			
			//re-create new
			db.execSQL(TABLE_CREATE_NEW);
				
			//insert all data to main table
			db.execSQL(TABLE_INSERT);
			
			//drop temporary
			db.execSQL("DROP TABLE IF EXISTS " + "waktusolattemp");

			db.execSQL(TABLE_CREATE_TAZKIRAH);
			db.execSQL(TABLE_CREATE_LOG);
			db.execSQL(TABLE_CREATE_GPS_MAPPING);
		}
		
		if (oldVersion == 4 && (newVersion == 5 || newVersion == 6))
		{
			//copy all data to new table
			db.execSQL(TABLE_CREATE_TEMP);
				
			//drop currrent
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			
			//re-create new
			db.execSQL(TABLE_CREATE_NEW);
				
			//insert all data to main table
			db.execSQL(TABLE_INSERT);
			
			//drop temporary
			db.execSQL("DROP TABLE IF EXISTS " + "waktusolattemp");

			db.execSQL(TABLE_CREATE_TAZKIRAH);
			db.execSQL(TABLE_CREATE_LOG);
			db.execSQL(TABLE_CREATE_GPS_MAPPING);
		}
		
		if (oldVersion == 5 && newVersion == 6)
		{
			//copy all data to new table
			db.execSQL(TABLE_CREATE_TEMP);
				
			//drop currrent
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			
			//re-create new
			db.execSQL(TABLE_CREATE_NEW);
				
			//insert all data to main table
			db.execSQL(TABLE_INSERT);
			
			//drop temporary
			db.execSQL("DROP TABLE IF EXISTS " + "waktusolattemp");

			db.execSQL(TABLE_CREATE_TAZKIRAH);
			db.execSQL(TABLE_CREATE_LOG);
			db.execSQL(TABLE_CREATE_GPS_MAPPING);
		}
	}
}
