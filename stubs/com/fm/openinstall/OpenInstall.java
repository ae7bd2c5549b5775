/*
 * Stand-in for the OpenInstall SDK: not OpenInstall's code and no OpenInstall server. Invite data
 * travels in the intent that opens the app, as the extras openinstall_channel and
 * openinstall_data: a wake-up reads them from any intent, and the install data is that of the
 * launch intent, answered once per install.
 */
package com.fm.openinstall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
	private static Context sContext;
	private static Intent sLaunchIntent;

	public static void preInit(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void init(Context context) {
		sContext = context.getApplicationContext();
		if (context instanceof Activity) {
			sLaunchIntent = ((Activity) context).getIntent();
		}
	}

	private static AppData read(Intent intent) {
		if (intent == null || !intent.hasExtra("openinstall_data")) {
			return null;
		}
		return new AppData(intent.getStringExtra("openinstall_channel"), intent.getStringExtra("openinstall_data"));
	}

	public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
		AppData data = read(intent);
		if (data == null) {
			return false;
		}
		adapter.onWakeUp(data);
		return true;
	}

	public static void getInstall(AppInstallListener listener) {
		String flag = "install_answered";
		if (sContext.getSharedPreferences("openinstall_standin", Context.MODE_PRIVATE).getBoolean(flag, false)) {
			Log.i("OpenInstall", "install data was answered before");
			return;
		}
		sContext.getSharedPreferences("openinstall_standin", Context.MODE_PRIVATE).edit().putBoolean(flag, true).commit();
		AppData data = read(sLaunchIntent);
		listener.onInstallFinish(data == null ? new AppData("", "") : data, null);
	}
}
