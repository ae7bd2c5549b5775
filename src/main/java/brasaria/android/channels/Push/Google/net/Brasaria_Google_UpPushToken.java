/*
 * Sends the device's push token to the account server. upToken first reads the user URL from the
 * server init data. Without that URL it logs and returns. Otherwise it posts a JSON body to
 * /push/upToken.do on a new thread and passes the result to the optional callback.
 */
package brasaria.android.channels.Push.Google.net;

import android.content.Context;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Uploads the push token to the server, with the user id when someone is logged in. A token
 * that comes before the init data is not sent.
 */
public class Brasaria_Google_UpPushToken
{
	public interface UpPushToken_callback
	{
		void callback(boolean isSuccess);
	}

	private UpPushToken_callback mCallback;

	public Brasaria_Google_UpPushToken(Context context, UpPushToken_callback callback)
	{
		mCallback = callback;
	}

	public void upToken(final String token)
	{
		final String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		// In this case the callback is never called, so a caller waiting on it gets no answer.
		if (Brasaria_Statics.IsNull(url))
		{
			Logs.i("our_push", "Brasaria_Google_UpPushToken no init data, token not sent");
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("interfaceId", "0401");
					json.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
					// The current user's id, which is an empty string when no login has filled
					// userInfo.
					json.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
					json.put("pushToken", token);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The request and the callback both run on this worker thread, not on the UI
				// thread.
				boolean ok = Brasaria_Statics.IsSuccess(Brasaria_Statics.Request(url + "/push/upToken.do", json));
				Logs.i("our_push", "Brasaria_Google_UpPushToken ok = " + ok);
				if (mCallback != null)
					mCallback.callback(ok);
			}
		}).start();
	}
}
