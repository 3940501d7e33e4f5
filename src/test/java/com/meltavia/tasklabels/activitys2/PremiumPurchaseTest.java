/*
 * Drives the two premium purchase paths against a StubServer started before each test and stopped
 * after it. The first test sets the Chinese-flavour flag, opens the premium dialog from a bare
 * Activity, follows the started intent into SubScriptionForAliPayActivity and waits for it to
 * finish with no subscription data kept. The second registers a member, confirms a subscription on
 * the stub, feeds a purchase straight into SubScriptionActivity, then uploads the kept post data
 * with SubscriptionTask and waits until the member type reaches 2 and the post data is empty.
 */
package com.meltavia.tasklabels.activitys2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.meltavia.tasklabels.Members;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.minetia.stubserver.StubServer;
import com.minetia.stubserver.StubSubscription;
import com.minetia.tasklabels.task.SubscriptionTask;
import com.meltavia.tasklabels.utils.Utils;
import com.minetia.tasklabels.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * Tapping "become member" in the Chinese flavour buys through Alipay, whose stand-in answers unpaid; a
 * purchase the store confirmed makes the member premium once the subscription data is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {

	@Before
	public void startServer() throws Exception {
		// Port 0 lets StubServer pick a free port; the URL is set before the test builds any
		// request, so the app's calls in the test go to this server.
		Preferences.getInstacne().setServerURL("http://127.0.0.1:" + StubServer.start(0));
	}

	@After
	public void stopServer() {
		// Runs even when the test fails, so the server started in startServer does not outlive the
		// test.
		StubServer.stop();
	}

	@Test
	public void alipayPurchaseAnsweredUnpaidStoresNoSubscription() throws Exception {
		Preferences pref = Preferences.getInstacne();
		pref.setPreferenceBooleanValue(Preferences.BIJIBAO_APP, true);
		// Starting from empty post data makes the final check of "" show that the Alipay path
		// stored nothing, rather than passing on leftover data.
		pref.setSubPostData("");
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();

		Utils.showPermiumDialog(home, false);
		// The tvPriceTwo row starts the yearly purchase, as the sub_type check below asserts.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvPriceTwo).performClick();

		Intent buy = shadowOf(home).getNextStartedActivity();
		assertEquals(SubScriptionForAliPayActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("yearly", buy.getStringExtra("sub_type"));

		// AliPayWapper.buy pays on its own thread and answers through a main-thread handler
		SubScriptionForAliPayActivity pay = Robolectric.buildActivity(SubScriptionForAliPayActivity.class, buy).setup().get();
		// Up to 200 rounds of 10 ms real time, about 2 s: the sleep gives the payment thread time,
		// idle() delivers what it posted to the main looper, and the loop stops as soon as the
		// activity finishes.
		for (int i = 0; i < 200 && !pay.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(pay.isFinishing());
		assertEquals("", pref.getSubPostData());
	}

	@Test
	public void confirmedGooglePlayPurchaseMakesThePremiumMember() throws Exception {
		Preferences pref = Preferences.getInstacne();
		GBTasklabelMemberShip membership = (GBTasklabelMemberShip) PlatformManager.getMembershipInstance();
		Members.register("dave01", "secret1", "dave@example.com");
		// Copies the token the registration left on the membership into preferences, so the later
		// upload is made as dave01.
		pref.setToken(membership.getToken());
		// Member type 1 before the purchase; the loop below waits for the server's answer to raise
		// it to 2.
		pref.setMemberType(1);
		// the store has confirmed the subscription, and Google Play answers paid (only here)
		StubSubscription.confirm("dave01", 2, 100, 10000);
		Intent buy = new Intent(RuntimeEnvironment.getApplication(), SubScriptionActivity.class).putExtra("sub_type", "monthly3");
		SubScriptionActivity play = Robolectric.buildActivity(SubScriptionActivity.class, buy).create().get();
		// Calls the billing callback directly with an OK code and one purchase whose JSON names
		// the monthly3 product, as the store would answer; the activity is only created.
		play.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(
				new Purchase("{\"productId\":\"monthly3\",\"purchaseToken\":\"play-token-1\"}", "signature")));
		// The activity finishes once it has handled the purchase; the subscription data it kept in
		// preferences is read on the next step.
		assertTrue(play.isFinishing());

		// BaseActivity.uploadSubsciptionInfo sends it on the next start or return
		new SubscriptionTask(pref.getSubPostData()).execute();
		// Waits up to 300 rounds of 10 ms, about 3 s, for the task's answer to set member type 2;
		// idle() runs what the task posts back to the main looper.
		for (int i = 0; i < 300 && pref.getMemberType() != 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, pref.getMemberType());
		// An empty string shows the uploaded data was cleared after the server accepted it.
		assertEquals("", pref.getSubPostData());
	}
}
