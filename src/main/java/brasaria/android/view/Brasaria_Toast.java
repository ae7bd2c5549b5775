package brasaria.android.view;

import android.content.Context;
import android.widget.Toast;

public class Brasaria_Toast
{
	/**
	 * Shows the message at once; duration Toast.LENGTH_SHORT is short, any other long.
	 */
	public static void makeText(Context context, String msg, int duration)
	{
		Toast.makeText(context, msg, duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}
}
