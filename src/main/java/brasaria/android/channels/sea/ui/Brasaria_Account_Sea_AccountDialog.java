/*
 * Builds the login menu as one column of buttons. Each button either opens another account dialog
 * or hands off to the account singleton or the channel entry point. The menu stays open for the
 * account, new-account, tourist and agreement buttons. It is hidden first for Facebook and Google,
 * whose logins run outside these dialogs.
 */
package brasaria.android.channels.sea.ui;

import android.app.Activity;
import android.view.View;

import brasaria.android.channels.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.channels.sea.account.Brasaria_Account_Sea_AuthLogin;
import brasaria.android.pay.Brasaria_Entry;

/**
 * The login menu: account login, new account, Facebook, Google, tourist and the user agreement.
 */
public class Brasaria_Account_Sea_AccountDialog extends Brasaria_Account_Sea_BaseDialog
{
	public Brasaria_Account_Sea_AccountDialog(final Activity act)
	{
		// Theme 0 selects the default dialog theme, and the base class makes the menu not
		// cancelable.
		super(act, 0);
		addText(str("brasaria_sea_title_login"));
		addButton(str("brasaria_sea_account_login"), new View.OnClickListener() {
			public void onClick(View v) {
				// The login dialog opens on top of the menu; the menu is hidden only after that
				// login succeeds.
				new Brasaria_Account_Sea_LoginDialog(act).show();
			}
		});
		addButton(str("brasaria_sea_new_account"), new View.OnClickListener() {
			public void onClick(View v) {
				Brasaria_Account_Sea_Account.getInstance().SwitchNewUser();
			}
		});
		addButton(str("brasaria_sea_fb_login"), new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is hidden before the hand-off because the Facebook login answers
				// through the channel layer, not through this menu.
				Brasaria_Account_Sea_Account.getInstance().hideDialog();
				new Brasaria_Account_Sea_AuthLogin().Login_FB();
			}
		});
		addButton(str("brasaria_sea_google_login"), new View.OnClickListener() {
			public void onClick(View v) {
				Brasaria_Account_Sea_Account.getInstance().hideDialog();
				new Brasaria_Account_Sea_AuthLogin().Login_Google();
			}
		});
		addButton(str("brasaria_sea_tourist_login"), new View.OnClickListener() {
			public void onClick(View v) {
				Brasaria_Account_Sea_Account.getInstance().Login_TouristQuick();
			}
		});
		addButton(str("brasaria_sea_user_agreement"), new View.OnClickListener() {
			public void onClick(View v) {
				Brasaria_Entry.getInstance(null).Brasaria_OpenUserAgreement();
			}
		});
	}
}
