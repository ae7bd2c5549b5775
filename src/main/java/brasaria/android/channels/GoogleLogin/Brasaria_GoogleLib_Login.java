/*
 * Runs the Google sign-in screen and then has the account server check the result, reporting the
 * outcome through GoogleLib_Login_callback. init must run first: it stores the callback and builds
 * the sign-in client that google_login, google_signOut and onActivityResult all use. google_login
 * starts the sign-in activity with RC_SIGN_IN, and the host activity must forward its
 * onActivityResult here. A signed-in account's id, id token and display name go into
 * Brasaria_Statics.mHashMap_Login, and Brasaria_LoginAuth then runs on a new thread.
 * Channel_Spreads stands apart from the login path: it unlocks a Play Games achievement for the
 * last signed-in account.
 */
package brasaria.android.channels.GoogleLogin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;

import java.util.HashMap;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Google sign-in: the sign-in screen, then the server's check of the account. Also unlocks
 * Play Games achievements.
 */
public class Brasaria_GoogleLib_Login
{
	private static final String Log_Tag = "GoogleLib_Login > ";
	public static final String userPlatformId = "0232";
	/**
	 * Request code of the sign-in activity; onActivityResult returns at once for any other code.
	 */
	public static final int RC_SIGN_IN = 9001;

	public interface GoogleLib_Login_callback
	{
		public void LoginSuccess(boolean ischange, String token, String data, String nikename, String icon);

		public void LoginFail(boolean ischange, int code, String data);
	}

	private GoogleLib_Login_callback mCallback;
	private GoogleSignInClient mGoogleSignInClient;

	public void init(GoogleLib_Login_callback callback)
	{
		mCallback = callback;
		// DEFAULT_SIGN_IN with requestEmail; the client is bound to the shared host activity, so
		// that activity must already be set when init runs.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
		mGoogleSignInClient = GoogleSignIn.getClient(Brasaria_Entry_Model.mActivity, gso);
	}

	public void google_login()
	{
		Brasaria_Entry_Model.mActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
	}

	public void google_signOut()
	{
		mGoogleSignInClient.signOut();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != RC_SIGN_IN)
			return;
		// The switch-account flag is read now and captured, so both auth callbacks report the
		// value it had when the result arrived, even if Brasaria_Statics.IsSwitchAccount changes
		// meanwhile.
		final boolean ischange = Brasaria_Statics.IsSwitchAccount;
		final GoogleSignInAccount account;
		try {
			// getResult throws ApiException when sign-in failed or was cancelled; its status code
			// goes to LoginFail with empty data.
			account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
		} catch (ApiException e) {
			Logs.i("info", Log_Tag + "sign-in failed code = " + e.getStatusCode());
			mCallback.LoginFail(ischange, e.getStatusCode(), "");
			return;
		}
		// A new map replaces the previous login's values instead of merging with them.
		Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
		Brasaria_Statics.mHashMap_Login.put("Uid", account.getId());
		Brasaria_Statics.mHashMap_Login.put("accessToken", account.getIdToken());
		Brasaria_Statics.mHashMap_Login.put("NickName", account.getDisplayName());
		final Brasaria_LoginAuth auth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, userPlatformId, new Brasaria_LoginAuth.OnCompleteListener() {
			@Override
			public void onComplete_Success(String brasaria_token, String userinfo) {
				mCallback.LoginSuccess(ischange, brasaria_token, userinfo, account.getDisplayName(), "");
			}

			@Override
			public void onComplete_Fail(int code, String message) {
				// Signing out of Google on a server refusal means the next google_login starts
				// with no Google account signed in.
				mGoogleSignInClient.signOut();
				mCallback.LoginFail(ischange, code, message);
			}
		});
		// The server check runs off the calling thread, so both callbacks fire after
		// onActivityResult has returned.
		new Thread(new Runnable() {
			public void run() {
				auth.start();
			}
		}).start();
	}

	/**
	 * GoogleAchievements…: unlocks the achievement data[1] for the signed-in account and answers
	 * 0, or 1 when no Google account is signed in.
	 */
	public String Channel_Spreads(String... data)
	{
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(Brasaria_Entry_Model.mActivity);
		if (account != null)
			Games.getAchievementsClient(Brasaria_Entry_Model.mActivity, account).unlock(data[1]);
		if (Brasaria_Statics.mSpreadsCallBack != null)
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(data[0], account != null ? "0" : "1");
		return "";
	}

	public void onStart()
	{
		Logs.i("info", Log_Tag + "onStart");
	}

	public void onStop()
	{
		Logs.i("info", Log_Tag + "onStop");
	}

	public void Destroyed()
	{
		Logs.i("info", Log_Tag + "Destroyed");
	}
}
