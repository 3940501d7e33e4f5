package com.meltavia.tasklabels.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.meltavia.tasklabels.AppStart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.updateDB.UpgradeTo3_0_0;
import com.minetia.commom.membership.ServerConnection;
import com.minetia.common.Utils_DEL;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;
import com.minetia.stubserver.StubServer;
import com.minetia.stubserver.StubSubscription;
import com.minetia.tasklabels.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A repeating task rolls forward, reminders are scheduled, the member's limits come
 * from the sync server.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {

	@After
	public void stopServer() {
		StubServer.stop();
	}

	private static long time(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, minute);
		return c.getTimeInMillis();
	}

	private static String format(long time) {
		return Utils.getSystemFomat().format(time);
	}

	@Test
	public void repeatingTaskRollsToItsNextDueTime() {
		// a weekday task due on a future Friday comes back on Monday, at the same time
		long friday = time(2099, Calendar.JANUARY, 2, 9, 30);
		Utils.showNewNextDueTime("WD", friday, null);
		assertEquals(format(time(2099, Calendar.JANUARY, 5, 9, 30)), Utils.nextDueDate);
		assertEquals(0, Utils.skippedOccurrences);
		// a monthly task due on 31 January lands on the month's last day
		Utils.showNewNextDueTime("M", time(2099, Calendar.JANUARY, 31, 8, 0), null);
		assertEquals(format(time(2099, Calendar.FEBRUARY, 28, 8, 0)), Utils.nextDueDate);
		// an overdue daily task skips the days already past: the next due time is after now
		long now = System.currentTimeMillis();
		Utils.showNewNextDueTime("D", now - 3 * 24 * 3600 * 1000L - 60000, null);
		assertEquals(format(now + 24 * 3600 * 1000L - 60000), Utils.nextDueDate);
		assertEquals(3, Utils.skippedOccurrences);
		// a one-time task has none
		Utils.showNewNextDueTime("N", friday, null);
		assertEquals("", Utils.nextDueDate);
	}

	@Test
	public void userInfoStoresTheMembersLimits() throws Exception {
		int port = StubServer.start(0);
		Preferences pref = Preferences.getInstacne();
		pref.setServerURL("http://127.0.0.1:" + port);
		String reply = new ServerConnection().connect(pref.getMembserShipURL() + "/member/client/registration",
				"{\"loginName\":\"bob123\",\"loginPwd\":\"secret1\",\"autoActive\":1}", "POST", "json");
		JsonObject response = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("serviceResponse");
		String token = JsonParser.parseString(response.get("retValue").getAsString()).getAsJsonObject()
				.get("token").getAsString();
		StubSubscription.confirm("bob123", 2, 500, 5000);

		Utils.getUseInfoForRegister(pref.getSyncURL() + RuntimeEnvironment.getApplication().getString(R.string.getUserInfoUrl), token, false);

		assertEquals(2, pref.getMemberType());
		assertEquals(500, pref.getLabelLimit());
		assertEquals(5000, pref.getTaskLimit());
	}

	@Test
	public void theEarliestReminderIsScheduledForAlarmBroadCast() throws Exception {
		// a first start, as SplashActivity makes it: raw todo copied, UpgradeTo3_0_0 run
		Context app = RuntimeEnvironment.getApplication();
		Preferences.getInstacne().setUsername("alice");
		// a free member's task limit, as the sync server's user info sets it
		Preferences.getInstacne().setTaskLimit(StubServer.FREE_ITEM_LIMIT);
		AppStart.firstStartDatabase();
		DataManager dm = DataManager.getInstance();

		long now = System.currentTimeMillis();
		newTask(dm, "call Bob", now + 3 * 3600 * 1000L, 15);
		newTask(dm, "pay rent", now + 2 * 3600 * 1000L, 15);
		dm.resetAlarm();

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(now + 2 * 3600 * 1000L - 15 * 60 * 1000L, alarm.getTriggerAtMs());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.meltavia.alert.AlarmBroadCast", intent.getComponent().getClassName());
		List<Item> alarmList = (List<Item>) intent.getSerializableExtra("alarmList");
		assertEquals(1, alarmList.size());
		assertEquals("pay rent", alarmList.get(0).getItemSubject());
	}

	@Test
	public void md5CoversEveryByteOfChineseText() {
		assertEquals("7eca689f0d3389d9dea66ae112e5cfd7", Utils_DEL.HashByMD("你好"));
	}

	// a task with a reminder minutes before it is due, as TaskDetailFragment saves it
	private static void newTask(DataManager dm, String subject, long due, int minutesBefore) {
		Item item = new Item();
		item.setItemSubject(subject);
		item.setItemName("");
		item.setItemPriority(2);
		item.setItemRepeatType("N");
		item.setDueTime(due);
		item.setReminderUnit(1);
		item.setReminderValue(minutesBefore);
		item.setUserId(Preferences.getInstacne().getUsername());
		item.setModifiedTime(System.currentTimeMillis());
		item.setItemType(1);
		item.setItemOrder(System.currentTimeMillis());
		assertTrue(dm.newItem(item, new ArrayList<Label>()));
	}
}
