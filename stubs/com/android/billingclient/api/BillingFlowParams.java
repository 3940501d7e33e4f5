// Stand-in for Google Play Billing's BillingFlowParams (1.x API); see BillingClient.
package com.android.billingclient.api;

public class BillingFlowParams {
	/**
	 * sku and skuType are set but never read, since this stub has no getters, unlike Play
	 * Billing's getSku and getSkuType.
	 */
	private String sku;
	private String skuType;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final BillingFlowParams params = new BillingFlowParams();

		public Builder setSku(String sku) {
			params.sku = sku;
			return this;
		}

		public Builder setType(String type) {
			params.skuType = type;
			return this;
		}

		public BillingFlowParams build() {
			return params;
		}
	}
}
