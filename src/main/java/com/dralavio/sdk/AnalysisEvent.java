package com.dralavio.sdk;

import android.app.Activity;

import brasaria.android.pay.Brasaria_Entry;

/**
 * Brings up the SDK's analytics plug-ins.
 */
public class AnalysisEvent {
	public static void Init(Activity act) {
		Brasaria_Entry.getInstance(act).Brasaria_InitAnalytics(act);
	}
}
