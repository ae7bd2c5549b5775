/* Stand-in for the Adjust OAID plug-in: not Adjust's code. The OAID is a reader of Chinese device ids that this device has not: it reads nothing. */
package com.adjust.sdk.oaid;

import android.content.Context;
import android.util.Log;

public class AdjustOaid {
	public static void readOaid(Context context) {
		Log.i("Adjust", "readOaid: no OAID provider on this device");
	}
}
