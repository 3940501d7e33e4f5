/*
 * Drives the account screens end to end against the StubServer started by the rule: login,
 * registration, password recovery and reset, logout, and a third-party sign-in. openLogin runs the
 * launcher with no stored user to reach LoginFragment; waitForNextActivity pumps the main looper
 * with real sleeps while the screens' worker threads talk to the server; save and message read the
 * static BaseActivity.mOneBtnsDialog to learn what the reset screen answered. setUp clears that
 * shared dialog and registers storage figures before each test.
 */
package com.meltavia.tasklabels.fragment;

import static com.meltavia.tasklabels.AppStart.sleep;
import static com.meltavia.tasklabels.AppStart.waitForNextActivity;
import static com.meltavia.tasklabels.Members.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavia.broadcast.ResetPasswordActivity;
import com.meltavia.dialog.LoginDialog;
import com.meltavia.dialog.OneBtnsDialog;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Members;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.SplashActivity;
import com.meltavia.tasklabels.activitys2.ThirtyPartyLogin;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.DisplayNameDialog;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.datamanage.DataManager;
import com.minetia.stubserver.StubServer;
import com.minetia.tasklabels.ServerUtilities;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.utils.SdcardOperateUtil;

/** The account jobs from the screens the launcher and the sync open, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsScreensTest {

	@Rule
	public final ExternalResource server = AppStart.serverAndPermissions();

	@Before
	public void setUp() throws Exception {
		// The message dialog is a static shared by all activities; clearing it keeps a dialog from
		// an earlier test from being read as this test's message.
		BaseActivity.mOneBtnsDialog = null;
		// Gives the SD path 100000 blocks, all free and available, so the screens' storage checks
		// find space.
		ShadowStatFs.registerStats(SdcardOperateUtil.getSDPath(), 100000, 100000, 100000);
	}

	/** SplashActivity with no stored user opens LoginFragment. */
	private EmptyActivityPhone openLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Two seconds of looper time let Splash finish its start before its started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginFragment.class.getName(), next.getStringExtra("FRAGMENT_NAME"));
		EmptyActivityPhone login = Robolectric.buildActivity(EmptyActivityPhone.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	@Test
	public void logInSyncsAndOpensHome() {
		// The member exists on the server before the login screen opens.
		register("alice01", "secret1", "alice@example.com");
		EmptyActivityPhone login = openLogin();

		((EditText) login.findViewById(R.id.useName_et)).setText("Alice01");
		((EditText) login.findViewById(R.id.password_et)).setText("secret1");
		// The name was typed as "Alice01" and the stored username checked below is "alice01", so
		// login lower-cases it.
		login.findViewById(R.id.ok_btn).performClick();

		// Login and the sync after it run on worker threads; waitForNextActivity pumps the looper
		// with real sleeps until Home is started, returning null after 1200 rounds.
		Intent next = waitForNextActivity(login);
		assertNotNull(next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("alice01", Preferences.getInstacne().getUsername());
		assertFalse(Preferences.getInstacne().getToken().isEmpty());
		// The stored login type is the platform value for index 0, the same index the member login
		// is called with in Members.
		assertEquals(GBPlatform.PLATFORM_TYPE.GetObject(0), Preferences.getInstacne().getLoginType());

		// tasks up to the member's limit from the server: two quick adds on Home's today page
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The today frame in the left fragment puts today's list in the right fragment, whose view
		// the quick adds go to.
		home.getLeftFragment().getView().findViewById(R.id.todayTaskFrame).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (String task : new String[] { "buy milk", "call mum" }) {
			TaskScreens.quickAdd(home.getRightFragment().getView(), task);
		}
		// The count is read from the database, so both adds were saved and not only shown.
		assertEquals(2, DataManager.getInstance().getTasksCount());
	}

	/** LoginDialog holds the password to the password rules: "a@b.c" is too short, whatever it looks like. */
	@Test
	public void loginDialogRefusesAShortPassword() {
		// An array so the anonymous subclass can set the flag from inside membershipLogin.
		final boolean[] loggedIn = { false };
		LoginDialog dialog = new LoginDialog(RuntimeEnvironment.getApplication(), R.style.MyDialog) {
			@Override
			public void membershipLogin() {
				loggedIn[0] = true;
			}
		};
		((EditText) dialog.findViewById(R.id.useName_et)).setText("alice01");
		((EditText) dialog.findViewById(R.id.password_et)).setText("a@b.c");
		dialog.findViewById(R.id.ok_btn).performClick();
		// False means the password check stopped the click before membershipLogin.
		assertFalse(loggedIn[0]);
	}

	/** The login screen still showing the service notice is recreated (as on a configuration change) without a crash. */
	@Test
	public void loginScreenWithTheNoticeIsRecreated() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityPhone.class);
		intent.putExtra("FRAGMENT_NAME", LoginFragment.class.getName());
		ActivityController<EmptyActivityPhone> login = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// A fresh login screen shows the notice dialog under the tag MyDialogFragment.
		assertNotNull(login.get().getSupportFragmentManager().findFragmentByTag("MyDialogFragment"));

		// recreate() runs the activity through destroy and create as on a configuration change;
		// afterwards the notice is not shown again.
		login.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(login.get().getSupportFragmentManager().findFragmentByTag("MyDialogFragment"));
	}

	@Test
	public void registerSyncsAndOpensHome() {
		EmptyActivityPhone login = openLogin();
		// btnCreateAccout starts the register screen, named in FRAGMENT_NAME; the intent's text is
		// the failure message if the name differs.
		login.findViewById(R.id.btnCreateAccout).performClick();
		Intent toRegister = waitForNextActivity(login);
		assertEquals(toRegister.toString(), RegisterFragment.class.getName(), toRegister.getStringExtra("FRAGMENT_NAME"));
		EmptyActivityPhone register = Robolectric.buildActivity(EmptyActivityPhone.class, toRegister).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// the user name follows the email's local part
		((EditText) register.findViewById(R.id.etEmail)).setText("bobby01@example.com");
		((EditText) register.findViewById(R.id.etPassword)).setText("secret2");
		register.findViewById(R.id.btnCreateAccount).performClick();
		// Create shows a confirmation dialog; its right button goes on with the registration.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.rightTextView).performClick();

		Intent next = waitForNextActivity(register);
		assertNotNull(next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// bobby01 is the local part of the email typed above.
		assertEquals("bobby01", Preferences.getInstacne().getUsername());
		// The first mail the stub server kept goes to the new address.
		assertEquals("bobby01@example.com", StubServer.getMails().get(0).getTo());
	}

	@Test
	public void findPasswordMailsANewPassword() {
		register("alice01", "secret1", "alice@example.com");
		EmptyActivityPhone login = openLogin();
		// firstLogin opens the find-password screen, as the check below asserts.
		login.findViewById(R.id.firstLogin).performClick();
		Intent toFind = waitForNextActivity(login);
		assertEquals(FindPasswordFragment.class.getName(), toFind.getStringExtra("FRAGMENT_NAME"));
		EmptyActivityPhone find = Robolectric.buildActivity(EmptyActivityPhone.class, toFind).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		((EditText) find.findViewById(R.id.etPassword)).setText("alice01");
		// The user name goes into the etPassword field of this screen; submit asks the server to
		// mail a new password.
		find.findViewById(R.id.btnSubmit).performClick();

		// The registration mail is the first, so a second mail means the new password was sent;
		// the loop gives up after 1200 rounds of 50 ms.
		for (int i = 0; i < 1200 && StubServer.getMails().size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		assertEquals("Your new password", StubServer.getMails().get(1).getSubject());
		assertEquals("alice@example.com", StubServer.getMails().get(1).getTo());
	}

	private static String message(android.app.Activity activity) {
		OneBtnsDialog dialog = BaseActivity.mOneBtnsDialog;
		// Gives the text of the shared message dialog only when that dialog belongs to the given
		// activity, else null.
		return dialog.getActivity() != activity ? null : ((TextView) dialog.getView().findViewById(R.id.tvContent)).getText().toString();
	}

	/** Saves the password typed on the reset screen; returns the message the screen then shows (null if it closed). */
	private static String save(ResetPasswordActivity reset, String password) {
		// Keeps the dialog shown before the save, so the loop can tell when a new one has replaced
		// it.
		OneBtnsDialog shown = BaseActivity.mOneBtnsDialog;
		((EditText) reset.findViewById(R.id.etNewPassword)).setText(password);
		reset.findViewById(R.id.tvSave).performClick();
		// Waits up to 600 rounds of 50 ms for the screen to finish or for a new dialog whose view
		// exists; a dialog just created has no view until the looper runs.
		for (int i = 0; i < 600 && !reset.isFinishing() && (BaseActivity.mOneBtnsDialog == shown
				|| BaseActivity.mOneBtnsDialog.getView() == null); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		// Finishing means the password was accepted, given as null; otherwise the new dialog's
		// text is the refusal.
		return reset.isFinishing() ? null : message(reset);
	}

	/**
	 * Find password (on another device) ends the tokens of the old password: the next sync opens
	 * ResetPasswordActivity, which says why a short or a wrong password is refused and logs in
	 * again with the new one.
	 */
	@Test
	public void resetPasswordLogsInAgain() {
		register("alice01", "secret1", "alice@example.com");
		GBTasklabelMemberShip membership = (GBTasklabelMemberShip) PlatformManager.getMembershipInstance();
		Preferences pref = Preferences.getInstacne();
		pref.setUsername("alice01");
		pref.setToken(membership.getToken());
		// Splash with a stored user and token; its started screen is read and the application's
		// list cleared, so the reset screen is the next one started.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shadowOf(splash).getNextStartedActivity();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// findPassword sends the second mail, whose body ends with the new password after its last
		// space.
		membership.findPassword("alice01", null);
		String mail = StubServer.getMails().get(1).getBody();
		String password = mail.substring(mail.lastIndexOf(' ') + 1);

		// The token stored before findPassword no longer holds on the server, so this sync starts
		// ResetPasswordActivity.
		Sync.getInstance(RuntimeEnvironment.getApplication()).startSync(Sync.SYNC_TYPE_NORMAL);

		Intent toReset = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ResetPasswordActivity.class.getName(), toReset.getComponent().getClassName());
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, toReset).setup().get();
		// The notice is read on splash's dialog, since message() reads only the dialog belonging
		// to the given activity.
		assertEquals("Your password has changed. Please log in again.", message(splash));
		// abc12 has 5 characters, one below the 6 to 21 range.
		assertEquals("The password must be 6 to 21 characters long.", save(reset, "abc12"));
		// Dismissed so the next save waits for a new dialog instead of seeing this one.
		BaseActivity.mOneBtnsDialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// The old password meets the length rule but the server refuses it.
		assertEquals("The password is incorrect.", save(reset, "secret1"));
		// The mailed password closes the screen, so save gives null, and it is stored as the new
		// password.
		assertNull(save(reset, password));
		assertEquals(password, pref.getPassword());
	}

	/** Settings "Sync and logout": sync "logout", the device unregistered, the account forgotten, back to the login screen. */
	@Test
	public void logOutForgetsTheAccountAndOpensLogin() {
		// on a device every installed app is signed; GBFacebook hashes the signature
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new android.content.pm.Signature[] { new android.content.pm.Signature("00") };
		register("alice01", "secret1", "alice@example.com");
		((GBTasklabelMemberShip) PlatformManager.getMembershipInstance()).login(new Members.Result(), 0, "alice01", "secret1");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// With the member logged in, Splash goes to Home.
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// the push service's answer to Home's registration, as GCMIntentService hands it on
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.setDeviceId("device-1");
		// Registers this device with the stub server as the push service's answer would; the one
		// device is what logout must remove.
		assertTrue(ServerUtilities.register(app, "gcm-registration-1"));
		assertEquals(1, StubServer.getDevices().size());
		Intent intent = new Intent(app, EmptyActivityPhone.class);
		intent.putExtra("FRAGMENT_NAME", SettingFragment.class.getName());
		EmptyActivityPhone settings = Robolectric.buildActivity(EmptyActivityPhone.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Sync and logout asks for confirmation; the dialog's right button goes on.
		settings.findViewById(R.id.btnSyncAndLogout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.rightTextView).performClick();

		// Logout syncs and unregisters on worker threads; waitForNextActivity waits until the
		// login screen is started.
		Intent next = waitForNextActivity(settings);
		assertNotNull(next);
		assertEquals(LoginFragment.class.getName(), next.getStringExtra("FRAGMENT_NAME"));
		assertEquals("", Preferences.getInstacne().getUsername());
		assertEquals("", Preferences.getInstacne().getToken());
		// The device registered above is gone from the server.
		assertTrue(StubServer.getDevices().isEmpty());
	}

	/**
	 * A third-party login after the sign-in service answered with a user the membership server does not know
	 * (GB0103254): the display-name dialog links a new member (partyRelation, activation), then
	 * sync "login" and Home.
	 */
	@Test
	public void thirdPartyDisplayNameLinksANewMemberAndOpensHome() {
		EmptyActivityPhone login = openLogin();
		// LinkedIn's OAuth page opens in a WebView; the page is not reachable here
		login.findViewById(R.id.linkin).performClick();

		// Opens the display-name dialog the sign-in answer would lead to, since the OAuth page
		// cannot load; token, email and platform are passed as that answer would carry them.
		DisplayNameDialog dialog = ThirtyPartyLogin.showDisplayName("li-token-1", "carol@example.com", "GBLinkedIn_token",
				GBPlatform.PLATFORM_TYPE.EN_LINKIN_PLATFORM, login);
		((EditText) dialog.findViewById(R.id.et_displayname)).setText("carol.d");
		// OK links a new member under the display name, then syncs and starts Home.
		dialog.findViewById(R.id.btnOK).performClick();

		Intent next = waitForNextActivity(login);
		assertNotNull(next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("carol.d", Preferences.getInstacne().getUsername());
		assertEquals(GBPlatform.PLATFORM_TYPE.EN_LINKIN_PLATFORM, Preferences.getInstacne().getLoginType());
		// The first mail goes to the third-party account's email.
		assertEquals("carol@example.com", StubServer.getMails().get(0).getTo());
	}
}
