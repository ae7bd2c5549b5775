/* Stand-in for Firebase: not Google's code. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static FirebaseApp sApp;
	private final Context context;

	private FirebaseApp(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FirebaseApp initializeApp(Context context) {
		if (sApp == null) {
			sApp = new FirebaseApp(context);
		}
		return sApp;
	}

	/** The app made by initializeApp, or null before it. */
	public static FirebaseApp getInstance() {
		return sApp;
	}

	public Context getApplicationContext() {
		return context;
	}

	/** A random id made once on this device and kept in the stand-in's prefs. */
	public static String deviceId(Context context, String key) {
		android.content.SharedPreferences sp = context.getSharedPreferences("firebase_standin", Context.MODE_PRIVATE);
		String id = sp.getString(key, null);
		if (id == null) {
			id = java.util.UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(key, id).commit();
		}
		return id;
	}
}
