/*
 * Shows an optional title, a message, and confirm and cancel buttons; only confirm reaches the
 * game.
 */
package brasaria.android.channels.sea.ui;

import android.app.Activity;
import android.view.View;

import brasaria.android.pay.Brasaria_Statics;

/**
 * Asks before the game exits: confirm reports Brasaria_ExitGame to the game.
 */
public class Brasaria_Account_Sea_ExitDialog extends Brasaria_Account_Sea_BaseDialog
{
	public Brasaria_Account_Sea_ExitDialog(Activity act, String title, String msg)
	{
		super(act, 0);
		// Unlike the other account dialogs, the back key can dismiss this one, which has the same
		// effect as cancel.
		setCancelable(true);
		// An empty title adds no line; title must not be null.
		if (title.length() > 0)
			addText(title);
		addText(msg);
		addButton(str("brasaria_sea_confirm"), new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
			}
		});
		addButton(str("brasaria_sea_cancel"), new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
