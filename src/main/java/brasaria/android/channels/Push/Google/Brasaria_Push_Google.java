/*
 * Provides the Google push channel on top of Firebase. Init initializes FirebaseApp and reads the
 * "our_push_flag" manifest meta-data into mBrasariaPushFlag. It then asks FirebaseInstanceId for
 * the current token asynchronously. On success the token is uploaded through
 * Brasaria_Google_UpPushToken and, when the flag is set, also handed to the Adjust SDK on a
 * background polling thread. A set flag here enables that handoff, while in
 * Brasaria_FirebaseMessagingService a set flag suppresses local notifications. The lifecycle and
 * spreads hooks only log.
 */
package brasaria.android.channels.Push.Google;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.lang.reflect.Method;
import java.util.HashMap;

import brasaria.android.channels.Push.Google.net.Brasaria_Google_UpPushToken;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.push.Brasaria_Base_Push;
import brasaria.tools.android.logs.Logs;

/**
 * Our Palm Push Google 子类
 */
public class Brasaria_Push_Google extends Brasaria_Base_Push {
    private static final String TAG = "our_push";
    private static final String TAG_MSG = "Brasaria_Push_Google >> ";
    /**
     * Written in Init before the token query starts and read later in the completion listener. It
     * stays false until Init has read the manifest.
     */
    private boolean mBrasariaPushFlag;
    @Override
    public void Init(final Context context) 
    {
        Logs.i(TAG,TAG_MSG+"Init");
        // FirebaseApp is initialized first so that FirebaseInstanceId.getInstance has a default
        // app to work with.
        FirebaseApp.initializeApp(context);

        ApplicationInfo Info=null;
        try {
            PackageManager packageManager = context.getPackageManager();
            Info = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key reads as false, which skips the Adjust handoff.
        mBrasariaPushFlag = Info.metaData.getBoolean("our_push_flag", false);
        Logs.i(TAG,TAG_MSG+"brasariaPushFlag= "+mBrasariaPushFlag);

        FirebaseInstanceId mFirebaseInstanceId = FirebaseInstanceId.getInstance();
        if (mFirebaseInstanceId != null) 
        {
            Task<InstanceIdResult> mTask = mFirebaseInstanceId.getInstanceId();
            if (mTask != null) 
            {
                // The listener runs after the token task finishes, which may be after Init has
                // returned. mBrasariaPushFlag is already set by then.
                mTask.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) 
                    {
                        if (!task.isSuccessful()) 
                        {
                            // A failed query is only logged and no token is uploaded. Nothing in
                            // this method retries; later tokens arrive through the messaging
                            // service's onNewToken.
                            Log.w(TAG, "getInstanceId failed", task.getException());
                        } 
                        else
                        {
                            String googletoken = task.getResult().getToken();
                            Logs.i(TAG,TAG_MSG+"Init googletoken = "+googletoken);
                            // Every token IsNull accepts is uploaded; Adjust also gets it only
                            // when mBrasariaPushFlag is set.
                            if(!Brasaria_Statics.IsNull(googletoken))
                            {
                            	Brasaria_Google_UpPushToken mGoogle_UpPushToken = new Brasaria_Google_UpPushToken(context, null);
                            	mGoogle_UpPushToken.upToken(googletoken);
                            	if(mBrasariaPushFlag){
                            		setAdjustPushToken(googletoken);
                            	}
                            }
                        }
                    }
                });
            } 
            else
                Log.i(TAG, TAG_MSG+"Init mTask = null");
        } 
        else
            Log.i(TAG, TAG_MSG+"Init mFirebaseInstanceId = null");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        Logs.i(TAG,TAG_MSG+"onCreate");

    }

    @Override
    public void Destroyed() 
    {
        Logs.i(TAG,TAG_MSG+"Destroyed");
    }

    @Override
    public void onStart() 
    {
        Logs.i(TAG,TAG_MSG+"onStart");
    }

    @Override
    public void onResume() 
    {
        Logs.i(TAG,TAG_MSG+"onResume");
    }

    @Override
    public void onPause() 
    {
        Logs.i(TAG,TAG_MSG+"onPause");
    }

    @Override
    public void onStop() 
    {
        Logs.i(TAG,TAG_MSG+"onStop");
    }

    @Override
    public void onRestart() 
    {
        Logs.i(TAG,TAG_MSG+"onRestart");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Logs.i(TAG,TAG_MSG+"onConfigurationChanged");
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        Logs.i(TAG,TAG_MSG+"onNewIntent");
    }

    @Override
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data)
    {
        Logs.i(TAG,TAG_MSG+"onActivityResultBrasariaPay");
    }

    @Override
    public void Channel_Spreads(HashMap<String, Object> value)
    {
        Logs.i(TAG,TAG_MSG+"Channel_Spreads");
    }
    
    /**
     * 等待 Adjust adid 可用后，通过反射把推送 token 设置给 Adjust（最多尝试 10 次）
     * @param googletoken
     */
    private void setAdjustPushToken(final String googletoken){
		// Runs on its own thread because it sleeps between attempts and must not block the caller.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Counts checks that found no adid. With a 2-second sleep before each check and 10
				// allowed misses, the token is abandoned after about 20 seconds.
				int count = 0;
				
				while (count<10) {
					try {
						Thread.sleep(2000);
						if(!Brasaria_Statics.IsNull(Brasaria_Statics.getAdjustAdid())){
							// Adjust is reached by reflection. If its class or method is missing,
							// the exception lands in the catch and ends the loop.
							Class<?> Adjust = Class.forName("com.adjust.sdk.Adjust");
							// Without an activity the one-argument setPushToken is called. With
							// one, the overload that also takes a Context gets mActivity.
							if(Brasaria_Entry_Model.mActivity==null){
								Method setPushToken = Adjust.getDeclaredMethod("setPushToken", String.class);
								setPushToken.invoke(null, googletoken);
							}else{
								Method setPushToken = Adjust.getDeclaredMethod("setPushToken", String.class,Context.class);
								setPushToken.invoke(null, googletoken,Brasaria_Entry_Model.mActivity);
								Logs.i(TAG,TAG_MSG+"adjust setPushToken");
							}
							// Stops after one successful handoff, so the token is set at most once
							// per call.
							break;
						}else{
							count++;
						}
					} catch (Exception e) {
						Logs.i(TAG,TAG_MSG+"setAdjustPushToken Exception : "+e.getMessage());
						// Any reflection failure or interrupt ends the attempts instead of
						// counting as a miss.
						break;
					}
				}
			}
		}).start();
	}

}
