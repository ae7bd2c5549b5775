/*
 * Drives the Facebook channel end to end through the public plug-in calls and the entry's Spreads
 * commands, answering each Facebook screen with player.result. Results are checked in two streams:
 * received() holds "type code info" messages for the game, and spreads holds "Command|answer"
 * strings. The tests cover login, logout, a login made in SDK mode, error codes, shares, paged
 * friend lists, invitations and app events.
 */
package brasaria.android.channels.FB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;

import com.dralavio.sdk.BrasariaBasePlugin;
import com.dralavio.sdk.SdkTestCase;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateSecret;

public class FacebookTest extends SdkTestCase {
	/**
	 * Runs one Spreads command, then settles the player so its answer has reached spreads before
	 * the test looks.
	 */
	private void spread(String... data) throws Exception {
		Brasaria_Entry.getInstance(player.game).Brasaria_Channel_Spreads(data);
		player.settle();
	}

	/** Login → account dialog → Facebook, answered with this user. */
	private void fbLogin(String uid, String token) throws Exception {
		// The full first-time path: the account dialog opens, "Facebook" is picked, and the
		// Facebook screen returns this user.
		BrasariaBasePlugin.Login(player.game);
		player.settle();
		player.click("Facebook");
		player.result(true, "user_id=" + uid, "token=" + token, "name=Fiona " + uid);
	}

	private int loginType() {
		// The login type stored by the SDK, or -1 when none is stored. These tests expect 1 after
		// a Facebook login, 2 after a Google one and 0 after a logout.
		return player.game.getSharedPreferences("sea_google", Context.MODE_PRIVATE).getInt("sea_google", -1);
	}

	@Test
	public void loginNextLoginAndLogout() throws Exception {
		init();
		fbLogin("fb1", "tok1");
		// substring(4) drops the "0 0 " prefix, where type 0 is login and code 0 is success, so
		// that the rest parses as the user's JSON.
		JSONObject info = new JSONObject(last(received()).substring(4));
		assertEquals("facebook", info.getString("login_channel"));
		assertEquals("0231", info.getString("userPlatformId"));
		assertEquals("Welcome, Facebook user", ShadowToast.getTextOfLatestToast());
		assertEquals(1, loginType());
		BrasariaBasePlugin.Login(player.game);
		player.settle();
		// With an account still active, a second Login skips the account dialog and starts the
		// Facebook login screen straight away.
		assertEquals("com.facebook.LOGIN", shadowOf(player.game).peekNextStartedActivityForResult().intent.getAction());
		player.result(true, "user_id=fb1", "token=tok2", "name=Fiona");
		BrasariaBasePlugin.Logout(player.game);
		player.settle();
		// A logout is reported as type 1, code 0, with empty info.
		assertEquals("1 0 ", last(received()));
		assertNull(AccessToken.getCurrentAccessToken());
		assertEquals(0, loginType());
		BrasariaBasePlugin.GoCenter(player.game);
		player.settle();
		// After the logout there is no user id, so the user centre refuses with this toast.
		assertEquals("User id error, please log in again", ShadowToast.getTextOfLatestToast());
		BrasariaBasePlugin.Login(player.game);
		player.settle();
		// The logged-out Facebook account stays remembered and is offered in the chooser by its
		// name.
		assertEquals("[Choose an account] [Fiona fb1] [Another account]", player.describeFront());
		player.click("Fiona fb1");
		// Picking a remembered account logs in again without showing the Facebook screen.
		assertEquals("Welcome, Fiona fb1", ShadowToast.getTextOfLatestToast());
		assertTrue(last(received()).startsWith("0 0 {"));
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField only looks at the exact runtime class, so each name must be declared
		// there and not in a superclass.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void anSdkModeLoginLeavesLaterGameLoginsToTheChannel() throws Exception {
		init();
		// Gets the Facebook channel object from the entry's private mChannel field, so its
		// SDK-mode login can be called directly.
		Brasaria_FB_Charging facebook = (Brasaria_FB_Charging) field(field(Brasaria_Entry.getInstance(player.game), "mChannel"), "mBrasaria_FB_Charging");
		List<String> sdk = new ArrayList<>();
		facebook.FBlogin_SDK(new Brasaria_FB_Charging.BrasariaFBOnCompleteListener() {
			public void onCompleted(JSONObject user, GraphResponse response) {
				sdk.add(user.optString("id"));
			}

			public void onCancel() {
			}

			public void onError(FacebookException error) {
			}
		});
		player.settle();
		player.result(true, "user_id=fb7", "token=tok7", "name=Sid");
		fbLogin("fb8", "tok8");
		// Only fb7 reaches the SDK listener; the later login through the game (fb8) is reported to
		// the game as a normal success.
		assertEquals(list("fb7"), sdk);
		assertTrue(last(received()).startsWith("0 0 {"));
	}

