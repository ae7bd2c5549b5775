/*
 * Registers a name and password with Brasaria_LoginAuthority_Net.Regist, and on success hides the
 * account dialogs and runs the shared login-success path.
 */
package brasaria.android.channels.sea.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.channels.sea.account.Brasaria_Account_Sea_AuthLogin;
import brasaria.android.view.Brasaria_Toast;

/**
 * Registers a new account with a name and password and logs it in.
 */
public class Brasaria_Account_Sea_NewAccountDialog extends Brasaria_Account_Sea_BaseDialog
{
	public Brasaria_Account_Sea_NewAccountDialog(final Activity act)
	{
		super(act, 0);
		setCancelable(true);
		addText(str("brasaria_sea_new_account"));
		final EditText account = addField("brasaria_sea_hint_account", false);
		final EditText pwd = addField("brasaria_sea_hint_pwd", true);
		addButton(str("brasaria_sea_register"), new View.OnClickListener() {
			public void onClick(View v) {
				final String[] input = accountAndPwd(account, pwd);
				// An empty field has already been reported by toast, and nothing is sent.
				if (input == null)
					return;
				final String name = input[0];
				final String password = input[1];
				new Brasaria_LoginAuthority_Net(act, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
					@Override
					public void LoginSuccess(int flag, String token, JSONObject userinfo) {
						// Both the new-user and account dialogs are hidden before LoginSuccess,
						// which saves the account with the typed password and greets the user.
						Brasaria_Account_Sea_Account.getInstance().HideNewUser();
						Brasaria_Account_Sea_Account.getInstance().hideDialog();
						Brasaria_Account_Sea_AuthLogin.LoginSuccess(token, userinfo, password);
					}

					@Override
					public void LoginFail(int flag, int code, String msg) {
						// On failure the dialog stays open with the entered values.
						Brasaria_Toast.makeText(act, msg, Toast.LENGTH_SHORT);
					}
				}).Regist(name, password);
			}
		});
	}
}
