/*
 * Runs SplashActivity and HomeActivity with a StubServer and granted permissions from the rule.
 * runSplash drives the launcher for two seconds of looper time and returns the intent it started;
 * the first two tests follow that intent to login or to the phone home screen. The third opens
 * Home with a passcode set, drains what Home started while opening, then sends it to background
 * and back to check the passcode screen and the upgrade service.
 */
package com.meltavia.tasklabels.activitys2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;

import com.meltavia.tasklabels.AppStart;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.upgrade.UpgradeAppService;
import com.minetia.common.Constants;
import com.meltavia.tasklabels.fragment.DrawerLeftFragment;
import com.meltavia.tasklabels.fragment.InputLockPasscodeFragment;
import com.meltavia.tasklabels.fragment.LableListFragment;
import com.meltavia.tasklabels.fragment.LoginFragment;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.R;

/**
 * The launcher prepares the database and opens login or the phone home screen; a
 * return from background asks for the passcode and checks for upgrades.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Rule
	public final ExternalResource server = AppStart.serverAndPermissions();

	private Intent runSplash() {
		// setup() runs create, start and resume; the two seconds of looper time then let the
		// launcher's delayed work prepare the database and start the next screen.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Finishing shows the launcher handed over to the next screen; the intent it started is
		// returned for the caller to check.
		assertTrue(splash.get().isFinishing());
		return shadowOf(splash.get()).getNextStartedActivity();
	}

	@Test
	public void firstStartCreatesTablesAndOpensLogin() {
		Intent next = runSplash();
		// getTableName answers whether the named table exists; both tables come from the database
		// Splash prepared.
		assertTrue(DataManager.getInstance().getTableName("tb_items"));
		assertTrue(DataManager.getInstance().getTableName("tb_label_group"));
		assertEquals(EmptyActivityPhone.class.getName(), next.getComponent().getClassName());
		// With no stored username Splash picks the login fragment, passed to EmptyActivityPhone in
		// the FRAGMENT_NAME extra.
		assertEquals(LoginFragment.class.getName(), next.getStringExtra("FRAGMENT_NAME"));

		EmptyActivityPhone login = Robolectric.buildActivity(EmptyActivityPhone.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.contentFragment) instanceof LoginFragment);
	}

	@Test
	public void storedUserOpensPhoneHomeWithLabelList() {
		// A stored username sends Splash to Home; home page type 0 is the setting under which the
		// label list is expected on the right.
		Preferences.getInstacne().setUsername("ann");
		Preferences.getInstacne().setHomePageType(0);
		Intent next = runSplash();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(home.getLeftFragment());
		assertTrue(home.getLeftFragment() instanceof DrawerLeftFragment);
		assertTrue(home.getRightFragment() instanceof LableListFragment);
		assertTrue(home.getRightFragment().isVisible());
	}

	@Test
	public void returnFromBackgroundAsksForPasscodeAndChecksUpgrade() {
		Preferences.getInstacne().setUsername("ann");
		Preferences.getInstacne().setLockPasscode("1234", true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Drains the activities and services Home started while opening, so the checks after the
		// return from background see only what that return started.
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		while (shadowOf(home).getNextStartedService() != null) {
		}

		home.onToBackground();
		home.onFromBackground();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(home).getNextStartedActivity();
		// Back within the hour: the passcode screen is the only screen opened, no restart.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		assertEquals(EmptyActivityPhone.class.getName(), next.getComponent().getClassName());
		assertEquals(InputLockPasscodeFragment.class.getName(), next.getStringExtra("FRAGMENT_NAME"));
		// The passcode screen is put in check mode, asking for the code rather than setting it.
		assertEquals(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_CHECK,
				Preferences.getInstacne().getConfigPasscodeUIStatus());
		// The same return starts UpgradeAppService, the upgrade check.
		assertEquals(UpgradeAppService.class.getName(),
				shadowOf(home).getNextStartedService().getComponent().getClassName());
	}
}