	@Test
	public void cancelErrorAndServerRefusal() throws Exception {
		init();
		BrasariaBasePlugin.Login(player.game);
		player.settle();
		player.click("Facebook");
		player.result(false);
		// A cancelled Facebook screen is reported as login failure -1 with code 11.
		assertEquals("0 -1 11", last(received()));
		BrasariaBasePlugin.Login(player.game);
		player.settle();
		player.click("Facebook");
		player.result(true, "error=network");
		// A Facebook error is reported with code 10.
		assertEquals("0 -1 10", last(received()));
		fbLogin("fb2", "");
		// An empty token makes the server refuse the login with code 1005, and the session token
		// is cleared.
		assertEquals("0 -1 1005", last(received()));
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void linkShareAnswers() throws Exception {
		init();
		spread("share", "T", "C", "https://example.com/x");
		player.result(true, "post_id=p1");
		Brasaria_Entry.getInstance(player.game).Brasaria_GoSnsShare(0, "T", "C", "", "https://example.com/y");
		player.settle();
		player.result(false);
		spread("share", "T", "C", "https://example.com/z");
		player.result(true, "error=denied");
		// Share answers use 0 for success, 2 for cancel and 1 for error. subList(1, 4) skips the
		// first spread, which init produces.
		assertEquals(list("PhotoShare|0", "PhotoShare|2", "PhotoShare|1"), spreads.subList(1, 4));
	}

	/** Native graphics, as the example runs, so the photo file is really decoded. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoShareNeedsTheFacebookApp() throws Exception {
		init();
		File png = File.createTempFile("shot", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Writes a real 4x4 PNG, so the share path gets a file that decodes.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		spread("PhotoShare", png.getPath());
		// Without com.facebook.katana installed, a photo share shows this toast and answers 1.
		assertEquals("Please install the Facebook app first", ShadowToast.getTextOfLatestToast());
		assertEquals("PhotoShare|1", last(spreads));
		player.install("com.facebook.katana");
		Brasaria_Entry.getInstance(player.game).Brasaria_GoSnsShare(0, "T", "C", png.getPath(), "");
		player.settle();
		player.result(true, "post_id=p2");
		assertEquals("PhotoShare|0", last(spreads));
	}

	@Test
	public void friendListsPageAndCarryTheIdsOfFriendsWhoLoggedIn() throws Exception {
		init();
		spread("FB_GetFriendList");
		// Asked before any login, the friend list answers with an empty payload.
		assertEquals("FB_GetFriendList|", last(spreads));
		// Logging 9027 in first gives that friend a Brasaria id for when fb3 lists friends later.
		fbLogin("9027", "tokf");
		spread("Login");
		player.result(true, "user_id=fb3", "token=tok3", "name=Fred");
		spread("FB_GetFriendList", "28");
		JSONObject page = new JSONObject(last(spreads).substring("FB_GetFriendList|".length()));
		assertEquals(28, page.getInt("count"));
		assertTrue(page.getBoolean("next"));
		// Ids start at 9001, so entry 26 is friend 9027, and that is the one entry that carries a
		// Brasaria_ID.
		assertTrue(page.getJSONArray("data").getJSONObject(26).has("Brasaria_ID"));
		assertEquals(1, countWith(page.getJSONArray("data"), "Brasaria_ID"));
		spread("FB_GetFriendList_next");
		page = new JSONObject(last(spreads).substring("FB_GetFriendList|".length()));
		// A page of 28 covers 9001 to 9028, so the next page starts at 9029 and reports that a
		// previous page exists.
		assertEquals("9029", page.getJSONArray("data").getJSONObject(0).getString("id"));
		assertTrue(page.getBoolean("previous"));
		spread("FB_GetFriendList_after");
		assertEquals("FB_GetFriendList|", last(spreads));
		spread("FB_GetFriendList_before");
		// substring(17) drops "FB_GetFriendList|", which is 17 characters long. Going before the
		// second page returns the first page, which starts at 9001.
		assertEquals("9001", new JSONObject(last(spreads).substring(17)).getJSONArray("data").getJSONObject(0).getString("id"));
		spread("FB_GetFriendList_invitable", "5");
		assertEquals(5, new JSONObject(last(spreads).substring("FB_GetFriendList_invitable|".length())).getInt("count"));
		spread("FB_GetFriendList_invitable_after");
		// After a first page of 5 invitable friends, the next page holds the remaining 2.
		assertEquals(2, new JSONObject(last(spreads).substring("FB_GetFriendList_invitable|".length())).getInt("count"));
		spread("FB_GetFriendList_invitable_before");
		assertEquals(5, new JSONObject(last(spreads).substring("FB_GetFriendList_invitable|".length())).getInt("count"));
		spread("FB_GetFriendList_taggable");
		assertEquals(5, new JSONObject(last(spreads).substring("FB_GetFriendList_taggable|".length())).getInt("count"));
		spread("GetFriendInfo");
		assertEquals("t1", new JSONArray(last(spreads).substring("GetFriendInfo|".length())).getJSONObject(0).getString("id"));
	}

	/** A friend without an id, or a conversion reply without a status, answers an empty list. */
	@Test
	public void friendIdConversionFailuresAnswer() throws Exception {
		init();
		fbLogin("fb6", "tok6");
		File friends = File.createTempFile("friends", ".json");
		Files.write(friends.toPath(), "{\"friends\":[{\"id\":\"9001\"},{\"name\":\"No id\"}]}".getBytes(StandardCharsets.UTF_8));
		// The system property makes the Graph request read its friends from this file, in which
		// one friend has no id.
		System.setProperty(GraphRequest.FRIENDS_FILE, friends.getPath());
		try {
			spread("FB_GetFriendList");
		} finally {
			// Cleared in finally so the file cannot leak into other tests, even if the spread
			// throws.
			System.clearProperty(GraphRequest.FRIENDS_FILE);
		}
		// The friend without an id makes the whole conversion fail, so the answer is an empty
		// page.
		assertEquals("{\"count\":0,\"next\":false,\"previous\":false}", last(spreads).substring(17));
		// Port 0 lets the system pick a free port; the server's real port is read back when
		// user_url is set.
		HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		odd.createContext("/", exchange -> {
			try {
				// The reply is valid, encrypted JSON but has no status field, so the id conversion
				// fails again.
				byte[] reply = DK_CreateSecret.EncryptByDESFromStringKey("{}", Brasaria_Statics.SecretKey).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
			} catch (Exception e) {
				// Content length -1 sends a 500 with no body.
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		odd.start();
		// Points the SDK's user server at the local server for the rest of this test.
		Brasaria_Entry_Model.getInstance().netInitData.parse(new JSONObject().put("user_url", "http://127.0.0.1:" + odd.getAddress().getPort()));
		spreads.clear();
		spread("FB_GetFriendList", "5");
		odd.stop(0);
		// With page size 5 the failed conversion still gives count 0, but next is expected to be
		// true here.
		assertEquals("{\"count\":0,\"next\":true,\"previous\":false}", last(spreads).substring(17));
	}

	private static int countWith(JSONArray data, String key) throws Exception {
		// Counts the objects in data that have key, for example 1 for the single friend carrying a
		// Brasaria_ID.
		int n = 0;
		for (int i = 0; i < data.length(); i++) {
			n += data.getJSONObject(i).has(key) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void friendInfoNeedsALogin() throws Exception {
		init();
		spread("GetFriendInfo");
		// Without a login, GetFriendInfo answers empty.
		assertEquals("GetFriendInfo|", last(spreads));
	}

	@Test
	public void invitationAnswersAndLogout() throws Exception {
		init();
		spread("Friend_Invitation", "Title", "Come play");
		// An invitation before login answers 1 and opens no dialog.
		assertEquals("Friend_Invitation|1", last(spreads));
		assertNull(player.front());
		fbLogin("fb4", "tok4");
		spread("Friend_Invitation", "Title", "Come play");
		assertEquals("Come play", shadowOf(player.game).peekNextStartedActivityForResult().intent.getStringExtra("message"));
		player.result(true, "request_id=r1", "to=9001,9002");
		// A sent invitation answers 0 followed by the invited ids, printed as a Java list.
		assertEquals("Friend_Invitation|0|[9001, 9002]", last(spreads));
		spread("Friend_Invitation", "Title", "Again");
		player.result(false);
		// Cancel answers 2 and an error answers 1, the same codes the shares use.
		assertEquals("Friend_Invitation|2", last(spreads));
		spread("Friend_Invitation", "Title", "Again");
		player.result(true, "error=x");
		assertEquals("Friend_Invitation|1", last(spreads));
		spread("FB_Logout");
		// FB_Logout echoes the bare command and clears the Facebook session.
		assertEquals("FB_Logout", last(spreads));
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void appEventsWithParametersAndPurchase() throws Exception {
		init();
		HashMap<String, Object> params = new HashMap<>();
		params.put("level", 3);
		Brasaria_Entry.getInstance(player.game).Brasaria_SendAnalyticsInfoLog("login", params);
		BrasariaBasePlugin.PurchaseLog(player.game, "{\"paymoney\":1999}");
		String events = ShadowLog.getLogsForTag("FacebookAppEvents").toString();
		// The SDK's "login" event is sent to Facebook as fb_mobile_login, with its parameters
		// kept.
		assertTrue(events, events.contains("logEvent fb_mobile_login Bundle[{level=3}]"));
		// paymoney is in cents: 1999 becomes a purchase of 19.99 USD.
		assertTrue(events, events.contains("logPurchase 19.99 USD"));
		assertEquals(2, ShadowLog.getLogsForTag("FacebookSDK.APP_EVENTS").size());
	}
}
