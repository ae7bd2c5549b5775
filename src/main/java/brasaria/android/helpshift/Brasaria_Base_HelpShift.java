/*
 * Bridges the app to an optional HelpShift support library by calling static methods of
 * Brasaria_HelpShift_Entry through reflection, so the app builds and runs without that class.
 * installHelpShift must run first: it reads the app id, domain name and secret key from manifest
 * meta-data, calls initApplication, and sets isHelpShift_SDK only on success. Every other method
 * checks that flag, looks up its entry method by name on each call, and logs instead of throwing
 * on any failure. The two screen-opening methods post their call to the activity's UI thread.
 */
package brasaria.android.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Method;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Base_HelpShift {
	public static final String TAG = "Brasaria_Base_HelpShift";
	/**
	 * Stays false when the app id is missing, the entry class or method is not found, or any step
	 * throws; every other method does nothing while it is false.
	 */
	public static boolean isHelpShift_SDK = false;

	private static String mAppId;
	private static String mDoMainName;
	private static String mSecretKey;

	// The HelpShift entry class is optional, so it is reached only through reflection.
	public static void installHelpShift(Application application) {
		try {
			ApplicationInfo appInfo = application.getPackageManager()
					.getApplicationInfo(application.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				// metaData is null when the manifest declares no meta-data, and the resulting
				// NullPointerException lands in the catch, which leaves the flag false.
				mAppId = appInfo.metaData.getString("helpshift_appid");
				mDoMainName = appInfo.metaData.getString("helpshift_domainname");
				mSecretKey = appInfo.metaData.getString("helpshift_secretkey");
				// The orientation value is passed on to initApplication unchecked, so it may be
				// null.
				String help_screenOrientation = appInfo.metaData
						.getString("brasaria_screenOrientation");
				Logs.i("info", TAG + "mAppId =" + mAppId + ", mDoMainName="
						+ mDoMainName);

				// When the app id counts as empty here, the library is treated as absent and
				// initApplication is never called.
				if (Brasaria_Statics.IsNull(mAppId)) {
					isHelpShift_SDK = false;
					return;
				}

				Class<?> Brasaria_HelpShift_Entry = Class
						.forName("brasaria.android.helpshift.Brasaria_HelpShift_Entry");
				Method initApplication = Brasaria_HelpShift_Entry
						.getDeclaredMethod("initApplication", new Class[] {
								Application.class, String.class, String.class,
								String.class });
				// The receiver is null because the target is static, and the argument order must
				// match the four-parameter signature looked up above.
				initApplication.invoke(null, new Object[] { application,
						help_screenOrientation, mAppId, mDoMainName });

				// Set only after initApplication returns without throwing, so later calls reach an
				// initialised entry class.
				isHelpShift_SDK = true;
				return;
			}
		} catch (Exception e) {
			Log.e("info", TAG + " Install e=" + e);
		}
		// Reached when getApplicationInfo returns null or any step above throws.
		isHelpShift_SDK = false;
	}

	public static void init_HelpShift(Context context) {
		if (isHelpShift_SDK) {
			try {

				Class<?> Brasaria_HelpShift_Entry = Class
						.forName("brasaria.android.helpshift.Brasaria_HelpShift_Entry");
				Method init_HelpShift = Brasaria_HelpShift_Entry
						.getDeclaredMethod("init_HelpShift",
								new Class[] { Context.class });
				init_HelpShift.invoke(null, new Object[] { context });
			} catch (Exception e) {
				Log.e("info", TAG
						+ " init_HelpShift is error, e == " + e);
			}
		}
	}

	public static void setUserInfoForHelpShift(String userId,
			String userName, String roleId, String serverId,
			String vLevel) {
		if (isHelpShift_SDK) {
			try {

				Class<?> Brasaria_HelpShift_Entry = Class
						.forName("brasaria.android.helpshift.Brasaria_HelpShift_Entry");
				Method setUserInfoForHelpShift = Brasaria_HelpShift_Entry
						.getDeclaredMethod("setUserInfo", new Class[] {
								String.class, String.class, String.class,
								String.class, String.class, String.class });
				// mSecretKey, stored by installHelpShift, goes first and the caller's five values
				// follow in order, matching the six String parameters.
				setUserInfoForHelpShift.invoke(null, new Object[] { mSecretKey,
						userId, userName, roleId, serverId, vLevel });
			} catch (Exception e) {
				Log.e("info", TAG
						+ " setUserInfoForHelpShift is error, e == " + e);
			}
		}
	}

	public static void openServiceActivity(final Activity act, final String tag) {
		if (isHelpShift_SDK) {
			// The entry call runs later on the UI thread, so its exceptions are logged inside run
			// and never reach the caller.
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The language comes from Brasaria_Entry_Model.mActivity, not from act.
						String language = Brasaria_LocaleUtils.getUserLocale(
								Brasaria_Entry_Model.mActivity).getLanguage();
						Logs.i("info", TAG
								+ "openServiceActivity language =" + language);
						Class<?> Brasaria_HelpShift_Entry = Class
								.forName("brasaria.android.helpshift.Brasaria_HelpShift_Entry");
						Method openServiceActivity = Brasaria_HelpShift_Entry
								.getDeclaredMethod("openServiceActivity",
										new Class[] { Activity.class,
												String.class, String.class });
						openServiceActivity.invoke(null, new Object[] { act,
								tag, language });
					} catch (Exception e) {
						Log.e("info", TAG
								+ " openServiceActivity is error, e == " + e);
					}
				}
			});
		}
	}

	public static void openFAQs(final Activity act) {
		if (isHelpShift_SDK) {
			// Posted to the UI thread like openServiceActivity, so this method returns before the
			// FAQ screen opens.
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Class<?> Brasaria_HelpShift_Entry = Class
								.forName("brasaria.android.helpshift.Brasaria_HelpShift_Entry");
						Method openFAQs = Brasaria_HelpShift_Entry
								.getDeclaredMethod("openFAQs",
										new Class[] { Activity.class });
						openFAQs.invoke(null, new Object[] { act });
					} catch (Exception e) {
						Log.e("info", TAG
								+ " openFAQs is error, e == " + e);
					}
				}
			});
		}
	}

	public static void logout() {
		if (isHelpShift_SDK) {
			try {
				Class<?> Brasaria_HelpShift_Entry = Class
						.forName("brasaria.android.helpshift.Brasaria_HelpShift_Entry");
				// The empty parameter array matches a no-argument static logout on the entry
				// class.
				Method logout = Brasaria_HelpShift_Entry.getDeclaredMethod(
						"logout", new Class[] {});
				logout.invoke(null, new Object[] {});
			} catch (Exception e) {
				Log.e("info", TAG + " logout is error, e == " + e);
			}
		}
	}
}
