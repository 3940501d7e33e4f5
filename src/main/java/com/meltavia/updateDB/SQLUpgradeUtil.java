/*
 * Records the database version string under the "db_version" key of PreferencesWrapper's store for
 * the given context.
 */
package com.meltavia.updateDB;

import android.content.Context;

import com.minetia.core.util.PreferencesWrapper;

/**
 * Keeps the version the database was last upgraded to.
 */
public class SQLUpgradeUtil {
	private static final String DB_VERSION_KEY = "db_version";
	private Context context;

	public SQLUpgradeUtil(Context context) {
		this.context = context;
	}

	/**
	 * Overwrites any version stored before.
	 */
	public void saveVersion(String version) {
		PreferencesWrapper.getInstanse(context).setPreferenceStringValue(DB_VERSION_KEY, version);
	}
}
