/* Stand-in for the Google Play Billing Library: not Google's code and no Play server. */
package com.android.billingclient.api;

import org.json.JSONObject;

public class SkuDetails {
	private final JSONObject json;

	SkuDetails(JSONObject json) {
		this.json = json;
	}

	public String getSku() {
		return json.optString("productId");
	}

	public String getPrice() {
		return json.optString("price");
	}

	public String getOriginalJson() {
		return json.toString();
	}
}
