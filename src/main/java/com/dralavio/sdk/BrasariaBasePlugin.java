/*
 * Forwards game requests to the Brasaria SDK, and most entry points queue a single SDK call on the
 * given activity's UI thread. _currentActivity stays null until Init runs, so ChangeSDKLanguage
 * and GetEnableInterface depend on Init having been called first. Init also registers the listener
 * that receives login, logout, account-switch and exit events. The login and switch handlers parse
 * the SDK's user JSON, cache the token, id, name and game account number in static fields, and
 * send a JSON summary to the game through TmskConfig.SendToUE4, tagged with a SendType code. pay
 * parses a JSON order, adjusts the product name and count, reports the outcome as PAY and then
 * logs a purchase analytics event.
 */
package com.dralavio.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.android.uitls.Brasaria_LocaleUtils;

/**
 * Bridge between the game and the Brasaria SDK. Most entry points post their SDK call to the
 * activity's UI thread and return at once, so results reach the game only through
 * TmskConfig.SendToUE4.
 */
public class BrasariaBasePlugin {
	/**
	 * Session id from the latest successful login or account switch. It starts empty and is
	 * overwritten there; logout leaves it as it is.
	 */
	static String Brasaria_Token="";
	/**
	 * User id taken from the "id" field of the SDK's user JSON.
	 */
	static String Brasaria_UID="";
	/**
	 * Display name taken from the "userName" field of the SDK's user JSON.
	 */
	static String Brasaria_UNAME="";
	/**
	 * Read after login_channel inside the same try block. If either key is missing from
	 * returnJson, the previous value is kept and loginChannel falls back to "defaultcl".
	 */
	public static String mGameAccountNo = "";
	private static final String TAG = "TMCommBridge";
	 /**
	  * Message kinds passed as the first argument of TmskConfig.SendToUE4 so the game can tell
	  * replies apart. Gift code replies use the literal 5 instead of a constant from here.
	  */
	 public class SendType
	{
		public final static int LOGIN = 0x00;
		public final static int LOGOUT = 0x01;
		public final static int PAY = 0x02;
		public final static int AGE = 0x03;
	}
	/**
	 * Set by Init and read by the methods that take no Activity parameter.
	 */
	static Activity _currentActivity;

