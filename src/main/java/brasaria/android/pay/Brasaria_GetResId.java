package brasaria.android.pay;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK's code needs no R class of the game's package.
 */
public class Brasaria_GetResId
{
	public static String GetString(Context context, String name)
	{
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? name : context.getString(id);
	}
}
