/*
 * Holds the GCM sender id, the log tag and the message extra key shared by the push classes.
 * displayMessage only writes status text to the error log. getGBDeviceId returns a device
 * identifier for server requests, falling back from the telephony device id to the secure Android
 * id.
 */
package com.minetia.tasklabels;

import android.content.ContentResolver;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.minetia.tasklabels.utils.LUtil;

public final class CommonUtilities {

    /**
     * Google API project id registered to use GCM.
     */
    public static final String SENDER_ID = LUtil.setString(
            "YOUR_GCM_SENDER_ID",
            "YOUR_ENG_GCM_SENDER_ID");

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "GCM register on server";

    public static final String EXTRA_MESSAGE = "message";

    public static void displayMessage(Context context, String message) {
        Log.e(TAG, "displayMessage : " + message);
    }

    /**
     * 获取 gb device 唯一标识
     */
    public static String getGBDeviceId(Context gbContext){

        TelephonyManager tm =(TelephonyManager)gbContext.getSystemService(Context.TELEPHONY_SERVICE);
        // 获取唯一标示，
        String deviceId = tm.getDeviceId();
        // A null telephony id sends the lookup to Settings.Secure.ANDROID_ID, so callers get that
        // value instead.
        if(deviceId==null){
            ContentResolver resolver = gbContext.getContentResolver();
            deviceId = android.provider.Settings.Secure.getString(resolver, android.provider.Settings.Secure.ANDROID_ID);
        }

        Log.e(TAG, "deviceId---->"+deviceId);

        return deviceId;
    }
}
