package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.fragment.TaskScreens.settle;
import static com.meltavia.tasklabels.fragment.TaskScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.TransparentActivity;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.customUI.AddTaskEditText;
import com.minetia.common.model.Item;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.R;

/**
 * J23: the time stamps of a task opened from a list show when it was created, and no completion
 * while it is open.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTimeStampTest {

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

	/** The latest activity started for the given page (the app may start others, as prompts). */

	@Test
	public void timeStampsOfATask() throws Exception {
		HomeActivity home = (HomeActivity) AppStart.launch();
		settle();
		home.getLeftFragment().getView().findViewById(R.id.todayTaskFrame).performClick();
		settle();
		AddTaskEditText add = (AddTaskEditText) home.getRightFragment().getView().findViewById(R.id.etSearch);
		add.setText("call the plumber");
		add.setSelection(add.length());
		add.getText().insert(add.length(), "\n");
		settle();

		ListView list = (ListView) home.getRightFragment().getView().findViewById(R.id.listViewId);
		Item item = null;
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			if ("call the plumber".equals(((Item) list.getAdapter().getItem(i)).getItemSubject())) {
				item = (Item) list.getAdapter().getItem(i);
				list.performItemClick(null, i, 0);
			}
		}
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
		assertEquals(com.meltavia.tasklabels.utils.DateUtils.getStringFromTimeMillis(
				String.valueOf(item.getCreatedTime()), android.text.format.DateFormat.is24HourFormat(popup), popup), created);
		assertEquals(View.GONE, stamps.findViewById(R.id.rlCompleted).getVisibility());
	}
}
