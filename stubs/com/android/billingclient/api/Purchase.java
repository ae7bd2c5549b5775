/* Stand-in for the Google Play Billing Library: not Google's code and no Play server. */
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONObject;

public class Purchase {
	private final JSONObject json;

	Purchase(JSONObject json) {
		this.json = json;
	}

	public String getSku() {
		return json.optString("productId");
	}

	public String getOrderId() {
		return json.optString("orderId");
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}

	public String getOriginalJson() {
		return json.toString();
	}

	/** The stand-in signs nothing: the pay server checks the token against what it knows. */
	public String getSignature() {
		return "";
	}

	public static class PurchasesResult {
		private final int responseCode;
		private final List<Purchase> purchases;

		PurchasesResult(int responseCode, List<Purchase> purchases) {
			this.responseCode = responseCode;
			this.purchases = purchases;
		}

		public List<Purchase> getPurchasesList() {
			return purchases;
		}
	}
}
