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
	/** Reads a screen's OK answer into its result; a FacebookException makes it an error. */
	public interface ResultReader<R> {
		R read(Intent data);
	}

	private final Map<Integer, Handler<?>> handlers = new HashMap<>();

	private static class Handler<R> {
		final FacebookCallback<R> callback;
		final ResultReader<R> reader;

		Handler(FacebookCallback<R> callback, ResultReader<R> reader) {
			this.callback = callback;
			this.reader = reader;
		}

		void onResult(Intent data) {
			R result;
			try {
				result = reader.read(data);
			} catch (FacebookException e) {
				callback.onError(e);
				return;
			}
			callback.onSuccess(result);
		}
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public <R> void register(int requestCode, FacebookCallback<R> callback, ResultReader<R> reader) {
		handlers.put(requestCode, new Handler<>(callback, reader));
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Handler<?> handler = handlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		if (data != null && data.hasExtra("error")) {
			handler.callback.onError(new FacebookException(data.getStringExtra("error")));
		} else if (resultCode == Activity.RESULT_OK) {
			handler.onResult(data == null ? new Intent() : data);
		} else {
			handler.callback.onCancel();
		}
		return true;
	}
}
