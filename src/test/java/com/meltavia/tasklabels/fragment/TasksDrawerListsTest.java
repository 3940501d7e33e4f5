package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.fragment.TaskScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.customUI.AddTaskEditText;
import com.minetia.common.model.Item;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.R;

/**
 * J18: the drawer's Today row opens the today list; a task added there (due now) shows in the
 * list and in the drawer's Today badge.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksDrawerListsTest {

	@Before
	public void setUp() throws Exception {
		Preferences.getInstacne().setServerURL("http://127.0.0.1:" + StubServer.start(0));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		Preferences.getInstacne().setUsername("ann");
		Preferences.getInstacne().setHomePageType(0);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** The lists load on worker threads and hand their rows to the main thread. */

	@Test
	public void todayListShowsATaskAddedThere() throws Exception {
		HomeActivity home = (HomeActivity) AppStart.launch();
		settle();
		home.getLeftFragment().getView().findViewById(R.id.todayTaskFrame).performClick();
		settle();
		assertEquals(TodayTaskFragment.class, home.getRightFragment().getClass());

		AddTaskEditText add = (AddTaskEditText) home.getRightFragment().getView().findViewById(R.id.etSearch);
		// typed, then Enter
		add.setText("pay the rent");
		add.setSelection(add.length());
		add.getText().insert(add.length(), "\n");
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
