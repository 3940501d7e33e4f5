package com.minetia.tasklabels.utils;

import android.content.Context;
import android.graphics.Paint;

import com.meltavia.tasklabels.Preferences.Preferences;

import java.util.Locale;

/**
 * Picks between the two flavours (Preferences.isBijiBaoApp: Chinese BijiBao, else English
 * TaskLabels) and a few text measures.
 */
public class LUtil {

	/**
	 * en in the TaskLabels flavour, zh in the BijiBao one.
	 */
	public static String setString(String en, String zh) {
		return setString(en, zh, Preferences.getInstacne());
	}

	public static String setString(String en, String zh, Preferences pref) {
		return pref.isBijiBaoApp() ? zh : en;
	}

	/**
	 * The locale of the flavour, for dates written and parsed in fixed patterns.
	 */
	public static Locale setLocale() {
		return Preferences.getInstacne().isBijiBaoApp() ? Locale.SIMPLIFIED_CHINESE : Locale.US;
	}

	/**
	 * Width in pixels of text[start, end) drawn with paint.
	 */
	public static float getPaintTextWidth(Paint paint, String text, int start, int end) {
		return paint.measureText(text, start, end);
	}

	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
