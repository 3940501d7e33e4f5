package com.meltavia.tasklabels;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.SplashActivity;
import com.meltavia.updateDB.SQLUpgradeUtil;
import com.meltavia.updateDB.UpgradeTo3_0_0;
import com.minetia.core.database.DBOperate;
import com.minetia.core.util.FileUtil;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.DatabaseOperate;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.R;

/**
 * The start command (README): runs the app from its launcher activity under Robolectric, against
 * the server stand-in, follows the screens it opens and prints the one it reached. Not a test of
 * its own (surefire's patterns leave it out); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Rule
	public final ExternalResource server = serverAndPermissions();

	/**
	 * Each test against its own server stand-in, with the app pointed at it and the phone
	 * permissions the start asks for granted.
	 */
	public static ExternalResource serverAndPermissions() {
		return new ExternalResource() {
			@Override
			protected void before() throws Exception {
				Preferences.getInstacne().setServerURL("http://127.0.0.1:" + StubServer.start(0));
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.READ_EXTERNAL_STORAGE);
			}

			@Override
			protected void after() {
				StubServer.stop();
			}
		};
	}

	/** Starts the launcher and each activity it opens in turn; returns the last one. */
	public static Activity launch() {
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				break;
			}
			activity = Robolectric.buildActivity(classOf(next), next).setup().get();
		}
		return activity;
	}

	/**
	 * The app's database singletons and FileProvider's cached roots outlive a test under
	 * Robolectric; this drops them, as a new process starts without them, so the next start opens
	 * this test's own app data. The database they hold is closed first, as a process's end closes
	 * it: left open, it would be closed by the finalizer thread during a later test.
	 */
	public static void newProcess() throws ReflectiveOperationException {
		if (DatabaseOperate.mDBManager != null) {
			Field db = DBOperate.class.getDeclaredField("db");
			db.setAccessible(true);
			((SQLiteDatabase) db.get(DatabaseOperate.mDBManager)).close();
		}
		for (Field field : new Field[] { DataManager.class.getDeclaredField("gDataManager"),
				DatabaseOperate.class.getDeclaredField("mDBManager"), Sync.class.getDeclaredField("sSync") }) {
			field.setAccessible(true);
			field.set(null, null);
		}
		Field providerRoots = FileProvider.class.getDeclaredField("sCache");
		providerRoots.setAccessible(true);
		((Map<?, ?>) providerRoots.get(null)).clear();
	}

	/** The database as SplashActivity makes it at the first start: the packaged file, opened afresh and upgraded. */
	public static void firstStartDatabase() throws ReflectiveOperationException {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(FileUtil.initDatabaseFile(app, false, "todo.db", R.raw.todo, 200 * 1000) != 5);
		newProcess();
		new UpgradeTo3_0_0("3.0.0", DatabaseOperate.getInstance(app, "todo.db"), app).exec(new SQLUpgradeUtil(app));
	}

	/** Runs the main looper until the activity starts another one (the screens work on threads). */
	public static Intent waitForNextActivity(Activity activity) {
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			sleep();
		}
		return null;
	}

	/** Real time for the screens' worker threads (SystemClock only moves Robolectric's clock). */
	public static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String describe(Activity activity) {
		String fragment = activity.getIntent().getStringExtra("FRAGMENT_NAME");
		return activity.getClass().getSimpleName() + (fragment == null ? "" : " showing " + fragment);
	}

	@Test
	public void start() {
		System.out.println("Screen reached: " + describe(launch()));
	}
}
