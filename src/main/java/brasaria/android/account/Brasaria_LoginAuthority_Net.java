/*
 * Sends account requests to userLoginMgr.do on the user server, told apart by interface id: login,
 * register, quick tourist register, token login and bind. Each public method hands send its flag,
 * id and key/value pairs. send adds the service, channel and device ids, posts the request on a
 * new thread and answers on the activity's UI thread. The flag is passed back, so one callback can
 * serve every kind of request.
 */
package brasaria.android.account;

import android.app.Activity;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * The account requests of the user server. Each runs off the UI thread and answers on it.
 */
public class Brasaria_LoginAuthority_Net
{
	/**
	 * The flags only tag the callback, so the caller knows which request answered.
	 */
	public static final int FLAG_LOGIN = 1;
	public static final int FLAG_REGIST = 2;
	public static final int FLAG_QUICK = 3;
	public static final int FLAG_TOKEN = 4;
	public static final int FLAG_BIND = 5;

	public interface Login_Net_callback
	{
		/**
		 * @param userinfo	the server's whole reply
		 */
		public void LoginSuccess(int flag, String token, JSONObject userinfo);

		public void LoginFail(int flag, int code, String msg);
	}

	private Activity mActivity;
	private Login_Net_callback mCallback;

	public Brasaria_LoginAuthority_Net(Activity act, Login_Net_callback callback)
	{
		mActivity = act;
		mCallback = callback;
	}

	/** a tourist account of this device */
	public void RegistQuick(String extend)
	{
		send(FLAG_QUICK, "0003", "extend", extend);
	}

	public void Login(String userName, String password)
	{
		send(FLAG_LOGIN, "0001", "userName", userName, "password", password);
	}

	public void Regist(String userName, String password)
	{
		send(FLAG_REGIST, "0002", "userName", userName, "password", password);
	}

	public void LoginToken(String token)
	{
		send(FLAG_TOKEN, "0004", "tokenId", token);
	}

	/** binds a name and password to the logged-in tourist */
	public void Bind(String userName, String password)
	{
		// The current user's token is read when Bind is called, so a user must already be logged
		// in.
		send(FLAG_BIND, "0005", "tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), "userName", userName, "password", password);
	}

	private void send(final int flag, String interfaceId, String... keyValues)
	{
		final JSONObject params = new JSONObject();
		try {
			Brasaria_Entry_Model.LocalInitData local = Brasaria_Entry_Model.getInstance().localInitData;
			params.put("interfaceId", interfaceId);
			params.put("serviceId", local.serviceId);
			params.put("channelId", local.channelId);
			// With no device id in the phone info map, put with null leaves the key out.
			params.put("deviceId", Brasaria_Statics.mMapPhoneInfo.get("p_info_DeviceId"));
			// Values are read two at a time; an odd trailing key has no value and is dropped.
			for (int i = 0; i + 1 < keyValues.length; i += 2)
				params.put(keyValues[i], keyValues[i + 1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			public void run() {
				final JSONObject reply = Brasaria_Statics.Request(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do", params);
				Logs.i("info", "Brasaria_LoginAuthority_Net flag = " + flag + " reply = " + reply);
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						// On success the token is the reply's tokenId and the whole reply is
						// passed along; on failure the message is empty when the reply is null.
						if (Brasaria_Statics.IsSuccess(reply))
							mCallback.LoginSuccess(flag, reply.optString("tokenId"), reply);
						else
							mCallback.LoginFail(flag, Brasaria_Statics.FailCode(reply), reply == null ? "" : reply.optString("desc"));
					}
				});
			}
		}).start();
	}
}
