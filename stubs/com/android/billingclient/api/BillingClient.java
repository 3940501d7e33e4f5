// Stand-in for Google Play Billing (com.android.billingclient:billing, 1.x API), which Maven
// Central does not serve; only what SubScriptionActivity uses. There is no Play Store here, so it
// answers "unpaid": the connection comes up, and every purchase flow ends as cancelled by the user
// with no purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

	public static final class BillingResponse {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int SERVICE_UNAVAILABLE = 2;
	}

	public static final class SkuType {
		public static final String SUBS = "subs";
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		private Builder() {
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	private final PurchasesUpdatedListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		ready = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				stateListener.onBillingSetupFinished(BillingResponse.OK);
			}
		});
	}

	/**
	 * The flow starts (OK) and then reports USER_CANCELED with no purchases.
	 */
	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!ready) {
			return BillingResponse.SERVICE_UNAVAILABLE;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
			}
		});
		return BillingResponse.OK;
	}

	public void endConnection() {
		ready = false;
	}
}
