/*
 * Drives the SDK under Robolectric from a script. startServer points the JVM's HTTP proxy at a
 * local server on the config's init port. run launches the game through BrasariaPlayer, then takes
 * each script line in turn: it tokenizes the line, dispatches it to a player action, an ad or
 * spread call, or a BrasariaBasePlugin static method found by reflection, settles the looper and
 * prints what changed. The seen-counters persist across lines, so each report prints only what the
 * latest command added.
 */
package com.dralavio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.dralavio.sdk.BrasariaBasePlugin;
import com.dralavio.server.Brasaria_Server;

import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.channels.ad.Brasaria_Base_AD;
import brasaria.android.channels.ad.Brasaria_Base_AD_CallBackListener;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The README's example: plays the game's side against the SDK, line by line from the commands
 * file named by -Dexample.commands, with the server stand-in up (unless -Dexample.server=false).
 * It prints what the game receives, the bridge's log, spreads results, toasts, started screens,
 * notifications and the dialog on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrasariaExample {
	/**
	 * A single-quoted run is kept whole without its quotes, anything else splits on spaces; for
	 * example, type 'User name' bob gives the tokens type, User name and bob.
	 */
	private static final Pattern TOKEN = Pattern.compile("'([^']*)'|(\\S+)");
	private BrasariaPlayer player;
	/**
	 * Counts of bridge log entries and notifications already printed, and the toast count last
	 * seen; report advances them.
	 */
	private int logsSeen;
	private int toastsSeen;
	private int notificationsSeen;

	/** Starts the server stand-in at the port of the shipped config's init URL. */
	public static Brasaria_Server startServer() throws Exception {
		// The path is relative, so the test must run with the project root as working directory.
		JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/brasaria_config.json")), StandardCharsets.UTF_8));
		// Only the port of initUrl is used; a URL with no explicit port gives -1.
		int port = URI.create(config.getString("initUrl")).getPort();
		// HTTP connections that honour these standard properties go to the local server whatever
		// host the config names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return Brasaria_Server.start(port);
	}

	@Test
	public void run() throws Exception {
		// Only the exact value false skips the server, leaving it null for the finally block.
		Brasaria_Server server = "false".equals(System.getProperty("example.server")) ? null : startServer();
		try {
			player = new BrasariaPlayer();
			Brasaria_Statics.mSpreadsCallBack = data -> System.out.println("spreads <- " + Arrays.toString(data));
			// Advances the main looper six seconds so the SDK's delayed start-up work runs before
			// the first command.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			for (String line : Files.readAllLines(Paths.get(System.getProperty("example.commands", "example/commands.txt")))) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				try {
					run(tokens(line));
					// Lets replies from threads the command started arrive before report.
					player.settle();
				} catch (Exception e) {
					// Reflective calls wrap the plugin's exception, so the cause is shown; report
					// still runs after a failure.
					System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
				}
				report();
			}
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}

	private static List<String> tokens(String line) {
		List<String> tokens = new ArrayList<>();
		Matcher m = TOKEN.matcher(line);
		while (m.find()) {
			tokens.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return tokens;
	}

	private void run(List<String> t) throws Exception {
		// A non-blank line yields at least one token, so t.get(0) exists.
		String[] args = t.subList(1, t.size()).toArray(new String[0]);
		switch (t.get(0)) {
			case "spreads":
				Brasaria_Entry.getInstance(player.game).Brasaria_Channel_Spreads(args);
				return;
			case "click":
				if (!player.click(args[0])) {
					System.out.println("no '" + args[0] + "' on screen");
				}
				return;
			case "type":
				player.type(args[0], args[1]);
				return;
			case "result":
				// Only the exact word OK gives RESULT_OK; for example, result OK id=7 adds the
				// extra id with value 7.
				player.result("OK".equals(args[0]), Arrays.copyOfRange(args, 1, args.length));
				return;
			case "push":
				player.push(args);
				return;
			case "install":
				player.install(args[0]);
				return;
			case "showAD":
				Brasaria_Base_AD.initAD(player.game, new Brasaria_Base_AD_CallBackListener() {
					public void Clicked() {
						System.out.println("ad <- Clicked");
					}

					public void Closed() {
						System.out.println("ad <- Closed");
					}

					public void VideoAdCompleted() {
						System.out.println("ad <- VideoAdCompleted");
					}
				});
				Brasaria_Base_AD.showAD(player.game, Integer.parseInt(args[0]));
				return;
			case "shot":
				player.shot(args[0]);
				System.out.println("saved " + args[0]);
				return;
			default:
				call(t.get(0), args);
		}
	}

	/** BrasariaBasePlugin.Name, the activity first where it takes one; numbers where it takes ints. */
	private void call(String name, String[] args) throws Exception {
		// The first public method whose name and argument count fit wins; among overloads of equal
		// count, getMethods' order is unspecified.
		for (Method m : BrasariaBasePlugin.class.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			// For such methods the game activity fills the first slot, so the script gives one
			// argument fewer.
			boolean act = types.length > 0 && types[0] == Activity.class;
			if (!m.getName().equals(name) || types.length != args.length + (act ? 1 : 0)) {
				continue;
			}
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				if (act && i == 0) {
					values[i] = player.game;
				} else {
					String arg = args[i - (act ? 1 : 0)];
					// Only int parameters are parsed; every other parameter receives the raw
					// string.
					values[i] = types[i] == int.class ? (Object) Integer.parseInt(arg) : arg;
				}
			}
			// A null receiver means only static methods can be invoked.
			Object result = m.invoke(null, values);
			if (result != null) {
				System.out.println("returns " + result);
			}
			return;
		}
		System.out.println("no BrasariaBasePlugin." + name + " with " + args.length + " args");
	}

	private void report() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TMCommBridge");
		// SendToUE4 entries are counted but not printed.
		for (; logsSeen < logs.size(); logsSeen++) {
			if (!logs.get(logsSeen).msg.startsWith("SendToUE4")) {
				System.out.println("bridge: " + logs.get(logsSeen).msg);
			}
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// Only the latest toast's text is printed, so several toasts from one command show as one
		// line.
		if (toastsSeen < toasts.size()) {
			toastsSeen = toasts.size();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent started;
		// getNextStartedActivity empties the queue, so each started screen prints once; a wrapped
		// intent also shows its EXTRA_TEXT.
		while ((started = shadowOf(player.game).getNextStartedActivity()) != null) {
			System.out.println("started: " + started + (started.hasExtra(Intent.EXTRA_INTENT)
					? " " + started.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT) : ""));
		}
		NotificationManager nm = (NotificationManager) player.game.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(nm).getAllNotifications();
		for (; notificationsSeen < notifications.size(); notificationsSeen++) {
			Notification n = notifications.get(notificationsSeen);
			System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
		}
		if (player.describeFront() != null) {
			System.out.println("dialog: " + player.describeFront());
		}
		if (player.game.isFinishing()) {
			System.out.println("game activity finished");
		}
	}
}
