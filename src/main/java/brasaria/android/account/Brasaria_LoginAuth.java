/*
 * Sends a third-party login (uid, token and nickname from Brasaria_Statics.mHashMap_Login, plus
 * the platform id given at construction) as request 0006 to the user server. The answer is handled
 * on the UI thread. A failure goes to the listener; a success replaces the stored user with the
 * reply, marks it logged in, saves it and reports its token and info. start blocks while the
 * request runs, so callers must call it off the UI thread.
 */
package brasaria.android.account;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * The server's check of a third-party login (Brasaria_Statics.mHashMap_Login). On success the
 * user is saved and logs in by token next time.
 */
public class Brasaria_LoginAuth
{
	public interface OnCompleteListener
	{
		public void onComplete_Success(String brasaria_token, String userinfo);

		public void onComplete_Fail(int code, String message);
	}

	private Activity mActivity;
	private String mUserPlatformId;
	private OnCompleteListener mListener;

	public Brasaria_LoginAuth(Activity act, String userPlatformId, OnCompleteListener listener)
	{
		mActivity = act;
		mUserPlatformId = userPlatformId;
		mListener = listener;
	}

	/**
	 * Runs the request on the calling thread; the listener is called on the UI thread.
	 */
	public void start()
	{
		// A missing Uid, accessToken or NickName is put as null, which in org.json removes the
		// key, so the request simply lacks it.
		HashMap<String, String> login = Brasaria_Statics.mHashMap_Login;
		JSONObject params = new JSONObject();
		try {
			Brasaria_Entry_Model.LocalInitData local = Brasaria_Entry_Model.getInstance().localInitData;
			params.put("interfaceId", "0006");
			params.put("serviceId", local.serviceId);
			params.put("channelId", local.channelId);
			params.put("userPlatformId", mUserPlatformId);
			params.put("uid", login.get("Uid"));
			params.put("accessToken", login.get("accessToken"));
			params.put("nickName", login.get("NickName"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		final JSONObject reply = Brasaria_Statics.Request(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do", params);
		Logs.i("info", "Brasaria_LoginAuth " + mUserPlatformId + " reply = " + reply);
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (!Brasaria_Statics.IsSuccess(reply))
				{
					// The failure path allows a null reply, and the message is then empty.
					mListener.onComplete_Fail(Brasaria_Statics.FailCode(reply), reply == null ? "" : reply.optString("desc"));
					return;
				}
				Brasaria_UserInfo userInfo = Brasaria_Entry_Model.getInstance().userInfo;
				// The user is cleared before the reply is parsed into it, then flagged and saved,
				// so the saved copy holds only the new login.
				userInfo.cleanUserInfo();
				userInfo.praseToBaseInfo(reply);
				userInfo.setUserLoginFlag(1);
				Brasaria_UserInfo.save(mActivity, userInfo);
				mListener.onComplete_Success(userInfo.getUserToken(), userInfo.getInfo());
			}
		});
	}
}
