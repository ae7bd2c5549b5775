/*
 * Sends game analytics events to the Adjust SDK and reports the device's Adjust id (adid) once it
 * is known. Init reads the adid. If it is present, Init saves it to the "adjust_adid" preferences,
 * passes it to the shared spreads callback and logs it to BI. If it is not, a background thread
 * polls for it. The BI log runs on a further thread that first waits for the phone-info
 * advertising id, unless the HuaWei charging class is present. Of the lifecycle hooks, only
 * onResume and onPause call Adjust; the others only log.
 */
package brasaria.android.channels.Analytics.adjust;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.HashMap;
import java.util.Set;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_adjust extends Brasaria_Analytics_Base {
	private final String LogTag = "Brasaria_Analytics_adjust >>";

	public Brasaria_Analytics_adjust() {
	}
	@Override
	public void Init (Context context) {
		// A null or empty adid sends control to getAdjustId, which retries on its own thread, so
		// Init never blocks.
		String adid = Adjust.getAdid() ;
		Logs.i("info", LogTag + " Init adid = " + adid);
		if (!TextUtils.isEmpty(adid)) {
			// commit writes synchronously, so the stored adid is on disk before the callback and
			// the BI log below run.
			SharedPreferences.Editor editor = context.getSharedPreferences("adjust_adid", Context.MODE_PRIVATE).edit();
			editor.putString("adid", adid);
			editor.commit();
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("getAdjustAdid", adid) ;
			}
			sendAdjustIdToBI(adid);
		} else {
			getAdjustId(context);
		}
		
	}

	@Override
	public void Destroyed () {
		Logs.i("info", LogTag + " Destroyed ");
		
	}

	@Override
	public void onStart () {
		Logs.i("info", LogTag + " onStart ");

	}

	@Override
	public void onResume () {
		Logs.i("info", LogTag + " onResume ");
		// Pairs with Adjust.onPause so the SDK sees the activity come to the foreground and go to
		// the background.
		Adjust.onResume();
		
	}

	@Override
	public void onPause () {
		Logs.i("info", LogTag + " onPause ");
		Adjust.onPause();
		
	}

	@Override
	public void onStop() {
		Logs.i("info", LogTag + " onStop ");
		
	}

	@Override
	public void onRestart () {
		Logs.i("info", LogTag + " onRestart ");
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		Logs.i("info", LogTag + " onConfigurationChanged ");

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logs.i("info", LogTag + " onCreate ");

	}
	@Override
	public void onNewIntent (Intent intent) {
		Logs.i("info", LogTag + " onNewIntent ");
		
	}
	@Override
	public void onActivityResultBrasariaPay (int requestCode, int resultCode, Intent data) {
		Logs.i("info", LogTag + " onActivityResultBrasariaPay requestCode =" + requestCode
			+ ",resultCode = " + resultCode +",data = " + data);

	}
	
	@Override
	public void SendAnalyticsInfoLog (Context context, String logKey, String brasariaKey, HashMap<String, Object> logValue) {
		Logs.i("info", LogTag + " SendAnalyticsInfoLog logKey =" + logKey
			+ ",brasariaKey = " + brasariaKey +",logValue = " + logValue);
		
		// Every value in logValue must be non-null, because each one becomes a callback parameter
		// through toString. For "purchase", price and currency must also be present: price is
		// parsed from its text, so 4.99 or "4.99" both give revenue 4.99 in the given currency. A
		// missing key or a non-numeric price throws to the caller.
		if (brasariaKey.equals("purchase")) {
			AdjustEvent adjustEvent = new AdjustEvent(logKey);
			Set<String> lKeys = logValue.keySet();
			for (String lKey : lKeys) {
				adjustEvent.addCallbackParameter(lKey, logValue.get(lKey).toString());
			}
			double price = Double.parseDouble(logValue.get("price").toString()) ;
			String currency = logValue.get("currency").toString() ;
			adjustEvent.setRevenue(price, currency);
			Adjust.trackEvent(adjustEvent);
		} else {
			AdjustEvent adjustEvent = new AdjustEvent(logKey);
			Set<String> lKeys = logValue.keySet();
			for (String lKey : lKeys) {
				adjustEvent.addCallbackParameter(lKey, logValue.get(lKey).toString());
			}
			Adjust.trackEvent(adjustEvent);
		}
		
		
	}
	private void getAdjustId (final Context context) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Polls once a second, up to 20 attempts (about 20 seconds). The sleep comes
				// first, so the first read happens one second after Init. If no adid appears, the
				// thread ends without storing or reporting anything.
				for (int i = 0; i < 20; i++) {
					try {
						Thread.sleep(1000);
						String adid = Adjust.getAdid() ;
						if (!TextUtils.isEmpty(adid)) {
							SharedPreferences.Editor editor = context.getSharedPreferences("adjust_adid", Context.MODE_PRIVATE).edit();
							editor.putString("adid", adid);
							editor.commit();
							
							if (Brasaria_Statics.mSpreadsCallBack != null) {
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("getAdjustAdid", adid) ;
							}
							
							
							sendAdjustIdToBI(adid);
							
							return ;
						}
					} catch (Exception e) {
						// An exception in one attempt is printed, and the loop goes on to the next
						// attempt.
						e.printStackTrace();
					}
				}
			}
		}).start();
		
	}
	 
	// Waits up to 10 seconds for the advertising id before sending the adid log
	private void sendAdjustIdToBI(final String adid) {
		// When the HuaWei class is found, the advertising-id wait is skipped and the log is sent
		// after a fixed one-second pause.
		if (!Checkhuawei()) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
							for (int i = 0; i < 10; i++) {
								if (!Brasaria_Statics.IsNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_UserAdvId"))) {
									Logs.i("info", LogTag + " test googleid i =" + i + ",googleid ="
											+ Brasaria_Statics.mMapPhoneInfo.get("p_info_UserAdvId"));
									
									sendAdidLogToBI(adid);
									break;
								}
								Thread.sleep(1000);
							}
							// This runs after a break or after all 10 tries. It sends only if the
							// id is still missing, so a successful break does not send twice.
							if (Brasaria_Statics.IsNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_UserAdvId"))) {
								sendAdidLogToBI(adid);
							}
						} catch (Exception e) {
							Logs.e("info", LogTag + " test advid e =" + e);
							// Any exception during the wait still sends the adid log, without
							// checking the advertising id.
							sendAdidLogToBI(adid);
						}
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						sendAdidLogToBI(adid);
					} catch (Exception e) {
						sendAdidLogToBI(adid);
					}
				}
			}).start();
		}
	}


	private void sendAdidLogToBI(final String adid) {
		// The BI payload carries only the adid, under the "adid" key, and goes out through the
		// entry singleton bound to the stored activity.
		HashMap<String, Object> logValue = new HashMap();
		logValue.put("adid", adid);
		Logs.i("info", LogTag + " getAdjustId =" + logValue.toString());
		

		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("3001", "adjust-lauch", logValue);
	
	}



	private boolean Checkhuawei () {
		// Detects the HuaWei build by whether this charging class can be loaded, not by the device
		// or its manufacturer.
		try {
			Class.forName("brasaria.android.channels.HuaWeiGame.Brasaria_HuaWeiGame_Charging");
			return true;
		} catch (ClassNotFoundException e) {
			return false ;
		}
	}
}
