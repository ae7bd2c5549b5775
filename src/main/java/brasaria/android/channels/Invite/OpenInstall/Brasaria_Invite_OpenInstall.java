/*
 * Connects the OpenInstall SDK to the channel framework so the app can read invite data and send
 * share invites. Init runs on the UI thread of Brasaria_Entry_Model.mActivity. It starts the SDK
 * and reads wake-up data from the launch intent. While a stored first-launch flag is still set, it
 * also queries install data. The install callback and the wake-up adapter both parse the bound
 * data as JSON and pass any "sharekey" value to Brasaria_Statics.mSpreadsCallBack under the tag
 * "OpenInstall_InviteData". Channel_Spreads turns an "OpenInstall_sendShareInvite" request into a
 * plain-text share, and the remaining charging hooks only log or return fixed values.
 */
package brasaria.android.channels.Invite.OpenInstall;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Invite_OpenInstall extends Brasaria_Base_Charging
{
	private final String LogTag = "Brasaria_Invite_OpenInstall >>";
	
	public Brasaria_Invite_OpenInstall()
	{
	}
	
	@Override
	public boolean Login()
	{
		return false;
	}

	@Override
	public void SwitchAccount()
	{
	}

	@Override
	public void Init()
	{
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable()
		{
			public void run() 
			{
				Logs.i("info", LogTag+" Init ");
				// The SDK is set up with preInit and then init before any wake-up or install query
				// is made, and mActivity is the context throughout.
				OpenInstall.preInit(Brasaria_Entry_Model.mActivity);
				OpenInstall.init(Brasaria_Entry_Model.mActivity);
				// Only the launch intent is read here; intents that arrive later reach the same
				// adapter through onNewIntent.
				OpenInstall.getWakeUp(Brasaria_Entry_Model.mActivity.getIntent(), mAppWakeUpAdapter);
				

	            // 仅在首次启动时获取安装参数
	            final SharedPreferences sp = Brasaria_Entry_Model.mActivity.getSharedPreferences("openinstall_install", Context.MODE_PRIVATE);
	            final String isFirst = "isFirst";
	            // The flag defaults to true, so getInstall runs on every launch until a callback
	            // without an error clears the flag; after that it is skipped for good.
	            if(sp.getBoolean(isFirst,true)){
	            	OpenInstall.getInstall(new AppInstallListener() {
	            	    @Override
	            	    public void onInstallFinish(AppData data, com.fm.openinstall.model.Error error) {
	            	    	// A failed query keeps the flag, so it is asked again on the next launch.
	            	    	// The flag is cleared before the payload is parsed, so a missing or
	            	    	// malformed payload is not fetched again on the next launch.
	            	    	try{
	            	    		if(error!=null)
	            	    		{Logs.i("info", LogTag+" onInstallFinish error="+error); return;}
	        					//设置不再是首次启动
	        					sp.edit().putBoolean(isFirst,false).apply();
	        	    	        String channelCode=data.getChannel();    //获取的渠道编号
	        				    String bindData=data.getData();          //获取的绑定参数
	        					
	        					Logs.i("info", LogTag+"onInstallFinish channelCode ="+channelCode+",bindData = "+bindData);
	        					// Bind data is parsed only when IsNull rejects it as empty. A body
	        					// that is not JSON throws inside the try, so it is only logged and
	        					// no callback is made.
	        					if(!Brasaria_Statics.IsNull(bindData))
	        					{
	        						JSONObject serInfoJson=new JSONObject(bindData);
	        						// A payload without a sharekey field is skipped with no log
	        						// line beyond the one above.
	        						if(serInfoJson.has("sharekey"))
	        						{
	        							String sharekey=serInfoJson.getString("sharekey");
	        							// If no spreads callback is registered at this moment the
	        							// share key is dropped, because nothing keeps it for later
	        							// delivery.
	        							if(Brasaria_Statics.mSpreadsCallBack!=null)
	        								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenInstall_InviteData",sharekey);
	        						}
	        					}
	            	    	}catch(Exception e)
	            	    	{Logs.i("info", LogTag+" onInstallFinish e="+e);}
	            	    }
	            	});
	            }
			}
		});
	}
	
	@Override
	public void Destroyed()
	{Logs.i("info", LogTag+" Destroyed ");}
	
	@Override
	public void onStart()
	{Logs.i("info", LogTag+" onStart ");}

	@Override
	public void onResume()
	{Logs.i("info", LogTag+" onResume ");}
	
	@Override
	public void onPause()
	{Logs.i("info", LogTag+" onPause ");}

	@Override
	public void onStop()
	{Logs.i("info", LogTag+" onStop ");}

	@Override
	public void onRestart()
	{Logs.i("info", LogTag+" onRestart ");}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{Logs.i("info", LogTag+" onConfigurationChanged ");}

	@Override
	public void Goto_UserCenter()
	{}

	@Override
	public String GetEnableInterface()
	{return null;}

	@Override
	public boolean Pay()
	{
		return false;
	}

	@Override
	public void logout()
	{
		
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject chargeJson)
	{
		return false;
	}

	@Override
	public void ShowFloatFrame()
	{}

	@Override
	public void CloseFloatFrame()
	{}
	
	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data)
	{
		Logs.i("info", LogTag+" onActivityResultBrasariaPay requestCode ="+requestCode+",resultCode = "+resultCode+",data = "+data);
	}

	@Override
	public String Channel_Spreads(final String ...data)
	{
		Logs.i("info", LogTag+" Channel_Spreads data[0]="+data[0]+", data[1]="+data[1]+", data[2]="+data[2]);
		// Any other command does nothing and still returns an empty string.
		if(data[0].equals("OpenInstall_sendShareInvite"))
		{
			// The chooser is started from mActivity's UI thread, whatever thread called
			// Channel_Spreads.
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					sendTextShare(data[1],data[2]);
				}
			});
		}
			
		return "";
	}
	
	/**
	 * Builds the message as the share text, a CRLF, then the init share URL with a sharekey query.
	 * For example, text "Join me", URL U and key "abc" give "Join me" + CRLF + "U?sharekey=abc".
	 */
	private void sendTextShare(String sendStr,String shareKey)
	{
		Intent sharIntent = new Intent();
		sharIntent.setAction(Intent.ACTION_SEND);
		sharIntent.setType("text/plain");
		
		String initShareUrl=Brasaria_Entry_Model.getInstance().netInitData.getInitShareUrl()+"?sharekey=";
		String content=sendStr+"\r\n"+initShareUrl+shareKey;
		Logs.i("info", LogTag+" sendTextShare content="+content);
		
		sharIntent.putExtra(Intent.EXTRA_TEXT, content);
		// An empty chooser title is passed, and the user picks the target app through the chooser.
		Brasaria_Entry_Model.mActivity.startActivity(Intent.createChooser(sharIntent, ""));
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		Logs.i("info", LogTag+" onNewIntent ");
		// Intents delivered to the already running activity go to the same wake-up adapter that
		// Init uses.
		OpenInstall.getWakeUp(intent, mAppWakeUpAdapter);
	}
	
	/**
	 * Used by both Init and onNewIntent. It handles bind data the same way as the install
	 * callback, but never reads or clears the first-launch flag.
	 */
	private AppWakeUpAdapter mAppWakeUpAdapter = new AppWakeUpAdapter() {
	    @Override
	    public void onWakeUp(AppData appData) {
	    	// Any failure, including malformed JSON or a null appData, is caught and only logged.
	    	try{
    	        String channelCode=appData.getChannel();    //获取的渠道编号
			    String bindData=appData.getData();          //获取的绑定参数
				
				Logs.i("info", LogTag+"onWakeUp channelCode ="+channelCode+",bindData = "+bindData);
				if(!Brasaria_Statics.IsNull(bindData))
				{
					JSONObject serInfoJson=new JSONObject(bindData);
					if(serInfoJson.has("sharekey"))
					{
						String sharekey=serInfoJson.getString("sharekey");
						if(Brasaria_Statics.mSpreadsCallBack!=null)
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("OpenInstall_InviteData",sharekey);
					}
				}
	    	    	
	    	}catch(Exception e)
	    	{Logs.i("info", LogTag+" onInstallFinish e="+e);}
	    }
	};
}
