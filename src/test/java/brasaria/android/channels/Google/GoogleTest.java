/*
 * Drives the Google channel through the plug-in calls and Spreads commands, with the test
 * BillingClient deciding whether purchases are paid or owned. A purchase is reported as "2 code
 * info", and other command answers go to spreads. The tests cover Google sign-in, account
 * switching, paying in each account state, promotion and pre-registration codes, SKU prices,
 * achievements, recovery of interrupted purchases and the store link.
 */
package brasaria.android.channels.Google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.dralavio.sdk.BrasariaBasePlugin;
import com.dralavio.sdk.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.pay.Brasaria_Entry;

public class GoogleTest extends SdkTestCase {
	/**
	 * paymoney is in cents, so this order is worth 4.99 USD for product 11.
	 */
	private static final String PAY = "{\"paymoney\":\"499\",\"currencyType\":\"USD\",\"propName\":\"Gems\",\"productId\":\"11\",\"diamondNum\":\"\","
			+ "\"CallbackUrl\":\"http://game/cb\",\"orderId\":\"o1\",\"lv\":\"3\",\"vip\":\"0\",\"userId\":\"u1\",\"serverId\":\"s1\",\"roleId\":\"r1\"}";

	private void spread(String... data) throws Exception {
		Brasaria_Entry.getInstance(player.game).Brasaria_Channel_Spreads(data);
		player.settle();
	}

	private void googleLogin(String id) throws Exception {
		BrasariaBasePlugin.Login(player.game);
		player.settle();
		player.click("Google");
		// Answers the Google sign-in screen with user id, token, name "Gina" and an email.
		player.result(true, "id=" + id, "idToken=it" + id, "name=Gina", "email=g@x");
	}

	private void pay() throws Exception {
		BrasariaBasePlugin.pay(player.game, PAY);
		player.settle();
	}

	@Test
	public void signInNextLoginLogoutAndCancel() throws Exception {
		init();
		googleLogin("g1");
		JSONObject info = new JSONObject(last(received()).substring(4));
		assertEquals("google", info.getString("login_channel"));
		assertEquals("Welcome, Google user", ShadowToast.getTextOfLatestToast());
		// A Google login stores login type 2.
		assertEquals(2, player.game.getSharedPreferences("sea_google", Context.MODE_PRIVATE).getInt("sea_google", 0));
		BrasariaBasePlugin.Login(player.game);
		player.settle();
		player.result(false);
		// Cancelling the Google screen on a second Login is reported as failure code 12501.
		assertEquals("0 -1 12501", last(received()));
		BrasariaBasePlugin.Logout(player.game);
		player.settle();
		assertEquals("1 0 ", last(received()));
		assertEquals(0, player.game.getSharedPreferences("sea_google", Context.MODE_PRIVATE).getInt("sea_google", 0));
		pay();
		// Once logged out, a pay fails with code 1, as if nobody had logged in.
		assertEquals("2 -1 1", last(received()));
		BrasariaBasePlugin.Login(player.game);
		player.settle();
		assertEquals("[Choose an account] [Gina] [Another account]", player.describeFront());
	}

	@Test
	public void googleLoginDuringReLoginReportsThroughTheSwitch() throws Exception {
		init();
		googleLogin("g2");
		BrasariaBasePlugin.ReLogin(player.game);
		player.settle();
		player.click("Another account");
		player.click("Google");
		player.result(true, "id=g3", "idToken=x", "name=Hugo");
		// A Google login started from ReLogin is reported as an account switch, and the new user's
		// name follows.
		assertTrue(bridge().contains("Log is SwitchingAccount "));
		assertEquals("Hugo", new JSONObject(last(received()).substring(4)).getString("userName"));
	}

	@Test
	public void payUnpaidPaidAndNotLoggedIn() throws Exception {
		init();
		pay();
		assertEquals("2 -1 1", last(received()));
		googleLogin("g4");
		pay();
		// The order is still created with the server even when the purchase is left unpaid.
		assertTrue(bridge().contains("Ourpalm_OrderSuccess===========0"));
		// An unpaid purchase answers code 4.
		assertEquals("2 -1 4", last(received()));
		BillingClient.setNextPurchasePaid(true);
		pay();
		assertEquals("2 0 0", last(received()));
		// A paid purchase is consumed, so no owned purchases remain.
		assertTrue(BillingClient.newBuilder(player.game).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
		String adjust = ShadowLog.getLogsForTag("Adjust").toString();
		// Revenue of 4.99 USD goes to Adjust under this event token, to Facebook and to Firebase.
		assertTrue(adjust, adjust.contains("trackEvent AdjustEvent{k3b9xq"));
		assertTrue(adjust, adjust.contains("revenue=4.99 USD"));
		assertTrue(ShadowLog.getLogsForTag("FacebookAppEvents").toString().contains("logPurchase 4.99 USD"));
		// The bundle's key order is not fixed, so either order is accepted.
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("logEvent purchase Bundle[{price=4.99, currency=USD}]")
				|| ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("logEvent purchase Bundle[{currency=USD, price=4.99}]"));
	}

