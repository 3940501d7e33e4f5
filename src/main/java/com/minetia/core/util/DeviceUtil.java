/*
 * Supplies a device identifier and the current epoch time. getDeviceId caches the telephony ID in
 * shared preferences under "deviceId", and returns an empty string when the phone-state permission
 * is missing.
 */
package com.minetia.core.util;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Calendar;

public class DeviceUtil {

    public static String getDeviceId(Context context) {
        PreferencesWrapper pref = PreferencesWrapper.getInstanse(context);
        String deviceId = pref.getPreferenceStringValue("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            if (!BaseUtils.isGrantPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            deviceId = telephonyManager.getDeviceId();
            // The ANDROID_ID fallback is not cached, so later calls query the system again.
            if (deviceId == null) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                pref.setPreferenceStringValue("deviceId", deviceId);
            }
        }
        return deviceId;
    }

    // UTC时间
    public static long getGMTMileSecs() {
        // Epoch milliseconds do not depend on the device's time zone, even though a local Calendar
        // is used.
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        return now;
    }
}
