/*
 * A single stateless instance that shows a welcome toast, with the user's name inserted into a
 * resource string.
 */
package brasaria.android.channels.sea.ui;

import android.app.Activity;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Toast;

/**
 * The greeting after a login.
 */
public class Brasaria_Account_Sea_WelcomeFloatFrame
{
	private static Brasaria_Account_Sea_WelcomeFloatFrame mInstance = new Brasaria_Account_Sea_WelcomeFloatFrame();

	public static Brasaria_Account_Sea_WelcomeFloatFrame getInstance()
	{
		return mInstance;
	}

	public void Show(Activity act, String text)
	{
		// The resource string must hold one %s; for a user named Ana it is formatted with "Ana".
		Brasaria_Toast.makeText(act, String.format(Brasaria_GetResId.GetString(act, "brasaria_sea_welcome"), text), Toast.LENGTH_SHORT);
	}
}
