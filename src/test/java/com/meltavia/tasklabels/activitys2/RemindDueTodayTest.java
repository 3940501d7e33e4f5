/*
 * Checks that HomeActivity shows the due-today prompt on its first opening of a day and not on the
 * second. The test turns both alert preferences on, builds the first-start database, saves one
 * open task of alice's due now, then opens HomeActivity twice and looks for the OneBtnsDialog
 * tagged "dialog" each time.
 */
package com.meltavia.tasklabels.activitys2;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.dialog.OneBtnsDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Home shows the "due today" prompt once, and not again the same day. */
@RunWith(RobolectricTestRunner.class)
public class RemindDueTodayTest {

	@Test
	public void dueTodayPromptShowsOncePerDay() throws Exception {
		Preferences.getInstacne().setUsername("alice");
		Preferences.getInstacne().setAutoAlert("on");
		Preferences.getInstacne().setOtherAutoAlert("on");
		Preferences.getInstacne().setTodayEndTimng(0);
		// the database as SplashActivity makes it at the first start
		AppStart.firstStartDatabase();

		// an open task of alice's due today
		Item item = new Item();
		item.setItemSubject("Pay the rent");
		item.setItemName("");
		item.setItemPriority(2);
		item.setItemRepeatType("N");
		// Due at the current moment, which is today for Home's check.
		item.setDueTime(System.currentTimeMillis());
		item.setUserId("alice");
		item.setModifiedTime(System.currentTimeMillis());
		item.setItemType(1);
		item.setItemOrder(System.currentTimeMillis());
		// An empty label list: the task belongs to no label.
		assertTrue(DataManager.getInstance().newItem(item, new ArrayList<Label>()));

		HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// idle() runs what Home posted while starting, where the prompt is shown.
		shadowOf(Looper.getMainLooper()).idle();
		OneBtnsDialog prompt = (OneBtnsDialog) first.getSupportFragmentManager().findFragmentByTag("dialog");
		String body = ((TextView) prompt.getView().findViewById(R.id.tvContent)).getText().toString();
		// The body numbers the tasks, so the one task appears as "1.Pay the rent"; the body is the
		// failure message, so a mismatch shows what was listed.
		assertTrue(body, body.contains("1.Pay the rent"));

		// Home opened again the same day: no prompt
		HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Same process and preferences as the first opening, so Home sees the prompt was already
		// given today.
		assertNull(second.getSupportFragmentManager().findFragmentByTag("dialog"));
	}
}
