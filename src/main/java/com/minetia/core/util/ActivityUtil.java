/*
 * Restarts the app at a given activity class.
 */
package com.minetia.core.util;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtil {

	/**
	 * 清空任务栈，从splashClass重新启动app
	 */
	public static void restartApp(Activity activity, Class<?> splashClass) {
		Intent intent = new Intent(activity, splashClass);
		// NEW_TASK together with CLEAR_TASK removes every activity in the current task, so the
		// splash class starts alone; finish then closes the caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
