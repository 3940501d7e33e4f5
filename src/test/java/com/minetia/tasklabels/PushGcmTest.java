package com.minetia.tasklabels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.alert.AlarmAlert;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.DatabaseOperate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Push in the GCM flavour: a share message from another user becomes the incoming-share
 * notification; one from the user themself or from a blocked sender is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PushGcmTest {

	@Rule
	public final ExternalResource server = AppStart.serverAndPermissions();

	private static Intent gcmMessage(String json) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("message", json);
		return push;
	}

	@Test
	public void shareFromOthersNotifiesButOwnAndBlockedAreDropped() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Preferences.getInstacne().setUsername("ann");
		// the database as after SplashActivity; Home's own start-up intents are dropped
		AppStart.firstStartDatabase();
		Robolectric.buildActivity(HomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(app).getNextStartedService() != null) {
		}
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// eve is on ann's block list (status 3)
		ShareUser eve = new ShareUser();
		eve.setSyncId("eve-user");
		eve.setShareUserId("eve");
		eve.setShareType(0);
		eve.setStatus(3);
		DatabaseOperate.getInstance(app, "todo.db").insert(eve);
		assertEquals(1, DataManager.getInstance().getFriendList(0, 999999, Constants.USER_TYPE.EN_USER_BLOCK).size());

		// GCM delivers three messages to the service, handled in order on its worker thread
		ServiceController<GCMIntentService> gcm = Robolectric.buildService(GCMIntentService.class).create();
		gcm.withIntent(gcmMessage("{\"username\":\"ann\",\"labelCount\":1}")).startCommand(0, 1);
		gcm.withIntent(gcmMessage("{\"username\":\"eve\",\"labelCount\":1}")).startCommand(0, 2);
		gcm.withIntent(gcmMessage("{\"username\":\"bob\",\"labelCount\":2}")).startCommand(0, 3);
		Intent alert = null;
		for (int i = 0; i < 500 && alert == null; i++) {
			alert = shadowOf(app).getNextStartedService();
			if (alert == null) {
				Thread.sleep(10);
			}
		}

		// only bob's share goes on to AlarmAlert, which posts the notification
		assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		Robolectric.buildService(AlarmAlert.class, alert).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("bob shared 2 label(s) with you.", shadowOf(notification).getContentText());
	}
}
