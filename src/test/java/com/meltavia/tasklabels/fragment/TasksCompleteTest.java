package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.fragment.TaskScreens.settle;
import static com.meltavia.tasklabels.fragment.TaskScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.meltavia.dialog.TwoBtnsDialog;
import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.minetia.common.model.Item;
import com.minetia.datamanage.DataManager;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.R;

import kankan.wheel.widget.WheelView;

/**
 * J14: ticking the ring of a daily task confirms the roll-forward and saves it due a day later,
 * still open.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksCompleteTest {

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
	public void dailyTaskRollsForwardWhenTicked() throws Exception {
		HomeActivity home = (HomeActivity) AppStart.launch();
		settle();
		home.getLeftFragment().getView().findViewById(R.id.todayTaskFrame).performClick();
		settle();
		home.getRightFragment().getView().findViewById(R.id.ivSearch).performClick();
		Intent next = started(TaskDetailFragment.class.getName());
		EmptyActivityPhone screen = Robolectric.buildActivity(EmptyActivityPhone.class, next).setup().get();
		settle();
		TaskDetailFragment page = (TaskDetailFragment) screen.getSupportFragmentManager()
				.findFragmentById(R.id.contentFragment);
		View view = page.getView();
		((EditText) view.findViewById(R.id.detailDes)).setText("feed the cat");
		view.findViewById(R.id.detailRepe).performClick();
		Field picker = TaskDetailFragment.class.getDeclaredField("repPicker");
		picker.setAccessible(true);
		((WheelView) ((PopupWindow) picker.get(page)).getContentView().findViewById(R.id.wvRepetionpick))
				.performItemClick(null, 1, 0);

		view.findViewById(R.id.pcvProgress).performClick();
		settle();
		DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager()
				.findFragmentByTag(TwoBtnsDialog.class.getName());
		confirm.getView().findViewById(R.id.rightTextView).performClick();
		settle();
		view.findViewById(R.string.pub_btn_nor_save).performClick();
		settle();

		Item saved = null;
		for (Item item : DataManager.getInstance().getMoreItems(103, null, 0, 50, true, true)) {
			if ("feed the cat".equals(item.getItemSubject())) {
				saved = item;
			}
		}
		assertNotNull(saved);
		assertEquals(TaskDetailFragment.DAILY, saved.getItemRepeatType());
		assertFalse(saved.isChecked());
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(saved.getDueTime());
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
	}
}
