package brasaria.android.pay;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The SDK's shared callbacks and helpers. Every call to the game's listener runs on the UI thread.
 */
public class Brasaria_Statics
{
	/** DES key and key id of the server protocol */
	public static final String SecretKey = "Brsr2026";
	public static final String SecretDK = "10";

	public static Brasaria_SpreadsCallBack mSpreadsCallBack = null;
	public static Brasaria_CallBackListener mCallBackListener = null;
	/** true while a login screen or request of the SDK is under way */
	public static boolean IsExecute = false;
	/** the pay under way, answered by the channel's billing */
	public static Brasaria_PaymentCallBack mPaymentCallBack = null;
	/** set by Brasaria_SwitchAccount: the next login reports through SwitchingLoginSuccess */
	public static boolean IsSwitchAccount = false;
	/** the third-party login that Brasaria_LoginAuth checks: Uid, accessToken, NickName */
	public static HashMap<String, String> mHashMap_Login = new HashMap<String, String>();
	/** device fields collected by Brasaria_Init */
	public static HashMap<String, String> mMapPhoneInfo = new HashMap<String, String>();

	private static void runOnUi(Runnable r)
	{
		if (Brasaria_Entry_Model.mActivity != null)
			Brasaria_Entry_Model.mActivity.runOnUiThread(r);
		else
			r.run();
	}

	public static boolean IsNull(String value)
	{
		return value == null || value.trim().length() == 0 || value.equals("null");
	}

	public static void LoginSuccess(final String token, final String userInfo)
	{
		if (IsSwitchAccount)
		{
			SwitchingLoginSuccess(token, userInfo);
			return;
		}
		IsExecute = false;
		runOnUi(new Runnable() {
			public void run() {
				mCallBackListener.Brasaria_LoginSuccess(token, userInfo);
			}
		});
	}

	public static void SwitchingLoginSuccess(final String token, final String userInfo)
	{
		IsSwitchAccount = false;
		IsExecute = false;
		runOnUi(new Runnable() {
			public void run() {
				mCallBackListener.Brasaria_SwitchingAccount(true, token, userInfo);
			}
		});
	}

	public static void LoginFail(final int code)
	{
		IsExecute = false;
		runOnUi(new Runnable() {
			public void run() {
				mCallBackListener.Brasaria_LoginFail(code);
			}
		});
	}

	public static void LoginFail(final int code, final String msg)
	{
		runOnUi(new Runnable() {
			public void run() {
				if (!IsNull(msg))
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg, Toast.LENGTH_SHORT);
			}
		});
		LoginFail(code);
	}

	public static void LogoutSuccess()
	{
		IsSwitchAccount = false;
		runOnUi(new Runnable() {
			public void run() {
				mCallBackListener.Brasaria_LogoutSuccess();
			}
		});
	}

	public static String GetEnableInterface(boolean userCenter, boolean floatFrame, boolean logout)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("usercenter", userCenter);
			json.put("floatframe", floatFrame);
			json.put("logout", logout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * A login reply whose account awaits deletion: the server's message is shown and the login
	 * goes no further.
	 * @return true when the reply was such a one
	 */
	public static boolean recoverState(String response, boolean isSwitch)
	{
		try {
			JSONObject json = new JSONObject(response);
			if (!"1".equals(json.optString("deleteState")))
				return false;
			final String msg = json.optString("desc");
			Logs.i("info", "recoverState isSwitch = " + isSwitch + " desc = " + msg);
			IsExecute = false;
			runOnUi(new Runnable() {
				public void run() {
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg, Toast.LENGTH_LONG);
				}
			});
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * One request of the server protocol: the params DES-encoded as jsonStr with the key id dk, the
	 * reply decoded. Runs on the caller's thread.
	 * @return the reply, or null when there is none
	 */
	public static JSONObject Request(String url, JSONObject params)
	{
		try {
			String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url,
					"jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(params.toString(), SecretKey) + "&dk=" + SecretDK,
					false, true, getHeader(), 0);
			return res == null ? null : new JSONObject(DK_CreateSecret.DecryptByDESFromStringKey(res, SecretKey));
		} catch (Exception e) {
			Logs.i("info", "Brasaria_Statics Request " + url + " e = " + e);
			return null;
		}
	}

	/**
	 * status 0 and reset 1000 mark a reply that succeeded.
	 */
	public static boolean IsSuccess(JSONObject reply)
	{
		return reply != null && "0".equals(reply.optString("status")) && "1000".equals(reply.optString("reset"));
	}

	/**
	 * The failure code of a reply: its reset, or -1 when there is no reply.
	 */
	public static int FailCode(JSONObject reply)
	{
		return reply == null ? -1 : reply.optInt("reset", -1);
	}

	public static HashMap<String, String> getHeader()
	{
		HashMap<String, String> header = new HashMap<String, String>();
		Brasaria_Entry_Model.LocalInitData local = Brasaria_Entry_Model.getInstance().localInitData;
		header.put("serviceId", local.serviceId);
		header.put("channelId", local.channelId);
		header.put("deviceId", String.valueOf(mMapPhoneInfo.get("p_info_DeviceId")));
		return header;
	}

	public static String getAdjustAdid()
	{
		if (Brasaria_Entry_Model.mActivity == null)
			return "";
		return Brasaria_Entry_Model.mActivity.getSharedPreferences("adjust_adid", Context.MODE_PRIVATE).getString("adid", "");
	}

	public static String base64encode(String value)
	{
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String GetSDCardPath()
	{
		File dir = Brasaria_Entry_Model.mActivity == null ? null : Brasaria_Entry_Model.mActivity.getExternalFilesDir(null);
		return dir == null ? null : dir.getAbsolutePath() + "/brasaria";
	}
}
