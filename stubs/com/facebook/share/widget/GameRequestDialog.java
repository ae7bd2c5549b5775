/*
 * Stand-in for the Facebook Android SDK 4.x game request dialog: not Facebook's code. It starts
 * Facebook's request screen for a result; an OK answer carries the extras request_id and to
 * (the recipients, comma-separated).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {
	public static final int REQUEST_CODE = 64213;
	public static final String ACTION = "com.facebook.GAME_REQUEST";

	public static class Result {
		private final String requestId;
		private final List<String> recipients;

		Result(String requestId, List<String> recipients) {
			this.requestId = requestId;
			this.recipients = recipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}

	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	/** Requests need a logged-in user. */
	public static boolean canShow() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		callbackManager.register(REQUEST_CODE, callback, data -> {
			String to = data.getStringExtra("to");
			return new Result(data.getStringExtra("request_id"), to == null || to.isEmpty() ? new ArrayList<String>() : Arrays.asList(to.split(",")));
		});
	}

	public void show(GameRequestContent content) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("title", content.getTitle());
		intent.putExtra("message", content.getMessage());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
