/*
 * Receives Firebase Cloud Messaging events for the app. onMessageReceived reads the boolean
 * manifest meta-data "our_push_flag". It shows a local notification built from the data payload
 * when that payload is non-empty and the flag is false or absent. A notification payload is only
 * logged. showNotification copies the data map into JSON, sets a fixed pushChannelID and passes
 * the result to Brasaria_Push_Notification with the argument "1". onNewToken uploads each
 * refreshed token that IsNull accepts through Brasaria_Google_UpPushToken.
 */
package brasaria.android.channels.Push.Google;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Push.Google.net.Brasaria_Google_UpPushToken;
import brasaria.android.channels.Push.ui.Brasaria_Push_Notification;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_FirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "our_push";
    private static final String TAG_MSG = "Brasaria_FirebaseMessagingService >> ";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
	{
        Logs.i(TAG,TAG_MSG+"From: " + remoteMessage.getFrom());
        ApplicationInfo Info=null;
        try {
            PackageManager packageManager = getPackageManager();
            Info = packageManager.getApplicationInfo(
                    getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key reads as false, so data pushes are shown unless the manifest sets the flag
        // to true.
        boolean brasariaPushFlag = Info.metaData.getBoolean("our_push_flag", false);
        Logs.i(TAG,TAG_MSG+"brasariaPushFlag= "+brasariaPushFlag);
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0&&!brasariaPushFlag) 
        {
            showNotification(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null)
		{
            // Notification payloads do not create a local notification here; only their body is
            // logged.
            Logs.i(TAG,TAG_MSG+"Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Show Push Notification
     *
     * @param value
     */
    private void showNotification(Map<String, String> value) 
    {
    	// Each data entry becomes a string field of the JSON object.
    	JSONObject jsonObject = new JSONObject(value);
        
        try {
        	// This overwrites any pushChannelID that arrived in the payload with the fixed value.
        	jsonObject.put("pushChannelID", "210339000214000051014300");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        Logs.i(TAG,TAG_MSG+"收到一条推送 value : "+value.toString());
        // A new notification helper is built for each message, with the service as its context.
        Brasaria_Push_Notification brasaria_push_Notification = new Brasaria_Push_Notification(this); 
        brasaria_push_Notification.setNotification("1", jsonObject);
    }
    
    @Override
    public void onNewToken(String token) {
        Logs.d("our_push", "Refreshed token: " + token);
        // Firebase calls this when the token changes, so the upload below keeps the server copy
        // current between Init calls.
        sendToken(token);
    }
    
    /**
     * 上报Token
     * @param googletoken
     */
    private void sendToken(String googletoken) {
    	// Tokens that Brasaria_Statics.IsNull rejects are not uploaded.
    	if(!Brasaria_Statics.IsNull(googletoken))
    	{
    		Brasaria_Google_UpPushToken brasaria_Google_UpPushToken = new Brasaria_Google_UpPushToken(this,null);
    		brasaria_Google_UpPushToken.upToken(googletoken);
    	}
	}
}
