/* Stand-in for the Facebook Android SDK 4.x: not Facebook's code. */
package com.facebook;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class FacebookSdk {
	private static Context sContext;
	private static boolean sDebug;
	private static final Set<LoggingBehavior> sBehaviors = new HashSet<>();

	public static void sdkInitialize(Context context) {
		sContext = context.getApplicationContext();
	}

	public static boolean isInitialized() {
		return sContext != null;
	}

	public static Context getApplicationContext() {
		return sContext;
	}

	public static void setIsDebugEnabled(boolean enabled) {
		sDebug = enabled;
	}

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		sBehaviors.add(behavior);
	}

	/** Logs under the behavior when debug logging of it is on. */
	public static void log(LoggingBehavior behavior, String msg) {
		if (sDebug && sBehaviors.contains(behavior)) {
			Log.d("FacebookSDK." + behavior, msg);
		}
	}
}
