/*
 * Forwards app lifecycle events and ad requests to an optional plugin class loaded by name. Each
 * call looks up the class and method again by reflection and invokes it as a static method. initAD
 * has to run first: it stores the listener, and only when the plugin's initAD returns without
 * throwing does it set canUseAD. Until then, showAD opens a test dialog that fires the listener
 * callbacks directly instead of reaching the plugin. isInit turns every later initAD call into a
 * no-op.
 */
package brasaria.android.channels.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Static bridge to an optional ad plugin class, brasaria.android.channels.ads.Brasaria_3rd_ad,
 * reached only by reflection. When the plugin is missing or one of its methods throws, the call is
 * logged and ignored instead of crashing the game.
 */
public class Brasaria_Base_AD {

	/**
	 * Log tag shared by every message this class writes.
	 */
	public static final String Tag = "brasaria_ad";

	//广告需应用提供的类型，这里只是声明即可
	public static final int Type_Insert = 1;// 插屏广告
	/**
	 * Values passed to showAD to choose the plugin method; any other value matches no case and
	 * does nothing.
	 */
	public static final int Type_Video = 2;// 视频广告

	public static final String VERSION = "1.1";// 广告SDK版本号

	/**
	 * Set once by the first initAD and read by the test dialog's buttons; it stays null if showAD
	 * runs before initAD, and then the buttons fire no callbacks.
	 */
	public static Brasaria_Base_AD_CallBackListener mBrasaria_Base_AD_CallBackListener;
	/**
	 * Becomes true only after the plugin's initAD was found and invoked without an exception;
	 * showAD checks it.
	 */
	private static boolean canUseAD = false;
	/**
	 * Set whether or not the plugin init succeeded, so a failed init is never retried and a second
	 * initAD call keeps the first listener.
	 */
	private static boolean isInit = false;


	//初始化SDK
	public static void initAD(final Activity act, Brasaria_Base_AD_CallBackListener ADListener) {
		if (isInit) {
			Log.i(Tag, "Brasaria_Base_AD, already initAD...");
			return;
		}
		Log.i(Tag, "Brasaria_Base_AD, initAD...");
		mBrasaria_Base_AD_CallBackListener = ADListener;
		// 反射
		try {
			// When the plugin class is absent this throws ClassNotFoundException, the catch logs
			// it, and canUseAD stays false.
			Class<?> Brasaria_3rd_ad = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method thisMethod = Brasaria_3rd_ad.getDeclaredMethod("initAD",
					new Class<?>[]{Activity.class});
			thisMethod.invoke(null, new Object[]{act});
			canUseAD = true;// 成功才能使用
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd initAD is error, e == " + e);
		}
		// Reached on both success and failure, since the try block above swallows every Exception.
		isInit = true;
	}

	//应用父类初始化SDK
	public static void initApplication(Application application) {
		// Does not check isInit or canUseAD, so it can run before initAD, for example from an
		// Application's onCreate.
		Log.i(Tag, "Brasaria_Base_AD, initApplication...");
		try {
			Class<?> Brasaria_3rd_ad = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method thisMethod = Brasaria_3rd_ad.getDeclaredMethod("initApplication",
					new Class<?>[]{Application.class});
			thisMethod.invoke(null, new Object[]{application});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd initApplication is error, e == " + e);
		}
	}

	//在attachBaseContext中调用
	public static void initattachBaseContext(Context base) {
		// Meant for the attachBaseContext hook; it only forwards the Context, like
		// initApplication.
		Log.i(Tag, "Brasaria_Base_AD, initattachBaseContext...");
		try {
			Class<?> Brasaria_3rd_ad = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method thisMethod = Brasaria_3rd_ad.getDeclaredMethod("initattachBaseContext",
					new Class<?>[]{Context.class});
			thisMethod.invoke(null, new Object[]{base});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd initattachBaseContext is error, e == " + e);
		}
	}

	//反射回调
	public static void onActivityResultBrasariaPay(Activity act, int requestCode, int resultCode, Intent data) {//反射回调
		try {
			Class<?> Brasaria_3rd_ad = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			// The lookup names Integer.class, so the plugin must declare these two parameters as
			// boxed Integer; a method declared with int would raise NoSuchMethodException, which
			// is only logged. The ints are autoboxed at invoke.
			Method thisMethod = Brasaria_3rd_ad.getDeclaredMethod("onActivityResultBrasariaPay",
					new Class<?>[]{Activity.class, Integer.class, Integer.class, Intent.class});
			thisMethod.invoke(null, new Object[]{act, requestCode, resultCode, data});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd onActivityResultBrasariaPay is error, e == " + e);
		}
	}

	//应用横竖屏切换
	public static void onConfigurationChanged(Activity act, Configuration newConfig) {
		try {
			Class<?> Brasaria_3rd_ad = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method thisMethod = Brasaria_3rd_ad.getDeclaredMethod("onConfigurationChanged",
					new Class<?>[]{Activity.class, Configuration.class});
			thisMethod.invoke(null, new Object[]{act, newConfig});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd onConfigurationChanged is error, e == " + e);
		}
	}

	/**
	 * None of the lifecycle forwarders check canUseAD or isInit, so every call pays for a
	 * reflective lookup even when the plugin is absent, and logs an error each time.
	 */
	public static void onDestroy(Activity act) {//需要生命周期
		try {
			Class<?> Brasaria_3rd_ad = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method thisMethod = Brasaria_3rd_ad.getDeclaredMethod("onDestroy",
					new Class<?>[]{Activity.class});
			thisMethod.invoke(null, new Object[]{act});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd onDestroy is error, e == " + e);
		}
	}

