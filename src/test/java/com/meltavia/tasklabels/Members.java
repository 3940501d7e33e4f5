package com.meltavia.tasklabels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;

import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;

/**
 * What the tests with members on the server stand-in share: a handler that keeps what it heard,
 * registering a member, and a device with fresh app data whose member logs in.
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
}
