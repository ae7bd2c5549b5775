/*
 * Drives the SDK for the game. Brasaria_InitAnalytics and Brasaria_Init read the asset config into
 * the shared model. Brasaria_Init then posts the device fields to the config's initUrl on a worker
 * thread and, on success, creates the plug-ins on the UI thread. Until that happens mChannel is
 * null, so login, pay and the other channel calls do nothing or report failure. Each network call
 * (init, game log, order, gift code) blocks on a new thread and hands its result back through
 * runOnUiThread. State lives in the Brasaria_Entry_Model singleton and the Brasaria_Statics
 * statics.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.android.push.Brasaria_Base_Push;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK facade the game's bridge drives. It loads the channel named by Brasaria_Channels_Info,
 * the analytics, push and invite plug-ins (each by class name, skipping any not built) and hands
 * the game's calls and the activity's lifecycle on to them.
 */
public class Brasaria_Entry
{
	private static final String Log_Tag = "Brasaria_Entry >> ";
	private static final String CONFIG_FILE = "brasaria_config.json";
	/**
	 * Loaded by name in createPlugins. When the class is absent from the build, mPush just stays
	 * null.
	 */
	private static final String PUSH_CLASS = "brasaria.android.channels.Push.Google.Brasaria_Push_Google";
	private static final String INVITE_CLASS = "brasaria.android.channels.Invite.OpenInstall.Brasaria_Invite_OpenInstall";
	/** config name and class of each analytics plug-in */
	private static final String[][] ANALYTICS = {
		{"adjust", "brasaria.android.channels.Analytics.adjust.Brasaria_Analytics_adjust"},
		{"fb", "brasaria.android.channels.Analytics.fb.Brasaria_Analytics_FB"},
		{"google", "brasaria.android.channels.Analytics.google.Brasaria_Analytics_Google"}};

	/** pay failures: not logged in, bind refused, order not created */
	public static final int PAY_FAIL_NOLOGIN = 1;
	public static final int PAY_FAIL_BIND = 2;
	public static final int PAY_FAIL_ORDER = 3;
	/**
	 * Sent to Brasaria_InitFail when the init request got no reply at all. A reply that failed
	 * reports its own reset code instead.
	 */
	public static final int INIT_FAIL_NET = -1;

	private static Brasaria_Entry mBrasaria_Entry;

	/**
	 * The login and pay channel. It is null before a successful init, or when its class is not
	 * built, and every channel-facing method checks for that.
	 */
	private Brasaria_Base_Charging mChannel;
	/**
	 * Typed as a channel, so forEachPlugin hands it the channel consumer and it receives the same
	 * lifecycle calls as mChannel.
	 */
	private Brasaria_Base_Charging mInvite;
	private Brasaria_Base_Push mPush;
	/** the analytics plug-ins by config name */
	private Map<String, Brasaria_Analytics_Base> mAnalytics = new HashMap<String, Brasaria_Analytics_Base>();

	/**
	 * Any non-null activity replaces the shared one, so the last activity passed is the one that
	 * assets, dialogs and requests use. Passing null keeps the previous activity.
	 */
	public static Brasaria_Entry getInstance(Activity act)
	{
		if (mBrasaria_Entry == null)
			mBrasaria_Entry = new Brasaria_Entry();
		if (act != null)
			Brasaria_Entry_Model.mActivity = act;
		return mBrasaria_Entry;
	}

	private Brasaria_Entry_Model model()
	{
		return Brasaria_Entry_Model.getInstance();
	}

	public void SetLogs(boolean isOpen)
	{
		Logs.SetLogs(isOpen);
	}

