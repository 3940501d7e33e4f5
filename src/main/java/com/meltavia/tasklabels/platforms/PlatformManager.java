package com.meltavia.tasklabels.platforms;

import android.app.Activity;
import android.content.Context;

import com.minetia.common.platforms.GBFacebook;
import com.minetia.common.platforms.GBLinkedIn;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;

/**
 * Builds the account platforms: the app's membership server account, set up from the server
 * URLs in Preferences, and the third-party sign-in services.
 */
public class PlatformManager {

	private static final String APP_ID = "MyToDo";

	public static GBPlatform getMembershipInstance() {
		Preferences pref = Preferences.getInstacne();
		GBTasklabelMemberShip membership = new GBTasklabelMemberShip(TaskLabelsApp.getAppContext());
		membership.setServerURL(pref.getMembserShipURL());
		membership.setStrSyncURL(pref.getSyncURL());
		membership.setAppId(APP_ID);
		membership.setServerUrl_v2(pref.getServerURL());
		membership.setLanguageType(pref.isBijiBaoApp() ? "zh_CN" : "en_US");
		return membership;
	}

	/**
	 * The platform of type; the membership account for any type without a platform of its own.
	 * The activity is the one the sign-in pages open over; context is used when it is null.
	 */
	public static GBPlatform newPlatformInstance(Activity activity, Context context, GBPlatform.PLATFORM_TYPE type) {
		Context ctx = activity != null ? activity : context;
		switch (type) {
		case EN_FACEBOOK_PLATFORM:
			return activity != null ? new GBFacebook(activity) : new GBFacebook(context);
		case EN_LINKIN_PLATFORM:
			GBLinkedIn linkedIn = new GBLinkedIn(ctx);
			linkedIn.setPlatformInfor(ctx.getString(R.string.linkedin_client_id),
					ctx.getString(R.string.linkedin_client_secret), ctx.getString(R.string.linkedin_redirect_url));
			return linkedIn;
		default:
			return getMembershipInstance();
		}
	}

	/**
	 * Logout: forgets the membership and LinkedIn users and tokens (Facebook is logged out by
	 * its caller).
	 */
	public static void clearData(Context context) {
		getMembershipInstance().logout(null);
		new GBLinkedIn(context).logout(null);
	}
}
