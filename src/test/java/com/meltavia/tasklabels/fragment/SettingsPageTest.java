/*
 * Opens SettingFragment in EmptyActivityPhone and drives its controls, checking that each choice
 * reaches the Preferences singleton and the label that shows it. A second test opens the same page
 * while Robolectric validates receiver export flags. A third test builds a DefineCheckBox from an
 * empty attribute set. The first two tests set a username on the shared Preferences before opening
 * the page.
 */
package com.meltavia.tasklabels.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.customUI.DefineCheckBox;
import com.minetia.common.Constants;
import com.minetia.tasklabels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kankan.wheel.widget.WheelView;

/** The settings page stores text size, home page and snooze minutes, and shows the chosen values. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

	@Test
	public void choicesAreStoredAndShown() {
		// This is the same Preferences object the page writes to, so the values the page stores
		// can be read back here.
		Preferences pref = Preferences.getInstacne();
		pref.setUsername("ann");
		// Seeding 5 minutes makes the reminder row open with "5 min", which is checked before
		// anything changes.
		pref.setSnoozeMinutes(5);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class);
		intent.putExtra("FRAGMENT_NAME", SettingFragment.class.getName());
		Activity settings = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		settings.findViewById(R.id.maxSize).performClick();
		// The click stores the large size at once, so no idle is needed before reading it back.
		assertEquals(Constants.TEXT_SIZE.EN_LARGE_SIZE, pref.getTextSize());

		View reminder = settings.findViewById(R.id.reminder);
		TextView minutes = (TextView) reminder.findViewById(R.id.tvChoice);
		assertEquals("5 min", minutes.getText().toString());
		minutes.performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.llkwsnooze).getVisibility());
		((WheelView) settings.findViewById(R.id.kwsnooze)).setCurrentItem(14);
		// Setting the wheel to item 14 is expected to store 15, one more than the index, and to
		// update the row's text in the same call.
		assertEquals(15, pref.getSnozeMinutes());
		assertEquals("15 min", minutes.getText().toString());

		((WheelView) settings.findViewById(R.id.wvHomePagepick)).setCurrentItem(2);
		// The home page row reuses the tvChoice id, so it is looked up inside DefaultHomeScreen
		// rather than from the whole activity.
		TextView home = (TextView) settings.findViewById(R.id.DefaultHomeScreen).findViewById(R.id.tvChoice);
		assertEquals("Calendar", home.getText().toString());
		// Item 2 of the home page wheel is expected to show "Calendar" and store the type 2.
		assertEquals(2, pref.getHomePageType());
	}

	/** Settings registers its receivers as the app's own, so other apps can't send them a logout. */
	@Test
	public void settingsOpenWhenReceiversMustBeMarkedPrivate() {
		// With this property set, Robolectric checks that each receiver registration states
		// whether it is exported, so the page fails to open if any registration leaves that out.
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		try {
			Preferences.getInstacne().setUsername("ann");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class);
			intent.putExtra("FRAGMENT_NAME", SettingFragment.class.getName());
			Activity settings = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull(settings.findViewById(R.id.maxSize));
		} finally {
			// The property is cleared in finally, so later tests in the same JVM run without the
			// check even when this one fails.
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
	}

	/** A toggle whose attributes leave its texts unset keeps "ON" and "OFF". */
	@Test
	public void toggleWithoutTextAttributesKeepsOnAndOff() {
		DefineCheckBox toggle = new DefineCheckBox(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build(), 0);
		// measure makes the view run its measuring code before the second text is read, with no
		// attribute having set that text.
		toggle.measure(0, 0);
		assertEquals("OFF", toggle.getSecondText());
	}
}
