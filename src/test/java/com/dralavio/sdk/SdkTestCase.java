/*
 * Before each test, resets the SDK's static singletons and flags, along with the static state of
 * the Google sign-in, billing and Facebook classes. It then starts the server unless withServer
 * returns false, creates the player with the game activity, hooks the spreads callback and idles
 * the main looper for 6 s. Tests then call init() and read results through bridge() and
 * received(), which parse the bridge's log lines. After each test the server is stopped if one was
 * started.
 */
package com.dralavio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralavio.example.BrasariaExample;
import com.dralavio.example.BrasariaPlayer;
import com.dralavio.server.Brasaria_Server;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The game under test: the server stand-in up, the game activity launched, the SDK's static state
 * as at a process start, spreads results collected.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	protected Brasaria_Server server;
	protected BrasariaPlayer player;
	protected final List<String> spreads = new ArrayList<>();

	protected boolean withServer() {
		return true;
	}

	/**
	 * Writes a static field by reflection, private or not. Passing null clears a singleton so the
	 * next getInstance builds a new one.
	 */
	private static void set(Class<?> type, String field, Object value) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	@Before
	public void startGame() throws Exception {
		set(brasaria.android.pay.Brasaria_Entry.class, "mBrasaria_Entry", null);
		set(Brasaria_Entry_Model.class, "mBrasaria_Entry_Model", new Brasaria_Entry_Model());
		Brasaria_Statics.IsExecute = false;
		Brasaria_Statics.IsSwitchAccount = false;
		Brasaria_Statics.mPaymentCallBack = null;
		Brasaria_Statics.mMapPhoneInfo = new HashMap<>();
		set(com.google.android.gms.auth.api.signin.GoogleSignIn.class, "sLastAccount", null);
		// The owned list is a final static field, so it is cleared in place. Otherwise purchases
		// from one test would still be owned in the next.
		Field owned = com.android.billingclient.api.BillingClient.class.getDeclaredField("sOwned");
		owned.setAccessible(true);
		((List<?>) owned.get(null)).clear();
		com.facebook.login.LoginManager.getInstance().logOut();
		server = withServer() ? BrasariaExample.startServer() : null;
		player = new BrasariaPlayer();
		Brasaria_Statics.mSpreadsCallBack = data -> spreads.add(String.join("|", data));
		// Runs every main-looper post due within 6 s of looper time before the test body starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** The game's Init, settled. */
	protected void init() throws Exception {
		BrasariaBasePlugin.Init(player.game);
		player.settle();
	}

	/** What the bridge logged under its tag. */
	protected static List<String> bridge() {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TMCommBridge")) {
			out.add(item.msg);
		}
		return out;
	}

	/** What the game received: "type code info" each. */
	protected static List<String> received() {
		List<String> out = new ArrayList<>();
		for (String msg : bridge()) {
			if (msg.startsWith("SendToUE4 ")) {
				// For example, "SendToUE4 type=0 code=0 info={..}" becomes "0 0 {..}".
				out.add(msg.substring("SendToUE4 ".length()).replace("type=", "").replace(" code=", " ").replace(" info=", " "));
			}
		}
		return out;
	}

	/** Waits up to 5 s for the condition, for work that the SDK does off the UI thread. */
	protected static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// 100 tries of 50 ms give the 5 s. The final check decides the result, so a condition that
		// turns true during the last sleep still counts.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	protected static String last(List<String> list) {
		// Returns null for an empty list instead of throwing.
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	protected static List<String> list(String... items) {
		return Arrays.asList(items);
	}
}
