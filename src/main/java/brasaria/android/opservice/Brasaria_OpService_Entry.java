/*
 * Opens the server's customer-service page in a full-screen translucent web view, passing the
 * user's token, the service id and the current server and role as a JSON query value. It reads all
 * of these from the shared Brasaria_Entry_Model. The page therefore carries real values only after
 * login and after the game has set its role. The page's base address is user_url, which the init
 * server supplies.
 */
package brasaria.android.opservice;

import org.json.JSONObject;

import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * The server's customer-service page.
 */
public class Brasaria_OpService_Entry
{
	private static Brasaria_OpService_Entry mInstance = new Brasaria_OpService_Entry();

	public static Brasaria_OpService_Entry getInstance()
	{
		return mInstance;
	}

	public void EnterServiceQuestion()
	{
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		JSONObject json = new JSONObject();
		// JSONObject.put throws only for a null key or a non-finite number, so in practice all
		// four fields go in. If one did fail, the page would still open with the fields put so
		// far.
		try {
			json.put("tokenId", model.userInfo.getUserToken());
			json.put("serviceId", model.localInitData.serviceId);
			json.put("serverId", model.serverId);
			json.put("roleId", model.roleId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Brasaria_Account_Sea_Webview(Brasaria_Entry_Model.mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
				.show_webview(model.netInitData.getUser_url() + "/sdk/service.do?jsonStr=" + json.toString());
	}
}
