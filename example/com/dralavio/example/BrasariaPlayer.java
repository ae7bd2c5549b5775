package com.dralavio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.epicgames.ue4.GameActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import brasaria.android.channels.FB.Brasaria_FB_ShareActivity;
import brasaria.android.channels.Push.Google.Brasaria_FirebaseMessagingService;

/**
 * The player and the device around the game under Robolectric: launches the game activity, runs
 * the main looper until the SDK is quiet, and acts on the front dialog and on the screens the SDK
 * starts for a result. The example and the tests play through it.
 */
public class BrasariaPlayer {
	public final GameActivity game;
	private Activity share;

	public BrasariaPlayer() {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** Runs the main looper until it and the SDK's background work have been quiet a while. */
	public void settle() throws InterruptedException {
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 12; i++) {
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

	/** The dialog on screen, or null. */
	public Dialog front() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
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

	/** Presses the front dialog's button or text; false when it has none such. */
	public boolean click(String text) throws InterruptedException {
		View view = front() == null ? null : find(front().getWindow().getDecorView(), text, false);
		if (view == null) {
			return false;
		}
		view.performClick();
		settle();
		return true;
	}

	/** Fills the front dialog's field of that hint. */
	public void type(String hint, String text) {
		((EditText) find(front().getWindow().getDecorView(), hint, true)).setText(text);
	}

	/** Answers the screen the SDK started for a result, with string extras from k=v pairs. */
	public void result(boolean ok, String... extras) throws InterruptedException {
		Activity target = share != null && !share.isFinishing() ? share : game;
		Intent request = shadowOf(target).getNextStartedActivityForResult().intent;
		Intent data = new Intent();
		for (String kv : extras) {
			data.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		}
		shadowOf(target).receiveResult(request, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
		settle();
	}

	/** Installs an app of that package on the device, e.g. the Facebook app. */
	public void install(String packageName) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		shadowOf(game.getPackageManager()).installPackage(app);
	}

	/** Hands a data message of k=v pairs to the messaging service. */
	public void push(String... pairs) throws InterruptedException {
		Bundle bundle = new Bundle();
		bundle.putString("from", "example");
		for (String kv : pairs) {
			bundle.putString(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		}
		Robolectric.setupService(Brasaria_FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
		settle();
	}

	/** Saves a PNG of the front window. */
	public void shot(String file) throws IOException {
		View root = front() != null ? front().getWindow().getDecorView() : game.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The texts, fields and web pages of the front dialog, or null when none shows. */
	public String describeFront() {
		if (front() == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		describe(front().getWindow().getDecorView(), out);
		return out.toString().trim();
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
}
