/* Stand-in for the Adjust Android SDK 4.x: not Adjust's code. */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	public static final String ENVIRONMENT_PRODUCTION = "production";

	final Context context;
	final String appToken;
	final String environment;
	LogLevel logLevel = LogLevel.INFO;
	long[] appSecret;
	String defaultTracker;
	String urlStrategy;
	double delayStart;
	OnSessionTrackingSucceededListener onSessionTrackingSucceededListener;

	/**
	 * Token and environment are kept unchecked here, while Adjust's own config checks both before
	 * the SDK starts.
	 */
	public AdjustConfig(Context context, String appToken, String environment) {
		this.context = context;
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
		this.appSecret = new long[] {secretId, info1, info2, info3, info4};
	}

	public void setDefaultTracker(String defaultTracker) {
		this.defaultTracker = defaultTracker;
	}

	public void setUrlStrategy(String urlStrategy) {
		this.urlStrategy = urlStrategy;
	}

	public void setDelayStart(double delayStart) {
		this.delayStart = delayStart;
	}

	public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
		this.onSessionTrackingSucceededListener = listener;
	}
}
