/*
 * Checks the analytics, push, invite and ad plug-ins that init brings up or that run without it.
 * Server-side effects are polled through server.logs() and server.pushTokens(), and client-side
 * effects are read from Robolectric logs, preferences, notifications and started activities.
 * pushFlag changes manifest meta-data at run time to switch how pushes are handled.
 */
package brasaria.android.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dralavio.sdk.SdkTestCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.channels.Push.Google.Brasaria_FirebaseMessagingService;
import brasaria.android.channels.ad.Brasaria_Base_AD;
import brasaria.android.channels.ad.Brasaria_Base_AD_CallBackListener;
import brasaria.android.pay.Brasaria_Entry;

public class PluginsTest extends SdkTestCase {
	/** Waits up to 5 s for the server to get a log of that id with that param. */
	private boolean logged(String logId, String param, String value) throws Exception {
		// 50 rounds of 100 ms give the 5 seconds that the server upload may take.
		for (int i = 0; i < 50; i++) {
			for (JSONObject log : server.logs()) {
				if (log.getString("logId").equals(logId) && log.getJSONObject("params").getString(param).equals(value)) {
					return true;
				}
			}
			Thread.sleep(100);
		}
		return false;
	}

	private static String logs(String tag) {
		return ShadowLog.getLogsForTag(tag).toString();
	}

	private void pushFlag(boolean on) throws Exception {
		// Changes the installed package's meta-data in place, so later reads of our_push_flag see
		// the new value.
		shadowOf(player.game.getPackageManager()).getInternalMutablePackageInfo(player.game.getPackageName())
				.applicationInfo.metaData.putBoolean("our_push_flag", on);
	}

	@Test
	public void adjustApplicationStartsAdjustFromTheManifestAndStoresTheAdid() throws Exception {
		// No init() is needed: Adjust starts with the application, using settings from the
		// manifest.
		String start = logs("Adjust");
		assertTrue(start, start.contains("onCreate token=2fm9gkqubvpc environment=sandbox logLevel=VERBOSE tracker=abc123 secret=true sessionParameters={uni_deviceId=}"));
		String adid = player.game.getSharedPreferences("adjust_adid", Context.MODE_PRIVATE).getString("adid", "");
		// The stored Adjust adid is 32 characters long.
		assertEquals(32, adid.length());
	}

	@Test
	public void analyticsIdsAreStoredAndLoggedAndEventsGoUnderTheirNames() throws Exception {
		init();
		String adid = player.game.getSharedPreferences("adjust_adid", Context.MODE_PRIVATE).getString("adid", "");
		// The first spread after init hands the game the stored Adjust adid.
		assertEquals("getAdjustAdid|" + adid, spreads.get(0));
		assertTrue(logged("3001", "adid", adid));
		String appInstanceId = player.game.getSharedPreferences("firebase_appid", 0).getString("appInstanceId", "");
		// The server also receives log 1003 with the Firebase app instance id that the SDK has
		// stored.
		assertTrue(logged("1003", "detail", appInstanceId));
		HashMap<String, Object> params = new HashMap<>();
		params.put("level", "3");
		Brasaria_Entry.getInstance(player.game).Brasaria_SendAnalyticsInfoLog("login", params);
		Brasaria_Entry.getInstance(player.game).Brasaria_SendAnalyticsInfoLog("unnamed", params);
		// "login" reaches Adjust under its event token and Firebase under its own name.
		assertTrue(logs("Adjust").contains("trackEvent AdjustEvent{p2m7ta {level=3}}"));
		assertTrue(logs("FirebaseAnalytics").contains("logEvent login Bundle[{level=3}]"));
		// An event with no mapped name is not sent to Firebase.
		assertFalse(logs("FirebaseAnalytics").contains("unnamed"));
	}

	@Test
	public void pushTokenIsUploadedAndDataMessagesNotified() throws Exception {
		init();
		assertTrue(waitFor(() -> server.pushTokens().size() == 1));
		// With the push flag off, the token is uploaded to the server but not given to Adjust.
		assertFalse(logs("Adjust").contains("setPushToken"));
		player.push("title=Hi", "content=There");
		NotificationManager nm = (NotificationManager) player.game.getSystemService(Context.NOTIFICATION_SERVICE);
		// A data message with a title and content posts a notification with that title.
		assertEquals("Hi", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
		Robolectric.setupService(Brasaria_FirebaseMessagingService.class).onNewToken("fresh-token");
		// onNewToken uploads the fresh token to the server.
		assertTrue(waitFor(() -> server.pushTokens().containsKey("fresh-token")));
		pushFlag(true);
		player.push("title=Again", "content=There");
		// With the flag on, a data message posts no new notification, so the count stays 1.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void pushFlagHandsTheTokenToAdjust() throws Exception {
		// The flag is set before init, so init already hands the token to Adjust.
		pushFlag(true);
		init();
		assertTrue(waitFor(() -> server.pushTokens().size() == 1));
		assertTrue(logs("Adjust"), waitFor(() -> logs("Adjust").contains("setPushToken " + server.pushTokens().keySet().iterator().next())));
	}

	@Test
	public void inviteDataFromTheLaunchAndNewIntentsAndTheShareInvite() throws Exception {
		Intent launch = new Intent().putExtra("openinstall_data", "{\"sharekey\":\"k1\"}").putExtra("openinstall_channel", "c1");
		player.game.setIntent(launch);
		init();
		// The launch intent's invite key is reported twice during init, and the first-install flag
		// is then cleared.
		assertEquals(2, spreads.stream().filter(s -> s.equals("OpenInstall_InviteData|k1")).count());
		assertFalse(player.game.getSharedPreferences("openinstall_install", 0).getBoolean("isFirst", true));
		Brasaria_Entry.getInstance(player.game).onNewIntent(new Intent().putExtra("openinstall_data", "{\"sharekey\":\"k2\"}"));
		// A new intent with invite data reports its key at once.
		assertEquals("OpenInstall_InviteData|k2", last(spreads));
		Brasaria_Entry.getInstance(player.game).Brasaria_Channel_Spreads("OpenInstall_sendShareInvite", "Join me", "k3");
		Intent chooser = shadowOf(player.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the message, then CRLF, then a local share link carrying the share
		// key.
		assertTrue(text, text.startsWith("Join me\r\nhttp://127.0.0.1:") && text.endsWith("/share?sharekey=k3"));
	}

	@Test
	public void adTestDialogWithoutTheAdPlugin() throws Exception {
		final List<String> events = new ArrayList<>();
		// Without the ad plug-in, showAD opens a test dialog whose buttons call this listener.
		Brasaria_Base_AD.initAD(player.game, new Brasaria_Base_AD_CallBackListener() {
			public void Clicked() {
				events.add("Clicked");
			}

			public void Closed() {
				events.add("Closed");
			}

			public void VideoAdCompleted() {
				events.add("VideoAdCompleted");
			}
		});
		Brasaria_Base_AD.showAD(player.game, Brasaria_Base_AD.Type_Insert);
		// The first button reports Clicked, and the second closes the ad and reports Closed.
		player.click("点击广告");
		player.click("关闭广告");
		Brasaria_Base_AD.showAD(player.game, Brasaria_Base_AD.Type_Video);
		// Closing a video ad reports VideoAdCompleted instead of Closed.
		player.click("关闭广告");
		// Type 3 behaves like an insert ad when closed.
		Brasaria_Base_AD.showAD(player.game, 3);
		player.click("关闭广告");
		assertEquals(list("Clicked", "Closed", "VideoAdCompleted", "Closed"), events);
		// Every test dialog is dismissed once closed.
		assertEquals(null, player.front());
	}
}
