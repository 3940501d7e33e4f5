/*
 * Sends info and error lines to Android's Log under the fixed tag TaskLabels.
 */
package com.minetia.tasklabels.utils;

import android.util.Log;

/**
 * Log lines under one tag.
 */
public class LogUtils {

	private static final String TAG = "TaskLabels";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
