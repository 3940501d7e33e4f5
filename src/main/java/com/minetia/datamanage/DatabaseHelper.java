package com.minetia.datamanage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database. The file comes from the raw todo resource at the first start, and the
 * tables are made by the upgrades SplashActivity runs (UpgradeTo3_0_0), so nothing is created here.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
