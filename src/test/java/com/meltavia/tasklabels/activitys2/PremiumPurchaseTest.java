package com.meltavia.tasklabels.activitys2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.Utils;
import com.minetia.tasklabels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J35: "become member" in the Chinese flavour buys through Alipay, whose stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {

	@Test
	public void alipayPurchaseAnsweredUnpaidStoresNoSubscription() throws Exception {
		Preferences pref = Preferences.getInstacne();
		pref.setPreferenceBooleanValue(Preferences.BIJIBAO_APP, true);
		pref.setSubPostData("");
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();

		Utils.showPermiumDialog(home, false);
		ShadowDialog.getLatestDialog().findViewById(R.id.tvPriceTwo).performClick();

		Intent buy = shadowOf(home).getNextStartedActivity();
		assertEquals(SubScriptionForAliPayActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("yearly", buy.getStringExtra("sub_type"));

		// AliPayWapper.buy pays on its own thread and answers through a main-thread handler
		SubScriptionForAliPayActivity pay = Robolectric.buildActivity(SubScriptionForAliPayActivity.class, buy).setup().get();
		for (int i = 0; i < 200 && !pay.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(pay.isFinishing());
		assertEquals("", pref.getSubPostData());
	}
}