	@Test
	public void touristSeesTheBindDialogFirstAndLaterFailsThePay() throws Exception {
		init();
		BrasariaBasePlugin.Login(player.game);
		player.settle();
		player.click("Play as guest");
		player.click("Later");
		pay();
		// A guest who chose Later at login sees the bind dialog again before paying.
		assertEquals("[Bind your guest account] [Account: ] [Password: ] [Bind] [Later] [Close]", player.describeFront());
		player.click("Later");
		// Choosing Later a second time fails the pay with code 2.
		assertEquals("2 -1 2", last(received()));
	}

	@Test
	public void promotionCodeDeliveredAndConsumed() throws Exception {
		init();
		googleLogin("g5");
		BrasariaBasePlugin.GoogleGiftCard(player.game);
		player.settle();
		// With no owned promotion purchase the check answers 1.
		assertEquals("CheckGooglePromotionCode|1", last(spreads));
		BillingClient.addOwnedPurchase("promo_pack");
		BrasariaBasePlugin.GoogleGiftCard(player.game);
		player.settle();
		assertEquals("CheckGooglePromotionCode|0|[\"promo_pack\"]", last(spreads));
		// An owned promotion product is answered 0, delivered to the server by productId, and
		// consumed.
		assertEquals("promo_pack", server.deliveries().get(0).get("productId"));
		spread("CheckGooglePointsCode", "http://pay.example/BrasaRia_Pay_Accept/ResponseDeliver");
		// Nothing owned is left for the points check, so it answers 1.
		assertEquals("CheckGooglePointsCode|1", last(spreads));
	}

	@Test
	public void googlePlayCommands() throws Exception {
		init();
		googleLogin("g6");
		spread("SkuDetails", "10,11,vip_month");
		// Only in-app SKUs are priced here, so vip_month is left out of the answer and is found
		// only as a subscription.
		assertEquals("SkuDetails|{\"10\":\"$0.99\",\"11\":\"$4.99\"}", last(spreads));
		spread("SubsSkuDetails", "vip_month");
		assertEquals("SubsSkuDetails|{\"vip_month\":\"$2.99\"}", last(spreads));
		spread("CheckGooglePreRegistrationCode");
		assertEquals("CheckGooglePreRegistrationCode|1|[]", last(spreads));
		BillingClient.addOwnedPurchase("prereg_reward");
		spread("CheckGooglePreRegistrationCode");
		assertEquals("CheckGooglePreRegistrationCode|0|[\"prereg_reward\"]", last(spreads));
		spread("ConsumeGooglePreRegistrationCode", "prereg_reward");
		assertEquals("ConsumeGooglePreRegistrationCode|0|prereg_reward", last(spreads));
		spread("ConsumeGooglePreRegistrationCode", "prereg_reward");
		// Consuming the same reward a second time answers 1, since the first consume used it up.
		assertEquals("ConsumeGooglePreRegistrationCode|1|prereg_reward", last(spreads));
		spread("GoogleAchievements_unlock", "ach1");
		assertEquals("GoogleAchievements_unlock|0", last(spreads));
		// The unlock is stored per user as "user/achievement", in this case g6/ach1.
		assertTrue(player.game.getSharedPreferences("games_standin", Context.MODE_PRIVATE).getBoolean("g6/ach1", false));
	}

	@Test
	public void interruptedPurchaseIsVerifiedAndConsumedByTheInventoryQuery() throws Exception {
		init();
		googleLogin("g7");
		// Sets product 12 as the product id of the next pay.
		spread("google_product_id", "12");
		pay();
		assertEquals("2 -1 4", last(received()));
		BillingClient.addOwnedPurchase("12");
		BillingClient.addOwnedPurchase("10");
		spread("QueryInventoryPurchase");
		// The inventory query picks up only product 12, the one of the interrupted order.
		assertEquals("QueryInventoryPurchase|0|[\"12\"]", last(spreads));
		spread("CheckGoogleEapCode", "http://pay.example/BrasaRia_Pay_Accept/ResponseDeliver");
		// The EAP check then takes product 10, which is still owned.
		assertEquals("CheckGoogleEapCode|0|[\"10\"]", last(spreads));
	}

	@Test
	public void toGooglePlayOpensTheStoreElseTheWebListing() throws Exception {
		init();
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.android.vending";
		info.activityInfo.name = "Store";
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dralavio.sdk"));
		shadowOf(player.game.getPackageManager()).addResolveInfoForIntent(web, info);
		spread("to_GooglePlay");
		// With only the web listing resolvable, the web URL is opened.
		assertEquals(web.getData(), shadowOf(player.game).getNextStartedActivity().getData());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dralavio.sdk")).setPackage("com.android.vending");
		shadowOf(player.game.getPackageManager()).addResolveInfoForIntent(market, info);
		spread("to_GooglePlay");
		// Once the Play Store app can handle the market URI, that URI is opened instead.
		assertEquals(market.getData(), shadowOf(player.game).getNextStartedActivity().getData());
	}
}
