/* Stand-in for Google sign-in (Play services auth): not Google's code and no Google server. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(false);
	final boolean email;

	GoogleSignInOptions(boolean email) {
		this.email = email;
	}

	public static class Builder {
		private boolean email;

		public Builder(GoogleSignInOptions options) {
			email = options.email;
		}

		public Builder requestEmail() {
			email = true;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(email);
		}
	}
}
