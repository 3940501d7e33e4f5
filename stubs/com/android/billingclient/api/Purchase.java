// Stand-in for Google Play Billing's Purchase (1.x API); see BillingClient. Built from the
// purchase JSON the store signs ({"orderId", "productId", "purchaseToken", ...}).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final JSONObject parsedJson;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		this.parsedJson = new JSONObject(jsonPurchaseInfo);
	}

	public String getSku() {
		return parsedJson.optString("productId");
	}

	public String getPurchaseToken() {
		return parsedJson.optString("purchaseToken");
	}
}
