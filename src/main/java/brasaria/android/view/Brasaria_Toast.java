package brasaria.android.view;

import android.content.Context;
import android.widget.Toast;

public class Brasaria_Toast
{
	/**
	 * Shows the message at once; duration 0 is short, any other long.
	 */
	public static void makeText(Context context, String msg, int duration)
	{
		Toast.makeText(context, msg, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}
}
