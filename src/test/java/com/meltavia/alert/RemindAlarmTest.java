package com.meltavia.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.utils.Utils;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.datamanage.DataManager;
import com.minetia.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** A task's reminder is scheduled, rings as a notification, and Snooze schedules it again. */
@RunWith(RobolectricTestRunner.class)
public class RemindAlarmTest {

	@Test
	public void reminderRingsAsNotificationAndSnoozes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DataManager dm = newDatabase(app, 5);

		// a task due in an hour that reminds 15 minutes before (TaskDetailFragment's reminder)
		long due = System.currentTimeMillis() + 3600 * 1000L;
		newTask(dm, "Call the dentist", due);
		dm.resetAlarm();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(due - 15 * 60 * 1000L, alarm.getTriggerAtMs());

		// the alarm goes off: AlarmBroadCast starts AlarmAlert, which posts the reminder
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		startAlert();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Call the dentist", shadowOf(notification).getContentText());
		assertEquals(3, notification.actions.length);

		// Snooze: the item waits the snooze minutes and its notification goes away
		while (alarms.getNextScheduledAlarm() != null) {
		}
		long before = System.currentTimeMillis();
		notification.actions[2].actionIntent.send();

		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, dm.getSnoozeItemList().size());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		ShadowAlarmManager.ScheduledAlarm snooze = alarms.getNextScheduledAlarm();
		assertNotNull(snooze);
		assertFalse(snooze.getTriggerAtMs() < before + 5 * 60 * 1000L);
	}

	/** Each task's notification buttons act on that task, and a snoozed task rings again. */
	@Test
	public void notificationButtonsActOnTheirOwnTask() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DataManager dm = newDatabase(app, 7);
		long due = System.currentTimeMillis() + 3600 * 1000L;
		for (String task : new String[] {"Pay rent", "Water plants", "Book flights"}) {
			newTask(dm, task, due);
		}
		dm.resetAlarm();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ringAfter(alarms, 45);
		Map<String, Notification.Action[]> buttons = shown(app);
		assertEquals(3, buttons.size());

		// Dismiss clears that task's notification only
		buttons.get("Pay rent")[0].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new HashSet<>(Arrays.asList("Water plants", "Book flights")), shown(app).keySet());
		// Go to opens that task
		buttons.get("Water plants")[1].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(EmptyActivityPhone.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Water plants", dm.getCurItem().getItemSubject());
		assertEquals(Collections.singleton("Book flights"), shown(app).keySet());
		// Snooze: it goes away and rings again as a notification after the 7 snooze minutes
		buttons.get("Book flights")[2].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(app).isEmpty());
		ringAfter(alarms, 7);
		assertEquals(Collections.singleton("Book flights"), shown(app).keySet());
	}

	/** A reminder given in days rings that many days before the due time. */
	@Test
	public void dayReminderRingsDaysBeforeDue() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DataManager dm = newDatabase(app, 5);
		long due = Utils.getNewDueTime(Calendar.DATE, System.currentTimeMillis(), 3);
		newTask(dm, "Renew passport", due, 1, 3);
		dm.resetAlarm();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(Utils.getNewDueTime(Calendar.DATE, due, -1), alarms.getNextScheduledAlarm().getTriggerAtMs());
	}

	/** Editing a snoozed task takes it off the snooze list. */
	@Test
	public void editingSnoozedTaskTakesItOffSnooze() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DataManager dm = newDatabase(app, 5);
		newTask(dm, "Call the dentist", System.currentTimeMillis() + 3600 * 1000L);
		dm.resetAlarm();
		ringAfter(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)), 45);
		shown(app).get("Call the dentist")[2].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, dm.getSnoozeItemList().size());

		// the task is edited and saved, as ReadAndEditFragment saves it
		Item task = dm.getItemById(dm.getSnoozeItemList().get(0).getSyncId());
		task.setItemSubject("Call the dentist at 9");
		assertTrue(dm.updateItem(task, task.getAssociatedLabels()));
		assertTrue(dm.getSnoozeItemList().isEmpty());
	}

	/** alice's first start with these snooze minutes. */
	private static DataManager newDatabase(Context app, int snoozeMinutes) throws Exception {
		Preferences.getInstacne().setUsername("alice");
		Preferences.getInstacne().setSnoozeMinutes(snoozeMinutes);
		// a free member's task limit, as the sync server's user info sets it
		Preferences.getInstacne().setTaskLimit(StubServer.FREE_ITEM_LIMIT);
		// the device's notification sound, which the alert plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		// the database as SplashActivity makes it at the first start
		AppStart.firstStartDatabase();
		Preferences.getInstacne().setTaskCreateTime(System.currentTimeMillis() + 3600 * 1000L);
		return DataManager.getInstance();
	}

	/** A task with this due time that reminds 15 minutes before (TaskDetailFragment's reminder). */
	private static void newTask(DataManager dm, String subject, long due) {
		newTask(dm, subject, due, 15, 1);
	}

	/** A task with this due time and reminder (value in unit 1 minutes, 2 hours, 3 days). */
	private static void newTask(DataManager dm, String subject, long due, int reminderValue, int reminderUnit) {
		Item item = new Item();
		item.setItemSubject(subject);
		item.setItemName("");
		item.setItemPriority(2);
		item.setItemRepeatType("N");
		item.setDueTime(due);
		item.setReminderValue(reminderValue);
		item.setReminderUnit(reminderUnit);
		item.setUserId("alice");
		item.setModifiedTime(System.currentTimeMillis());
		item.setItemType(1);
		item.setItemOrder(System.currentTimeMillis());
		assertTrue(dm.newItem(item, new ArrayList<Label>()));
	}

	/** AlarmAlert started as AlarmBroadCast starts it, ringing. */
	private static void startAlert() {
		Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
		assertTrue(alert.getBooleanExtra("ring", false));
		Robolectric.buildService(AlarmAlert.class, alert).create().startCommand(0, 1);
	}

	/** The next alarm, set these minutes from now, goes off and starts AlarmAlert. */
	private static void ringAfter(ShadowAlarmManager alarms, long minutes) throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(minutes * 60 * 1000L, alarm.getTriggerAtMs() - System.currentTimeMillis(), 5000);
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		startAlert();
	}

	/** The reminder notifications shown, by their text, with their buttons. */
	private static Map<String, Notification.Action[]> shown(Context app) {
		Map<String, Notification.Action[]> shown = new HashMap<>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			shown.put(shadowOf(n).getContentText().toString(), n.actions);
		}
		return shown;
	}
}
