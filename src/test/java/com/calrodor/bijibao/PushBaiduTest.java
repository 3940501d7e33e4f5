/*
 * Three Robolectric tests drive the push path end to end. The first binds with
 * PushManager.startWork and waits until the stub server has recorded a device. The second sends a
 * message broadcast, runs the AlarmAlert it starts, taps the resulting notification and follows
 * Home into DialogActivity. The third sends a notification-click broadcast and expects
 * SplashActivity to start. All results are read from Robolectric shadows of the application, the
 * main looper and the notification manager.
 */
package com.calrodor.bijibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.meltavia.alert.AlarmAlert;
import com.meltavia.broadcast.DialogActivity;
import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.SplashActivity;
import com.meltavia.tasklabels.Members;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push in the Chinese flavour: binding to push (HomeActivity.setApiKeyLogin) registers the device with the
 * server, and a share message becomes a notification that leads to DialogActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PushBaiduTest {

	/**
	 * Each test runs inside the ExternalResource that AppStart.serverAndPermissions returns, and
	 * the bind test reads its result from StubServer's device list.
	 */
	@Rule
	public final ExternalResource server = AppStart.serverAndPermissions();

	@Test
	public void bindRegistersThisDeviceForTheLoggedInUser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The device id set on the shadowed TelephonyManager is the one asserted on the registered
		// device, so the two strings must stay equal.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
		GBTasklabelMemberShip membership = (GBTasklabelMemberShip) PlatformManager.getMembershipInstance();
		Members.register("carol01", "secret1", "carol@example.com");
		// The token is stored after carol01 is registered, so the bind that follows is made as
		// that user, which the user name check below relies on.
		Preferences.getInstacne().setToken(membership.getToken());

		PushManager.startWork(app, 0, BdUtils.getMetaValue(app, "api_key"));
		// The bind completes asynchronously, so each round idles the main looper and sleeps 10 ms
		// until a device shows up. After 300 rounds, about three seconds, it gives up and the
		// assertions below report the failure.
		for (int i = 0; i < 300 && StubServer.getDevices().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		assertTrue(BdUtils.hasBind(app));
		assertEquals(1, StubServer.getDevices().size());
		StubServer.Device device = StubServer.getDevices().get(0);
		assertEquals("device-1", device.getDevies());
		assertEquals("carol01", device.getUserName());
		// The test expects push server type 2 for a bind made in this flavour.
		assertEquals(2, device.getPushServerType());
		// Only part of the token is checked: it must contain channelId, whatever else it holds.
		assertTrue(device.getPushToken().contains("channelId"));
	}

	@Test
	public void shareMessageBecomesNotificationThenDialog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Preferences.getInstacne().setPreferenceBooleanValue(Preferences.BIJIBAO_APP, true);
		Preferences.getInstacne().setUsername("ann");
		// Home prepares the database as after SplashActivity; its own start-up intents are dropped
		Robolectric.buildActivity(HomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedService and getNextStartedActivity remove what they return, so these empty
		// loops throw away everything Home started. The next service read below is then the one
		// caused by the push broadcast.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		while (shadowOf(app).getNextStartedActivity() != null) {
		}

		Intent push = new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE);
		push.setPackage(app.getPackageName());
		// The expected text below, "bob shared 2 label(s) with you.", is built from these two
		// fields: username bob and labelCount 2.
		push.putExtra("message_string", "{\"username\":\"bob\",\"labelCount\":2}");
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();

		// The notification does not exist yet at this point. The broadcast only starts AlarmAlert,
		// which the test creates and runs by hand with start id 1 so that it posts the
		// notification.
		Intent alert = shadowOf(app).getNextStartedService();
		assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
		Robolectric.buildService(AlarmAlert.class, alert).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("bob shared 2 label(s) with you.", shadowOf(notification).getContentText());

		// a tap opens Home, which hands the message to DialogActivity (Close / Sync)
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dialog = null;
		// The loop drains everything Home started and keeps the last intent aimed at
		// DialogActivity, skipping any other activities Home opens on the way.
		for (Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) {
			if (DialogActivity.class.getName().equals(i.getComponent().getClassName())) {
				dialog = i;
			}
		}
		DialogActivity shown = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
		assertEquals("bob shared 2 label(s) with you.",
				((TextView) shown.findViewById(R.id.tvContent)).getText().toString());
	}

	/** Tapping a push notification opens the app (from its start screen) and asks for a sync. */
	@Test
	public void notificationTapOpensTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		// The click broadcast is limited to this app's package so that only its own receiver gets
		// it.
		Intent click = new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK);
		click.setPackage(app.getPackageName());
		click.putExtra("notification_title", "Tasks");
		click.putExtra("notification_content", "bob shared 2 label(s) with you.");
		app.sendBroadcast(click);
		shadowOf(Looper.getMainLooper()).idle();

		Intent opened = shadowOf(app).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
		// The DoSync extra defaults to false, so this passes only if the opened intent actually
		// sets it.
		assertTrue(opened.getBooleanExtra("DoSync", false));
	}
}
