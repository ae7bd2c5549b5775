/* Stand-in for the Facebook Android SDK 4.x: not Facebook's code. */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
	private static final List<AccessTokenTracker> sTracking = new ArrayList<>();

	/**
	 * Skips the check Facebook's tracker makes, which throws if the SDK is not initialized.
	 */
	public AccessTokenTracker() {
		startTracking();
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void startTracking() {
		if (!sTracking.contains(this)) {
			sTracking.add(this);
		}
	}

	public void stopTracking() {
		sTracking.remove(this);
	}

	public boolean isTracking() {
		return sTracking.contains(this);
	}

	static void changed(AccessToken old, AccessToken current) {
		for (AccessTokenTracker tracker : new ArrayList<>(sTracking)) {
			tracker.onCurrentAccessTokenChanged(old, current);
		}
	}
}
