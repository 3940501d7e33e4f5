// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager, which no registry
// serves. There is no Baidu push service here: startWork binds at once with a channel id made up
// on the device, and both calls answer through the app's push receiver with the broadcast that
// com.baidu.frontia.api.FrontiaPushMessageReceiver turns into onBind / onUnbind.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public class PushManager {

	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_msg";
	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_UNBIND = "method_unbind";

	private static final String PREFERENCES = "com.baidu.android.pushservice";

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// The channel id is numeric, like Baidu's, and kept for this install.
		long channelId = prefs.getLong("channel_id", 0);
		if (channelId == 0) {
			channelId = Math.abs(new Random().nextLong() % 1000000000000000000L) + 1;
			prefs.edit().putLong("channel_id", channelId).commit();
		}
		Intent intent = newIntent(context, METHOD_BIND);
		intent.putExtra("appid", String.valueOf(apiKey));
		intent.putExtra("user_id", String.valueOf(channelId));
		intent.putExtra("channel_id", String.valueOf(channelId));
		context.sendBroadcast(intent);
	}

	public static void unbind(Context context) {
		context.sendBroadcast(newIntent(context, METHOD_UNBIND));
	}

	private static Intent newIntent(Context context, String method) {
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_METHOD, method);
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		intent.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
		return intent;
	}
}
