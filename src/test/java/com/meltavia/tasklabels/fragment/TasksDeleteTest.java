package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.fragment.TaskScreens.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.meltavia.dialog.TwoBtnsDialog;
import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.customUI.AddTaskEditText;
import com.minetia.common.model.Item;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.R;

/**
 * J15: a long press on a task of a list asks before deleting it; on OK it leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksDeleteTest {

	@Before
	public void setUp() throws Exception {
		Preferences.getInstacne().setServerURL("http://127.0.0.1:" + StubServer.start(0));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		Preferences.getInstacne().setUsername("ann");
		Preferences.getInstacne().setHomePageType(0);
		Preferences.getInstacne().setTaskLimit(100);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** The list position of the task, or -1. */
	private static int positionOf(ListView list, String subject) {
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			if (subject.equals(((Item) list.getAdapter().getItem(i)).getItemSubject())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void longPressDeletesATaskAfterAsking() throws Exception {
		HomeActivity home = (HomeActivity) AppStart.launch();
		settle();
		home.getLeftFragment().getView().findViewById(R.id.todayTaskFrame).performClick();
		settle();
		AddTaskEditText add = (AddTaskEditText) home.getRightFragment().getView().findViewById(R.id.etSearch);
		add.setText("old newspapers");
		add.setSelection(add.length());
		add.getText().insert(add.length(), "\n");
		settle();
		ListView list = (ListView) home.getRightFragment().getView().findViewById(R.id.listViewId);
		int position = positionOf(list, "old newspapers");
		assertTrue(position >= 0);

		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
		settle();
		DialogFragment confirm = (DialogFragment) home.getSupportFragmentManager()
				.findFragmentByTag(TwoBtnsDialog.class.getName());
		confirm.getView().findViewById(R.id.rightTextView).performClick();
		settle();

		assertFalse(positionOf(list, "old newspapers") >= 0);
	}
}
