/*
 * Passes SDK results to the Unreal engine as a type, code and info triple, logging each one first.
 * It also reads the app's version name and two string settings from the manifest's application
 * meta-data. Every lookup that cannot be answered gives an empty string instead of throwing.
 */
package com.dralavio.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.epicgames.ue4.GameActivity;

/**
 * The game's side of the bridge: results go to the engine, and the game's own settings come from
 * the manifest.
 */
public class TmskConfig {
	private static final String TAG = "TMCommBridge";

	public static void SendToUE4(int type, String code, String info) {
		LogUtil.d(TAG, "SendToUE4 type=" + type + " code=" + code + " info=" + info);
		// The log is written before the native call, so a result still shows up in logcat if the
		// native side fails.
		GameActivity.nativeSendToUE4(type, code, info);
	}

	public static String GetVersion(Activity act) {
		try {
			return act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string rather than null, so callers can join it into text without a null
			// check.
			return "";
		}
	}

	public static String GetPlatName(Activity act) {
		return GetMetaData(act, "tmsk_plat_name");
	}

	public static String GetGameId(Activity act) {
		return GetMetaData(act, "tmsk_game_id");
	}

	private static String GetMetaData(Activity act, String key) {
		try {
			ApplicationInfo info = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			// The key may be absent, or there may be no meta-data at all; both cases give "".
			// Non-string values come back through toString, so an integer entry returns its
			// decimal text.
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
