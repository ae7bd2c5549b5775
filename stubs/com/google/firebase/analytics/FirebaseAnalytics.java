/* Stand-in for Firebase Analytics: not Google's code and no Google server. Events are logged; the app instance id is made once on this device. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseAnalytics {
	private final Context context;

	private FirebaseAnalytics(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FirebaseAnalytics getInstance(Context context) {
		return new FirebaseAnalytics(context);
	}

	public Task<String> getAppInstanceId() {
		return Tasks.forResult(FirebaseApp.deviceId(context, "app_instance_id"));
	}

	public void logEvent(String name, Bundle params) {
		Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
	}
}
