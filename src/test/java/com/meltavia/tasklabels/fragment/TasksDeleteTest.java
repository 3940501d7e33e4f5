/*
 * Adds a task through the today page's quick-add field, finds its row, calls the list's long-click
 * listener by hand, accepts the dialog, and checks that the row is gone. positionOf scans only the
 * adapter rows between headers and footers. Each step is followed by settle(), so the list has
 * reloaded before it is read again.
 */
package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.fragment.TaskScreens.quickAdd;
import static com.meltavia.tasklabels.fragment.TaskScreens.settle;
import static com.meltavia.tasklabels.fragment.TaskScreens.today;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.meltavia.dialog.TwoBtnsDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.minetia.common.model.Item;
import com.minetia.tasklabels.R;

/**
 * A long press on a task of a list asks before deleting it; on OK it leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksDeleteTest {

	@Rule
	public final TestRule ann = TaskScreens.annSignedIn();

	@Before
	public void setUp() throws Exception {
		Preferences.getInstacne().setTaskLimit(100);
	}

	/** The list position of the task, or -1. */
	private static int positionOf(ListView list, String subject) {
		// The scan starts after the headers, so the index it returns is an adapter position that
		// can go straight to onItemLongClick. With 1 header and 3 tasks, it checks positions 1 to
		// 3.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			if (subject.equals(((Item) list.getAdapter().getItem(i)).getItemSubject())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void longPressDeletesATaskAfterAsking() throws Exception {
		HomeActivity home = today();
		quickAdd(home.getRightFragment().getView(), "old newspapers");
		settle();
		ListView list = (ListView) home.getRightFragment().getView().findViewById(R.id.listViewId);
		int position = positionOf(list, "old newspapers");
		assertTrue(position >= 0);

		// The listener is called directly rather than through a touch event, with a null view and
		// an id of 0.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
		settle();
		DialogFragment confirm = (DialogFragment) home.getSupportFragmentManager()
				.findFragmentByTag(TwoBtnsDialog.class.getName());
		confirm.getView().findViewById(R.id.rightTextView).performClick();
		settle();

		// The same ListView is searched again after the confirm, so any rows the adapter still
		// holds come from the reload.
		assertFalse(positionOf(list, "old newspapers") >= 0);
	}
}
