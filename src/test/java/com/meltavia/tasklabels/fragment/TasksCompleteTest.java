/*
 * Builds a new task from the today page, names it, picks the second repeat choice on the repeat
 * wheel, taps the completion ring, accepts the confirm dialog, saves, and then reads the task back
 * from storage with TaskScreens.savedTask. A settle() call follows each UI step, so work done on
 * other threads reaches the main looper before the next view lookup. The annSignedIn rule wraps
 * every test, so ann is the signed-in user.
 */
package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.fragment.TaskScreens.newTask;
import static com.meltavia.tasklabels.fragment.TaskScreens.savedTask;
import static com.meltavia.tasklabels.fragment.TaskScreens.settle;
import static com.meltavia.tasklabels.fragment.TaskScreens.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.meltavia.dialog.TwoBtnsDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.minetia.common.model.Item;
import com.minetia.tasklabels.R;

import kankan.wheel.widget.WheelView;

/**
 * Ticking the ring of a daily task confirms the roll-forward and saves it due a day later,
 * still open.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksCompleteTest {

	@Rule
	public final TestRule ann = TaskScreens.annSignedIn();

	@Before
	public void setUp() throws Exception {
		// JUnit runs this inside the rule, so the rule's preferences for ann are already set when
		// the task limit is raised to 100.
		Preferences.getInstacne().setTaskLimit(100);
	}

	@Test
	public void dailyTaskRollsForwardWhenTicked() throws Exception {
		TaskDetailFragment page = newTask(today());
		View view = page.getView();
		((EditText) view.findViewById(R.id.detailDes)).setText("feed the cat");
		view.findViewById(R.id.detailRepe).performClick();
		// repPicker is private, so reflection reaches the popup that the repeat row's click
		// opened. Item position 1 on its wheel is the choice that the DAILY assertion below
		// expects.
		Field picker = TaskDetailFragment.class.getDeclaredField("repPicker");
		picker.setAccessible(true);
		((WheelView) ((PopupWindow) picker.get(page)).getContentView().findViewById(R.id.wvRepetionpick))
				.performItemClick(null, 1, 0);

		view.findViewById(R.id.pcvProgress).performClick();
		settle();
		DialogFragment confirm = (DialogFragment) page.getActivity().getSupportFragmentManager()
				.findFragmentByTag(TwoBtnsDialog.class.getName());
		// The dialog is found by its class name used as a fragment tag, and rightTextView is the
		// button that accepts the roll-forward.
		confirm.getView().findViewById(R.id.rightTextView).performClick();
		settle();
		view.findViewById(R.string.pub_btn_nor_save).performClick();
		settle();

		Item saved = savedTask("feed the cat");
		assertNotNull(saved);
		assertEquals(TaskDetailFragment.DAILY, saved.getItemRepeatType());
		assertFalse(saved.isChecked());
		// Only the day of the year is compared, so the time of day that the saved task keeps does
		// not matter. On 31 December, both sides give day 1.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(saved.getDueTime());
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
	}
}
