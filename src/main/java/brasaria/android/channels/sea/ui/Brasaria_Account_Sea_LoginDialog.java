/*
 * Logs in with a typed name and password through Brasaria_LoginAuthority_Net.Login. On success the
 * dialog and the account menu close, and Brasaria_Account_Sea_AuthLogin.LoginSuccess stores the
 * typed password with the account. The fields are members so that setAccountName_show can prefill
 * them and the forgot-password page can read them.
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
 * Account login with a name and password, and the forgot-password page.
 */
public class Brasaria_Account_Sea_LoginDialog extends Brasaria_Account_Sea_BaseDialog
{
	private EditText mAccount;
	private EditText mPwd;

	public Brasaria_Account_Sea_LoginDialog(final Activity act)
	{
		super(act, 0);
		setCancelable(true);
		addText(str("brasaria_sea_account_login"));
		mAccount = addField("brasaria_sea_hint_account", false);
		mPwd = addField("brasaria_sea_hint_pwd", true);
		addButton(str("brasaria_sea_login"), new View.OnClickListener() {
			public void onClick(View v) {
				final String[] input = accountAndPwd(mAccount, mPwd);
				// The empty-field toast has already been shown; no request is made.
				if (input == null)
					return;
				final String name = input[0];
				final String pwd = input[1];
				new Brasaria_LoginAuthority_Net(act, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
					@Override
					public void LoginSuccess(int flag, String token, JSONObject userinfo) {
						// The order is this dialog, then the account menu, then the shared success
						// path, which greets the user and reports to the game.
						dismiss();
						Brasaria_Account_Sea_Account.getInstance().hideDialog();
						Brasaria_Account_Sea_AuthLogin.LoginSuccess(token, userinfo, pwd);
					}

					@Override
					public void LoginFail(int flag, int code, String msg) {
						// The dialog stays open so the user can correct the input.
						Brasaria_Toast.makeText(act, msg, Toast.LENGTH_SHORT);
					}
				}).Login(name, pwd);
			}
		});
		addButton(str("brasaria_sea_forget_pwd"), new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				// The raw field texts are passed unchecked and untrimmed, so either may be empty.
				Brasaria_Account_Sea_Account.getInstance().showFindpwd_Web(mAccount.getText().toString(), mPwd.getText().toString());
			}
		});
	}

	/**
	 * Shows the dialog with the account and password filled in.
	 */
	public void setAccountName_show(String account, String pwd)
	{
		mAccount.setText(account);
		mPwd.setText(pwd);
		// The fields are filled before show, so the dialog opens already filled.
		show();
	}
}
