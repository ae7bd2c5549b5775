/*
 * Stand-in for Google sign-in (Play services auth): not Google's code and no Google server. The
 * sign-in screen is an activity started for a result: an answer with the extra id (and idToken,
 * name, email) signs that account in; any other answer is a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
	/** the status of a sign-in the user cancelled */
	public static final int SIGN_IN_CANCELLED = 12501;
	static GoogleSignInAccount sLastAccount;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || data.getStringExtra("id") == null) {
			return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
		}
		sLastAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken"),
				data.getStringExtra("name"), data.getStringExtra("email"));
		return Tasks.forResult(sLastAccount);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return sLastAccount;
	}
}
