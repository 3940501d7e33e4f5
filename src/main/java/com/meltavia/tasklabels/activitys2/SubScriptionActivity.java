package com.meltavia.tasklabels.activitys2;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.gson.JsonObject;
import com.meltavia.tasklabels.Preferences.Preferences;

import java.util.List;

/**
 * Buys the subscription named by the "sub_type" extra ("monthly3" or "yearly") on Google Play and
 * finishes. A bought subscription is stored as the subscription post data, which
 * BaseActivity.uploadSubsciptionInfo sends to the sync server (SubscriptionTask); the server then
 * sets the member type and limits.
 */
public class SubScriptionActivity extends Activity implements PurchasesUpdatedListener {

	private static final String TAG = "SubScriptionActivity";

	private BillingClient billingClient;
	private String subType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subType = getIntent().getStringExtra("sub_type");

		billingClient = BillingClient.newBuilder(this).setListener(this).build();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(int responseCode) {
				if (responseCode != BillingClient.BillingResponse.OK) {
					onPurchasesUpdated(responseCode, null);
					return;
				}
				BillingFlowParams params = BillingFlowParams.newBuilder()
						.setSku(subType)
						.setType(BillingClient.SkuType.SUBS)
						.build();
				int result = billingClient.launchBillingFlow(SubScriptionActivity.this, params);
				if (result != BillingClient.BillingResponse.OK) {
					onPurchasesUpdated(result, null);
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		Log.i(TAG, "onPurchasesUpdated:" + responseCode);
		if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				saveSubPostData("google_play", purchase.getSku(), purchase.getPurchaseToken());
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		billingClient.endConnection();
		super.onDestroy();
	}

	/**
	 * Stores what the sync server's subscription call reads: {membershipToken, platformType,
	 * subscriptionId, receipt}.
	 */
	public static void saveSubPostData(String platformType, String subscriptionId, String receipt) {
		JsonObject data = new JsonObject();
		data.addProperty("membershipToken", Preferences.getInstacne().getToken());
		data.addProperty("platformType", platformType);
		data.addProperty("subscriptionId", subscriptionId);
		data.addProperty("receipt", receipt);
		Preferences.getInstacne().setPayPlatformType(platformType);
		Preferences.getInstacne().setSubPostData(data.toString());
	}
}
