/* Stand-in for Firebase Instance ID: not Google's code and no Google server. The id and the push token are made once on this device. */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseInstanceId {
	private final FirebaseApp app;

	private FirebaseInstanceId(FirebaseApp app) {
		this.app = app;
	}

	/** Null before FirebaseApp.initializeApp. */
	public static FirebaseInstanceId getInstance() {
		return FirebaseApp.getInstance() == null ? null : new FirebaseInstanceId(FirebaseApp.getInstance());
	}

	public Task<InstanceIdResult> getInstanceId() {
		final String id = FirebaseApp.deviceId(app.getApplicationContext(), "instance_id");
		return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
			public String getToken() {
				return id + ":push";
			}
		});
	}
}
