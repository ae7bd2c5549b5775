/*
 * Configures and starts the Adjust SDK when the app process is created, using values read from the
 * manifest's application meta-data. onCreate calls init_adjust, which reads the keys, builds an
 * AdjustConfig (environment, log level, app secret, default tracker, URL strategy, delay), and can
 * add a stored custom id as a session callback parameter. It then reads the OAID, starts Adjust,
 * and registers callbacks that forward Activity resume and pause to Adjust. A session-success
 * listener on the config saves the Adjust adid into the "adjust_adid" preferences file.
 */
package brasaria.android.channels.adjust;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.adjust.sdk.oaid.AdjustOaid;

import brasaria.tools.android.logs.Logs;

@SuppressLint("NewApi")
public class Brasaria_Adjust_GlobalApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
//		================= adjust初始化============== start
		init_adjust(this);
//		================= adjust初始化============== end
	}

	public void init_adjust(final Context mContext)
	{
        // Info stays null if the lookup fails, and the metaData reads below need both Info and its
        // metaData bundle to be non-null.
        ApplicationInfo Info = null;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            Info = packageManager.getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		Log.i("info", " Brasaria_Adjust_GlobalApplication init start"  );
		/** 你的应用Token   必填**/
         String YourAppToken = Info.metaData.getString("adjust_token");
         /** 是否开启debug模式   选填  不填默认为false**/
         boolean adjust_debug = Info.metaData.getBoolean("our_adjust_debug", false);
         /** 你的应用AppSecret   选填**/
         String YourAppSecret = Info.metaData.getString("adjust_appsecret");
         /** 你的默认tracker   选填**/
         String YourAppTracker = Info.metaData.getString("adjust_Tracker");
         /** 是否开启adjust自定义id flag true开启自定义id模式**/
         boolean adjust_customid_flag = Info.metaData.getBoolean("adjust_customid_flag", false);

         // Production is the default; only a true our_adjust_debug flag switches to sandbox.
         String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
         if (adjust_debug){
             Log.i("info", " Brasaria_Adjust_GlobalApplication init 开启debug ");
             environment = AdjustConfig.ENVIRONMENT_SANDBOX;
         }
         AdjustConfig config = new AdjustConfig(mContext, YourAppToken, environment);
		// 开启debug模式 log级别为VERBOSE
        if (adjust_debug){
            // Verbose SDK logging is enabled only together with the sandbox environment.
            config.setLogLevel(LogLevel.VERBOSE);
        }

		// 设置AppSecret
        if (YourAppSecret != null && !YourAppSecret.equals("")){
             // Expects at least five comma-separated longs, with spaces allowed. For example, "1,
             // 22, 333, 4444, 55555" becomes 1,22,333,4444,55555. Fewer than five parts, or a
             // non-numeric part, throws an exception that is not caught here.
             String[] AppSecret = YourAppSecret.replace(" ","").split(",");
             config.setAppSecret(Long.parseLong(AppSecret[0]), Long.parseLong(AppSecret[1]),
                     Long.parseLong(AppSecret[2]), Long.parseLong(AppSecret[3]), Long.parseLong(AppSecret[4]));
        }

         // 默认的tracker
         if(!TextUtils.isEmpty( YourAppTracker )){
             Logs.i("info", "Brasaria_Adjust_GlobalApplication  YourAppTracker = " + YourAppTracker);
             config.setDefaultTracker( YourAppTracker );
         }
         // 使用中国区数据中心
         config.setUrlStrategy("url_strategy_china");

         // With no id saved in brasaria_gamecustomid, an empty string is sent as uni_deviceId.
         if (adjust_customid_flag){
             SharedPreferences SPAdjust = mContext.getSharedPreferences("brasaria_gamecustomid", Context.MODE_PRIVATE);
             String uniDeviceId = SPAdjust.getString("uni_deviceId", "");//读取设置的自定义id
             Logs.i("info", "Brasaria_Adjust_GlobalApplication  uniDeviceId = " + uniDeviceId);
             // The parameter is set on Adjust itself rather than on the config, before
             // Adjust.onCreate runs.
             Adjust.addSessionCallbackParameter("uni_deviceId", uniDeviceId);//用addSessionCallbackParameter方法添加
         }

         // oaid获取
        AdjustOaid.readOaid(mContext);

		// 延迟启动
		config.setDelayStart(5.5); //单位秒
		// Starts Adjust with the config as built so far, including the 5.5-second start delay set
		// just above.
		Adjust.onCreate(config);
		// Registered on this Application, so it covers every Activity in the process.
		registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());


		config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
			@Override
			public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccess) {
				Log.i("info", " Brasaria_Adjust_GlobalApplication onFinishedSessionTrackingSucceeded ");
				// Nothing is saved when Adjust has no adid yet; otherwise commit writes it
				// synchronously under the key "adid".
				String adid = Adjust.getAdid();
				Logs.i("info", "Brasaria_Adjust_GlobalApplication  Init adid = " + adid);
				if(!TextUtils.isEmpty(adid)){
					SharedPreferences SPAdjust = mContext.getSharedPreferences("adjust_adid", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = SPAdjust.edit();
					edit.putString("adid", adid);
					edit.commit();
				}
			}
		});

		Log.i("info", " Brasaria_Adjust_GlobalApplication init end"  );
	}

	/**
	 * Only resume and pause reach Adjust; the other lifecycle events are deliberately empty.
	 */
	private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityResumed(Activity activity) {
			Adjust.onResume();
		}

		@Override
		public void onActivityPaused(Activity activity) {
			Adjust.onPause();
		}

		@Override
		public void onActivityStopped(Activity activity) {}

		@Override
		public void onActivityStarted(Activity activity) {}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle
				outState) {}

		@Override
		public void onActivityDestroyed(Activity activity) {}

		@Override
		public void onActivityCreated(Activity activity, Bundle
				savedInstanceState) {}
	}
}
