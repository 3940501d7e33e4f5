package com.meltavia.tasklabels;

import com.meltavia.tasklabels.app.TaskLabelsApp;

/**
 * The app as each test starts it (robolectric.properties): Robolectric keeps the app's static
 * singletons from the test before, so they are dropped first, as a new process starts without them.
 */
public class TestTaskLabelsApp extends TaskLabelsApp {

	@Override
	public void onCreate() {
		try {
			AppStart.newProcess();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
