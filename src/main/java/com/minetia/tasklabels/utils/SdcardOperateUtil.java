package com.minetia.tasklabels.utils;

import android.os.Environment;

public class SdcardOperateUtil {

	/**
	 * Path of the external storage directory, without a trailing separator.
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
