package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.fragment.TaskScreens.quickAdd;
import static com.meltavia.tasklabels.fragment.TaskScreens.settle;
import static com.meltavia.tasklabels.fragment.TaskScreens.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListView;
import android.widget.TextView;

import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.minetia.common.model.Item;
import com.minetia.tasklabels.R;

/**
 * The drawer's Today row opens the today list; a task added there (due now) shows in the
 * list and in the drawer's Today badge.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksDrawerListsTest {

	@Rule
	public final TestRule ann = TaskScreens.annSignedIn();

	/** The lists load on worker threads and hand their rows to the main thread. */

	@Test
	public void todayListShowsATaskAddedThere() throws Exception {
		HomeActivity home = today();
		assertEquals(TodayTaskFragment.class, home.getRightFragment().getClass());

		quickAdd(home.getRightFragment().getView(), "pay the rent");
		settle();

		ListView list = (ListView) home.getRightFragment().getView().findViewById(R.id.listViewId);
		int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		boolean shown = false;
		for (int i = 0; i < rows; i++) {
			shown |= "pay the rent".equals(((Item) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getItemSubject());
		}
		assertTrue(shown);
		TextView badge = (TextView) home.getLeftFragment().getView().findViewById(R.id.todayTaskNum);
		assertEquals(String.valueOf(rows), badge.getText().toString());
	}
}
