/*
 * Drives PasscodeWatcher, attached as a text watcher to an EditText, through four lock modes in
 * one test. Setting text on the field fires the watcher. The watcher works from the lock mode set
 * in Preferences, updates the info text and calls back finishActivity. The parts run in order and
 * share the Preferences state, so each part types the passcode left by the one before: set 1234,
 * reset to 5678, check, then delete.
 */
package com.minetia.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.common.Constants;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PasscodeWatcher sets, changes, deletes and checks the passcode as four characters are typed. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsPasscodeWatcherTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private EditText field;
	private TextView info;
	/**
	 * Counts finishActivity callbacks. open resets it to 0 so that each part can expect exactly 1.
	 */
	private int finished;

	/** A fresh watcher reads the lock mode from the preferences, as each passcode screen does. */
	private void open(Constants.CONFIG_LOCK_PASSCODE_STATUS status) {
		Preferences.getInstacne().setConfigPasscodeUIStatus(status);
		Preferences.getInstacne().setTempLockPasscode("");
		finished = 0;
		field = new EditText(app);
		info = new TextView(app);
		// Four ImageViews and an extra TextView are built here only to satisfy the constructor;
		// the test reads only info and the field.
		PasscodeWatcher watcher = new PasscodeWatcher(field, new ImageView(app), new ImageView(app),
				new ImageView(app), new ImageView(app), new TextView(app), info, app, false);
		watcher.setXxx(new PasscodeWatcher.Xxx() {
			@Override
			public void finishActivity() {
				finished++;
			}
		});
		field.addTextChangedListener(watcher);
	}

	private void type(String passcode) {
		// setText replaces the whole content, so each call hands the watcher all four characters
		// at once.
		field.setText(passcode);
	}

	@Test
	public void setChangeDeleteAndCheckIn() {
		open(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_CHECK);
		type("1234");
		type("9999");
		// The first entry is held for confirmation. 9999 does not match it, so nothing is saved,
		// while the next 1234 matches and saves the passcode.
		assertEquals("Passcodes did not match. Try again.", info.getText().toString());
		assertFalse(Preferences.getInstacne().getIsProtect());
		type("1234");
		assertTrue(Preferences.getInstacne().getIsProtect());
		assertEquals("1234", Preferences.getInstacne().getLockPasscode());
		assertEquals(1, finished);

		open(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_RESET_PS);
		type("0000");
		assertEquals("Incorrect passcode. Try again.", info.getText().toString());
		type("1234");
		// Reset first asks for the current passcode: 0000 is refused and 1234 is accepted. The new
		// 5678 is saved only after it has been typed twice.
		assertEquals("Enter a new passcode", info.getText().toString());
		type("5678");
		type("5678");
		assertEquals("5678", Preferences.getInstacne().getLockPasscode());
		assertEquals(1, finished);

		// From the splash screen a passed check opens Home.
		open(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_CHECK);
		Preferences.getInstacne().setIsFromSpashActivity(true);
		type("1234");
		// After the reset, 1234 no longer passes, so this check fails and the field is emptied for
		// another try. 5678 then passes.
		assertEquals("", field.getText().toString());
		type("5678");
		assertEquals(1, finished);
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Passing the check from the splash screen starts HomeActivity and clears the from-splash
		// flag.
		assertFalse(Preferences.getInstacne().getIsFromSpashActivity());

		open(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_DEL);
		type("5678");
		assertFalse(Preferences.getInstacne().getIsProtect());
		// Delete mode takes the current passcode, 5678. It then turns protection off and leaves
		// the saved passcode empty.
		assertEquals("", Preferences.getInstacne().getLockPasscode());
		assertEquals(1, finished);
	}
}
