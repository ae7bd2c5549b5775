/*
 * Checks the game-facing services other than login: role info reported by SetGameInfo, gift code
 * redemption, the SDK language, ids from the config, the web pages, and the calls that do nothing
 * in this channel. Game-info logs reach the server off the UI thread, so logs() polls the server's
 * log list through waitFor before filtering by logId. Other checks read the bridge log through
 * received() and bridge(), or read the front dialog.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.dralavio.sdk.BrasariaBasePlugin;
import com.dralavio.sdk.SdkTestCase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

import brasaria.android.uitls.Brasaria_LocaleUtils;

public class GameServicesTest extends SdkTestCase {
	/**
	 * Same steps as the account tests' register, with a fixed password. The caller must have run
	 * init first.
	 */
	private void register(String name) throws Exception {
		BrasariaBasePlugin.Login(player.game);
		player.settle();
		player.click("New account");
		player.type("Account", name);
		player.type("Password", "pw");
		player.click("Register");
	}

	/** The game-info logs of that id, once there are at least that many. */
	private List<JSONObject> logs(String logId, int atLeast) throws Exception {
		// If fewer than atLeast matching logs arrive within waitFor's 5 s, the wait result is
		// ignored and a shorter list comes back, so the caller's get or size check is what fails.
		waitFor(() -> server.logs().stream().filter(log -> log.optString("logId").equals(logId)).count() >= atLeast);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject log : server.logs()) {
			if (log.getString("logId").equals(logId)) {
				out.add(log);
			}
		}
		return out;
	}

	@Test
	public void setGameInfoKeepsTheRoleAndLogsTheType() throws Exception {
		init();
		// Positional form with type 2 and role name Hero: one 1001 log is expected, with the type
		// inside params.
		BrasariaBasePlugin.SetGameInfo(player.game, 2, "S1", "101", "Hero", "r9", "10", "2");
		player.settle();
		JSONObject log = logs("1001", 1).get(0);
		assertEquals("Hero", log.getString("roleName"));
		assertEquals(2, log.getJSONObject("params").getInt("type"));
		// Neither the empty role name nor the JSON form without a role sends a log. After settling
		// plus a 300 ms pause for late work, there is still only one 1001 log.
		BrasariaBasePlugin.SetGameInfo(player.game, 3, "S1", "101", "", "r9", "10", "2");
		BrasariaBasePlugin.SetGameInfo(player.game, "{\"serverName\":\"S2\",\"serverId\":\"102\"}", 4);
		player.settle();
		Thread.sleep(300);
		assertEquals(1, logs("1001", 1).size());
		// A JSON form with a role sends a second log. The missing roleLv comes out as "", the type
		// 5 is taken from the second argument, and afterwards the model's roleVipLv reads "".
		BrasariaBasePlugin.SetGameInfo(player.game, "{\"serverName\":\"S2\",\"serverId\":\"102\",\"roleName\":\"Mage\",\"roleId\":\"r2\",\"vip\":\"1\"}", 5);
		player.settle();
		log = logs("1001", 2).get(1);
		assertEquals("r2", log.getString("roleId"));
		assertEquals("", log.getString("roleLv"));
		assertEquals(5, log.getJSONObject("params").getInt("type"));
		assertEquals("", Brasaria_Entry_Model.getInstance().roleVipLv);
	}

	@Test
	public void giftCodeOncePerUserAndUnknownCode() throws Exception {
		init();
		register("gil");
		BrasariaBasePlugin.GiftCodeExchange(player.game, "WELCOME2026", "x", "y");
		player.settle();
		// The first redemption gives type 5, code 0. The same code again gives -1 with 3002, and
		// an unknown code gives -1 with 3001.
		assertEquals("5 0 1001|100 diamonds", last(received()));
		BrasariaBasePlugin.GiftCodeExchange(player.game, "WELCOME2026", "x", "y");
		player.settle();
		assertEquals("5 -1 3002", last(received()));
		BrasariaBasePlugin.GiftCodeExchange(player.game, "NOPE", "x", "y");
		player.settle();
		assertEquals("5 -1 3001", last(received()));
	}

	@Test
	public void languageIsSavedAndAppliedAgainOnResume() throws Exception {
		init();
		// "ja" applies Locale.JAPAN to the activity's configuration at once.
		BrasariaBasePlugin.ChangeSDKLanguage("ja");
		assertEquals(Locale.JAPAN, player.game.getResources().getConfiguration().locale);
		Locale device = Locale.getDefault();
		// For "en", the device default is switched to en_SG only for this call and restored in
		// finally. The saved user locale becomes LOCALE_SG, and the upper-case "EN" keeps the same
		// result.
		try {
			Locale.setDefault(new Locale("en", "SG"));
			BrasariaBasePlugin.ChangeSDKLanguage("en");
		} finally {
			Locale.setDefault(device);
		}
		assertEquals(Brasaria_LocaleUtils.LOCALE_SG, Brasaria_LocaleUtils.getUserLocale(player.game));
		BrasariaBasePlugin.ChangeSDKLanguage("EN");
		assertEquals(Brasaria_LocaleUtils.LOCALE_SG, Brasaria_LocaleUtils.getUserLocale(player.game));
		Configuration config = player.game.getResources().getConfiguration();
		config.setLocale(Locale.FRANCE);
		player.game.getResources().updateConfiguration(config, null);
		// The configuration is moved to France first, so the last assert shows onResume putting
		// the saved LOCALE_SG back on the application's resources.
		Brasaria_Entry.getInstance(player.game).onResume();
		assertEquals(Brasaria_LocaleUtils.LOCALE_SG, player.game.getApplicationContext().getResources().getConfiguration().locale);
	}

	@Test
	public void idsFromTheConfigAndTheEnabledInterface() throws Exception {
		// The same GetServiceCode call gives "" before GetChannelId and GetServiceId have run, and
		// the full code after them, so the order of these asserts matters. The full code starts
		// with the service id and then the channel id.
		assertEquals("", BrasariaBasePlugin.GetServiceCode(player.game));
		assertEquals("0059", BrasariaBasePlugin.GetChannelId(player.game));
		assertEquals("1017", BrasariaBasePlugin.GetServiceId(player.game));
		assertEquals("10170059100066", BrasariaBasePlugin.GetServiceCode(player.game));
		init();
		BrasariaBasePlugin.GetEnableInterface();
		// The enabled-interface JSON is read from the bridge log line that GetEnableInterface
		// writes.
		assertTrue(bridge().contains("enable======{\"usercenter\":true,\"floatframe\":false,\"logout\":true}"));
	}

	@Test
	public void noticeSpecificAndServicePages() throws Exception {
		init();
		BrasariaBasePlugin.OpenActivityNoticeWebView(player.game);
		player.settle();
		assertTrue(player.describeFront(), player.describeFront().contains("/sdk/notice.do?jsonStr="));
		player.click("Close");
		// The specific page puts the given id into its jsonStr as resourceId.
		BrasariaBasePlugin.OpenSpecificWebView(player.game, "77");
		player.settle();
		assertTrue(player.describeFront(), player.describeFront().contains("\"resourceId\":\"77\""));
		player.click("Close");
		BrasariaBasePlugin.EnterServiceQuestion();
		player.settle();
		assertTrue(player.describeFront(), player.describeFront().contains("/sdk/service.do?jsonStr="));
	}

	@Test
	public void appErrorUpLevelAndMocaaCalls() throws Exception {
		init();
		assertThrows(NullPointerException.class, () -> BrasariaBasePlugin.AppError(player.game));
		BrasariaBasePlugin.UserUpLevelCallBack(player.game, "lv=12");
		assertTrue(bridge().contains("UserUpLevelCallBack args=lv=12"));
		// The spreads count is taken before the Mocaa calls. The last asserts prove that none of
		// them reaches the game or the analytics callback, or opens a dialog.
		int seen = spreads.size();
		BrasariaBasePlugin.MocaaDisconnectAccount(player.game);
		BrasariaBasePlugin.MocaaGetPushNotification(player.game, "0231");
		BrasariaBasePlugin.MocaaShowCsWeb(player.game);
		BrasariaBasePlugin.MocaaSpecifyWebPage(player.game, "http://x");
		BrasariaBasePlugin.BrasariaMocaaBanner(player.game);
		BrasariaBasePlugin.BrasariaMocaaNotice(player.game);
		BrasariaBasePlugin.BrasariaMocaaSetPushNotification(player.game, "1", "1", "0", "1");
		BrasariaBasePlugin.BrasariaShowWebview(player.game, "0231", "t");
		player.settle();
		assertTrue(received().isEmpty());
		assertEquals(seen, spreads.size());
		assertEquals(null, player.front());
	}
}
