package com.minetia.core.util;

import android.content.Context;

public class ApplicationUtil {

	/**
	 * manifest中application的label
	 */
	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
