/*
 * Adds a task through quick add on the today list, then finds its Item in the list adapter and
 * clicks it. Robolectric only records the intents that clicks start, so each next screen is built
 * from the recorded intent: first the detail activity, then, after the time stamp button, a
 * TransparentActivity holding the time stamps. The created-time text is compared with the app's
 * own formatting of the item's created time, and the completed row must be hidden.
 */
package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.fragment.TaskScreens.quickAdd;
import static com.meltavia.tasklabels.fragment.TaskScreens.settle;
import static com.meltavia.tasklabels.fragment.TaskScreens.started;
import static com.meltavia.tasklabels.fragment.TaskScreens.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.TransparentActivity;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.minetia.common.model.Item;
import com.minetia.tasklabels.R;

/**
 * The time stamps of a task opened from a list show when it was created, and no completion
 * while it is open.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTimeStampTest {

	/**
	 * Wraps each test, together with setUp, in the signed-in state that TaskScreens provides.
	 */
	@Rule
	public final TestRule ann = TaskScreens.annSignedIn();

	@Before
	public void setUp() throws Exception {
		Preferences.getInstacne().setTaskLimit(100);
	}

	@Test
	public void timeStampsOfATask() throws Exception {
		HomeActivity home = today();
		quickAdd(home.getRightFragment().getView(), "call the plumber");
		settle();

		ListView list = (ListView) home.getRightFragment().getView().findViewById(R.id.listViewId);
		Item item = null;
		// The adapter count includes header and footer views, so only positions between them hold
		// Items. Every position whose subject matches is clicked, and `item` keeps the last match.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			if ("call the plumber".equals(((Item) list.getAdapter().getItem(i)).getItemSubject())) {
				item = (Item) list.getAdapter().getItem(i);
				list.performItemClick(null, i, 0);
			}
		}
		// Returns the intent that the list click started for the detail fragment's class name;
		// building EmptyActivityPhone from it carries out that launch.
		Intent next = started(TaskDetailFragment.class.getName());
		EmptyActivityPhone detail = Robolectric.buildActivity(EmptyActivityPhone.class, next).setup().get();
		settle();
		detail.getSupportFragmentManager().findFragmentById(R.id.contentFragment).getView()
				.findViewById(R.string.tsk_dtl_btn_nor_tmsp).performClick();

		next = started(TimeStampFragment.class.getName());
		Activity popup = Robolectric.buildActivity(TransparentActivity.class, next).setup().get();
		settle();
		View stamps = popup.getWindow().getDecorView();
		String created = ((TextView) stamps.findViewById(R.id.tvCreatedTime)).getText().toString();
		assertFalse(created.isEmpty());
		// The expected text comes from the same DateUtils call, using the popup's 24-hour setting,
		// so the check does not depend on the device's clock format.
		assertEquals(com.meltavia.tasklabels.utils.DateUtils.getStringFromTimeMillis(
				String.valueOf(item.getCreatedTime()), android.text.format.DateFormat.is24HourFormat(popup), popup), created);
		// A task that has not been completed has its completed row set to GONE.
		assertEquals(View.GONE, stamps.findViewById(R.id.rlCompleted).getVisibility());
	}
}
