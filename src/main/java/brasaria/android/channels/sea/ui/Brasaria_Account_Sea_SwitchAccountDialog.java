/*
 * Lists the accounts stored on this device as buttons, in the order getUserInfoList returns them.
 * Choosing one hides this dialog and logs in with that account's stored token.
 */
package brasaria.android.channels.sea.ui;

import android.app.Activity;
import android.view.View;

import brasaria.android.channels.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.channels.sea.account.Brasaria_Account_Sea_AuthLogin;
import brasaria.android.info.Brasaria_UserInfo;

/**
 * The stored accounts: choosing one logs it in by its token; "another account" opens the login
 * menu.
 */
public class Brasaria_Account_Sea_SwitchAccountDialog extends Brasaria_Account_Sea_BaseDialog
{
	public Brasaria_Account_Sea_SwitchAccountDialog(Activity act)
	{
		super(act, 0);
		setCancelable(true);
		addText(str("brasaria_sea_title_switch"));
		// With no stored accounts, only the "other account" button appears.
		for (final Brasaria_UserInfo user : Brasaria_UserInfo.getUserInfoList(act, false, false))
		{
			// The label falls back to the user id when the stored name is empty.
			addButton(user.getUserName().length() > 0 ? user.getUserName() : user.getUserID(), new View.OnClickListener() {
				public void onClick(View v) {
					Brasaria_Account_Sea_Account.getInstance().HideSwitchUser();
					Brasaria_Account_Sea_AuthLogin.LoginToken(user.getUserToken());
				}
			});
		}
		addButton(str("brasaria_sea_other_account"), new View.OnClickListener() {
			public void onClick(View v) {
				Brasaria_Account_Sea_Account.getInstance().HideSwitchUser();
				Brasaria_Account_Sea_Account.getInstance().Login_Show();
			}
		});
	}
}