	/**
	 * Reads assets/brasaria_config.json into localInitData, once.
	 */
	private void readLocalInitData()
	{
		// A non-empty initUrl marks the config as already read. A config lacking initUrl is
		// therefore re-read on every call.
		if (!Brasaria_Statics.IsNull(model().localInitData.initUrl))
			return;
		try {
			InputStream in = Brasaria_Entry_Model.mActivity.getAssets().open(CONFIG_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// read returns -1 at the end of the stream, and the loop stops on any value of 0 or
			// less.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			// The text is decoded only after the whole file is buffered, so a UTF-8 character
			// split across two 1024-byte reads stays intact.
			model().localInitData.parse(new JSONObject(out.toString("UTF-8")));
		} catch (Exception e) {
			// A missing asset or bad JSON leaves localInitData at its empty defaults.
			Logs.e("info", Log_Tag + "readLocalInitData e = " + e);
		}
	}

	private static Object newPlugin(String className)
	{
		try {
			// The plug-in class needs a public no-argument constructor. A missing class, or one
			// that cannot be instantiated, gives null, and callers skip it.
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			Logs.i("info", Log_Tag + className + " not built: " + e);
			return null;
		}
	}

	/**
	 * Loads the analytics plug-ins and Inits them. AnalysisEvent.Init calls this before
	 * Brasaria_Init.
	 */
	public void Brasaria_InitAnalytics(Context context)
	{
		readLocalInitData();
		// Each plug-in is stored under its config name, such as "fb".
		// Brasaria_SendAnalyticsInfoLog uses that name to look up the plug-in's event names.
		// Calling this method again replaces each plug-in with a new, freshly initialised one.
		for (String[] plugin : ANALYTICS)
		{
			Brasaria_Analytics_Base analytics = (Brasaria_Analytics_Base) newPlugin(plugin[1]);
			if (analytics != null)
			{
				mAnalytics.put(plugin[0], analytics);
				analytics.Init(context);
			}
		}
	}

	/**
	 * Reads the config, collects the device's fields, asks the init URL for its data off the UI
	 * thread, then on the UI thread creates the channel, push and invite plug-ins.
	 */
	public void Brasaria_Init(final String gameResVer, final String gameVer, String extend, Brasaria_CallBackListener listener)
	{
		// Must be set before anything reports through Brasaria_Statics: init failure, login, exit.
		Brasaria_Statics.mCallBackListener = listener;
		model().gameResVer = gameResVer;
		model().gameVer = gameVer;
		readLocalInitData();
		// Brasaria_Entry_Model.mActivity must already be set through getInstance, or the device-id
		// lookup below fails on a null activity.
		final Activity act = Brasaria_Entry_Model.mActivity;
		Brasaria_Statics.mMapPhoneInfo.put("p_info_DeviceId", Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID));
		Brasaria_Statics.mMapPhoneInfo.put("p_info_Model", Build.MODEL);
		Brasaria_Statics.mMapPhoneInfo.put("p_info_OsVersion", Build.VERSION.RELEASE);
		Brasaria_Statics.mMapPhoneInfo.put("p_info_Language", Locale.getDefault().toString());
		// The advertising-id lookup and the HTTP request both block, so both run on this worker
		// thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// A failure here only leaves p_info_UserAdvId out; init goes on.
					Brasaria_Statics.mMapPhoneInfo.put("p_info_UserAdvId", AdvertisingIdClient.getAdvertisingIdInfo(act).getId());
				} catch (Exception e) {
					Logs.i("info", Log_Tag + "advertising id e = " + e);
				}
				JSONObject params = new JSONObject();
				try {
					params.put("serviceId", model().localInitData.serviceId);
					params.put("channelId", model().localInitData.channelId);
					params.put("deviceGroupId", model().localInitData.deviceGroupId);
					params.put("localeId", model().localInitData.localeId);
					params.put("gameResVer", gameResVer);
					params.put("gameVer", gameVer);
					params.put("sdkVer", Brasaria_Channels_Info.CHANNELS_VER);
					// The map is copied into JSON after the advertising-id attempt, so phoneInfo
					// carries the advertising id whenever it was found.
					params.put("phoneInfo", new JSONObject(Brasaria_Statics.mMapPhoneInfo));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Blocks until the reply arrives. Null means there was no reply, or the reply
				// could not be decoded.
				final JSONObject reply = Brasaria_Statics.Request(model().localInitData.initUrl, params);
				act.runOnUiThread(new Runnable() {
					public void run() {
						if (!Brasaria_Statics.IsSuccess(reply))
						{
							// No reply gives INIT_FAIL_NET (-1). A reply whose reset is 2001
							// reports 2001. A reply with no reset also gives -1 through FailCode.
							int code = reply == null ? INIT_FAIL_NET : Brasaria_Statics.FailCode(reply);
							Logs.i("info", Log_Tag + "init fail code = " + code);
							Brasaria_Statics.mCallBackListener.Brasaria_InitFail(code);
							return;
						}
						// Fills user_url and pay_url, which every later log, pay, gift and
						// web-view call builds its address on.
						model().netInitData.parse(reply);
						// Only a successful init creates plug-ins. A repeated successful init
						// creates and inits new ones, replacing the old.
						createPlugins(act);
					}
				});
			}
		}).start();
	}

	private void createPlugins(Activity act)
	{
		Brasaria_Channels_Info info = new Brasaria_Channels_Info();
		// The channel class is the build's package name and class name from
		// Brasaria_Channels_Info, joined with a dot.
		mChannel = (Brasaria_Base_Charging) newPlugin(info.getPackageName() + "." + info.getClassName());
		mPush = (Brasaria_Base_Push) newPlugin(PUSH_CLASS);
		mInvite = (Brasaria_Base_Charging) newPlugin(INVITE_CLASS);
		// Init order is channel, then push, then invite. Only push is given the activity.
		if (mChannel != null)
			mChannel.Init();
		if (mPush != null)
			mPush.Init(act);
		if (mInvite != null)
			mInvite.Init();
	}

	/**
	 * Sends the event to each analytics plug-in under that plug-in's own name for it in the
	 * config. A plug-in with no name for the key gets nothing.
	 */
	public void Brasaria_SendAnalyticsInfoLog(String key, HashMap<String, Object> params)
	{
		for (Map.Entry<String, Brasaria_Analytics_Base> entry : mAnalytics.entrySet())
		{
			// The config's analytics object maps the SDK's key to each plug-in's own event name.
			// For example, with {"fb":{"purchase":"fb_purchase"}} the key "purchase" reaches the
			// fb plug-in as "fb_purchase", and a plug-in without a "purchase" entry is skipped.
			JSONObject names = model().localInitData.analytics.optJSONObject(entry.getKey());
			String logKey = names == null ? "" : names.optString(key);
			if (Brasaria_Statics.IsNull(logKey))
				continue;
			// A plug-in that throws is logged, and the loop goes on to the others, in HashMap
			// order.
			try {
				entry.getValue().SendAnalyticsInfoLog(Brasaria_Entry_Model.mActivity, logKey, key, params);
			} catch (Exception e) {
				Logs.e("info", Log_Tag + "SendAnalyticsInfoLog " + entry.getKey() + " e = " + e);
			}
		}
	}

	/**
	 * Posts a log with the user and role to the server, off the UI thread. A log sent before the
	 * init data has come waits for it (up to 20 seconds).
	 */
	public void Brasaria_SendGameInfoLog(final String logId, final String logKey, final HashMap<String, Object> params)
	{
		new Thread(new Runnable() {
			public void run() {
				try {
					// Polls once a second while user_url is empty. After 20 tries it goes on with
					// whatever user_url holds.
					for (int i = 0; i < 20 && Brasaria_Statics.IsNull(model().netInitData.getUser_url()); i++)
						Thread.sleep(1000);
					JSONObject json = new JSONObject();
					json.put("interfaceId", "0101");
					json.put("logId", logId);
					json.put("logKey", logKey);
					json.put("serviceId", model().localInitData.serviceId);
					json.put("userId", model().userInfo.getUserID());
					json.put("serverId", model().serverId);
					// Role fields are read when the thread runs, so they are the values in the
					// model at that moment.
					json.put("roleId", model().roleId);
					json.put("roleName", model().roleName);
					json.put("roleLv", model().roleLv);
					json.put("params", new JSONObject(params));
					JSONObject reply = Brasaria_Statics.Request(model().netInitData.getUser_url() + "/log/gameLog.do", json);
					// The reply is used only for this log line; the caller gets no result.
					Logs.i("info", Log_Tag + "SendGameInfoLog " + logId + " ok = " + Brasaria_Statics.IsSuccess(reply));
				} catch (Exception e) {
					Logs.e("info", Log_Tag + "SendGameInfoLog e = " + e);
				}
			}
		}).start();
	}

	public boolean Brasaria_Login()
	{
		// Returns false when no channel is loaded; otherwise returns the channel's own answer.
		return mChannel != null && mChannel.Login();
	}

	public void Brasaria_Logout()
	{
		if (mChannel != null)
			mChannel.logout();
	}

	public void Brasaria_SwitchAccount()
	{
		if (mChannel == null)
			return;
		// Set before the switch, so the next LoginSuccess in Brasaria_Statics is routed to
		// SwitchingLoginSuccess, which clears the flag.
		Brasaria_Statics.IsSwitchAccount = true;
		mChannel.SwitchAccount();
	}

	public void Brasaria_GoCenter()
	{
		if (mChannel != null)
			mChannel.Goto_UserCenter();
	}

	/**
	 * @param showDialog	false exits at once; true lets the channel ask first
	 */
	public void Brasaria_ExitGame(boolean showDialog)
	{
		// The game's exit callback fires at once when no dialog is wanted, when no channel is
		// loaded, or when the channel's Exit returns false. Otherwise the channel handles the
		// exit.
		if (!showDialog || mChannel == null || !mChannel.Exit())
			Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
	}

	public String Brasaria_GetEnableInterface()
	{
		return mChannel == null ? "" : mChannel.GetEnableInterface();
	}

	/**
	 * OpenInstall commands go to the invite plug-in, every other to the channel.
	 */
	public String Brasaria_Channel_Spreads(String... data)
	{
		// The target is chosen by data[0], so at least one element is required. Any first element
		// that starts with OpenInstall goes to the invite plug-in.
		if (data[0].startsWith("OpenInstall"))
			return mInvite == null ? "" : mInvite.Channel_Spreads(data);
		return mChannel == null ? "" : mChannel.Channel_Spreads(data);
	}

	public void Brasaria_OpenUserAgreement()
	{
		if (mChannel != null)
			mChannel.OpenUserAgreement();
	}

	public void Brasaria_GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath, String shareNetUrl)
	{
		if (mChannel != null)
			mChannel.GoSnsShare(thirdType, shareTitle, shareContent, shareLocalImgPath, shareNetUrl);
	}

	/**
	 * Not logged in fails at once. A tourist goes through the channel's bind check first. Then
	 * the order is made on the pay server and the channel's billing takes it.
	 */
	public void Brasaria_Pay(final String propId, final String chargeCash, final String currencyType, final String propName,
			final String propCount, final String propDes, final String gameUrl, final String extendParams,
			final Brasaria_PaymentCallBack callBack, final String roleLv, final String roleVipLv, final String gameUserId,
			final String serverId, final String roleId)
	{
		// Stored first, so the channel's billing can answer through Brasaria_Statics once the
		// asynchronous steps below hand over.
		Brasaria_Statics.mPaymentCallBack = callBack;
		// An empty user id counts as not logged in. Every failure path echoes chargeCash back to
		// the game.
		if (mChannel == null || Brasaria_Statics.IsNull(model().userInfo.getUserID()))
		{
			callBack.Brasaria_PaymentFail(PAY_FAIL_NOLOGIN, "", chargeCash);
			return;
		}
		final Runnable order = new Runnable() {
			public void run() {
				createOrder(propId, chargeCash, currencyType, propName, propCount, propDes, gameUrl, extendParams, callBack,
						roleLv, roleVipLv, gameUserId, serverId, roleId);
			}
		};
		// User type 0 goes straight to the order. Any other type must first pass the channel's
		// bind check.
		if (model().userInfo.getUserType() != 0)
		{
			mChannel.Channel_CheckPayBindAccount(new Brasaria_Base_Charging.Charging_CheckBinding_callback() {
				public void callback(int flag) {
					// Only flag 3 lets the pay go on; every other flag fails with PAY_FAIL_BIND.
					if (flag == 3)
						new Thread(order).start();
					else
						callBack.Brasaria_PaymentFail(PAY_FAIL_BIND, "", chargeCash);
				}
			});
		}
		else
			new Thread(order).start();
	}

	private void createOrder(String propId, final String chargeCash, String currencyType, String propName, String propCount,
			String propDes, String gameUrl, String extendParams, final Brasaria_PaymentCallBack callBack, String roleLv,
			String roleVipLv, String gameUserId, String serverId, String roleId)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("interfaceId", "0201");
			json.put("tokenId", model().userInfo.getUserToken());
			json.put("userId", model().userInfo.getUserID());
			json.put("serviceId", model().localInitData.serviceId);
			json.put("channelId", model().localInitData.channelId);
			json.put("propId", propId);
			json.put("chargeCash", chargeCash);
			json.put("currencyType", currencyType);
			json.put("propName", propName);
			json.put("propCount", propCount);
			json.put("propDes", propDes);
			json.put("gameUrl", gameUrl);
			json.put("extendParams", extendParams);
			json.put("roleLv", roleLv);
			json.put("roleVipLv", roleVipLv);
			json.put("gameUserId", gameUserId);
			json.put("serverId", serverId);
			json.put("roleId", roleId);
			json.put("roleName", model().roleName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A blocking request on the pay server, run on the thread started by Brasaria_Pay.
		final JSONObject reply = Brasaria_Statics.Request(model().netInitData.getPay_url() + "/pay/createOrder.do", json);
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// A failed status and a reply without chargeInfo both end in PAY_FAIL_ORDER.
				if (!Brasaria_Statics.IsSuccess(reply) || reply.optJSONObject("chargeInfo") == null)
				{
					callBack.Brasaria_PaymentFail(PAY_FAIL_ORDER, "", chargeCash);
					return;
				}
				JSONObject chargeInfo = reply.optJSONObject("chargeInfo");
				// The game hears of the order, with orderNum and the whole chargeInfo as text,
				// before billing starts. A later false from Pay therefore follows a reported
				// order.
				callBack.Brasaria_OrderSuccess(0, chargeInfo.optString("orderNum"), chargeInfo.toString());
				// Called before Pay, so the channel already has the order's charge info when
				// billing starts.
				mChannel.Analysis_ChargrInfo(chargeInfo);
				if (!mChannel.Pay())
					callBack.Brasaria_PaymentFail(PAY_FAIL_ORDER, "", chargeCash);
			}
		});
	}

	/**
	 * Keeps the role (pay and logs use it) and sends a game-info log with the type.
	 */
	public void Brasaria_SetGameInfo(int type, String serverName, String serverId, String roleName, String roleId, String roleLv, String roleVipLv)
	{
		// The role is stored before the log is sent, because the log thread reads it from the
		// model.
		model().serverName = serverName;
		model().serverId = serverId;
		model().roleName = roleName;
		model().roleId = roleId;
		model().roleLv = roleLv;
		model().roleVipLv = roleVipLv;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("serverName", serverName);
		params.put("roleVipLv", roleVipLv);
		// Sent with log id 1001 and key game-info. The role's id, name and level travel as
		// top-level fields, and type, serverName and roleVipLv go in params.
		Brasaria_SendGameInfoLog("1001", "game-info", params);
	}

	/**
	 * The server checks the code, once per user.
	 */
	public void Brasaria_GiftExchange(final String code, final String extra, final String socialPropId, final Brasaria_GiftExchangeCallBack callBack)
	{
		new Thread(new Runnable() {
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("interfaceId", "0301");
					json.put("tokenId", model().userInfo.getUserToken());
					json.put("userId", model().userInfo.getUserID());
					json.put("serviceId", model().localInitData.serviceId);
					json.put("code", code);
					json.put("extra", extra);
					json.put("socialPropId", socialPropId);
					json.put("serverId", model().serverId);
					json.put("roleId", model().roleId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// FailCode gives -1 when there is no reply. Success passes back the reply's
				// packageId and tips, as empty strings if missing.
				final JSONObject reply = Brasaria_Statics.Request(model().netInitData.getUser_url() + "/gift/exchange.do", json);
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (Brasaria_Statics.IsSuccess(reply))
							callBack.Brasaria_Success(reply.optString("packageId"), reply.optString("tips"));
						else
							callBack.Brasaria_Fail(Brasaria_Statics.FailCode(reply));
					}
				});
			}
		}).start();
	}

	public void Brasaria_OpenActivityNoticeWebView()
	{
		// An empty resourceId opens the general notice page.
		Brasaria_OpenSpecificWebView("");
	}

	/**
	 * The server's notice page, for one resource when resourceId is not empty.
	 */
	public void Brasaria_OpenSpecificWebView(String resourceId)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("tokenId", model().userInfo.getUserToken());
			json.put("serviceId", model().localInitData.serviceId);
			json.put("resourceId", resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The address relies on init having filled user_url. The JSON goes into the query as it
		// is.
		new Brasaria_Account_Sea_Webview(Brasaria_Entry_Model.mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
				.show_webview(model().netInitData.getUser_url() + "/sdk/notice.do?jsonStr=" + json.toString());
	}

	public String getChannelId()
	{
		// Reads the config first, so this works before Brasaria_Init. A config that cannot be read
		// gives an empty string.
		readLocalInitData();
		return model().localInitData.channelId;
	}

	public String getServiceId()
	{
		readLocalInitData();
		return model().localInitData.serviceId;
	}

	/**
	 * Hands a lifecycle call on to the channel, the analytics, push and invite plug-ins.
	 */
	private void forEachPlugin(Consumer<Brasaria_Base_Charging> channel, Consumer<Brasaria_Analytics_Base> analytics, Consumer<Brasaria_Base_Push> push)
	{
		// Calls go to the channel, then every analytics plug-in, then push, then invite. A plug-in
		// that failed to load is skipped.
		if (mChannel != null)
			channel.accept(mChannel);
		for (Brasaria_Analytics_Base a : mAnalytics.values())
			analytics.accept(a);
		if (mPush != null)
			push.accept(mPush);
		if (mInvite != null)
			channel.accept(mInvite);
	}

	public void onStart()
	{
		forEachPlugin(c -> c.onStart(), a -> a.onStart(), p -> p.onStart());
	}

	public void onResume()
	{
		forEachPlugin(c -> c.onResume(), a -> a.onResume(), p -> p.onResume());
	}

	public void onPause()
	{
		forEachPlugin(c -> c.onPause(), a -> a.onPause(), p -> p.onPause());
	}

	public void onStop()
	{
		forEachPlugin(c -> c.onStop(), a -> a.onStop(), p -> p.onStop());
	}

	public void onRestart()
	{
		forEachPlugin(c -> c.onRestart(), a -> a.onRestart(), p -> p.onRestart());
	}

	public void onDestroy()
	{
		// Maps onto each plug-in's Destroyed. The Brasaria_Entry instance and its plug-in fields
		// remain afterwards.
		forEachPlugin(c -> c.Destroyed(), a -> a.Destroyed(), p -> p.Destroyed());
	}

	public void onNewIntent(Intent intent)
	{
		forEachPlugin(c -> c.onNewIntent(intent), a -> a.onNewIntent(intent), p -> p.onNewIntent(intent));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every plug-in receives every activity result, whatever its request code.
		forEachPlugin(c -> c.onActivityResultBrasariaPay(requestCode, resultCode, data), a -> a.onActivityResultBrasariaPay(requestCode, resultCode, data), p -> p.onActivityResultBrasariaPay(requestCode, resultCode, data));
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		forEachPlugin(c -> c.onConfigurationChanged(newConfig), a -> a.onConfigurationChanged(newConfig), p -> p.onConfigurationChanged(newConfig));
	}
}
