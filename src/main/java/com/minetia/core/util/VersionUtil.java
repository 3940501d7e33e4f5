package com.minetia.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {
	/**
	 * Get the version name from the manifest file
	 * 
	 * @param context
	 * @return the version name in the Manifest file
	 */
	public static String getVersionName(Context context) {
		// Stays null if the package lookup fails.
		String version = null;
		try {
			PackageInfo pi = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Get the version code from the manifest file 
	 * The version code is integer
	 * 
	 * @param context
	 * @return the version code in the Manifest file
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Get the version name from the manifest file,
	 * then convert it to long.
	 * e.g.  conver 1.6.7 to a long number 10607 
	 *       a version name with fewer than three parts gives 0
	 * 
	 * @param context
	 * @return the version name as a long number
	 */
	public static long convertVersionNumberToLong(Context context) {
		long versionNum = 0;
	 
		String version = VersionUtil.getVersionName(context);
		
		// Needs a non-null version name. The dot is escaped because split takes a regex.
		String[] verStrArray = version.split("\\.");
		
		if ( verStrArray.length >= 3) {
			// Assumes the second and third parts are below 100, e.g. "2.10.3" gives 21003. A
			// fourth part is ignored. A non-numeric part throws NumberFormatException.
			versionNum = Integer.parseInt(verStrArray[0]) * 10000 + Integer.parseInt(verStrArray[1]) * 100 + Integer.parseInt(verStrArray[2]);
		}
		
		return versionNum;
	}
}
