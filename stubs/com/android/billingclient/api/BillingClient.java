/*
 * Stand-in for the Google Play Billing Library: not Google's code and no Play server. Products
 * come from the data file named by the system property brasaria.billing.products. It answers
 * unpaid: the purchase screen is always cancelled, unless a test's own call to
 * setNextPurchasePaid says the next purchase is paid. Owned purchases (made here, or given by a
 * test's own call to addOwnedPurchase, as a redeemed promotion code is) stay until consumed.
 * Answers come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class BillingClient {
	public static final String PRODUCTS_FILE = "brasaria.billing.products";

	public static final class SkuType {
		public static final String INAPP = "inapp";
		public static final String SUBS = "subs";
	}

	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_UNAVAILABLE = 4;
		public static final int DEVELOPER_ERROR = 5;
		public static final int ERROR = 6;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;
	}

	private static final List<JSONObject> sOwned = new ArrayList<>();
	private static boolean sNextPaid;
	private static int sOrders;

	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	/** A test's own call: the next purchase screen is paid instead of cancelled. */
	public static void setNextPurchasePaid(boolean paid) {
		sNextPaid = paid;
	}

	/** A test's own call: the Play account owns this product, as after redeeming a code. */
	public static void addOwnedPurchase(String sku) {
		sOwned.add(newPurchase(sku, ""));
	}

	private static JSONObject newPurchase(String sku, String accountId) {
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", "GPA.standin-" + (++sOrders));
			json.put("productId", sku);
			json.put("purchaseToken", UUID.randomUUID().toString());
			json.put("obfuscatedAccountId", accountId);
			json.put("purchaseTime", System.currentTimeMillis());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * This is a no-op. build() then accepts a client without pending purchases enabled or
		 * without a listener, where the library's build throws for both.
		 */
		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		ready = true;
		post(new Runnable() {
			public void run() {
				stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void endConnection() {
		ready = false;
	}

	public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
		final List<SkuDetails> details = new ArrayList<>();
		int code = BillingResponseCode.OK;
		try {
			String file = System.getProperty(PRODUCTS_FILE, "stubs/com/android/billingclient/api/products.json");
			JSONObject products = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
			for (String sku : params.skus) {
				JSONObject product = products.optJSONObject(sku);
				if (product != null && product.optString("type").equals(params.type)) {
					details.add(new SkuDetails(new JSONObject(product.toString()).put("productId", sku)));
				}
			}
		} catch (Exception e) {
			code = BillingResponseCode.ERROR;
		}
		final int responseCode = code;
		post(new Runnable() {
			public void run() {
				responseListener.onSkuDetailsResponse(new BillingResult(responseCode, ""), details);
			}
		});
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		// A client that is not ready gets DEVELOPER_ERROR here, while the library answers
		// SERVICE_DISCONNECTED.
		if (!ready || params.skuDetails == null) {
			return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "not ready or no product");
		}
		for (JSONObject owned : sOwned) {
			if (owned.optString("productId").equals(params.skuDetails.getSku())) {
				return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "owned");
			}
		}
		final boolean paid = sNextPaid;
		sNextPaid = false;
		final List<Purchase> purchases = new ArrayList<>();
		if (paid) {
			JSONObject purchase = newPurchase(params.skuDetails.getSku(), params.accountId);
			sOwned.add(purchase);
			purchases.add(new Purchase(purchase));
		}
		post(new Runnable() {
			public void run() {
				listener.onPurchasesUpdated(new BillingResult(paid ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED, ""),
						paid ? purchases : null);
			}
		});
		return new BillingResult(BillingResponseCode.OK, "");
	}

	/**
	 * skuType is ignored, so every owned purchase is returned, subscriptions included, while the
	 * library returns only purchases of the asked type.
	 */
	public Purchase.PurchasesResult queryPurchases(String skuType) {
		List<Purchase> purchases = new ArrayList<>();
		for (JSONObject owned : sOwned) {
			purchases.add(new Purchase(owned));
		}
		return new Purchase.PurchasesResult(BillingResponseCode.OK, purchases);
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
		int code = BillingResponseCode.ITEM_NOT_OWNED;
		for (JSONObject owned : new ArrayList<>(sOwned)) {
			if (owned.optString("purchaseToken").equals(params.purchaseToken)) {
				sOwned.remove(owned);
				code = BillingResponseCode.OK;
			}
		}
		final int responseCode = code;
		post(new Runnable() {
			public void run() {
				responseListener.onConsumeResponse(new BillingResult(responseCode, ""), params.purchaseToken);
			}
		});
	}
}
