/*
 * Keeps one shared DatabaseOperate over a writable database opened through DatabaseHelper,
 * rebuilds it on demand through reNewInstance, and reports database errors as Flurry events.
 */
package com.minetia.datamanage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.flurry.android.FlurryAgent;
import com.minetia.core.database.DBOperate;

public class DatabaseOperate extends DBOperate {
	public static DatabaseOperate mDBManager = null;
	
	public DatabaseOperate(SQLiteDatabase db) {
		super(db);
	}
	
	/**
	 * strDBName only matters on the first call; once the instance exists it is returned as is.
	 */
	public static DatabaseOperate getInstance(Context context, String strDBName) {
		if (mDBManager == null) {
			DatabaseHelper dbh = new DatabaseHelper(context, strDBName);			
			SQLiteDatabase db = dbh.getWritableDatabase();
			mDBManager = new DatabaseOperate(db);
		}
		return mDBManager;
	}
	
	public static void reNewInstance(Context context, String strDBName) {
		mDBManager = null;
		DatabaseOperate.getInstance(context, strDBName);
	}
	
	public void postEventToFlurry(String strDBError, Exception e) {
	    FlurryAgent.logEvent("APP_DATABASE_ERROR_FLAG" + strDBError + "  Error: " + e);
	}
}
