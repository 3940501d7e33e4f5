/*
 * A single test makes the label errands with three undated tasks, opens its page from Home's label
 * list, and drives the sort popup. choose() taps the sort button and then an option inside the
 * popup that PopupWindowManager holds. After manual order is chosen, the edit-sort button opens
 * SortTaskUnderLabelFragment. There, the drop listener is called directly to move the third row to
 * the top, and the bottom bar is tapped to return to the label page.
 */
package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.fragment.TaskScreens.openStarted;
import static com.meltavia.tasklabels.fragment.TaskScreens.settle;
import static com.meltavia.tasklabels.fragment.TaskScreens.subjects;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Members;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;
import com.mobeta.android.dslv.DragSortListView;

/**
 * A label's tasks sorted by name from the sort popup, then put in manual order and one
 * dragged to the top in SortTaskUnderLabelFragment; the label keeps the new order.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksSortTest {

	@Rule
	public final TestRule ann = TaskScreens.annSignedIn();

	private static void choose(View page, int optionId) throws Exception {
		page.findViewById(R.drawable.button_sort).performClick();
		// mPopupWindow is a static field, so get(null) reads it. The sort button's click just
		// before this has opened that popup.
		Field popup = PopupWindowManager.class.getDeclaredField("mPopupWindow");
		popup.setAccessible(true);
		((PopupWindow) popup.get(null)).getContentView().findViewById(optionId).performClick();
		settle();
	}

	@Test
	public void labelTasksSortByNameThenByHand() throws Exception {
		HomeActivity home = (HomeActivity) AppStart.launch();
		settle();
		Label label = Members.newLabel("errands", "ann");
		// The tasks are stored as bread, apples, milk, so sorting by name must reorder them to
		// apples, bread, milk.
		for (String subject : new String[] { "bread", "apples", "milk" }) {
			Item item = new Item(true, true, subject, 0);
			item.setUserId("ann");
			item.setItemType(1);
			ArrayList<Label> labels = new ArrayList<Label>();
			labels.add(label);
			assertTrue(DataManager.getInstance().newItem(item, labels));
		}
		com.minetia.datamanage.NotifyCenter.sendBoardcastByDataUpdate("NEW_LABEL");
		settle();

		ListView labelList = (ListView) home.getRightFragment().getView().findViewById(R.id.listViewId);
		for (int i = labelList.getHeaderViewsCount(); i < labelList.getAdapter().getCount(); i++) {
			if ("errands".equals(((Label) labelList.getAdapter().getItem(i)).getLabelName())) {
				labelList.performItemClick(null, i, 0);
			}
		}
		View detail = openStarted(LabelDetailFragment.class).getSupportFragmentManager().findFragmentById(R.id.contentFragment).getView();

		choose(detail, R.id.tvAlpa);
		assertEquals(Arrays.asList("apples", "bread", "milk"), subjects(detail));

		choose(detail, R.id.tvManual);
		// The manual order is taken as the page lists it rather than assumed, because it is the
		// base that the drag result is compared with.
		List<String> manual = subjects(detail);
		assertEquals(View.VISIBLE, detail.findViewById(R.drawable.edit_sort).getVisibility());
		detail.findViewById(R.drawable.edit_sort).performClick();
		View sort = openStarted(SortTaskUnderLabelFragment.class).getSupportFragmentManager().findFragmentById(R.id.contentFragment).getView();
		DragSortListView list = (DragSortListView) sort.findViewById(R.id.listViewId);
		assertTrue(list.isDragEnabled());
		Field drop = DragSortListView.class.getDeclaredField("mDropListener");
		drop.setAccessible(true);
		((DragSortListView.DropListener) drop.get(list)).drop(2, 0);
		// Tapping rlBottom ends the sort screen, and settle() lets the label page reload before
		// its rows are read.
		sort.findViewById(R.id.rlBottom).performClick();
		settle();

		// The label page's own list is read again, not the sort screen's list, so the check shows
		// that the label kept the new order.
		assertEquals(Arrays.asList(manual.get(2), manual.get(0), manual.get(1)), subjects(detail));
	}
}
