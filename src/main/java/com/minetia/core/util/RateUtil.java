/*
 * Keeps the rating state in two PreferencesWrapper keys: a has-rated flag and a use counter that
 * isNeedRate advances on each call.
 */
package com.minetia.core.util;

import android.content.Context;

/**
 * 评分提示: 每次询问记作一次使用，未评分时每 RATE_INTERVAL 次使用提示一次
 */
public class RateUtil {
	private static final String KEY_HAS_RATE = "rate_has_rate";
	private static final String KEY_USE_COUNT = "rate_use_count";
	private static final int RATE_INTERVAL = 5;

	public static boolean isNeedRate(Context context) {
		PreferencesWrapper pref = PreferencesWrapper.getInstanse(context);
		// Once the user has rated, this returns early, so the counter stops advancing.
		if (pref.getPreferenceBooleanValue(KEY_HAS_RATE)) {
			return false;
		}
		// True when the count getValueAddOne returns is a multiple of 5, for example 5 or 10.
		return pref.getValueAddOne(KEY_USE_COUNT) % RATE_INTERVAL == 0;
	}

	/**
	 * 已评分或不再提示
	 */
	public static void hasRate(Context context) {
		PreferencesWrapper.getInstanse(context).setPreferenceBooleanValue(KEY_HAS_RATE, true);
	}

	/**
	 * 新安装或升级后重新开始计数并再次提示
	 */
	public static void reSetRateData(Context context) {
		PreferencesWrapper pref = PreferencesWrapper.getInstanse(context);
		pref.setPreferenceBooleanValue(KEY_HAS_RATE, false);
		pref.setPreferenceIntValue(KEY_USE_COUNT, 0);
	}
}
