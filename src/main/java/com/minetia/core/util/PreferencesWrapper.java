/*
 * Wraps one SharedPreferences store, the app's default one unless a subclass swaps it through
 * setPrefs, and keeps every typed value as its string form, parsing it back on read. Each typed
 * setter goes through setPreferenceStringValue, which commits synchronously. Each numeric or
 * boolean getter goes through getPreferenceStringValue and returns 0 or false when the key is
 * absent. getInstanse keeps one shared instance built from the first context passed in.
 */
package com.minetia.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesWrapper {
	protected Context mContext;
	private SharedPreferences prefs;
	protected String defPackage;
	/**
	 * Created lazily by getInstanse; later calls reuse it and ignore their context argument.
	 */
	private static PreferencesWrapper preferencesWrapper;

	public PreferencesWrapper(Context context) {
		mContext = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		defPackage = context.getPackageName();
	}

	/**
	 * Lets a subclass point every getter and setter here at another store, since each one reads
	 * the prefs field.
	 */
	protected void setPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	protected Context getContext() {
		return mContext;
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	public String getDefPackage() {
		return defPackage;
	}

	public static PreferencesWrapper getInstanse(Context context) {
		if (preferencesWrapper == null) {
			preferencesWrapper = new PreferencesWrapper(context);
		}
		return preferencesWrapper;
	}

	public void setPreferenceStringValue(String str, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(str, value);
		// commit writes synchronously before returning, so a read right after sees the new value.
		editor.commit();
	}

	public String getPreferenceStringValue(String str) {
		String value = prefs.getString(str, null);
		return value;
	}

	public String getPreferenceStringValue(String str, String def) {
		return prefs.getString(str, def);
	}

	public void setPreferenceLongValue(String str, long value) {
		setPreferenceStringValue(str, String.valueOf(value));
	}

	public void setPreferenceFloatValue(String str, float value) {
		setPreferenceStringValue(str, String.valueOf(value));
	}

	public void setPreferenceDoubleValue(String str, double value) {
		setPreferenceStringValue(str, String.valueOf(value));
	}

	/**
	 * Parses the stored string: after setPreferenceDoubleValue("k", 2.5) the stored "2.5" reads
	 * back as 2.5, and a missing key gives 0.
	 */
	public double getPreferenceDoubleValue(String str) {
		String value = getPreferenceStringValue(str);
		if (value == null) {
			return 0;
		}
		return Double.valueOf(value);
	}

	public float getPreferenceFloatValue(String str) {
		String value = getPreferenceStringValue(str);
		if (value == null) {
			return 0;
		}
		return Float.valueOf(value);
	}

	public long getPreferenceLongValue(String str) {
		String value = getPreferenceStringValue(str);
		if (value == null) {
			return 0;
		}
		return Long.valueOf(value);
	}

	public void setPreferenceIntValue(String str, int value) {
		setPreferenceStringValue(str, String.valueOf(value));
	}

	public int getPreferenceIntValue(String str) {
		String value = getPreferenceStringValue(str);
		if (value == null) {
			return 0;
		}
		return Integer.valueOf(value);
	}

	public void setPreferenceBooleanValue(String str, boolean value) {
		setPreferenceStringValue(str, String.valueOf(value));
	}

	/**
	 * Boolean.valueOf yields true only for "true" in any letter case, so any other stored text
	 * reads as false.
	 */
	public boolean getPreferenceBooleanValue(String str) {
		String value = getPreferenceStringValue(str);
		if (value == null)
			return false;
		return Boolean.valueOf(value);
	}

	/**
	 * Read, increment, write on the string-stored int: a missing key reads as 0, so the first call
	 * stores and returns 1.
	 */
	public int getValueAddOne(String key) {
		int count = getPreferenceIntValue(key);
		count++;
		setPreferenceIntValue(key, count);
		return count;
	}

	public boolean isContainsKey(String fullKey) {
		return prefs.contains(fullKey);
	}
	
	public void removeKey(String keyString) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(keyString, "");
		editor.remove(keyString);
		editor.commit();
	}
}
