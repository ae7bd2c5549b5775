/*
 * Runs Google Play purchases for SDK orders. Analysis_ChargrInfo keeps the order's number, price
 * and product. Pay looks the product up and opens the billing flow with the order number as
 * account id. The purchases listener verifies each purchase with the pay server on its own thread,
 * then consumes it and reports success on the UI thread. Channel_Spreads serves price lookups,
 * checks of owned purchases and pre-registration consumption, answering through mSpreadsCallBack
 * with the command name first. Init must run first: Pay refuses without a ready client, and the
 * commands use the client directly.
 */
package brasaria.android.channels.Google;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * Google Play billing: the order's product is bought, verified with the pay server, consumed,
 * then reported. Also answers the channel's Google Play commands through mSpreadsCallBack.
 */
public class Brasaria_Google_Charging
{
	private static final String Log_Tag = "Google_Charging > ";
	/** pay failures after the order: billing not completed, purchase not verified */
	public static final int PAY_FAIL_BILLING = 4;
	public static final int PAY_FAIL_VERIFY = 5;

	private BillingClient mBillingClient;
	/**
	 * These hold the current order from Analysis_ChargrInfo to the purchase result; a new order
	 * overwrites them, so success and failure report the latest price.
	 */
	private String mOrderNum = "";
	private String mProductId = "";
	private String mPrice = "";
	/** set by google_product_id: the product of the next Pay */
	private String mNextProductId = null;

