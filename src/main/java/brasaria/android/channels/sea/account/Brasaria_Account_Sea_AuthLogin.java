package brasaria.android.channels.sea.account;

import java.util.List;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.FB_Play.Brasaria_GoogleFb_Charging;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_WelcomeFloatFrame;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * The logins that need no dialog: the stored account by token, and the saved Facebook or Google
 * login type.
 */
public class Brasaria_Account_Sea_AuthLogin
{
	private static final String Log_Tag = "SEA_AuthLogin > ";

	/**
	 * A login reply of the account server: unless the account awaits deletion, the user is kept,
	 * saved to log in by itself next time, greeted and reported to the game.
	 * @param pwd	the password typed, or null
	 */
	public static void LoginSuccess(String token, JSONObject reply, String pwd)
	{
		if (Brasaria_Statics.recoverState(reply.toString(), Brasaria_Statics.IsSwitchAccount))
			return;
		Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_BRASARIA);
		Brasaria_UserInfo userInfo = Brasaria_Entry_Model.getInstance().userInfo;
		userInfo.cleanUserInfo();
		userInfo.praseToBaseInfo(reply);
		userInfo.setUserLoginFlag(1);
		if (pwd != null)
			userInfo.setUserPwd(pwd);
		Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, userInfo);
		Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, userInfo.getUserName());
		Brasaria_Statics.LoginSuccess(token, userInfo.getInfo());
	}

	/**
	 * Logs the first stored account in by its token. A refused token opens the account dialog.
	 */
	public void Login()
	{
		List<Brasaria_UserInfo> users = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, false);
		LoginToken(users.get(0).getUserToken());
	}

	public static void LoginToken(String token)
	{
		new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			@Override
			public void LoginSuccess(int flag, String token, JSONObject userinfo) {
				Brasaria_Account_Sea_AuthLogin.LoginSuccess(token, userinfo, null);
			}

			@Override
			public void LoginFail(int flag, int code, String msg) {
				Logs.i("info", Log_Tag + "token login fail code = " + code + " msg = " + msg);
				Brasaria_Account_Sea_Account.getInstance().Login_Show();
			}
		}).LoginToken(token);
	}

	public void Login_FB()
	{
		Brasaria_Entry.getInstance(null).Brasaria_Channel_Spreads("Login");
	}

	public void Login_Google()
	{
		Brasaria_Entry.getInstance(null).Brasaria_Channel_Spreads("Sea_GoogleLogin");
	}
}
