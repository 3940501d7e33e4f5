/*
 * Checks that the fifth use brings up the rating dialog on Home and that its cancel button ends
 * further prompts. The rule starts a StubServer and grants permissions; the test resets the rate
 * count and clears BaseActivity's shared dialog field, spends four calls of isNeedRate, lets Home
 * make the fifth, then checks that five more calls all answer false.
 */
package com.meltavia.tasklabels.activitys2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.meltavia.dialog.RateDialog;
import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.minetia.core.util.RateUtil;
import com.minetia.tasklabels.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** Every fifth use Home asks for a rating; "No, thanks" stops the prompt. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRatePromptTest {

	@Rule
	public final ExternalResource server = AppStart.serverAndPermissions();

	@Test
	public void fifthUseAsksForRating() throws Exception {
		Preferences.getInstacne().setUsername("ann");
		// a fresh install (the count lives in a process-wide preferences object), then four uses
		RateUtil.reSetRateData(RuntimeEnvironment.getApplication());
		// likewise the one rate dialog all activities share
		Field shared = BaseActivity.class.getDeclaredField("g_RateDialog");
		shared.setAccessible(true);
		shared.set(null, null);
		// Each call counts one use, so four false answers leave the fifth, made by Home, to answer
		// true.
		for (int i = 0; i < 4; i++) {
			assertFalse(RateUtil.isNeedRate(RuntimeEnvironment.getApplication()));
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// 500 ms of looper time runs Home's delayed posts, the rate check among them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		RateDialog rate = (RateDialog) home.getSupportFragmentManager().findFragmentByTag(RateDialog.class.getName());
		assertEquals("Rate Task Labels", ((TextView) rate.getView().findViewById(R.id.tvTitle)).getText().toString());
		rate.getView().findViewById(R.id.cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(home.getSupportFragmentManager().findFragmentByTag(RateDialog.class.getName()));
		// Five further calls span a whole cycle of five uses, so no true answer shows "No, thanks"
		// stopped the prompt rather than only restarting the count.
		for (int i = 0; i < 5; i++) {
			assertFalse(RateUtil.isNeedRate(RuntimeEnvironment.getApplication()));
		}
	}
}
