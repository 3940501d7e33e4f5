package com.meltavia.tasklabels.platforms;

import android.content.Context;

import com.minetia.common.platforms.GBMemberShip;
import com.minetia.common.platforms.GBUserInfo;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.Utils;

/**
 * The app's own membership account: checks what the user typed and logs in, keeping the user,
 * password and token in Preferences, where Sync reads them.
 */
public class GBTasklabelMemberShip extends GBMemberShip {

	private static final String CHECK_OK = "GB0000000";

	public GBTasklabelMemberShip(Context context) {
		super(context);
	}

	/**
	 * CHECK_OK for a user name of 6 to 20 characters or an email address, else GB0103201.
	 */
	public static String checkUserName(String userName) {
		if (userName != null && ((userName.length() >= 6 && userName.length() <= 20) || Utils.getEmail(userName))) {
			return CHECK_OK;
		}
		return "GB0103201";
	}

	/**
	 * CHECK_OK for a password of 6 to 20 characters, else GB0103209.
	 */
	public static String checkPassword(String password) {
		if (password != null && password.length() >= 6 && password.length() <= 20) {
			return CHECK_OK;
		}
		return "GB0103209";
	}

	/**
	 * Logs in with user name (or email) and password; inputType is sent as the authen inputType.
	 * On success the user name the server answers, the password and the token are stored in
	 * Preferences before the listener is called.
	 */
	public void login(final GBUserActionHandler l, int inputType, String userName, final String password) {
		GBUserInfo userInfo = new GBUserInfo();
		userInfo.setUserName(userName);
		userInfo.setPassword(password);
		setUserInfo(userInfo);
		loginByType(inputType, false, true, new GBUserActionHandler() {

			@Override
			public void onSuccess(Object obj) {
				Preferences pref = Preferences.getInstacne();
				pref.setUsername(getUserInfo().getUserName());
				pref.setPassword(password);
				pref.setToken(getToken());
				l.onSuccess(obj);
			}

			@Override
			public void onTimeout() {
				l.onTimeout();
			}

			@Override
			public void onError(String strMsg) {
				l.onError(strMsg);
			}

			@Override
			public void onCannel() {
				l.onCannel();
			}
		});
	}
}
