/*
 * Stand-in for the Adjust Android SDK 4.x: not Adjust's code and no Adjust server. onCreate
 * starts the SDK; after the config's start delay (on the main looper) the first session is
 * tracked on this device: it gets an adid, kept in the stand-in's own prefs, and the config's
 * session listener is told. Events and session parameters are logged.
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Adjust {
	private static final String TAG = "Adjust";
	private static AdjustConfig sConfig;
	private static String sAdid;
	private static final Map<String, String> sSessionParameters = new LinkedHashMap<>();

	public static void onCreate(final AdjustConfig config) {
		sConfig = config;
		Log.i(TAG, "onCreate token=" + config.appToken + " environment=" + config.environment + " logLevel=" + config.logLevel
				+ " tracker=" + config.defaultTracker + " secret=" + (config.appSecret != null) + " sessionParameters=" + sSessionParameters);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				trackSession(config.context);
			}
		}, (long) (config.delayStart * 1000));
	}

	private static void trackSession(Context context) {
		SharedPreferences sp = context.getSharedPreferences("adjust_standin", Context.MODE_PRIVATE);
		String adid = sp.getString("adid", null);
		if (adid == null) {
			adid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("adid", adid).commit();
		}
		sAdid = adid;
		Log.i(TAG, "session tracked adid=" + adid);
		if (sConfig.onSessionTrackingSucceededListener != null) {
			AdjustSessionSuccess success = new AdjustSessionSuccess();
			success.adid = adid;
			sConfig.onSessionTrackingSucceededListener.onFinishedSessionTrackingSucceeded(success);
		}
	}

	/** The adid, or null before the first session is tracked. */
	public static String getAdid() {
		return sAdid;
	}

	public static void onResume() {
		Log.v(TAG, "onResume");
	}

	public static void onPause() {
		Log.v(TAG, "onPause");
	}

	public static void trackEvent(AdjustEvent event) {
		Log.i(TAG, "trackEvent " + event);
	}

	public static void addSessionCallbackParameter(String key, String value) {
		sSessionParameters.put(key, value);
	}

	public static void setPushToken(String token) {
		Log.i(TAG, "setPushToken " + token);
	}

	public static void setPushToken(String token, Context context) {
		setPushToken(token);
	}
}
