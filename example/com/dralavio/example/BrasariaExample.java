package com.dralavio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dralavio.sdk.BrasariaBasePlugin;
import com.dralavio.server.Brasaria_Server;
import com.epicgames.ue4.GameActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.channels.FB.Brasaria_FB_ShareActivity;
import brasaria.android.channels.Push.Google.Brasaria_FirebaseMessagingService;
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
	private static final Pattern TOKEN = Pattern.compile("'([^']*)'|(\\S+)");
	private GameActivity game;
	private Activity share;
	private int logsSeen;
	private int toastsSeen;
	private int notificationsSeen;

	@Test
	public void run() throws Exception {
		Brasaria_Server server = null;
		if (!"false".equals(System.getProperty("example.server"))) {
			JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/brasaria_config.json")), StandardCharsets.UTF_8));
			server = Brasaria_Server.start(java.net.URI.create(config.getString("initUrl")).getPort());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(java.net.URI.create(config.getString("initUrl")).getPort()));
		}
		try {
			game = Robolectric.buildActivity(GameActivity.class).setup().get();
			Brasaria_Statics.mSpreadsCallBack = data -> System.out.println("spreads <- " + Arrays.toString(data));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			for (String line : Files.readAllLines(Paths.get(System.getProperty("example.commands", "example/commands.txt")))) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				try {
					run(tokens(line));
					settle();
				} catch (Exception e) {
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
		String[] args = t.subList(1, t.size()).toArray(new String[0]);
		switch (t.get(0)) {
			case "spreads":
				Brasaria_Entry.getInstance(game).Brasaria_Channel_Spreads(args);
				return;
			case "click":
				View button = find(front(), args[0], false);
				if (button == null) {
					System.out.println("no '" + args[0] + "' on screen");
				} else {
					button.performClick();
				}
				return;
			case "type":
				EditText field = (EditText) find(front(), args[0], true);
				field.setText(args[1]);
				return;
			case "result":
				Activity target = share != null && !share.isFinishing() ? share : game;
				Intent request = shadowOf(target).getNextStartedActivityForResult().intent;
				Intent data = new Intent();
				for (int i = 1; i < args.length; i++) {
					data.putExtra(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
				}
				shadowOf(target).receiveResult(request, "OK".equals(args[0]) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
				return;
			case "push":
				Bundle bundle = new Bundle();
				bundle.putString("from", "example");
				for (String kv : args) {
					bundle.putString(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
				}
				Robolectric.setupService(Brasaria_FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
				return;
			case "shot":
				View root = front() != null ? front().getWindow().getDecorView() : game.getWindow().getDecorView();
				Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream(args[0])) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("saved " + args[0]);
				return;
			default:
				call(t.get(0), args);
		}
	}

	/** BrasariaBasePlugin.Name, the activity first where it takes one; numbers where it takes ints. */
	private void call(String name, String[] args) throws Exception {
		for (Method m : BrasariaBasePlugin.class.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			boolean act = types.length > 0 && types[0] == Activity.class;
			if (!m.getName().equals(name) || types.length != args.length + (act ? 1 : 0)) {
				continue;
			}
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				if (act && i == 0) {
					values[i] = game;
				} else {
					String arg = args[i - (act ? 1 : 0)];
					values[i] = types[i] == int.class ? (Object) Integer.parseInt(arg) : arg;
				}
			}
			Object result = m.invoke(null, values);
			if (result != null) {
				System.out.println("returns " + result);
			}
			return;
		}
		System.out.println("no BrasariaBasePlugin." + name + " with " + args.length + " args");
	}

	/** Runs the main looper until it and the SDK's background work have been quiet a while. */
	private void settle() throws InterruptedException {
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 8; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(game).peekNextStartedActivity();
			if (started != null && started.getComponent() != null
					&& started.getComponent().getClassName().equals(Brasaria_FB_ShareActivity.class.getName())) {
				shadowOf(game).getNextStartedActivity();
				share = Robolectric.buildActivity(Brasaria_FB_ShareActivity.class, started).setup().get();
				quiet = 0;
				continue;
			}
			Thread.sleep(25);
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
		}
	}

	private Dialog front() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static View find(Dialog dialog, String text, boolean hint) {
		return dialog == null ? null : find(dialog.getWindow().getDecorView(), text, hint);
	}

	private static View find(View view, String text, boolean hint) {
		if (view instanceof TextView) {
			CharSequence s = hint ? ((TextView) view).getHint() : ((TextView) view).getText();
			if (s != null && s.toString().equals(text) && (hint || !(view instanceof EditText))) {
				return view;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text, hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			out.append(" [").append(((EditText) view).getHint()).append(": ").append(((EditText) view).getText()).append("]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append("]");
		} else if (view instanceof WebView) {
			out.append(" [web ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private void report() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TMCommBridge");
		for (; logsSeen < logs.size(); logsSeen++) {
			if (!logs.get(logsSeen).msg.startsWith("SendToUE4")) {
				System.out.println("bridge: " + logs.get(logsSeen).msg);
			}
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		if (toastsSeen < toasts.size()) {
			toastsSeen = toasts.size();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent started;
		while ((started = shadowOf(game).getNextStartedActivity()) != null) {
			System.out.println("started: " + started + (started.hasExtra(Intent.EXTRA_INTENT)
					? " " + started.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT) : ""));
		}
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(nm).getAllNotifications();
		for (; notificationsSeen < notifications.size(); notificationsSeen++) {
			Notification n = notifications.get(notificationsSeen);
			System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
		}
		Dialog dialog = front();
		if (dialog != null) {
			StringBuilder out = new StringBuilder("dialog:");
			describe(dialog.getWindow().getDecorView(), out);
			System.out.println(out);
		}
		if (game.isFinishing()) {
			System.out.println("game activity finished");
		}
	}
}
