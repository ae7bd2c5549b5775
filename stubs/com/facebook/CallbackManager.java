/*
 * Stand-in for the Facebook Android SDK 4.x: not Facebook's code. Facebook's screens are
 * activities started for a result; their answer comes back here: RESULT_OK with extras is a
 * success, RESULT_CANCELED a cancel, an "error" extra an error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
	/** Handles the answer of one of Facebook's screens. */
	public interface Handler {
		void onResult(Intent data);

		void onCancel();

		void onError(FacebookException error);
	}

	private final Map<Integer, Handler> handlers = new HashMap<>();

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void register(int requestCode, Handler handler) {
		handlers.put(requestCode, handler);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Handler handler = handlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		if (data != null && data.hasExtra("error")) {
			handler.onError(new FacebookException(data.getStringExtra("error")));
		} else if (resultCode == Activity.RESULT_OK) {
			handler.onResult(data == null ? new Intent() : data);
		} else {
			handler.onCancel();
		}
		return true;
	}
}
