package brasaria.tools.android.logs;

import android.util.Log;

/**
 * SDK log switch: every call writes to android.util.Log until SetLogs(false).
 */
public class Logs
{
	private static boolean mIsOpen = true;

	public static void SetLogs(boolean isOpen)
	{
		mIsOpen = isOpen;
	}

	public static void i(String tag, String msg)
	{
		if (mIsOpen)
			Log.i(tag, msg);
	}

	public static void d(String tag, String msg)
	{
		if (mIsOpen)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		if (mIsOpen)
			Log.e(tag, msg);
	}
}
