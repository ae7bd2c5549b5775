/* Stand-in for the Facebook Android SDK 4.x App Events: not Facebook's code. Events are logged, and again under FacebookSDK.APP_EVENTS while debug logging of them is on. */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	private static final String TAG = "FacebookAppEvents";

	public static void activateApp(Application application) {
		Log.i(TAG, "activateApp " + application.getPackageName());
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.i(TAG, "logEvent " + eventName + " " + parameters);
		FacebookSdk.log(LoggingBehavior.APP_EVENTS, "logEvent " + eventName);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		Log.i(TAG, "logPurchase " + purchaseAmount + " " + currency.getCurrencyCode());
		FacebookSdk.log(LoggingBehavior.APP_EVENTS, "logPurchase " + purchaseAmount);
	}
}
