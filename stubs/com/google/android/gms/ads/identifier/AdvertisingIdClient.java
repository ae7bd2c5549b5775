/* Stand-in for Google Play services' advertising id: not Google's code. The id is made once on this device. */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class AdvertisingIdClient {
	public static Info getAdvertisingIdInfo(Context context) {
		return new Info(FirebaseApp.deviceId(context, "advertising_id"));
	}

	public static final class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