	public static void onPause(Activity act) {//需要生命周期
		try {
			Class<?> Brasaria_3rd_ad = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method thisMethod = Brasaria_3rd_ad.getDeclaredMethod("onPause",
					new Class<?>[]{Activity.class});
			thisMethod.invoke(null, new Object[]{act});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd onPause is error, e == " + e);
		}
	}

	public static void onRestart(Activity act) {//需要生命周期
		try {
			Class<?> Brasaria_3rd_ad = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method thisMethod = Brasaria_3rd_ad.getDeclaredMethod("onRestart",
					new Class<?>[]{Activity.class});
			thisMethod.invoke(null, new Object[]{act});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd onRestart is error, e == " + e);
		}
	}

	public static void onResume(Activity act) {//需要生命周期
		try {
			Class<?> Brasaria_3rd_ad = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method thisMethod = Brasaria_3rd_ad.getDeclaredMethod("onResume",
					new Class<?>[]{Activity.class});
			thisMethod.invoke(null, new Object[]{act});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd onResume is error, e == " + e);
		}
	}

	public static void onStart(Activity act) {//需要生命周期
		try {
			Class<?> Brasaria_3rd_ad = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method thisMethod = Brasaria_3rd_ad.getDeclaredMethod("onStart",
					new Class<?>[]{Activity.class});
			thisMethod.invoke(null, new Object[]{act});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd onStart is error, e == " + e);
		}
	}

	public static void onStop(Activity act) {//需要生命周期
		try {
			Class<?> Brasaria_3rd_ad = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method thisMethod = Brasaria_3rd_ad.getDeclaredMethod("onStop",
					new Class<?>[]{Activity.class});
			thisMethod.invoke(null, new Object[]{act});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd onStop is error, e == " + e);
		}
	}

	//显示广告，插件不可用时弹出模拟测试对话框
	public static void showAD(Activity act, int type) {
		Log.i(Tag, "Brasaria_Base_AD, showAD, type == " + type + ", canUseAD == " + canUseAD);
		// Without a working plugin, the dialog stands in for the ad so the listener flow can be
		// tested.
		if (!canUseAD) {
			showTipDialog(act, type);
			return;
		}
		try {
			Class<?> Brasaria_3rd_ad = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method thisMethod;
			// A type that matches no case falls through silently, with no log and no callback.
			switch (type) {
				case Brasaria_Base_AD.Type_Insert:
					// Type_Insert is served by the plugin's showSplashAD.
					thisMethod = Brasaria_3rd_ad.getDeclaredMethod("showSplashAD",
							new Class<?>[] { Activity.class });
					thisMethod.invoke(null, new Object[] { act });
					break;
				case Brasaria_Base_AD.Type_Video:
					thisMethod = Brasaria_3rd_ad.getDeclaredMethod("showVideoAD",
							new Class<?>[] { Activity.class });
					thisMethod.invoke(null, new Object[] { act });
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd showAD is error, e == " + e);
		}
	}

	/**
	 * Same as the two-argument showAD, except that Params reaches the plugin only for Type_Video;
	 * Type_Insert ignores it.
	 */
	public static void showAD(Activity act, int type, Map<String, String> Params) {
		Log.i(Tag, "Brasaria_Base_AD, showAD, type == " + type + ", canUseAD == " + canUseAD);
		if (!canUseAD) {
			showTipDialog(act, type);
			return;
		}
		try {
			Class<?> Brasaria_3rd_ad = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method thisMethod;
			switch (type) {
				case Brasaria_Base_AD.Type_Insert:
					thisMethod = Brasaria_3rd_ad.getDeclaredMethod("showSplashAD",
							new Class<?>[] { Activity.class });
					thisMethod.invoke(null, new Object[] { act });
					break;
				case Brasaria_Base_AD.Type_Video:
					// This variant needs the plugin to declare showVideoAD(Activity, Map); the
					// two-argument showAD looks up the single-argument form instead.
					thisMethod = Brasaria_3rd_ad.getDeclaredMethod("showVideoAD",
							new Class<?>[] { Activity.class, Map.class });
					thisMethod.invoke(null, new Object[] { act, Params });
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd showAD is error, e == " + e);
		}
	}

	/**
	 * Simulated ad: the positive button acts as a click, and the negative button acts as closing
	 * the ad, or finishing and closing it for video.
	 */
	private static void showTipDialog(final Activity act, final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("无广告插件模拟测试");
		builder.setMessage("请选择你要测试的按钮。");
		builder.setPositiveButton("点击广告", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(act, "广告已被点击！", Toast.LENGTH_LONG).show();
				// A click fires only Clicked; Closed is not sent from this button.
				if (mBrasaria_Base_AD_CallBackListener != null) {
					mBrasaria_Base_AD_CallBackListener.Clicked();
				}
				try {
					// Both buttons write the dialog superclass's mShowing field by reflection
					// before dismiss; if the field lookup or write fails, the exception is only
					// printed and dismiss is skipped.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false);
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("关闭广告", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mBrasaria_Base_AD_CallBackListener != null) {
					// For Type_Insert, only Closed fires. For Type_Video, VideoAdCompleted fires
					// before Closed. Any other type gets no toast and no callback.
					if (type == Brasaria_Base_AD.Type_Insert) {
						Toast.makeText(act, "插屏广告已被关闭！", Toast.LENGTH_LONG).show();
						mBrasaria_Base_AD_CallBackListener.Closed();
					} else if (type == Brasaria_Base_AD.Type_Video) {
						Toast.makeText(act, "视频广告已完成并被关闭！", Toast.LENGTH_LONG).show();
						mBrasaria_Base_AD_CallBackListener.VideoAdCompleted();
						mBrasaria_Base_AD_CallBackListener.Closed();
					}
				}
				try {
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Builds and displays the dialog at once; Android dialogs need the Activity's UI thread.
		builder.show();
	}


}
