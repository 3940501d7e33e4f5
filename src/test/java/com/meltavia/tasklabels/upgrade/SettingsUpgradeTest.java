/*
 * Runs UpgradeAppService against StubServer, which starts on a free port with preferences pointed
 * at it, and then watches which activity the application starts. Both tests poll up to 300 times,
 * 10 ms apart, idling the main looper on each pass. The first test waits for an upgrade dialog
 * intent; the second waits for the service to stop itself and then expects no activity to have
 * started.
 */
package com.meltavia.tasklabels.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.minetia.core.upgrade.BaseUpgradeDialog;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upgrade check shows the server's upgrade message in the app's words. */
@RunWith(RobolectricTestRunner.class)
public class SettingsUpgradeTest {

	@Before
	public void startServer() throws Exception {
		// start(0) lets the server pick a free port and returns it, so the port is only known at
		// this point.
		Preferences.getInstacne().setServerURL("http://127.0.0.1:" + StubServer.start(0));
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void forcedUpgradeMessageOpensTheUpgradeDialog() throws Exception {
		// The 0 given here comes back as the "type" extra of the dialog intent.
		StubServer.addUpgradeMessage("mytodo", 0, "Version 3.1 is out", null, null, null);
		Application app = RuntimeEnvironment.getApplication();
		// startCommand(0, 1) passes start flags 0 and start id 1.
		Robolectric.buildService(UpgradeAppService.class).create().startCommand(0, 1);

		Intent dialog = null;
		// If no activity starts within about 3 s, dialog stays null and the first assertion fails
		// with a NullPointerException.
		for (int i = 0; i < 300 && dialog == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(BaseUpgradeDialog.class.getName(), dialog.getComponent().getClassName());
		assertEquals(0, dialog.getIntExtra("type", -1));
		assertEquals("Version 3.1 is out", dialog.getStringExtra("message"));
		// The button text is set by the app, not by the server message.
		assertEquals("Update now", dialog.getStringExtra("btnOK"));
	}

	/** A forced upgrade recorded at an older version (2.9) no longer applies to 3.0.0. */
	@Test
	public void forcedUpgradeFromAnOlderVersionIsNotShownAgain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Stored before the service starts, so the service reads it on its first run.
		PreferencesWrapper.getInstanse(app).setPreferenceStringValue("upgrade_oldVersion", "2.9");
		UpgradeAppService service = Robolectric.buildService(UpgradeAppService.class).create()
				.startCommand(0, 1).get();

		// The loop ends once the service has stopped itself, or after about 3 s.
		for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
