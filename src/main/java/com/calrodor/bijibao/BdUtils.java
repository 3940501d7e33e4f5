/*
 * Keeps a boolean bind flag in the default SharedPreferences and reads a string value from the
 * application's manifest meta-data.
 */
package com.calrodor.bijibao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Baidu push helpers: the bind flag kept by BDPushMessageReceiver, and the api_key meta-data that
 * HomeActivity hands to PushManager.startWork.
 */
public class BdUtils {

    private static final String BIND_FLAG = "bind_flag";

    public static boolean hasBind(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // false until setBind has stored a value.
        return sp.getBoolean(BIND_FLAG, false);
    }

    public static void setBind(Context context, boolean flag) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes to disk before returning, unlike apply.
        sp.edit().putBoolean(BIND_FLAG, flag).commit();
    }

    /**
     * 获取 AndroidManifest 中 application 的 meta-data 值，没有时返回 null
     */
    public static String getMetaValue(Context context, String metaKey) {
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            // Without GET_META_DATA the metaData bundle would come back null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                // Bundle.getString gives null when the key is missing or its value is not a
                // string, such as a purely numeric value parsed as a number.
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // null also when the package lookup fails.
        return apiKey;
    }
}