    /**
     * The exception is thrown inside a posted Runnable. The crash therefore happens on the UI
     * thread after this method has returned, not on the caller's thread.
     */
    public static void AppError(Activity act)
    {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// deliberately crash the app on the UI thread
				throw new NullPointerException();
			}
		});
    }

	/**
	 * Matches the game's language code with exact, case-sensitive equals checks and runs on the
	 * caller's thread. An unmatched code such as "ko" changes nothing, and a null params throws at
	 * the first equals call.
	 */
	public static void ChangeSDKLanguage(String params)
	{
		LogUtil.d(TAG,"language===" + params);
		if(params.equals("zh"))
		{
			LogUtil.d(TAG,"zh");
			Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_CHINESE);
		}
		
		if(params.equals("zh-HK"))
		{
			LogUtil.d(TAG,"zh-HK");
			Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_CHINESE_HK);
		}
		
		// "zh-TW" is given the same locale constant as "zh-HK".
		if(params.equals("zh-TW"))
		{
			LogUtil.d(TAG,"zh-TW");
			Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_CHINESE_HK);
		}
		
		if(params.equals("en"))
		{
			LogUtil.d(TAG,"en");
			// For "en", the device's default country picks the variant. "SG", "PH" and "MY" each
			// have their own constant, and any other country, including an empty one, gets the
			// plain English locale.
			String strCountry = Locale.getDefault().getCountry();
			
			if(strCountry.equals("SG"))
			{
				LogUtil.d(TAG,"SG");
				Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_SG);
			}else if(strCountry.equals("PH"))
			{
				LogUtil.d(TAG,"PH");
				Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_PH);//菲律宾语言环境
			}else if(strCountry.equals("MY"))
			{
				LogUtil.d(TAG,"MY");
				Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_MY);//马来西亚语言环境
			}else
			{
				LogUtil.d(TAG,"English");
				Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_English);//英文语言环境
			}
		}
		
		if(params.equals("th"))
		{
			LogUtil.d(TAG,"th");
			Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_TH);
		}
		
		if(params.equals("id"))
		{
			LogUtil.d(TAG,"id");
			Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_IND);
		}
		
		if(params.equals("ru"))
		{
			LogUtil.d(TAG,"ru");
			Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_RS);
		}
		
		if(params.equals("de"))
		{
			LogUtil.d(TAG,"de");
			Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_DE);
		}
		
		if(params.equals("fr"))
		{
			LogUtil.d(TAG,"fr");
			Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_FR);
		}
		
		if(params.equals("es"))
		{
			LogUtil.d(TAG,"es");
			Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_ES);
		}
		
		if(params.equals("fil"))
		{
			LogUtil.d(TAG,"fil");
			Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_TL);
		}
		
		if(params.equals("pt"))
		{
			LogUtil.d(TAG,"pt");
			Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_BR);
		}
		
		if(params.equals("vi"))
		{
			LogUtil.d(TAG,"vi");
			Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_VI);
		}
		
		if(params.equals("ja"))
		{
			LogUtil.d(TAG,"ja");
			Brasaria_LocaleUtils.updateLocale(_currentActivity,Brasaria_LocaleUtils.LOCALE_JP);
		}
	}
	
	/**
	 * Called directly on the caller's thread, with no Activity.
	 */
	public static void EnterServiceQuestion()
	{
		Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
	}
	/**
	 * Synchronous: the SDK value is returned on the calling thread rather than being posted to the
	 * UI thread. The same holds for GetServiceCode and GetServiceId below.
	 */
	public static String GetChannelId(final Activity act)
	{
		return Brasaria_Entry.getInstance(act).getChannelId();
	}
	


	/**
	 * The SDK result is only written to the log, so nothing reaches the game.
	 */
	public static void GetEnableInterface()
	{
		LogUtil.d(TAG,"enable" + "======" + Brasaria_Entry.getInstance(_currentActivity).Brasaria_GetEnableInterface());
	}

	public static String GetServiceCode(final Activity act)
	{
		// Passes an empty string as the argument to Brasaria_getServiceCode.
		return Brasaria_ServiceCode_Entry.getInstance(act).Brasaria_getServiceCode("");
	}
	public static String GetServiceId(final Activity act)
	{
		return Brasaria_Entry.getInstance(act).getServiceId();
	}

	/**
	 * Runs on the calling thread. On success the game gets kind 5, status "0" and
	 * "packageId|tips". On failure it gets status "-1" and the fail code as text, for example 1003
	 * becomes "1003".
	 */
	public static void GiftCodeExchange(final Activity act,String nPropID,String strExtraInfo,String nSocialPropID)
    {
        Brasaria_Entry.getInstance(act).Brasaria_GiftExchange(nPropID,strExtraInfo,nSocialPropID, new Brasaria_GiftExchangeCallBack() {
			
			@Override
			public void Brasaria_Success(String packageId, String tips) {
		    	// The game gets packageId and tips joined by '|'. A '|' inside either value
		    	// makes the split ambiguous.
		    	TmskConfig.SendToUE4(5, "0", packageId+"|"+tips);
		    	LogUtil.d(TAG,"Gift Code" + " Success" + " "+"packageId="+packageId);
			}
			
			@Override
			public void Brasaria_Fail(int failCode) {
				TmskConfig.SendToUE4(5, "-1", failCode + "");
				LogUtil.d(TAG,"Gift Code" + " Fail" + " "+"code="+failCode);
			}
		});
    }

	/**
	 * Opens the SDK user center. ShowUserCenter further down makes the same SDK call.
	 */
	public static void GoCenter(final Activity act)
	{
		act.runOnUiThread(new Runnable() {
            @Override
			public void run() {
            	Brasaria_Entry.getInstance(act).Brasaria_GoCenter();
			}
		});
	}
	/**
	 * Passes a fixed action name and a fixed URL to the SDK's generic Brasaria_Channel_Spreads
	 * dispatcher.
	 */
	public static void GoogleGiftCard(final Activity act)
	{
		act.runOnUiThread(new Runnable() {
            @Override
			public void run() {
            	Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("CheckGooglePromotionCode","http://pay.example/BrasaRia_Pay_Accept/ResponseDeliver");
			}
		});
	}
	/**
	 * The activity is stored and SDK logging is switched off before the UI-thread init is queued.
	 * Brasaria_Init itself runs later on the UI thread.
	 */
	public static void Init(final Activity act)
	{
		// Analytics setup runs synchronously on the caller's thread, before anything else.
		AnalysisEvent.Init(act);
		// Stored before the UI-thread work is posted, so methods that read _currentActivity can
		// use it as soon as Init returns.
		_currentActivity = act;
        Brasaria_Entry.getInstance(act).SetLogs(false);
        
		act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Runs on the UI thread just before SDK initialisation.
            	BrasariaSpecialPlugin.Init(act);
                // Arguments are "1", the app version from TmskConfig and an empty string. The
                // listener given here is where every login, logout, switch and exit event handled
                // in this class arrives.
                Brasaria_Entry.getInstance(act).Brasaria_Init("1",TmskConfig.GetVersion(act), "",new Brasaria_CallBackListener() {
                	
                	@Override
                    public void Brasaria_ExitGame() {
                		// Closes the activity when the SDK asks the game to exit.
                		act.finish();
                	}
                    
					@Override
					public void Brasaria_InitSuccess() {
						LogUtil.d(TAG,"init Success");
					}
					
					@Override
					public void Brasaria_InitFail(int failCode) {
						LogUtil.d(TAG,"init failed code=" + failCode);
					}
                    
					@Override
					public void Brasaria_LoginSuccess(String sessionID,String userInfo)
					{
						// A missing required key (email, id, userName, userPlatformId or
						// returnJson) jumps to the outer catch. In that case the game gets no
						// LOGIN message, even though Brasaria_Token may already hold the new
						// session id.
						try
						{
							String plat=TmskConfig.GetPlatName(act);
							String gameid=TmskConfig.GetGameId(act);
							// Stored before userInfo is parsed.
							Brasaria_Token=sessionID;

							String channel_uid="";
							JSONObject json = new JSONObject( userInfo );
							String email=json.getString("email");
							Brasaria_UID=json.getString("id");
							Brasaria_UNAME=json.getString("userName");
							String  userPlatformId = json.getString("userPlatformId");
							JSONObject returnJson = json.getJSONObject("returnJson");
							// "data" is optional. If it is absent, channel_uid stays empty and
							// login continues.
							try{
								channel_uid = json.getString("data");
							}catch (Exception e){
								LogUtil.d(TAG,"Brasaria_LoginSuccess json.getString(data) == null  error");
							}
							String loginChannel = "defaultcl";
							try {
								loginChannel = returnJson.getString("login_channel");
								mGameAccountNo = returnJson.getString("game_account_no");
							} catch (Exception e){
								loginChannel = "defaultcl";
								LogUtil.d(TAG,"Brasaria_LoginSuccess login_channel  error info:"+ Log.getStackTraceString(e));
							}
							
								
							// Email only changes the log line, and both branches go on to the same
							// reply.
							if(TextUtils.isEmpty(email))
							{
								LogUtil.d(TAG,"email is null unbind");
							}else{
								//邮箱已经绑定
								LogUtil.d(TAG,"email is bind" );
							}

							// The reply carries eight keys as a JSON string with status "0". For
							// example, when "data" was absent the "data" key is sent as an empty
							// string.
							JSONObject _Info=new JSONObject();
							_Info.put("sid", Brasaria_Token);
							_Info.put("strPlatName", plat);
							_Info.put("strAppId", gameid);
							_Info.put("userId", Brasaria_UID);
							_Info.put("userName", Brasaria_UNAME);
							_Info.put("login_channel", loginChannel);
							_Info.put("userPlatformId", userPlatformId);
							_Info.put("data", channel_uid);

							TmskConfig.SendToUE4(SendType.LOGIN,"0",_Info.toString());

						}catch (Exception e)
						{
							LogUtil.d(TAG,"Brasaria_LoginSuccess  error :"+ Log.getStackTraceString(e));
						}
					}
					
					@Override
					public void Brasaria_LoginFail(int failCode) {
						LogUtil.d(TAG,"Login Fail code = " + failCode);
						// Failure sends status "-1" with the fail code as text.
						TmskConfig.SendToUE4(SendType.LOGIN,"-1",failCode+"");
					}
					
					@Override
					public void Brasaria_LogoutSuccess() {
						LogUtil.d(TAG,"Log is Logout Success");
						// Sends an empty payload, and the cached token, id and name stay as they
						// were.
						TmskConfig.SendToUE4(SendType.LOGOUT,"0","");
					}
					
					@Override
					public void Brasaria_LogoutFail(int failCode) {
						LogUtil.d(TAG,"Logout Fail code = " + failCode);
						TmskConfig.SendToUE4(SendType.LOGOUT,"-1",failCode+"");
					}


					// Login callback after switching successfully

					@Override
					public void Brasaria_SwitchingAccount(boolean isSuccess,
							String token, String userInfo) {
						// On success this builds the same LOGIN reply as Brasaria_LoginSuccess,
						// minus the "data" key. On failure the game is sent nothing, and only
						// JSONException is caught here.
						LogUtil.d(TAG,"Log is SwitchingAccount ");
						try {
							if (isSuccess) {

								String plat = TmskConfig.GetPlatName(act);
								String gameid = TmskConfig.GetGameId(act);
								// As in the login handler, the token is stored before parsing, so
								// a parse error leaves it updated while the game gets no reply.
								Brasaria_Token = token;


								JSONObject json = new JSONObject(userInfo);
								String email = json.getString("email");
								Brasaria_UID = json.getString("id");
								Brasaria_UNAME = json.getString("userName");
								String userPlatformId = json.getString("userPlatformId");
								JSONObject returnJson = json.getJSONObject("returnJson");
								String loginChannel = "defaultcl";

								try {
									loginChannel = returnJson.getString("login_channel");
									mGameAccountNo = returnJson.getString("game_account_no");
								} catch (Exception e) {
									loginChannel = "defaultcl";
									LogUtil.d(TAG,"Brasaria_SwitchingAccount login_channel  error info:"+ Log.getStackTraceString(e));
								}

								//  get email
								if (TextUtils.isEmpty(email)) {
									//  email unbind
									LogUtil.d(TAG,"email is null unbind");
								} else {
									//  email is bind
									LogUtil.d(TAG,"email is bind" );
								}
								JSONObject _Info = new JSONObject();
								_Info.put("sid", Brasaria_Token);
								_Info.put("strPlatName", plat);
								_Info.put("strAppId", gameid);
								_Info.put("userId", Brasaria_UID);
								_Info.put("userName", Brasaria_UNAME);
								_Info.put("login_channel",loginChannel);
								_Info.put("userPlatformId",userPlatformId);

								TmskConfig.SendToUE4(SendType.LOGIN, "0", _Info.toString());

							} else {
								LogUtil.d(TAG,"Log is SwitchingAccount failed");
								//   switching accounts failure
							}
						}catch(JSONException e){
							LogUtil.d(TAG,"SwitchingAccount  error :"+ Log.getStackTraceString(e));
						}
					}
				});
			}
		});
	}
	/**
	 * The outcome arrives later through the listener registered in Init, not as a return value.
	 */
	public static void Login(final Activity act)
	{
		act.runOnUiThread(new Runnable() {
            @Override
			public void run() {
            	Brasaria_Entry.getInstance(act).Brasaria_Login();
			}
		});
	}
	/**
	 * Any exception from the SDK call is caught and logged on the UI thread. The result comes back
	 * through the Init listener.
	 */
	public static void Logout(final Activity act){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtil.d(TAG,"logout log is call");
					Brasaria_Entry.getInstance(act).Brasaria_Logout();
				}catch(Exception e){
					LogUtil.d(TAG,"logout info error :"+Log.getStackTraceString(e));
				}

			}
		});
	}

	/**
	 * This and the Mocaa methods below all call Brasaria_Channel_Spreads, passing an action name
	 * and any extra string arguments.
	 */
	public static void MocaaDisconnectAccount(final Activity act)
	{
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d(TAG,"java terminal log is delete account");
				Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Mocaa_disconnectAccount");
			}
		});
	}

	public static void MocaaGetPushNotification(final Activity act,final String userPlatformId)
	{
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d(TAG,"java terminal log is sdk get push notification");
				Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Mocaa_getPushNotification",userPlatformId);
			}
		});
	}

	public static void MocaaShowCsWeb(final Activity act)
	{
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d(TAG,"java terminal log is csweb");
				// Same action as BrasariaMocaaNotice, told apart by the second argument: "cs"
				// here, "notice" there.
				Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Mocaa_showWebView","cs","");
			}
		});
	}

	public static void MocaaSpecifyWebPage(final Activity act,final String url)
	{
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d(TAG,"java terminal log is Specify WebPage");
				Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Mocaa_showSpecifyWebPage",url);
			}
		});
	}


	public static void OnAppQuit(final Activity act)
	{
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Asks the SDK to exit the game, passing true.
				Brasaria_Entry.getInstance(act).Brasaria_ExitGame(true);
			}
		});
	}

	public static void OpenActivityNoticeWebView(final Activity act)
    {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Brasaria_Entry.getInstance(act).Brasaria_OpenActivityNoticeWebView();
            }
        });
	}

	public static void OpenSpecificWebView(final Activity act,final String resourceid)
	{
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d(TAG,"Specific Web View is log");
				Brasaria_Entry.getInstance(act).Brasaria_OpenSpecificWebView(resourceid);
			}
		});
	}

	public static void BrasariaMocaaBanner(final Activity act)
	{
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d(TAG,"java terminal log is show Banner");
				Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Mocaa_showMocaaBanner");
			}
		});
	}

	public static void BrasariaMocaaNotice(final Activity act)
	{
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d(TAG,"java terminal log is show Notice");
				Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Mocaa_showWebView","notice","");
			}
		});
	}


	public static void BrasariaMocaaSetPushNotification(final Activity act,final String pushAllow,final String gamePushAllow,final String nightAllow,final String customAllow)
	{
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d(TAG,"java terminal log is game set push notification");
				Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Mocaa_setPushNotification",pushAllow,gamePushAllow,nightAllow,customAllow);
			}
		});
	}

	public static void BrasariaShowWebview(final Activity act,final String userPlatformId,final String token)
	{
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d(TAG,"java terminal log is new Show Webview");
				// Uses the same action name as the cs and notice views, but passes the user's
				// platform id and token instead.
				Brasaria_Entry.getInstance(act).Brasaria_Channel_Spreads("Mocaa_showWebView",userPlatformId,token);
			}
		});
	}


	/**
	 * Runs on the caller's thread, which is the payment callback when called from pay. Only
	 * JSONException is caught.
	 */
	public static void PurchaseLog(Activity act,String args){
		try {
			JSONObject json = new JSONObject(args);
			// paymoney is divided by 100, so 499 gives 4.99 and 1000 gives 10.0.
			double paymentDollarCent = json.getDouble("paymoney")/100.0;

			HashMap<String, Object> params = new HashMap<>();
			// Locale.ENGLISH keeps the decimal separator a dot and two decimals are always
			// written, for example 10.0 becomes "10.00". The currency is always "USD", whatever
			// currencyType the order had.
			String price = String.format(Locale.ENGLISH,"%.2f",paymentDollarCent);
			params.put("price", price);
			params.put("currency", "USD");
			Brasaria_Entry.getInstance(act).Brasaria_SendAnalyticsInfoLog("purchase", params);
		}catch(JSONException e){
			LogUtil.d(TAG,"Purchase charge log error info tw:"+ Log.getStackTraceString(e));
		}
	}

	public static void ReLogin(final Activity act)
	{
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The outcome arrives at Brasaria_SwitchingAccount in the Init listener.
				Brasaria_Entry.getInstance(act).Brasaria_SwitchAccount();
			}
		});
	}

	public static void SetGameInfo(final Activity act,final int type,final String ServerName,final String ServerId,final String RoleName,final String RoleId,final String RoleLv,final String RoleVipLv) {
        act.runOnUiThread(new Runnable() {
            @Override
			public void run() {
				LogUtil.d(TAG, "type=" + type + "rolename=" + RoleName + " " + "roleid=" + RoleId + " " + "RoleLv=" + RoleLv + " " + "RoleVipLv=" + RoleVipLv + " " + "ServerName=" + ServerName + " " + "ServerId=" + ServerId);
				// The SDK is only called when RoleName is non-empty. RoleName must not be null, or
				// isEmpty throws on the UI thread.
				if(!RoleName.isEmpty()&&RoleName!="") {
					Brasaria_Entry.getInstance(act).Brasaria_SetGameInfo(type,ServerName,ServerId,RoleName,RoleId,RoleLv,RoleVipLv);
				}
            }
        });
	}
	/**
	 * Reads serverName, serverId, roleName, roleId, lv and vip in that order. Because parsing
	 * stops at the first missing key, a missing serverName or serverId leaves RoleName empty and
	 * the SDK is skipped. A missing roleId, lv or vip still calls the SDK, with empty strings for
	 * the fields not yet read.
	 */
	public static void SetGameInfo(final Activity act,final String args,final int type) {
		act.runOnUiThread(new Runnable() {
            @Override
			public void run() {
				LogUtil.d(TAG,"type="+type);
				LogUtil.d(TAG,"SetGameInfo args="+args );
				String RoleName="";
				String RoleId="";
				String RoleLv="";
				String RoleVipLv="";
				String ServerName="";
				String ServerId ="";
				try{
					JSONObject json = new JSONObject(args);
					ServerName=json.getString("serverName");
					ServerId=json.getString("serverId");
					RoleName=json.getString("roleName");
					RoleId=json.getString("roleId");
					RoleLv=json.getString("lv");
					RoleVipLv=json.getString("vip");
				}catch (JSONException e) {
					e.printStackTrace();
				}
				if(!RoleName.isEmpty()&&RoleName!="") {
					Brasaria_Entry.getInstance(act).Brasaria_SetGameInfo(type,ServerName,ServerId,RoleName,RoleId,RoleLv,RoleVipLv);
				}
            }
        });
	}
	
	public static void ShowUserCenter(final Activity act,final String param)
	{
		act.runOnUiThread(new Runnable() {
            @Override
			public void run() {
            	Brasaria_Entry.getInstance(act).Brasaria_GoCenter();
			}
		});
	}

	public static void UserUpLevelCallBack(final Activity act,final String args)
	{
		act.runOnUiThread(new Runnable() {
            @Override
			public void run() {
				// Only logs the arguments, on the UI thread.
				LogUtil.d(TAG,"UserUpLevelCallBack args="+args);
			}
		});
	}



	/**
	 * All twelve keys must be present. Any missing one throws into the outer catch, so Brasaria_Pay
	 * is not called and the game gets no PAY reply.
	 */
	public static void pay(final Activity act,final String args)
	{
		act.runOnUiThread(new Runnable() {
            @Override
			public void run() {
				try {
					LogUtil.d(TAG,"SDK_PAY args ==========" + args);
					JSONObject json = new JSONObject(args);
					String chargeCash = json.getString("paymoney");
					String currencyType = json.getString("currencyType");
					String propName = json.getString("propName");
					String propId = json.getString("productId");
					String propCount = json.getString("diamondNum");
					String Gameurl = json.getString("CallbackUrl");
					String ExtendParams = json.getString("orderId");
					String rolelv = json.getString("lv");
					String roleviplv = json.getString("vip");
					String userId = json.getString("userId");
					String serverid = json.getString("serverId");
					String roleid = json.getString("roleId");
					// When diamondNum is empty, the count is derived from paymoney: ceil(paymoney
					// × 0.9). For example, 499 × 0.9 = 449.1, which rounds up to 450.
					if(propCount.isEmpty()||propCount=="")
					{
						propCount=(int)Math.ceil(json.getInt("paymoney")*0.9f)+"";
					}
					// These exact product ids, "10" to "16", are renamed "Diamonds Gift box" and
					// keep their count.
					if(propId.equals("10")||propId.equals("11")||propId.equals("12")||propId.equals("13"))
					{
						propName="Diamonds Gift box";
					}
					if(propId.equals("14")||propId.equals("15")||propId.equals("16"))
					{
						propName="Diamonds Gift box";
					}
					// Ids "32" to "34" are renamed "Monthly card", and their count is forced to
					// "1" whatever diamondNum said.
					if(propId.equals("32")||propId.equals("33")||propId.equals("34"))
					{
						propName="Monthly card";
						propCount="1";
					}
					// Joins count and name with an underscore, for example "450_Diamonds Gift box"
					// or "1_Monthly card".
					String propDes = propCount+"_"+propName;
					LogUtil.d(TAG,"propId=========="+ propId);
					LogUtil.d(TAG,"chargeCash ==========" + chargeCash);
					LogUtil.d(TAG,"currencyType ==========" + currencyType);
					LogUtil.d(TAG,"propName ==========" + propName);
					LogUtil.d(TAG,"propCount" + "=========="+ propCount);
					LogUtil.d(TAG,"propDes=========="+ propDes);
					LogUtil.d(TAG,"Gameurl=========="+ Gameurl);
					LogUtil.d(TAG,"ExtendParams=========="+ ExtendParams);
					LogUtil.d(TAG,"rolelv=========="+ rolelv);
					LogUtil.d(TAG,"roleviplv=========="+ roleviplv);
					LogUtil.d(TAG,"userId=========="+ userId);
					LogUtil.d(TAG,"serverid=========="+ serverid);
					LogUtil.d(TAG,"roleId=========="+ roleid);
					// Gameurl comes from CallbackUrl and ExtendParams from orderId. The role
					// level, VIP level, user, server and role ids follow after the callback.
					Brasaria_Entry.getInstance(act).Brasaria_Pay(propId, chargeCash, currencyType,propName,propCount, propDes, Gameurl, ExtendParams,new Brasaria_PaymentCallBack() {

						@Override
						public void Brasaria_PaymentSuccess(int chargePartStyle,String saleType, String price) {
							// The SDK's chargePartStyle code is sent to the game as text with
							// status "0".
							String succCode=String.valueOf(chargePartStyle);
							try{
								LogUtil.d(TAG,"pay transfer infos normal  succCode=" + succCode);
								TmskConfig.SendToUE4(SendType.PAY,"0",succCode);
							}catch (Exception e){
								LogUtil.d(TAG,"pay transfer infos success:"+ Log.getStackTraceString(e));
							}

							LogUtil.d(TAG,"Ourpalm_PaymentSuccess==========" + "code=" + chargePartStyle);
							// Purchase analytics is logged only on success, and it parses the
							// original args string again.
							PurchaseLog(act,args);
						}

						@Override
						public void Brasaria_OrderSuccess(int orderCode,String mallOrderNum, String paramsStr) {
							// Order creation is only logged, and the game is not told.
							LogUtil.d(TAG,"Ourpalm_OrderSuccess===========" + orderCode);
						}

						@Override
						public void Brasaria_PaymentFail(int chargePartStyle,String saleType, String price) {
							String returnState = String.valueOf(chargePartStyle);
							try{
								LogUtil.d(TAG,"pay transfer infos normal  failCode=" + returnState);
								// Failure sends status "-1" with chargePartStyle as text.
								TmskConfig.SendToUE4(SendType.PAY, "-1", returnState);
							}catch (Exception e){
								LogUtil.d(TAG,"pay transfer infos Fail:"+Log.getStackTraceString(e));
							}

							LogUtil.d(TAG,"Ourpalm_PaymentFail=========" + "code=" +chargePartStyle);
						}
					},rolelv,roleviplv,userId,serverid,roleid);
				}catch (Exception e)
                {
					LogUtil.d(TAG,"pay error infos:"+ Log.getStackTraceString(e));
                }

            }
        });
	}

}
