/*
 * Stand-in for the Facebook Android SDK 4.x login: not Facebook's code. Login starts Facebook's
 * login screen for a result; an OK answer carries the extras user_id, token and name.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The token this stub makes claims every permission last asked for in logInWithReadPermissions,
 * while the SDK's token holds only those the user granted.
 */
public class LoginManager {
	public static final int REQUEST_CODE = 64206;
	public static final String ACTION = "com.facebook.LOGIN";
	private static final LoginManager sInstance = new LoginManager();
	private Set<String> mPermissions = new HashSet<>();

	public static LoginManager getInstance() {
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.register(REQUEST_CODE, callback, data -> {
			String userId = data.getStringExtra("user_id");
			if (userId == null || data.getStringExtra("token") == null) {
				throw new FacebookException("no access token in the answer");
			}
			AccessToken token = new AccessToken(data.getStringExtra("token"), userId, mPermissions);
			AccessToken.setCurrentAccessToken(token);
			Profile.setCurrentProfile(new Profile(userId, data.getStringExtra("name")));
			return new LoginResult(token);
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		mPermissions = new HashSet<>(permissions);
		activity.startActivityForResult(new Intent(ACTION), REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
