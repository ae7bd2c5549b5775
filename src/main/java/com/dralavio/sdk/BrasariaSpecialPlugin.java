package com.dralavio.sdk;

import android.app.Activity;

import brasaria.android.helpshift.Brasaria_Base_HelpShift;

/**
 * Starts the HelpShift bridge. Its entry plug-in is optional: without it the bridge stays off.
 */
public class BrasariaSpecialPlugin {
	public static void Init(Activity act) {
		Brasaria_Base_HelpShift.installHelpShift(act.getApplication());
		Brasaria_Base_HelpShift.init_HelpShift(act);
	}
}
