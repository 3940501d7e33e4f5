/*
 * The first test makes the label chores and announces the change so Home's label list can show it.
 * It then clicks that row, builds the started LabelDetailFragment page, and checks that a
 * quick-added task is both listed there and stored under the label. The second test uses
 * DataManager alone. It stores three labelled tasks with due times one minute apart, loads the
 * label's tasks twice, and expects all three on the label.
 */
package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.fragment.TaskScreens.openStarted;
import static com.meltavia.tasklabels.fragment.TaskScreens.settle;
import static com.meltavia.tasklabels.fragment.TaskScreens.subjects;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Members;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;

/**
 * A task added with the quick-add row of a label's page is filed under the label and
 * listed there.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksLabelDetailTest {

	@Rule
	public final TestRule ann = TaskScreens.annSignedIn();

	@Test
	public void quickAddFilesTheTaskUnderTheLabel() throws Exception {
		HomeActivity home = (HomeActivity) AppStart.launch();
		settle();
		Label label = Members.newLabel("chores", "ann");
		// The data-change broadcast for NEW_LABEL goes out before the label list is searched, so
		// the shown list can include chores.
		com.minetia.datamanage.NotifyCenter.sendBoardcastByDataUpdate("NEW_LABEL");
		settle();

		ListView labelList = (ListView) home.getRightFragment().getView().findViewById(R.id.listViewId);
		// This loop runs to getCount() with no footer bound and clicks every row named chores.
		// openStarted then uses the last intent that names LabelDetailFragment.
		for (int i = labelList.getHeaderViewsCount(); i < labelList.getAdapter().getCount(); i++) {
			if ("chores".equals(((Label) labelList.getAdapter().getItem(i)).getLabelName())) {
				labelList.performItemClick(null, i, 0);
			}
		}
		View detail = openStarted(LabelDetailFragment.class).getSupportFragmentManager()
				.findFragmentById(R.id.contentFragment).getView();
		// The label is new, so its page must start with an empty list.
		assertEquals(new ArrayList<String>(), subjects(detail));

		TaskScreens.quickAdd(detail, "mop the floor");
		settle();

		assertEquals(Arrays.asList("mop the floor"), subjects(detail));
		// Reads page 0 with up to 10 tasks straight from storage, so the check covers the saved
		// link to the label and not only the page's adapter.
		assertEquals("mop the floor", DataManager.getInstance().getItemListByLabel(label, 0, 10).get(0).getItemSubject());
	}

	@Test
	public void nextPageIsAddedToTheLabelsTasks() throws Exception {
		AppStart.firstStartDatabase();
		Preferences.getInstacne().setCurItemOrderType(Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_DUE_DATE);
		Label label = Members.newLabel("chores", "ann");
		// The pre-increment gives sweep, dust and mop due times 1, 2 and 3 minutes after now, so
		// due-date order matches insertion order.
		long due = System.currentTimeMillis();
		for (String subject : Arrays.asList("sweep", "dust", "mop")) {
			Item item = new Item(true, false, subject, due += 60000);
			item.setUserId("ann");
			item.setItemType(1);
			assertTrue(DataManager.getInstance().newItem(item, new ArrayList<Label>(Arrays.asList(label))));
		}
		// Both calls pass 2. The test expects the second call to add to what the first put on the
		// label, not to replace it, ending with all three tasks.
		assertTrue(DataManager.getInstance().getItemsByLabel(label, 2));
		assertTrue(DataManager.getInstance().getItemsByLabel(label, 2));
		assertEquals(3, label.getArryItem().size());
	}
}
