/*
 * Drives the passcode screens by clicking their digit keys. ConfigLockPasscodeFragment starts
 * InputLockPasscodeFragment for each row tap, and the typed digits change the lock state held in
 * the Preferences singleton. The helpers open an activity and drain the main looper, type a string
 * by pressing the key for each digit, and tap a row and then open the page it started. The second
 * test seeds an existing passcode and opens the lock screen twice in a row.
 */
package com.meltavia.tasklabels.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.minetia.common.Constants;
import com.minetia.tasklabels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The passcode lock is set from its settings page by entering a passcode twice, and turned off by entering it once more. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPasscodeTest {

	/**
	 * The array is indexed by digit value: KEYS[3] is the key for 3, so type() maps a character
	 * with c - '0'.
	 */
	private static final int[] KEYS = {R.id.passcodeZero, R.id.passcodeOne, R.id.passcodeTwo, R.id.passcodeThree,
			R.id.passcodeFour, R.id.passcodeFive, R.id.passcodeSix, R.id.passcodeSeven, R.id.passcodeEight,
			R.id.passcodeNine};

	private Activity open(Intent intent) {
		Activity activity = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Only the characters '0' to '9' work here; any other character gives an index outside KEYS
	 * and throws.
	 */
	private void type(Activity activity, String digits) {
		for (char c : digits.toCharArray()) {
			activity.findViewById(KEYS[c - '0']).performClick();
		}
		// Moves the main looper's clock 200 ms past the last key, so work the page posts with a
		// delay up to that long runs before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Taps a row of the passcode settings page and opens the passcode page it starts. */
	private Activity tapRow(Activity config, int row) {
		config.findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The row starts a new page instead of replacing itself, so the started intent is popped
		// and must name InputLockPasscodeFragment before it is opened.
		Intent next = shadowOf(config).getNextStartedActivity();
		assertEquals(InputLockPasscodeFragment.class.getName(), next.getStringExtra("FRAGMENT_NAME"));
		return open(next);
	}

	@Test
	public void setThenTurnOffThePasscode() {
		Preferences pref = Preferences.getInstacne();
		pref.setUsername("ann");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class);
		intent.putExtra("FRAGMENT_NAME", ConfigLockPasscodeFragment.class.getName());
		Activity config = open(intent);

		Activity input = tapRow(config, R.id.rlTurnPasscode);
		// Two matching entries of the same four digits are expected to store the code and turn
		// protection on.
		type(input, "2580");
		type(input, "2580");
		assertTrue(pref.getIsProtect());
		assertEquals("2580", pref.getLockPasscode());

		input = tapRow(config, R.id.rlTurnPasscode);
		// A wrong code leaves protection on, and on the same page the stored 2580 then turns it
		// off.
		type(input, "1111");
		assertTrue(pref.getIsProtect());
		type(input, "2580");
		assertFalse(pref.getIsProtect());
	}

	/** After one unlock the next lock screen takes the passcode afresh. */
	@Test
	public void theLockScreenUnlocksAgainAfterAnUnlock() {
		Preferences pref = Preferences.getInstacne();
		pref.setUsername("ann");
		pref.setLockPasscode("2580", true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class);
		intent.putExtra("FRAGMENT_NAME", InputLockPasscodeFragment.class.getName());
		// There are two rounds, each re-seeding the lock status, so the second round shows whether
		// the first unlock left state behind that refuses a fresh entry.
		for (int i = 0; i < 2; i++) {
			// as the app opens it on coming back from the background
			pref.setConfigPasscodeUIStatus(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_CHECK);
			pref.setIsFromSpashActivity(false);
			Activity lock = open(intent);
			type(lock, "2580");
			assertTrue(lock.isFinishing());
		}
	}
}
