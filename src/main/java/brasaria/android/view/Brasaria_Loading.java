package brasaria.android.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading indicator of the SDK: a new one replaces the one showing.
 */
public class Brasaria_Loading
{
	private static ProgressDialog mDialog;

	public static void show_Loading(Context context, String msg, boolean cancelable)
	{
		stop_Loading();
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(msg);
		mDialog.setCancelable(cancelable);
		mDialog.show();
	}

	public static void stop_Loading()
	{
		final ProgressDialog dialog = mDialog;
		mDialog = null;
		if (dialog != null)
			dialog.dismiss();
	}
}
