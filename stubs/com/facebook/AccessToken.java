/* Stand-in for the Facebook Android SDK 4.x: not Facebook's code. The login screen's answer sets it. */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public class AccessToken {
	private static AccessToken sCurrent;
	private final String token;
	private final String userId;
	private final Set<String> permissions;

	public AccessToken(String token, String userId, Set<String> permissions) {
		this.token = token;
		this.userId = userId;
		this.permissions = new HashSet<>(permissions);
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	/**
	 * Trackers hear even an unchanged token; Facebook's SDK notifies only when it changes.
	 */
	public static void setCurrentAccessToken(AccessToken token) {
		AccessToken old = sCurrent;
		sCurrent = token;
		AccessTokenTracker.changed(old, token);
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}
}
