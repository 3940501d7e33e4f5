/*
 * Runs the tablet home screen under the xlarge-land qualifiers, which make Splash open
 * HomeActivityPad. The first test follows the launcher's intent, clicks side-bar items and checks
 * which fragments become visible in the left and right panes, then opens the add popup in
 * TransparentActivity. The second starts the app through AppStart.launch, opens today's tasks and
 * quick-adds two of them, checking that the storage progress bar grows by the share of the task
 * limit they use.
 */
package com.meltavia.tasklabels.activitys2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activity.pad.TransparentActivity;
import com.meltavia.tasklabels.fragment.AddFragment;
import com.meltavia.tasklabels.fragment.DefaultLabelsFragment;
import com.meltavia.tasklabels.fragment.LableListFragment;
import com.meltavia.tasklabels.fragment.TaskScreens;
import com.meltavia.tasklabels.fragment.TodayTaskFragment;
import com.minetia.tasklabels.R;

/**
 * On a tablet the launcher opens HomeActivityPad, whose side bar fills the left and right panes
 * and whose storage bar follows the tasks added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class StartTabletHomeTest {

	@Rule
	public final ExternalResource server = AppStart.serverAndPermissions();

	@Test
	public void sideBarFillsThePanesAndOpensTheAddPopup() {
		Preferences.getInstacne().setUsername("ann");
		Preferences.getInstacne().setHomePageType(0);
		// Same launcher path as on a phone; only the screen qualifiers make it choose
		// HomeActivityPad.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivityPad.class.getName(), next.getComponent().getClassName());

		HomeActivityPad home = Robolectric.buildActivity(HomeActivityPad.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The label list is the right pane's first content, found by its class-name tag.
		assertTrue(home.getSupportFragmentManager().findFragmentByTag(LableListFragment.class.getName()).isVisible());

		// leftDefaultId swaps the left pane to the default labels; todayTaskFrame then puts
		// today's tasks in the right pane, which getId() confirms against rightFragmentId.
		home.findViewById(R.id.leftDefaultId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentByTag(DefaultLabelsFragment.class.getName()).isVisible());
		home.findViewById(R.id.todayTaskFrame).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.rightFragmentId,
				home.getSupportFragmentManager().findFragmentByTag(TodayTaskFragment.class.getName()).getId());

		// The add button leaves the panes as they are; it starts TransparentActivity with
		// AddFragment named in FRAGMENT_NAME, shown there as a popup.
		home.findViewById(R.id.leftaddId).performClick();
		Intent popup = shadowOf(home).getNextStartedActivity();
		assertEquals(TransparentActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals(AddFragment.class.getName(), popup.getStringExtra("FRAGMENT_NAME"));
		TransparentActivity popupActivity = Robolectric.buildActivity(TransparentActivity.class, popup).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popupActivity.getSupportFragmentManager().findFragmentById(R.id.popupContentId) instanceof AddFragment);
	}

	@Test
	public void storageBarCountsTasksAddedWhileHomeIsOpen() throws Exception {
		Preferences.getInstacne().setUsername("ann");
		// A limit of 50 tasks sets the bar's scale: each task adds 100 / 50 = 2 points.
		Preferences.getInstacne().setTaskLimit(50);
		// launch follows each screen the app opens, so with a stored user and tablet qualifiers it
		// ends on HomeActivityPad; the cast fails on any other screen.
		HomeActivityPad home = (HomeActivityPad) AppStart.launch();
		home.findViewById(R.id.leftDefaultId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.todayTaskFrame).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressBar bar = (ProgressBar) home.findViewById(R.id.progressbarid);
		// The value before adding is kept, so the check is relative to whatever tasks the
		// first-start data already holds.
		int before = bar.getProgress();
		View today = home.getSupportFragmentManager().findFragmentByTag(TodayTaskFragment.class.getName()).getView();
		for (String subject : new String[] { "pay the rent", "buy milk" }) {
			TaskScreens.quickAdd(today, subject);
			// A second of looper time per add lets the save and the bar update run before the next
			// add.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}

		// Integer arithmetic: 100 * 2 / 50 = 4, two tasks at 2 points each.
		assertEquals(before + 100 * 2 / 50, bar.getProgress());
	}
}