	private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
			Logs.i("info", Log_Tag + "onPurchasesUpdated code = " + billingResult.getResponseCode());
			// A failed or cancelled flow, or an OK answer with no purchases, is reported as code 4
			// with the kept price.
			if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
				payFail(PAY_FAIL_BILLING);
				return;
			}
			for (final Purchase purchase : purchases)
			{
				// Verification blocks on a network request, so each purchase gets its own thread
				// and returns to the UI thread to be consumed.
				new Thread(new Runnable() {
					public void run() {
						final boolean verified = verify(purchase);
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
							public void run() {
								if (!verified) {
									payFail(PAY_FAIL_VERIFY);
									return;
								}
								// Success, with chargePartStyle 0 and the kept price, is reported
								// once the consume call answers.
								consume(purchase, new ConsumeResponseListener() {
									@Override
									public void onConsumeResponse(BillingResult result, String token) {
										if (Brasaria_Statics.mPaymentCallBack != null)
											Brasaria_Statics.mPaymentCallBack.Brasaria_PaymentSuccess(0, "google", mPrice);
									}
								});
							}
						});
					}
				}).start();
			}
		}
	};

	public void Init()
	{
		// The listener set here receives the purchase updates of every flow Pay opens.
		mBillingClient = BillingClient.newBuilder(Brasaria_Entry_Model.mActivity).setListener(mPurchasesUpdatedListener).enablePendingPurchases().build();
		// The connection is asynchronous: until setup finishes isReady is false and Pay returns
		// false. A lost connection is only logged.
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				Logs.i("info", Log_Tag + "billing setup code = " + billingResult.getResponseCode());
			}

			@Override
			public void onBillingServiceDisconnected() {
				Logs.i("info", Log_Tag + "billing disconnected");
			}
		});
	}

	private void payFail(int code)
	{
		if (Brasaria_Statics.mPaymentCallBack != null)
			Brasaria_Statics.mPaymentCallBack.Brasaria_PaymentFail(code, "google", mPrice);
	}

	/**
	 * Keeps the order number and product id of the order; a product set by google_product_id
	 * goes first.
	 */
	public boolean Analysis_ChargrInfo(JSONObject data)
	{
		mOrderNum = data.optString("orderNum");
		mPrice = data.optString("chargeCash");
		// Example: after the command google_product_id gem_pack, the next order buys gem_pack
		// whatever its productId. The override is cleared here, so it applies to one order only.
		mProductId = Brasaria_Statics.IsNull(mNextProductId) ? data.optString("productId") : mNextProductId;
		mNextProductId = null;
		return true;
	}

	/**
	 * Launches the purchase of the kept product.
	 */
	public boolean Pay()
	{
		// Returning false here starts no purchase and sends no fail callback.
		if (mBillingClient == null || !mBillingClient.isReady())
			return false;
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(mProductId)).setType(BillingClient.SkuType.INAPP).build();
		mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				if (skuDetailsList == null || skuDetailsList.isEmpty()) {
					Logs.i("info", Log_Tag + "no product " + mProductId);
					payFail(PAY_FAIL_BILLING);
					return;
				}
				// The order number goes in the flow's account id so verify can recover it from the
				// purchase's original JSON.
				BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).setObfuscatedAccountId(mOrderNum).build();
				BillingResult result = mBillingClient.launchBillingFlow(Brasaria_Entry_Model.mActivity, flowParams);
				// A flow that fails to open is reported at once; an opened flow reports through
				// the purchases listener.
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
					payFail(PAY_FAIL_BILLING);
			}
		});
		return true;
	}

	/**
	 * The pay server's check of a purchase, for its order (the purchase's account id, else the
	 * kept order). Runs on the calling thread.
	 */
	private boolean verify(Purchase purchase)
	{
		JSONObject json = new JSONObject();
		try {
			JSONObject original = new JSONObject(purchase.getOriginalJson());
			String orderNum = original.optString("obfuscatedAccountId");
			json.put("interfaceId", "0202");
			json.put("orderNum", Brasaria_Statics.IsNull(orderNum) ? mOrderNum : orderNum);
			json.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			json.put("productId", purchase.getSku());
			json.put("purchaseToken", purchase.getPurchaseToken());
			json.put("originalJson", purchase.getOriginalJson());
			json.put("signature", purchase.getSignature());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both callers run this on a background thread, because the request blocks.
		return Brasaria_Statics.IsSuccess(Brasaria_Statics.Request(Brasaria_Entry_Model.getInstance().netInitData.getPay_url() + "/pay/googleVerify.do", json));
	}

	private void consume(Purchase purchase, ConsumeResponseListener listener)
	{
		mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), listener);
	}

	private static void spreads(String... data)
	{
		if (Brasaria_Statics.mSpreadsCallBack != null)
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(data);
	}

	private List<Purchase> owned()
	{
		// Synchronous query of the client's owned in-app purchases.
		return mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
	}

	/**
	 * A check of each owned purchase, run off the UI thread.
	 */
	private interface OwnedCheck
	{
		boolean check(Purchase purchase);
	}

	/**
	 * Checks each owned purchase off the UI thread, consumes those that pass and answers the
	 * command with "0" and their product ids, or "1" when none passed.
	 */
	private void checkOwned(final String command, final OwnedCheck check)
	{
		// Owned purchases are read on the calling thread; only the checks run in the background.
		final List<Purchase> owned = owned();
		new Thread(new Runnable() {
			public void run() {
				final List<Purchase> passed = new ArrayList<Purchase>();
				for (Purchase purchase : owned)
				{
					if (check.check(purchase))
						passed.add(purchase);
				}
				// The ids are listed and the answer sent without waiting for the consume calls to
				// finish.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					public void run() {
						JSONArray ids = new JSONArray();
						for (Purchase purchase : passed)
						{
							ids.put(purchase.getSku());
							consume(purchase, new ConsumeResponseListener() {
								@Override
								public void onConsumeResponse(BillingResult result, String token) {
									Logs.i("info", Log_Tag + command + " consumed " + token + " code = " + result.getResponseCode());
								}
							});
						}
						// Example: passed purchases gems and coins answer command, 0,
						// ["gems","coins"]; none passing answers command, 1 with no list.
						if (passed.isEmpty())
							spreads(command, "1");
						else
							spreads(command, "0", ids.toString());
					}
				});
			}
		}).start();
	}

	/**
	 * Posts an owned purchase to the game's delivery URL; true when it answers status 0.
	 */
	private boolean deliver(String url, Purchase purchase)
	{
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// Uses the model's current user, server and role, so a delivery credits whoever is logged
		// in now.
		String params = "userId=" + model.userInfo.getUserID() + "&serverId=" + model.serverId + "&roleId=" + model.roleId
				+ "&productId=" + purchase.getSku() + "&orderId=" + purchase.getOrderId() + "&purchaseToken=" + purchase.getPurchaseToken();
		String reply = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, params, false, true, null, 0);
		try {
			// A missing reply, non-JSON, or a status other than the string 0 means not delivered,
			// so that purchase is neither consumed nor listed.
			return reply != null && "0".equals(new JSONObject(reply).optString("status"));
		} catch (Exception e) {
			return false;
		}
	}

	public String Channel_Spreads(final String... data)
	{
		Logs.i("info", Log_Tag + "Channel_Spreads data = " + data[0]);
		// data[0] must exist; it is logged as given but matched after trimming.
		final String command = data[0].trim();
		if (command.equals("google_product_id")) {
			// This only stores the id for the next Analysis_ChargrInfo and sends no answer.
			mNextProductId = data[1];
		} else if (command.equals("SkuDetails") || command.equals("SubsSkuDetails")) {
			String type = command.equals("SkuDetails") ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS;
			// data[1] is a comma-separated id list; the answer maps each found id to its formatted
			// price, and ids not found are left out.
			SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(data[1].split(","))).setType(type).build();
			mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
				@Override
				public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
					JSONObject prices = new JSONObject();
					try {
						// A null list throws inside the try, and the answer is then an empty
						// object.
						for (SkuDetails details : skuDetailsList)
							prices.put(details.getSku(), details.getPrice());
					} catch (Exception e) {
						e.printStackTrace();
					}
					spreads(command, prices.toString());
				}
			});
		} else if (command.equals("QueryInventoryPurchase")) {
			// Owned purchases that the pay server verifies are consumed and listed.
			checkOwned(command, new OwnedCheck() {
				public boolean check(Purchase purchase) {
					return verify(purchase);
				}
			});
		} else if (command.equals("CheckGooglePreRegistrationCode")) {
			JSONArray ids = new JSONArray();
			for (Purchase purchase : owned())
				ids.put(purchase.getSku());
			// Every owned in-app purchase is listed, unverified and not consumed: status 0 when
			// any exist, with the list sent in both cases.
			spreads(command, ids.length() > 0 ? "0" : "1", ids.toString());
		} else if (command.equals("ConsumeGooglePreRegistrationCode")) {
			for (Purchase purchase : owned())
			{
				// Only the first owned purchase with id data[1] is consumed, and the answer comes
				// from the consume callback; with no match the answer is 1 at once.
				if (purchase.getSku().equals(data[1])) {
					consume(purchase, new ConsumeResponseListener() {
						@Override
						public void onConsumeResponse(BillingResult result, String token) {
							spreads(command, result.getResponseCode() == BillingClient.BillingResponseCode.OK ? "0" : "1", data[1]);
						}
					});
					return "";
				}
			}
			spreads(command, "1", data[1]);
		} else if (command.equals("CheckGooglePromotionCode") || command.equals("CheckGooglePointsCode") || command.equals("CheckGoogleEapCode")) {
			// data[1] is the game's delivery URL; purchases it accepts are consumed.
			checkOwned(command, new OwnedCheck() {
				public boolean check(Purchase purchase) {
					return deliver(data[1], purchase);
				}
			});
		}
		// Every path returns empty; answers come later through mSpreadsCallBack, and unknown
		// commands get none.
		return "";
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data)
	{
		Logs.i("info", Log_Tag + "onActivityResultBrasariaPay requestCode = " + requestCode);
	}

	public void onStart()
	{
		Logs.i("info", Log_Tag + "onStart");
	}

	public void onResume()
	{
		Logs.i("info", Log_Tag + "onResume");
	}

	public void Destroyed()
	{
		// Before Init the client is null, so this does nothing.
		if (mBillingClient != null)
			mBillingClient.endConnection();
	}
}
