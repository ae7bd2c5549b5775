/*
 * Sends analytics events to Firebase Analytics and reports the Firebase app instance id to the
 * game's own logging. Init gets the FirebaseAnalytics instance and asks for the app instance id
 * asynchronously. When the id arrives, sendAppInstanceIdToBI stores it in shared preferences and
 * forwards it through Brasaria_Entry as a game info log. SendAnalyticsInfoLog turns a key/value
 * map into a Bundle through param_instance and logs it as a Firebase event, which can only happen
 * after Init has set mFirebaseAnalytics. The activity lifecycle overrides only write log lines.
 */
package brasaria.android.channels.Analytics.google;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_Google  extends Brasaria_Analytics_Base {

    /**
     * Set by Init. It stays null if Init was never called or FirebaseAnalytics.getInstance threw,
     * and SendAnalyticsInfoLog then skips sending.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private final String LogTag = "Brasaria_Analytics_Google >>" ;

    @Override
    public void Init(Context context) {
        Logs.i("info", LogTag + " Init ");

        try
        {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // The id lookup is asynchronous, so Init returns before the listener runs. The
            // listener later reaches Brasaria_Entry_Model.mActivity through sendAppInstanceIdToBI,
            // so that activity has to be set by then.
            mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // A failed lookup is only logged; nothing is stored or sent.
                    if (!task.isSuccessful()) {
                        Logs.i("info", LogTag +"getAppInstanceId failed = " + task.getException());
                        return;
                    }
                    String appInstanceId = task.getResult();

                    // Only an id that Brasaria_Statics.IsNull does not flag is stored and
                    // forwarded; the log line below runs either way.
                    if(Brasaria_Statics.IsNull(appInstanceId))
                    {

                    }else{
                        sendAppInstanceIdToBI(appInstanceId);
                    }
                    Logs.i("info", LogTag +" getAppInstanceId = " + appInstanceId);

                }
            });
        }catch (Exception e)
        {

        }

    }

    /**
     * This and the following lifecycle overrides only write a log line; all Firebase setup happens
     * in Init.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logs.i("info", LogTag + " onCreate ");

    }
    @Override
    public void Destroyed() {
        Logs.i("info", LogTag + " Destroyed ");

    }

    @Override
    public void onStart() {
        Logs.i("info", LogTag + " onStart ");

    }

    @Override
    public void onResume() {
        Logs.i("info", LogTag + " onResume ");
    }

    @Override
    public void onPause() {
        Logs.i("info", LogTag + " onPause ");
    }

    @Override
    public void onStop() {
        Logs.i("info", LogTag + " onStop ");
    }

    @Override
    public void onRestart() {
        Logs.i("info", LogTag + " onRestart ");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logs.i("info", LogTag + " onConfigurationChanged ");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logs.i("info", LogTag+ " onNewIntent() ");
    }

    @Override
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data)
    {
        Logs.i("info", LogTag+ " onActivityResultBrasariaPay requestCode =" + requestCode + ",resultCode = "+ resultCode
                + ",data = "+data);

    }

    /**
     * logValue must not be null, since its key set is iterated before any check. The bundle is
     * built and logged even when Firebase is not initialised, and only logEvent is skipped then.
     * Any exception from logEvent is caught here, so it does not reach the caller.
     */
    @Override
    public void SendAnalyticsInfoLog(Context context, String logKey, String brasariaKey, HashMap<String, Object> logValue) {
        Logs.i("info",LogTag + " SendAnalyticsInfoLog logKey =" + logKey +",brasariaKey = "+brasariaKey +",logValue = "+ logValue);
        Bundle bundle = new Bundle();

        for(String keys : logValue.keySet()){
            param_instance(bundle,keys,logValue.get(keys));
        }

        Logs.i("info",LogTag + " bundle == " + bundle.toString());

        try
        {
            if(mFirebaseAnalytics != null)
            {
                mFirebaseAnalytics.logEvent(logKey, bundle);
            }
        }catch (Exception e)
        {

        }
    }




    /**
     * Copies one map entry into the bundle with the put method that matches the value's boxed
     * type, so Firebase gets numbers and booleans as typed parameters. A null value matches no
     * instanceof test and is stored as a null string: {"level": 5, "name": null} gives
     * putInt("level", 5) and putString("name", null).
     */
    private void param_instance(Bundle bundle,String logkey, Object value)
    {
        if (value instanceof Integer) {
            bundle.putInt(logkey,(Integer)value);
        } else if (value instanceof String) {
            bundle.putString(logkey,(String)value);
        } else if (value instanceof Double) {
            bundle.putDouble(logkey,(Double)value);
        } else if (value instanceof Float) {
            bundle.putFloat(logkey,(Float)value);
        } else if (value instanceof Long) {
            bundle.putLong(logkey,(Long)value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(logkey,(Boolean)value);
        } else {
            bundle.putString(logkey,(String)value);
        }
    }


    /**
     * Saves the id synchronously with commit under firebase_appid/appInstanceId. It then sends the
     * id as a role-act info log with code 1003, whose detail field carries the id and whose two
     * role levels are empty strings. Both steps use Brasaria_Entry_Model.mActivity, so that
     * activity must be non-null when the id arrives.
     */
    private void sendAppInstanceIdToBI(String appInstanceId)
    {
        SharedPreferences appidinfo = Brasaria_Entry_Model.mActivity.getSharedPreferences("firebase_appid",Context.MODE_PRIVATE);
        SharedPreferences.Editor key_editor = appidinfo.edit();
        key_editor.putString("appInstanceId", appInstanceId);
        key_editor.commit();

        HashMap<String, Object> logInfo = new HashMap<String, Object>();
        logInfo.put("roleLevel", "");
        logInfo.put("roleVipLevel", "");
        logInfo.put("actId", "track_firebase_app_instance_id");
        logInfo.put("actName", "track_firebase_app_instance_id");
        logInfo.put("detail", appInstanceId);

        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("1003", "role-act", logInfo);
        Log.i("brasaria_msg", "appInstanceId =" + appInstanceId);
    }



}
