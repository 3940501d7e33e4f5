/*
 * Drives the task detail page under Robolectric. Each test either builds a new-task page from the
 * today list, or launches the home screen, stores an item through DataManager and clicks it in the
 * today list to open its page. The date and repetition pickers are reached by clicking their rows,
 * which sets private PopupWindow fields on the page. Those fields are read by reflection to find
 * the wheels, whose items are then clicked. Results are checked either on the item read back after
 * saving or on the opened page's views.
 */
package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.fragment.TaskScreens.assertNameByRingAndNotesUnderHeading;
import static com.meltavia.tasklabels.fragment.TaskScreens.newTask;
import static com.meltavia.tasklabels.fragment.TaskScreens.openStarted;
import static com.meltavia.tasklabels.fragment.TaskScreens.savedTask;
import static com.meltavia.tasklabels.fragment.TaskScreens.settle;
import static com.meltavia.tasklabels.fragment.TaskScreens.subjects;
import static com.meltavia.tasklabels.fragment.TaskScreens.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;

import kankan.wheel.widget.WheelView;

/**
 * A new task from the today list gets a due date from the due time picker and a repeat from
 * the repetition picker, and is saved with the repeat type chosen. The priority row shows five
 * different images. A task opened from the list shows its name by the ring and its notes under their heading.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTaskDetailTest {

	@Rule
	public final TestRule ann = TaskScreens.annSignedIn();

	@Before
	public void setUp() throws Exception {
		// a free account's task limit, as the subscription answer sets it
		Preferences.getInstacne().setTaskLimit(100);
	}

	/**
	 * Looks up the private field by its name, casts its value to a PopupWindow and finds the wheel
	 * inside that popup's content view; every caller clicks the row that opens the picker first,
	 * and an unknown field name throws NoSuchFieldException.
	 */
	private static WheelView wheelOf(TaskDetailFragment page, String field, int wheelId) throws Exception {
		Field f = TaskDetailFragment.class.getDeclaredField(field);
		f.setAccessible(true);
		return (WheelView) ((PopupWindow) f.get(page)).getContentView().findViewById(wheelId);
	}

	/**
	 * Moves the due date from day on to the first three weeks of its month, where the monthly
	 * options are the numbered weekday (as "2nd Tue") and the date, and picks the numbered weekday.
	 */
	private static void repeatOnTheNumberedWeekday(TaskDetailFragment page, Calendar day) throws Exception {
		// Clicking the due time row opens the date picker, so the dueTimePicker field holds a
		// popup when wheelOf reads it.
		page.getView().findViewById(R.id.llChoiceDueTime).performClick();
		WheelView dates = wheelOf(page, "dueTimePicker", R.id.wvDate);
		// The index is moved one item per day, so it stays on the wheel item for `day`, starting
		// from the item the wheel shows on opening. For example, on the 24th of a 31-day month
		// (week 4), the loop steps through the 25th to the 31st (weeks 4 and 5) to the next 1st
		// (week 1): eight steps. Because `day` is changed in place, the caller's Calendar ends on
		// the same date.
		int index = dates.getCurrentItem();
		while (day.get(Calendar.DAY_OF_WEEK_IN_MONTH) > 3) {
			day.add(Calendar.DATE, 1);
			index++;
		}
		// The item after the target is clicked first, so the final click always goes to a
		// different item from the previous one, even when the loop did not move.
		dates.performItemClick(null, index + 1, 0);
		dates.performItemClick(null, index, 0);
		// Opens the repetition picker, which sets the repPicker field read on the next line.
		page.getView().findViewById(R.id.detailRepe).performClick();
		// Item 5 is the numbered-weekday option here, because the date now lies in weeks 1 to 3;
		// the first test checks that the saved repeat type is MONTHLYSWEEK.
		wheelOf(page, "repPicker", R.id.wvRepetionpick).performItemClick(null, 5, 0);
	}

	@Test
	public void newTaskIsSavedWithTheRepeatChosen() throws Exception {
		TaskDetailFragment page = newTask(today());
		((EditText) page.getView().findViewById(R.id.detailDes)).setText("water the plants");
		repeatOnTheNumberedWeekday(page, Calendar.getInstance());

		// settle() lets the work queued by the save click finish before the stored item is looked
		// up by the subject typed above.
		page.getView().findViewById(R.string.pub_btn_nor_save).performClick();
		settle();

		Item saved = savedTask("water the plants");
		assertNotNull(saved);
		assertTrue(saved.getDueTime() > 0);
		assertEquals(TaskDetailFragment.MONTHLYSWEEK, saved.getItemRepeatType());
	}

	@Test
	public void monthlyWeekdayRepeatKeepsItsPlaceWhenTheDateMovesToAFifthWeek() throws Exception {
		TaskDetailFragment page = newTask(today());
		Calendar day = Calendar.getInstance();
		repeatOnTheNumberedWeekday(page, day);
		WheelView dates = wheelOf(page, "dueTimePicker", R.id.wvDate);
		WheelView repeats = wheelOf(page, "repPicker", R.id.wvRepetionpick);
		// The helper left both the wheel and `day` on the chosen date, so this index and `day`
		// begin in step.
		int index = dates.getCurrentItem();

		// the 5th week shows one monthly weekday option ("last Tue"), still at index 5
		while (day.get(Calendar.DAY_OF_WEEK_IN_MONTH) < 5) {
			// The date starts in weeks 1 to 3, so the loop always takes at least one step. From
			// the 3rd, for example, it takes 26 steps to reach the 29th.
			day.add(Calendar.DATE, 1);
			index++;
		}
		// A single click is enough here because the target always differs from the current item.
		dates.performItemClick(null, index, 0);
		assertEquals(5, repeats.getCurrentItem());
	}

	@Test
	public void anOpenedYearlyTaskHasYearlyChosenInTheRepeatWheel() throws Exception {
		HomeActivity home = (HomeActivity) AppStart.launch();
		settle();
		// The item is written through DataManager rather than entered on the screen, with its
		// repeat type already set to yearly, so the test only checks how the page shows a stored
		// repeat.
		Item rent = new Item(true, false, "rent", System.currentTimeMillis());
		rent.setUserId("ann");
		rent.setItemType(1);
		rent.setItemRepeatType(TaskDetailFragment.YEARLY);
		assertTrue(DataManager.getInstance().newItem(rent, new ArrayList<Label>()));
		// Shows the today list in the right fragment, where the new item should appear.
		home.getLeftFragment().getView().findViewById(R.id.todayTaskFrame).performClick();
		settle();
		ListView list = (ListView) home.getRightFragment().getView().findViewById(R.id.listViewId);
		// ListView positions count header views first, so the click position is the header count
		// plus the item's index among the subjects shown.
		list.performItemClick(null, list.getHeaderViewsCount() + subjects(home.getRightFragment().getView()).indexOf("rent"), 0);
		// openStarted builds the activity that the list click started; the detail fragment is then
		// taken from its contentFragment container.
		TaskDetailFragment page = (TaskDetailFragment) openStarted(TaskDetailFragment.class)
				.getSupportFragmentManager().findFragmentById(R.id.contentFragment);

		// yearly is the wheel's last option
		WheelView repeats = wheelOf(page, "repPicker", R.id.wvRepetionpick);
		assertEquals(repeats.getAdapter().getCount() - 1, repeats.getCurrentItem());
	}

	@Test
	public void priorityRowShowsFiveDifferentImages() throws Exception {
		// A HashSet keeps one entry per distinct resource id, so a size of 5 means the five
		// priority images were all built from different drawables.
		TaskDetailFragment page = newTask(today());
		Set<Integer> images = new HashSet<Integer>();
		for (int id : new int[] { R.id.pri1, R.id.pri2, R.id.pri3, R.id.pri4, R.id.pri5 }) {
			// The shadow reports the resource id that each ImageView's drawable was created from.
			images.add(shadowOf(((ImageView) page.getView().findViewById(id)).getDrawable()).getCreatedFromResId());
		}
		assertEquals(5, images.size());
	}

	@Test
	public void anOpenedTaskShowsItsNameByTheRingAndItsNotesUnderTheirHeading() throws Exception {
		HomeActivity home = (HomeActivity) AppStart.launch();
		settle();
		Item milk = new Item(true, false, "milk", System.currentTimeMillis());
		// The item name field carries the notes text, here "2 litres", while the subject "milk" is
		// the name checked beside the ring.
		milk.setItemName("2 litres");
		milk.setUserId("ann");
		milk.setItemType(1);
		assertTrue(DataManager.getInstance().newItem(milk, new ArrayList<Label>()));
		home.getLeftFragment().getView().findViewById(R.id.todayTaskFrame).performClick();
		settle();
		ListView list = (ListView) home.getRightFragment().getView().findViewById(R.id.listViewId);
		list.performItemClick(null, list.getHeaderViewsCount() + subjects(home.getRightFragment().getView()).indexOf("milk"), 0);
		// The check runs on the whole decor view of the opened activity.
		EmptyActivityPhone screen = openStarted(TaskDetailFragment.class);
		assertNameByRingAndNotesUnderHeading(screen.getWindow().getDecorView(), "milk", "2 litres");
	}
}
