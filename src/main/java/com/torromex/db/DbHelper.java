/*
 * Manages the app's SQLite database "TheMallv2" at schema version 2. getInstance lazily builds one
 * shared helper and opens its writable handle, which MyDB, the transaction pair and purgeData all
 * use; onCreate builds every table the first time the file is created. A second, older database
 * can be opened read-only from a fixed path so its data can be read, and must then be closed
 * through closeV1Database. A helper made with the public constructor has no handle until
 * openDataBase is called.
 */
package com.torromex.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs; onCreate
	 * runs only when the file is new.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * An absolute path opened directly, unlike DB_NAME_v2, which SQLiteOpenHelper resolves inside
	 * the app's databases directory.
	 */
	private static String DB_NAME_v1 = "/data/data/com.torromex.mobile/databases/TheMall.sqlite";
	private static String DB_NAME_v2 = "TheMallv2";
	
	/**
	 * myDataBase is null until openDataBase runs; v1Database is null unless openV1Database
	 * succeeded and closeV1Database has not run since.
	 */
	private SQLiteDatabase myDataBase, v1Database; 

	private static DbHelper instance;
	
	/**
	 * Synchronized so concurrent first calls cannot build two helpers. Only the Context from the
	 * first call is used; later calls return the existing instance.
	 */
	public static synchronized DbHelper getInstance(Context c)
	{
		Log.d("", "DDD DBHELPER GetinStaNCE "+instance);
		if(instance == null )
		{
			instance = new DbHelper(c);
			instance.openDataBase();
		}
		
		return instance;
	}
	
	public DbHelper(Context context) { 
		super(context, DB_NAME_v2, null, DATABASE_VERSION); 
	} 
    

    /**
     * Returns null if openDataBase has not been called on this helper.
     */
    public SQLiteDatabase MyDB()
    {
    	return myDataBase; 
    }
	
	
	@Override
	public synchronized void close() {  
		// The static instance is not cleared, so getInstance keeps returning this helper after it
		// has been closed.
		super.close();  
		if (myDataBase != null)  
			myDataBase.close();  
	}
	
	public synchronized void beginTransaction()
	{
		// Must be paired with endTransaction on the same thread.
		myDataBase.beginTransaction();
	}
	
	public synchronized void endTransaction()
	{
		// Every transaction is marked successful before it ends, so work done between these two
		// calls is always committed; calling this without a pending transaction throws
		// IllegalStateException.
		myDataBase.setTransactionSuccessful();
		myDataBase.endTransaction();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE CatagorieItem(c_id Text,id Text,Id_type Text );");
		db.execSQL("CREATE TABLE CategoriesList(C_id Integer NOT NULL PRIMARY KEY,name Text );");
		db.execSQL("CREATE TABLE MallFloorPlans(mall_id Integer,name Text,url Text,name_floorplan Text );");
		db.execSQL("CREATE TABLE News(news_id Integer NOT NULL PRIMARY KEY,type Text,content Text,image_id Text,image_name Text,image_path Text,start_date_time Text,end_date_time Text,hesdline Text,summary Text );");
		db.execSQL("CREATE TABLE OfferCatagoryItem(OC_id Text,Offer_id Text );");
		db.execSQL("CREATE TABLE OfferCategoriesList(OC_id Integer NOT NULL PRIMARY KEY,name Text );");
		db.execSQL("CREATE TABLE Offers(offers_id Integer NOT NULL PRIMARY KEY,mall_id Text,retailers_id Text,name Text,summary Text,start_date_time Text,end_date_time Text,favourites Text,tableId Text,image_icon_url Text,image_gig_url Text,offer_favourite Text,facebook_url_final Text,facebook_description_final Text,facebook_title_final Text,twitter_description_final Text,twitter_title_final Text,twitter_url_final Text,share_image_url Text,import_date Bigint );");
		db.execSQL("CREATE TABLE Retailers(Retailers_id Integer NOT NULL PRIMARY KEY,Mall_id Integer,name Text,flore Text,telephone_no Text,url Text,featured Text,image_icon_id Text,image_icon_name Text,image_icon_path Text,image_id Text,image_name Text,image_path Text,retailerId Integer,favourites Text,tableid Text,description Text,facebook_url_final Text,facebook_description_final Text,facebook_title_final Text,twitter_description_final Text,twitter_title_final Text,twitter_url_final Text,share_image_url Text );");
		db.execSQL("CREATE TABLE ScanAndWin(scan_and_win_id BLOB NOT NULL PRIMARY KEY,name Text,description Text,massage_win Text,massage_lose Text,terms Text,image Text,promocode Text,quentity Text,mall_id Text,facebook_url_final Text,facebook_description_final Text,facebook_title_final Text,twitter_description_final Text,twitter_title_final Text,twitter_url_final Text,share_image_url Text,StartDate Text,EndDate Text );");
		db.execSQL("CREATE TABLE ScanAndWinforMall(scanId Text,mall Text );");
		db.execSQL("CREATE TABLE Settins(min_supported_app_version Text,current_app_version Text,refresh Text,store_categories Text,offer_categories Text,events Text,features Text,malls Text,retailers Text,offers Text,scan_win Text,time_stamp Text );");
		
		// Written by the Registration task: rows are inserted on sign-up and updated by user_id.
		db.execSQL("CREATE TABLE UserDetails(user_id Integer NOT NULL PRIMARY KEY,title Text,for_name Text,sur_name Text,emai_id Text,date_of_birth Text,address_one Text,address_two Text,town Text,post_code Text,telephone Text,legacy_card_number Text,preferred_mall_id Text,date_created Text,last_update_date Text );");
		db.execSQL("CREATE TABLE events(events_id Integer NOT NULL PRIMARY KEY,mall_id Integer,types Text,contents Text,headline Text,summary Text,image_url Text,start_date_time Text,end_date_time Text,expeires_date_time Text,favourites Text,tableid Text,facebook_url_final Text,facebook_description_final Text,facebook_title_final Text,twitter_description_final Text,twitter_title_final Text,twitter_url_final Text,share_image_url Text,import_date Bigint );");
		db.execSQL("CREATE TABLE features(features_id Integer NOT NULL PRIMARY KEY,elements_type Text,elements_id Text,start_date_time Text,end_date_time Text,location_map Text,mall_id Integer );");
		db.execSQL("CREATE TABLE mall_list(mall_id Integer NOT NULL PRIMARY KEY,name Text,url Text,facebook_page_id Text,code Text,wellcome_title Text,wellcome_text Text,telephone_no Text,fax_no Text,open_sunday Text,open_monday Text,open_tuesday Text,open_wednesday Text,open_thursday Text,open_friday Text,open_saturday Text,open_special Text,address Text,facebook_link Text,twitter_link Text,location_map Text,location_lat Text,location_lng Text,email Text,remoteId Text,twitter_page_id VARCHAR(200),googleplus_page_id VARCHAR(200),instagrame_page_id VARCHAR(200) );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("", "UUU onupgrade "+oldVersion+" "+newVersion);
		
		// Version 2 is the only case and it only logs, so an install upgraded from version 1 keeps
		// its existing tables unchanged; schema changes need their own case here.
		if (newVersion > oldVersion) {
		    switch (newVersion)
		    {
		    case 2:
				Log.d("","JR: onUpgrade  in switch 2");
		        break;
		    }
		}
	}

	public synchronized void openDataBase() throws SQLException {
		// Creates or upgrades the file as needed, so onCreate or onUpgrade can run inside this
		// call.
		myDataBase = getWritableDatabase();
		Log.d("", "DDD dbhelper OpenDatabase() version = " + myDataBase.getVersion());

	}
	
	/***
	 * Opens the v1 database read-only and keeps the reference.
	 * 
	 * @return whether the v1 database could be opened
	 */
	public synchronized boolean openV1Database()
	{
		try{
			// Only a can't-open error is swallowed; any other exception propagates. On that error
			// the field keeps its earlier value, so the result below reports any handle still held
			// from a previous call.
			v1Database = SQLiteDatabase.openDatabase(DB_NAME_v1, null, SQLiteDatabase.OPEN_READONLY); 
		}catch(SQLiteCantOpenDatabaseException e){};
		
		return ( v1Database == null ) ? false : true;
	}
	
	public SQLiteDatabase getV1Database()
	{
		return v1Database;
	}
	
	public synchronized void closeV1Database()
	{
		// Requires a successful openV1Database first; otherwise v1Database is null and this throws
		// NullPointerException.
		v1Database.close();
		v1Database = null;
	}
	
	public synchronized void purgeData()
	{
		// Does nothing if no handle has been opened. Settins, UserDetails and mall_list are not
		// cleared, so member and settings data outlive a purge; the deletes run in one transaction
		// only if the caller began one.
		if(myDataBase != null)
		{
			myDataBase.execSQL("DELETE FROM CatagorieItem;");
			myDataBase.execSQL("DELETE FROM CategoriesList;");
			myDataBase.execSQL("DELETE FROM MallFloorPlans;");
			myDataBase.execSQL("DELETE FROM News;");
			myDataBase.execSQL("DELETE FROM OfferCatagoryItem;");
			myDataBase.execSQL("DELETE FROM OfferCategoriesList;");
			myDataBase.execSQL("DELETE FROM Offers;");
			myDataBase.execSQL("DELETE FROM Retailers;");
			myDataBase.execSQL("DELETE FROM ScanAndWin;");
			myDataBase.execSQL("DELETE FROM ScanAndWinforMall;");
			myDataBase.execSQL("DELETE FROM events;");
			myDataBase.execSQL("DELETE FROM features;");
		}
	}
	


}
