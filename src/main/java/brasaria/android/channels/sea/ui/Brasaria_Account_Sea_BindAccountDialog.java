/*
 * Binds a name and password to the current account through Brasaria_LoginAuthority_Net.Bind. On
 * success the reply is merged into the shared userInfo, which is marked bound and saved, and the
 * dialog closes with flag 3. A failure only toasts, so the user can try again. The base dialog
 * cannot be cancelled, so the buttons are the only way out.
 */
package brasaria.android.channels.sea.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.view.Brasaria_Toast;

/**
 * Binds a name and password to the tourist account. While the server's force-bind switch applies
 * there is no "later" and no close.
 */
public class Brasaria_Account_Sea_BindAccountDialog extends Brasaria_Account_Sea_BaseDialog
{
	/**
	 * flag: 3 bound, 2 later, 1 closed
	 */
	public interface Binding_callback
	{
		/**
		 * Receives exactly one flag per dialog, sent after dismiss.
		 */
		void callback(int flag);
	}

	public Brasaria_Account_Sea_BindAccountDialog(final Activity act, final Binding_callback callback)
	{
		super(act, 0);
		addText(str("brasaria_sea_title_bind"));
		final EditText account = addField("brasaria_sea_hint_account", false);
		final EditText pwd = addField("brasaria_sea_hint_pwd", true);
		addButton(str("brasaria_sea_bind"), new View.OnClickListener() {
			public void onClick(View v) {
				final String[] input = accountAndPwd(account, pwd);
				// accountAndPwd has already shown a toast for the empty field, and the dialog
				// stays open.
				if (input == null)
					return;
				final String name = input[0];
				final String password = input[1];
				new Brasaria_LoginAuthority_Net(act, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
					@Override
					public void LoginSuccess(int flag, String token, JSONObject userinfo) {
						Brasaria_UserInfo userInfo = Brasaria_Entry_Model.getInstance().userInfo;
						// The reply is merged without cleanUserInfo, so fields the reply lacks
						// keep their current values.
						userInfo.praseToBaseInfo(userinfo);
						// 0 marks a bound account, so getUserInfoList(..., true, ...) now includes
						// it.
						userInfo.setUserType(0);
						userInfo.setUserPwd(password);
						Brasaria_UserInfo.save(act, userInfo);
						dismiss();
						callback.callback(3);
					}

					@Override
					public void LoginFail(int flag, int code, String msg) {
						// The dialog stays open with what was typed, so a retry needs no re-entry.
						Brasaria_Toast.makeText(act, msg, Toast.LENGTH_SHORT);
					}
				}).Bind(name, password);
			}
		});
		// Only when check_UserBind returns false are "later" (2) and "close" (1) offered;
		// otherwise the bind button is the only exit.
		if (!Brasaria_Account_Sea_Account.getInstance().check_UserBind())
		{
			addButton(str("brasaria_sea_later"), new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					callback.callback(2);
				}
			});
			addButton(str("brasaria_sea_close"), new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					callback.callback(1);
				}
			});
		}
	}
}
