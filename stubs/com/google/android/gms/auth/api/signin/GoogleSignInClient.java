/* Stand-in for Google sign-in (Play services auth): not Google's code and no Google server. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
	public static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

	/** Google's sign-in screen, started for a result. */
	public Intent getSignInIntent() {
		return new Intent(ACTION);
	}

	public Task<Void> signOut() {
		GoogleSignIn.sLastAccount = null;
		return Tasks.forResult(null);
	}
}
