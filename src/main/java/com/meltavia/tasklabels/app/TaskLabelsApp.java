package com.meltavia.tasklabels.app;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the app context for services, receivers and helpers that run before
 * any activity, and the AlarmManager that the reminders share.
 */
public class TaskLabelsApp extends Application {

	private static Context appContext;

	private AlarmManager am;

	@Override
	public void onCreate() {
		super.onCreate();
		setAppContext(getApplicationContext());
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public AlarmManager getAm() {
		return am;
	}

	public void setAm(AlarmManager am) {
		this.am = am;
	}
}
