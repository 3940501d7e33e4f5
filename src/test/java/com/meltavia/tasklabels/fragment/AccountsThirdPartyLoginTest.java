package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.AppStart.sleep;
import static com.meltavia.tasklabels.AppStart.waitForNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Members;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.SplashActivity;
import com.meltavia.tasklabels.activitys2.ThirtyPartyLogin;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.DisplayNameDialog;
import com.minetia.common.platforms.GBMemberShip;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;
import com.minetia.core.http.HttpUtil;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.utils.SdcardOperateUtil;

/**
 * Logging in from LoginFragment's Facebook button: the Facebook SDK's login page answers (with a token, or
 * with an error), then partyAuth on the servers' stand-in decides.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsThirdPartyLoginTest {

	@Rule
	public final ExternalResource server = AppStart.serverAndPermissions();

	@Before
	public void setUp() throws Exception {
		ShadowStatFs.registerStats(SdcardOperateUtil.getSDPath(), 100000, 100000, 100000);
		Application app = RuntimeEnvironment.getApplication();
		// on a device every installed app is signed; GBFacebook hashes the signature
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("00") };
		online();
	}

	@After
	public void tearDown() throws Exception {
		networkProbe().set(null, null);
	}

	/**
	 * GBPlatform's reachability probe GETs www.facebook.com, which this host cannot reach; on a
	 * device that is online it answers.
	 */
	private static void online() throws Exception {
		networkProbe().set(null, new HttpUtil() {
			@Override
			public int httpGet(String strURL, int timeout, String responseStoreFile) {
				return 0;
			}
		});
	}

	private static Field networkProbe() throws Exception {
		Field field = GBPlatform.class.getDeclaredField("httpUtil");
		field.setAccessible(true);
		return field;
	}

	/**
	 * SplashActivity with no stored user opens LoginFragment; its Facebook button opens the SDK's
	 * login page (FacebookActivity, for a result).
	 */
	private EmptyActivityPhone clickFacebook() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		EmptyActivityPhone login = Robolectric.buildActivity(EmptyActivityPhone.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		login.findViewById(R.id.facebook).performClick();
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentForResult started = shadowOf(login).peekNextStartedActivityForResult();
			if (started != null && started.intent.getComponent().getClassName().equals(FacebookActivity.class.getName())) {
				facebookPage = shadowOf(login).getNextStartedActivityForResult();
				shadowOf(login).getNextStartedActivity();
				return login;
			}
			if (started != null) {
				shadowOf(login).getNextStartedActivityForResult();
				shadowOf(login).getNextStartedActivity();
			}
			sleep();
		}
		throw new AssertionError("the Facebook login page did not open");
	}

	private ShadowActivity.IntentForResult facebookPage;

	/**
	 * What GBFacebook's SDK callback hands on once the login page answered with token and the
	 * profile request (Graph /me, not reachable here) returned the user.
	 */
	private static void facebookAnswers(String token, String facebookId, String email) throws Exception {
		GBPlatform platform = (GBPlatform) staticField("platform");
		platform.setToken(token);
		GBUserInfo userInfo = new GBUserInfo();
		userInfo.setUserId(facebookId);
		userInfo.setEmail(email);
		userInfo.setEnPlatFormType(GBPlatform.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM);
		platform.setUserInfo(userInfo);
		((GBPlatform.GBUserActionHandler) staticField("gbUserActionHandler")).onSuccess(userInfo);
	}

	private static Object staticField(String name) throws Exception {
		Field field = ThirtyPartyLogin.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	/** partyAuth GB0103254: the display name links and activates a new member, then sync "login" and Home. */
	@Test
	public void newFacebookUserGivesADisplayNameAndOpensHome() throws Exception {
		EmptyActivityPhone login = clickFacebook();

		facebookAnswers("fb-token-1", "100001", "erin@example.com");
		Dialog dialog = null;
		for (int i = 0; i < 200 && !(dialog instanceof DisplayNameDialog); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
			sleep();
		}
		assertTrue(dialog instanceof DisplayNameDialog);
		((EditText) dialog.findViewById(R.id.et_displayname)).setText("erin.e");
		dialog.findViewById(R.id.btnOK).performClick();

		Intent next = waitForNextActivity(login);
		assertNotNull(next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("erin.e", Preferences.getInstacne().getUsername());
		assertEquals("erin@example.com", StubServer.getMails().get(0).getTo());
	}

	/** partyAuth knows the Facebook user: logged straight in, no display name asked. */
	@Test
	public void knownFacebookUserLogsStraightIn() throws Exception {
		GBMemberShip membership = (GBMemberShip) PlatformManager.getMembershipInstance();
		membership.relationParty("frank.f", "frank@example.com", "fb-token-2", "GBFacebook_token",
				GBPlatform.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM, "MyToDo", new Members.Result());
		EmptyActivityPhone login = clickFacebook();

		facebookAnswers("fb-token-2", "100002", "frank@example.com");

		Intent next = waitForNextActivity(login);
		assertNotNull(next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("frank.f", Preferences.getInstacne().getUsername());
		assertEquals("100002", Preferences.getInstacne().getThirtyId());
	}

	/** The login's sync moves the loading wheel to its end and closes it; Home opens once. */
	@Test
	public void loginSyncClosesTheLoadingWheel() throws Exception {
		GBMemberShip membership = (GBMemberShip) PlatformManager.getMembershipInstance();
		membership.relationParty("gina.g", "gina@example.com", "fb-token-3", "GBFacebook_token",
				GBPlatform.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM, "MyToDo", new Members.Result());
		EmptyActivityPhone login = clickFacebook();

		facebookAnswers("fb-token-3", "100003", "gina@example.com");

		assertNotNull(waitForNextActivity(login));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog wheel = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(R.id.progressWheel) != null) {
				wheel = dialog;
			}
		}
		assertNotNull(wheel);
		assertFalse(wheel.isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** A sync already running refuses the login's sync: the loading wheel closes and the user is told. */
	@Test
	public void refusedLoginSyncClosesTheLoadingWheel() throws Exception {
		GBMemberShip membership = (GBMemberShip) PlatformManager.getMembershipInstance();
		membership.relationParty("hugo.h", "hugo@example.com", "fb-token-4", "GBFacebook_token",
				GBPlatform.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM, "MyToDo", new Members.Result());
		BaseActivity.mOneBtnsDialog = null;
		EmptyActivityPhone login = clickFacebook();
		Sync.getInstance(login).setSyncStatus(Sync.SYNC_STATUS.START);

		facebookAnswers("fb-token-4", "100004", "hugo@example.com");

		for (int i = 0; i < 200 && BaseActivity.mOneBtnsDialog == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		assertNotNull(BaseActivity.mOneBtnsDialog);
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.findViewById(R.id.progressWheel) != null && dialog.isShowing());
		}
		Sync.getInstance(login).setSyncStatus(Sync.SYNC_STATUS.FINISH);
	}

	/** The Facebook login page comes back with an error: the user is told, nobody is logged in. */
	@Test
	public void failedFacebookLoginTellsTheUser() {
		// the one-button dialog is static; an earlier test's may still belong to its activity
		BaseActivity.mOneBtnsDialog = null;
		EmptyActivityPhone login = clickFacebook();

		// the SDK hands its error to GBFacebook's callback
		shadowOf(login).receiveResult(facebookPage.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();

		TextView told = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.tvContent) != null) {
				told = (TextView) dialog.findViewById(R.id.tvContent);
			}
		}
		assertNotNull("no message shown", told);
		assertEquals("Error", told.getText().toString());
		assertEquals("", Preferences.getInstacne().getUsername());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
