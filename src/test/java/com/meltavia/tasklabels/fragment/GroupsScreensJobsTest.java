/*
 * Drives the phone home screen's group, calendar, search and filter flows under Robolectric for
 * the user "alice". Each test seeds labels or tasks straight through DataManager, builds
 * HomeActivity, switches pages with gotoPager and clicks through dialogs. It then checks what was
 * stored or what the visible fragment lists. Lists fill on worker threads, so each loading step is
 * followed by idle(). rows() and clickRow() skip list header views, so indices count data rows
 * only.
 */
package com.meltavia.tasklabels.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.dialog.FilterDialogFragment;
import com.meltavia.dialog.GroupDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.TransparentActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.customUI.CalendarViewGroup;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The group, calendar, search and filter jobs on a phone, from HomeActivity: a new label group
 * from the add popup, a calendar day's tasks, search by keyword from the search page, and filter
 * by labels from its filter dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsScreensJobsTest {

	/**
	 * The activity of the running test. openSearch overwrites it, and the search and filter tests
	 * later look up result fragments through it.
	 */
	private HomeActivity home;

	@Before
	public void firstStart() throws Exception {
		// The stored username matches the user id that newTask and newLabel put on every row they
		// create.
		Preferences.getInstacne().setUsername("alice");
		AppStart.firstStartDatabase();
	}

	// as the quick add builds a task
	private void newTask(String subject, Label label) {
		newTask(subject, label, 0L);
	}

	private void newTask(String subject, Label label, long due) {
		Item item = new Item(true, false, subject, due);
		item.setUserId("alice");
		item.setItemType(1);
		// A null label gives an empty list, so the task is stored with no labels.
		ArrayList<Label> labels = new ArrayList<Label>();
		if (label != null) {
			labels.add(label);
		}
		// The insert result is asserted, so a failed insert stops the test here rather than
		// showing up later as a wrong row count.
		assertTrue(DataManager.getInstance().newItem(item, labels));
	}

	// as AddLabelDialog builds a label
	private Label newLabel(String name) {
		Label label = new Label();
		label.setLabelName(name);
		label.setLabelType(1);
		label.setUserId("alice");
		label.setLabelColor("237,115,0,255");
		label.setLabelIcon("light.png");
		assertTrue(DataManager.getInstance().newLabel(label, false));
		// Returns the same Label instance it stored, so callers can pass it to newTask.
		return label;
	}

	private static void clickRow(ListView lv, int index) {
		// Header rows come before the data, so with one header, index 0 maps to position 1. The
		// row view comes from the adapter because the list may not have laid out its children, and
		// the position doubles as the id.
		int position = index + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	// lists load on worker threads and hand their rows to the main thread
	private static void idle() throws Exception {
		// Ten rounds of 100 ms, about one second in all, let worker threads finish before the main
		// looper runs what they posted.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static ListView firstList(Fragment host) {
		// The dialogs and result pages used here keep their list in their first child fragment,
		// under listViewId.
		return (ListView) host.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.listViewId);
	}

	private static int rows(ListView lv) {
		// For example, an adapter count of 3 with one header and one footer gives 1 data row.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private SearchFragment openSearch() throws Exception {
		// A fresh HomeActivity for each call, stored in home so the tests can find result pages
		// through it.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.gotoPager(SearchFragment.class, null);
		idle();
		return (SearchFragment) home.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName());
	}

	@Test
	public void addPopupMakesAGroupWithThePickedLabel() throws Exception {
		newLabel("Garden");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.gotoPager(AddFragment.class, null);
		// The add page opens as a started TransparentActivity rather than a pager page, so the
		// test builds that activity from the intent itself.
		Intent popup = shadowOf(home).getNextStartedActivity();
		TransparentActivity popupHost = Robolectric.buildActivity(TransparentActivity.class, popup).setup().get();
		idle();
		popupHost.getSupportFragmentManager().findFragmentByTag(AddFragment.class.getName()).getView()
				.findViewById(R.id.tvAddGroup).performClick();
		idle();
		GroupDialog dialog = (GroupDialog) popupHost.getSupportFragmentManager().findFragmentByTag(GroupDialog.class.getName());
		((EditText) dialog.getView().findViewById(R.id.etGroupName)).setText("Weekend");
		ListView myLabels = firstList(dialog);
		idle();
		clickRow(myLabels, 0);
		dialog.getView().findViewById(R.id.btnYes).performClick();
		idle();

		// The new group is read back as the first group in order, then its first label is checked.
		LabelGroup group = DataManager.getInstance().getGroupsByOrder().get(0);
		assertEquals("Weekend", group.getGroupName());
		assertEquals("Garden", DataManager.getInstance().getLabelsByGroup(0, group, false).get(0).getLabelName());
		// The detail page is looked up in home, not in the popup's activity.
		Fragment detail = home.getSupportFragmentManager().findFragmentByTag(LabelGroupDetailFragment.class.getName());
		assertTrue(detail.isVisible());
		assertEquals(1, rows((ListView) detail.getView().findViewById(R.id.lvLabels)));
	}

	/** Font metrics as a device's font gives them; Robolectric's default graphics report none. */
	@Implements(Paint.class)
	public static class ShadowFontPaint extends ShadowPaint {
		@RealObject
		Paint paint;

		@Implementation
		protected float getFontMetrics(Paint.FontMetrics metrics) {
			// Every metric scales with the text size. At size 10, ascent is -9.3 and descent 2.4,
			// and the returned line spacing is 11.7, which is descent minus ascent.
			float size = paint.getTextSize();
			if (metrics != null) {
				metrics.top = -1.05f * size;
				metrics.ascent = -0.93f * size;
				metrics.descent = 0.24f * size;
				metrics.bottom = 0.27f * size;
			}
			return 1.17f * size;
		}
	}

	// the day cells lay out task names by their font metrics
	@Config(shadows = ShadowFontPaint.class)
	@Test
	public void tappedCalendarDayOpensItsTasks() throws Exception {
		Calendar noon = Calendar.getInstance();
		// A noon due time keeps the task on today's date.
		noon.set(Calendar.HOUR_OF_DAY, 12);
		newTask("due today", null, noon.getTimeInMillis());
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.gotoPager(CalendarFragment.class, null);
		idle();
		Fragment calendar = home.getSupportFragmentManager().findFragmentByTag(CalendarFragment.class.getName());
		CalendarViewGroup month = (CalendarViewGroup) calendar.getView().findViewById(R.id.calendarViewGroup1);
		// today's cell in the 6 x 7 grid, whose first column is the first day of the week
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DATE, 1);
		// Column of the 1st plus the date minus one. If the 1st is a Wednesday (4) and weeks start
		// on Sunday (1), the offset is 3, so day 10 lands in cell 12: row 1, column 5.
		int cell = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7 + noon.get(Calendar.DATE) - 1;
		// The centre of the cell. For column 5, this is 5.5 sevenths of the view's width.
		float x = (cell % 7 + 0.5f) * month.getWidth() / 7;
		float y = (cell / 7 + 0.5f) * month.getHeight() / 6;
		// A down and an up at the same point, 10 ms apart, make a tap.
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();

		Fragment day = home.getSupportFragmentManager().findFragmentByTag(AppointDateFragment.class.getName());
		assertTrue(day.isVisible());
		idle();
		// The one task due today.
		assertEquals(1, rows(firstList(day)));
	}

	@Test
	public void searchSavesTheKeyAndListsTheMatchingTask() throws Exception {
		newTask("pay the rent", null);
		newTask("buy milk", null);
		SearchFragment search = openSearch();
		((EditText) search.getView().findViewById(R.id.keywordInput)).setText("rent");
		search.getView().findViewById(R.id.confirmSearch).performClick();
		idle();

		assertEquals("rent", DataManager.getInstance().getKeyWord());
		// Saved search keys come back as Labels, with the key in the label name.
		assertEquals("rent", DataManager.getInstance().getSearchKeyWord(0, 10).get(0).getLabelName());
		Fragment result = home.getSupportFragmentManager().findFragmentByTag(KeyWordResultFragment.class.getName());
		assertTrue(result.isVisible());
		idle();
		assertEquals(1, rows(firstList(result)));

		// searched again while the result page is open: it lists the new match
		home.gotoPager(SearchFragment.class, null);
		idle();
		((EditText) search.getView().findViewById(R.id.keywordInput)).setText("milk");
		search.getView().findViewById(R.id.confirmSearch).performClick();
		idle();
		ListView list = firstList(result);
		assertEquals("buy milk", ((Item) list.getAdapter().getItem(list.getHeaderViewsCount())).getItemSubject());
	}

	@Test
	public void filterListsTheTasksOfThePickedLabel() throws Exception {
		Label red = newLabel("Red");
		newTask("on red", red);
		newTask("unlabeled", null);
		SearchFragment search = openSearch();
		search.getView().findViewById(R.id.filterLabels).performClick();
		idle();
		FilterDialogFragment filter = (FilterDialogFragment) home.getSupportFragmentManager()
				.findFragmentByTag(FilterDialogFragment.class.getName());
		ListView myLabels = firstList(filter);
		idle();
		// Only "Red" exists at this point, so the dialog lists one row.
		assertEquals(1, rows(myLabels));
		clickRow(myLabels, 0);
		filter.getView().findViewById(R.id.btnYes).performClick();
		idle();

		Fragment result = home.getSupportFragmentManager().findFragmentByTag(FilterResultFragment.class.getName());
		assertTrue(result.isVisible());
		idle();
		assertEquals(1, rows(firstList(result)));

		// filtered again from the search page: the open result page lists the new pick
		newTask("on blue", newLabel("Blue"));
		home.gotoPager(SearchFragment.class, null);
		idle();
		search.getView().findViewById(R.id.filterLabels).performClick();
		idle();
		filter = (FilterDialogFragment) home.getSupportFragmentManager().findFragmentByTag(FilterDialogFragment.class.getName());
		myLabels = firstList(filter);
		idle();
		// Blue's row is found by name rather than by its position.
		for (int i = 0; i < rows(myLabels); i++) {
			if ("Blue".equals(((Label) myLabels.getAdapter().getItem(i + myLabels.getHeaderViewsCount())).getLabelName())) {
				clickRow(myLabels, i);
			}
		}
		filter.getView().findViewById(R.id.btnYes).performClick();
		idle();
		ListView list = firstList(result);
		// The first data row, after the headers.
		assertEquals("on blue", ((Item) list.getAdapter().getItem(list.getHeaderViewsCount())).getItemSubject());
	}
}
