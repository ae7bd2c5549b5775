/*
 * Sends game analytics events to the Facebook app-events logger. Init sets up the SDK and creates
 * one logger from the stored activity. It turns on SDK debug logging when the app's "our_fb_debug"
 * manifest meta-data is true. SendAnalyticsInfoLog copies the event map into a typed Bundle
 * through param_instance, then logs either a purchase or a named event; while the logger is null,
 * nothing is sent. The lifecycle hooks only log.
 */
package brasaria.android.channels.Analytics.fb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Set;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_FB extends Brasaria_Analytics_Base {
	private final String LogTag = "Brasaria_Analytics_FB >>" ;
	private Context mContext ;
	private AppEventsLogger mAppEventsLogger = null ;
	
	public Brasaria_Analytics_FB() {
	}
	@Override
	public void Init (Context context) {
		Logs.i("info", LogTag + " Init ");
		mContext = context ;
		
		try {
			ApplicationInfo ai = null ;
			try {
				// Package info comes from the stored activity, not the passed context. If the
				// lookup fails, ai stays null, the metaData read below throws, and the outer catch
				// logs it.
				ai = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(),
						PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			FacebookSdk.sdkInitialize(Brasaria_Entry_Model.mActivity.getApplicationContext());
			AppEventsLogger.activateApp(Brasaria_Entry_Model.mActivity.getApplication());
			// The logger is created before the debug flag is read, so a missing meta-data bundle
			// only skips debug mode and leaves event logging working.
			mAppEventsLogger = AppEventsLogger.newLogger(context);
			
			
			boolean appEventDebug = ai.metaData.getBoolean("our_fb_debug", false);
			Logs.i("info", LogTag + " fbAppEvent_debug = " + appEventDebug);
			if (appEventDebug) {
				FacebookSdk.setIsDebugEnabled(true);
				FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
			}
		} catch (Exception e) {
			Logs.i("info", LogTag + " Init  e " + e.getMessage());
		}
	}

	@Override
	public void Destroyed () {
		Logs.i("info", LogTag + " Destroyed ");

	}

	@Override
	public void onStart () {
		Logs.i("info", LogTag + " onStart ");
		
	}

	@Override
	public void onResume () {
		Logs.i("info", LogTag + " onResume ");

	}

	@Override
	public void onPause () {
		Logs.i("info", LogTag + " onPause ");

	}

	@Override
	public void onStop() {
		Logs.i("info", LogTag + " onStop ");

	}

	@Override
	public void onRestart () {
		Logs.i("info", LogTag + " onRestart ");

	}

	
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		Logs.i("info", LogTag + " onConfigurationChanged ");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logs.i("info", LogTag + " onCreate ");
	}

	@Override
	public void onNewIntent (Intent intent) {
		Logs.i("info", LogTag + " onNewIntent ");

	}

	@Override
	public void onActivityResultBrasariaPay (int requestCode, int resultCode, Intent data) {
		Logs.i("info", LogTag + " onActivityResultBrasariaPay requestCode =" + requestCode
			+ ",resultCode = " + resultCode +",data = " + data);
	}
	
	@Override
	public void SendAnalyticsInfoLog (Context context, String logKey, String brasariaKey, HashMap<String, Object> logValue) {
		mContext = context ;
		Logs.i("info", LogTag + " SendAnalyticsInfoLog logKey =" + logKey
			+ ",brasariaKey = " + brasariaKey +",logValue = " + logValue);

		// This conversion runs outside the try, so an exception from param_instance reaches the
		// caller, while other send failures are caught and logged.
		Bundle fbParame = new Bundle();
		Set<String> keys = logValue.keySet();
		for (String str : keys) {
			param_instance(fbParame, str, logValue.get(str));
		}
		try {

			// mAppEventsLogger stays null if Init was never called or failed before the logger was
			// made, and the event is then dropped silently.
			if (mAppEventsLogger != null) {
				// For "purchase", only price and currency are sent. price is read from its text,
				// e.g. the String "4.99" or the Double 4.99. currency must be an ISO 4217 code such
				// as "USD". An unknown or null code, or a price that is not a number, throws and is
				// caught below.
				if (brasariaKey.equals("purchase")) {
					double purchaseAmount = Double.parseDouble(String.valueOf(logValue.get("price")));
					// currency is read back from the Bundle, so it must be a String in logValue;
					// Bundle.getString gives null for a value stored under another type.
					String currency = fbParame.getString("currency");
					Currency purchaseCurrency = Currency.getInstance(currency);
					mAppEventsLogger.logPurchase(BigDecimal.valueOf(purchaseAmount), purchaseCurrency);
				} else {
					Logs.i("info", LogTag + " SendAnalyticsInfoLog  logEvent start ");
					// Other events send logKey as the event name, with every converted entry as a
					// parameter.
					mAppEventsLogger.logEvent(logKey, fbParame);
					Logs.i("info", LogTag + " SendAnalyticsInfoLog  logEvent  end ");
				}
			}
		} catch (Exception e) {
			Logs.i("info", LogTag + " SendAnalyticsInfoLog  e " + e.getMessage());
		}
		
	}
	private void param_instance(Bundle bundle, String logkey, Object params) {
		// Keeps each value's Java type: Integer, String, Double, Float, Long and Boolean use the
		// matching Bundle put, so 5 stays an int and 4.99 stays a double.
		if (params instanceof Integer)
			bundle.putInt(logkey, ((Integer) params).intValue());
		else if (params instanceof String)
			bundle.putString(logkey, (String) params);
		else if (params instanceof Double)
			bundle.putDouble(logkey, ((Double) params).doubleValue());
		else if (params instanceof Float)
			bundle.putFloat(logkey, ((Float) params).floatValue());
		else if (params instanceof Long)
			bundle.putLong(logkey, ((Long) params).longValue());
		else if (params instanceof Boolean)
			bundle.putBoolean(logkey, ((Boolean) params).booleanValue());
		else {
			// Any other type is cast to String. A null value is stored as a null String, while a
			// Short, for example, throws ClassCastException.
			bundle.putString(logkey, (String) params);
		}
	}
}
