/* Stand-in for the Google Play Billing Library: not Google's code and no Play server. */
package com.android.billingclient.api;

public class BillingFlowParams {
	final SkuDetails skuDetails;
	final String accountId;

	private BillingFlowParams(SkuDetails skuDetails, String accountId) {
		this.skuDetails = skuDetails;
		this.accountId = accountId;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private SkuDetails skuDetails;
		private String accountId;

		public Builder setSkuDetails(SkuDetails skuDetails) {
			this.skuDetails = skuDetails;
			return this;
		}

		public Builder setObfuscatedAccountId(String accountId) {
			this.accountId = accountId;
			return this;
		}

		/**
		 * No check here; the Play library's build throws when no SkuDetails was set.
		 */
		public BillingFlowParams build() {
			return new BillingFlowParams(skuDetails, accountId);
		}
	}
}
