// Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent), which no registry
// serves. Only the static calls the app makes; nothing is sent anywhere, events are only logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context) {
		Log.v(TAG, "onStartSession " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.v(TAG, "onEndSession " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventId) {
		Log.v(TAG, "logEvent " + eventId);
	}

	public static void endTimedEvent(String eventId) {
		Log.v(TAG, "endTimedEvent " + eventId);
	}
}
