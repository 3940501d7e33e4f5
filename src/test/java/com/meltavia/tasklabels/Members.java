package com.meltavia.tasklabels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;

import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.minetia.datamanage.DataManager;
import com.minetia.common.model.Label;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;

/**
 * What the tests with members on the server stand-in share: a handler that keeps what it heard,
 * registering a member, a device with fresh app data whose member logs in, and a member's label.
 */
public final class Members {

	private Members() {
	}

	/** What the handler heard: "success", "timeout", "cancel" or the error code. */
	public static class Result implements GBPlatform.GBUserActionHandler {
		public String outcome;
		public Object obj;

		public void onSuccess(Object obj) {
			outcome = "success";
			this.obj = obj;
		}

		public void onTimeout() {
			outcome = "timeout";
		}

		public void onError(String strMsg) {
			outcome = strMsg;
		}

		public void onCannel() {
			outcome = "cancel";
		}
	}

	/** Registers the member as RegisterFragment does. */
	public static void register(String userName, String password, String email) {
		GBTasklabelMemberShip membership = (GBTasklabelMemberShip) PlatformManager.getMembershipInstance();
		GBUserInfo userInfo = new GBUserInfo();
		userInfo.setUserName(userName);
		userInfo.setPassword(password);
		userInfo.setEmail(email);
		membership.setUserInfo(userInfo);
		Result result = new Result();
		membership.regist(false, 1, 1, result);
		assertEquals("success", result.outcome);
	}

	/** A device with fresh app data whose user logs in, as LoginFragment does, then syncs "login". */
	public static void device(String userName, String password) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.deleteDatabase("todo.db");
		Preferences.getInstacne().setUsername("");
		Preferences.getInstacne().setToken("");
		Preferences.getInstacne().setLastSyncTime(0);
		AppStart.firstStartDatabase();
		Result login = new Result();
		((GBTasklabelMemberShip) PlatformManager.getMembershipInstance()).login(login, 0, userName, password);
		assertEquals("success", login.outcome);
		Sync.getInstance(app).startSync(Sync.SYNC_TYPE_LOGIN);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A member's label as AddLabelDialog builds it, saved to the database. */
	public static Label newLabel(String name, String userId) {
		Label label = new Label();
		label.setLabelName(name);
		label.setLabelType(1);
		label.setLabelOrder(System.currentTimeMillis());
		label.setUserId(userId);
		label.setLabelColor("237,115,0,255");
		label.setLabelIcon("light.png");
		assertTrue(DataManager.getInstance().newLabel(label, false));
		return label;
	}
}
