/*
 * Connects a game to the Facebook SDK through shared state. Init registers one LoginManager
 * callback and a GameRequestDialog callback on a single CallbackManager, and host activity results
 * must reach that manager through onActivityResultBrasariaPay before any of those callbacks fire.
 * The login entry points (Login, the "Login" command, FBlogin_SDK) set CallbackFlag and
 * FBLoginFlag, call Logout and then start a new login. On success, updateUI fetches the user's id,
 * name and picture and either hands them to a listener or starts a Brasaria_LoginAuth check whose
 * outcome goes to Brasaria_Statics. Channel_Spreads dispatches the share, friend-list and
 * invitation commands and reports their results as string codes through
 * Brasaria_Statics.mSpreadsCallBack.
 */
package brasaria.android.channels.FB;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_FB_Charging {

	private final static String Log = "FBPlay ==>";
	/**
	 * Passed as the platform id to every Brasaria_LoginAuth that updateUI creates for a game-mode
	 * check.
	 */
	public final static String userPlatformId = "0231";
	public static final String FIELDS = "fields";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String PICTURE = "picture";
	/**
	 * Evaluates to "id,name,picture"; updateUI sends it as the fields parameter of the /me request
	 * so the response carries those three values.
	 */
	public static final String REQUEST_FIELDS = TextUtils.join(",", new String[] { ID, NAME, PICTURE });
	private static final int FBLoginFlag_Game = 0;
	private static final int FBLoginFlag_SDK = 1;
	/**
	 * Set by updateUI just before the check thread starts and cleared by both outcomes in
	 * mOnCompleteListener.
	 */
	private Brasaria_LoginAuth mLoginAuth = null;
	/**
	 * Every entry point sets this before a login or share starts. The single LoginManager callback
	 * reads it when the result arrives and either runs the login path or resends ShareData for a
	 * share.
	 */
	private int CallbackFlag = 0;
	/**
	 * FBLoginFlag_Game reports through Brasaria_Statics and the Brasaria_LoginAuth check.
	 * FBLoginFlag_SDK reports only to mBrasariaFBOnCompleteListener.
	 */
	private int FBLoginFlag = FBLoginFlag_Game;
	/**
	 * Values for CallbackFlag: ISlogincallback sends a LoginManager result down the login path,
	 * and ISPermissionscallback marks a share in progress.
	 */
	private static final int ISlogincallback = 0;
	private static final int ISPermissionscallback = 1;
	/**
	 * Holds the whole argument array of the last "share" or "PhotoShare" command, command name
	 * included, so a later login success can resend it unchanged.
	 */
	private String[] ShareData;
	private Brasaria_FB_GetFriends mBrasaria_FB_GetFriends;
	/**
	 * Receives results only while FBLoginFlag is FBLoginFlag_SDK; set by FBlogin_SDK.
	 */
	private BrasariaFBOnCompleteListener mBrasariaFBOnCompleteListener = null;
	/**
	 * Game-mode receiver for the /me result; while it is null, updateUI runs the
	 * Brasaria_LoginAuth check itself.
	 */
	private BrasariaFBOnCompleteListener mGameFBOnCompleteListener = null;
	/**
	 * Shared by the login callback and requestDialog, and fed by onActivityResultBrasariaPay.
	 */
	public CallbackManager callbackManager;
	private GameRequestDialog requestDialog;
	private AccessTokenTracker accessTokenTracker;
	/**
	 * Values for CurrentSdkFlage; this class only stores the chosen value and passes it on to
	 * mBrasaria_FB_GetFriends.
	 */
	public final static int Brasaria_sdk_Flage_Default = 0;
	public final static int Brasaria_sdk_Flage_NewTw = 1;
	private int CurrentSdkFlage = Brasaria_sdk_Flage_Default;

	/**
	 * A listener set here replaces the Brasaria_LoginAuth check for game-mode logins, so it must
	 * report login success or failure itself.
	 */
	public void setBrasariaFBOnCompleteListener(BrasariaFBOnCompleteListener Listener) {
		mGameFBOnCompleteListener = Listener;
	}

	/**
	 * The flag reaches mBrasaria_FB_GetFriends only when that object exists, that is, after Init.
	 */
	public void setSdkFlage(int flage) {
		CurrentSdkFlage = flage;
		if (mBrasaria_FB_GetFriends != null) {
			mBrasaria_FB_GetFriends.setSdkFlage(CurrentSdkFlage);
		}
	}

	/**
	 * onCompleted receives the /me JSON and its response; in SDK mode both arguments are null when
	 * no current token exists after a login success.
	 */
	public interface BrasariaFBOnCompleteListener {

		public void onCompleted(JSONObject user, GraphResponse response);

		public void onCancel();

		public void onError(FacebookException error);

	}

	/**
	 * This must run before any other method. mFacebook_SDK, callbackManager, requestDialog and
	 * mBrasaria_FB_GetFriends stay null until here.
	 */
	public void Init() {
		// The SDK is initialized before the CallbackManager is created and before LoginManager is
		// used below.
		FacebookSdk.sdkInitialize(Brasaria_Entry_Model.mActivity.getApplicationContext());
		callbackManager = CallbackManager.Factory.create();

		// A single callback serves every login attempt, so each branch reads CallbackFlag and
		// FBLoginFlag as they were set by the last entry point called.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {

				Logs.i("info", "callbackManager = " + loginResult.toString());
				// On a login success, updateUI reads the token that the SDK has just made current;
				// in share mode the stored ShareData is sent again instead.
				if (CallbackFlag == ISlogincallback) {
					updateUI();
				} else {
					ShareFaceBook(ShareData);
				}
			}

			@Override
			public void onCancel() {
				Logs.i("info", "onCancelonCancelonCancelonCancel");
				// A cancelled login clears IsExecute and then reports code 11 in game mode or
				// onCancel in SDK mode; a cancel during a share reports "PhotoShare" with "2".
				if (CallbackFlag == ISlogincallback) {
					Brasaria_Statics.IsExecute = false;
					if (FBLoginFlag == FBLoginFlag_Game) {
						Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
					} else {
						if (mBrasariaFBOnCompleteListener != null) {
							mBrasariaFBOnCompleteListener.onCancel();
						}
					}
				} else {
					if (Brasaria_Statics.mSpreadsCallBack != null) {
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("PhotoShare", "2");
					}
				}
			}

			@Override
			public void onError(FacebookException exception) {
				Logs.i("info", "onErroronErroronErroronError = " + exception.getMessage());
				// An error follows the cancel branches but uses code 10 for game mode and "1" for
				// a share.
				if (CallbackFlag == ISlogincallback) {
					Brasaria_Statics.IsExecute = false;
					if (FBLoginFlag == FBLoginFlag_Game) {
						Brasaria_Statics.LoginFail(10,  Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
					} else {
						if (mBrasariaFBOnCompleteListener != null) {
							mBrasariaFBOnCompleteListener.onError(exception);
						}
					}

				} else {
					if (Brasaria_Statics.mSpreadsCallBack != null) {
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("PhotoShare", "1");
					}
				}
			}
		});

		try {
			Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(
					Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Logs.i("info", "  init start");
		// Facebook_SDK supplies the Logout and Login_OnClick calls used by every login entry point
		// and by the login-check failure path.
		mFacebook_SDK = new Facebook_SDK();
		// The tracker only logs token changes; onStart restarts it when it is not tracking, and
		// Destroyed stops it.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

				Logs.i("info", " accessTokenTracker  ");
			}
		};

		mBrasaria_FB_GetFriends = new Brasaria_FB_GetFriends();

		// Because the dialog uses the same callbackManager, its results also arrive through
		// onActivityResultBrasariaPay. Each outcome stops the loading indicator that the
		// "Friend_Invitation" command showed, and reports "0" with the recipient list, "2" on
		// cancel or "1" on error.
		requestDialog = new GameRequestDialog(Brasaria_Entry_Model.mActivity);
		requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				Logs.i("info", "Brasaria_FB_Charging Friend_Invitation onSuccess 邀请成功id = " + result.getRequestId()
						+ "  getRequestRecipients = " + result.getRequestRecipients().toString());
				Brasaria_Loading.stop_Loading();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Friend_Invitation", "0",
							result.getRequestRecipients().toString());
				}
			}

			@Override
			public void onCancel() {
				Logs.i("info", "Brasaria_FB_Charging Friend_Invitation onCancel 取消邀请");
				Brasaria_Loading.stop_Loading();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Friend_Invitation", "2");
				}

			}

			@Override
			public void onError(FacebookException error) {
				Logs.i("info", "Brasaria_FB_Charging Friend_Invitation error 错误邀请" + error);
				Brasaria_Loading.stop_Loading();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Friend_Invitation", "1");
				}

			}
		});
	}

	/**
	 * Receives the Brasaria_LoginAuth outcome from the check thread. A failure also ends the
	 * Facebook session, so a rejected user is not left logged in on the Facebook side.
	 */
	private Brasaria_LoginAuth.OnCompleteListener mOnCompleteListener = new Brasaria_LoginAuth.OnCompleteListener() {

		@Override
		public void onComplete_Success(String brasaria_token, String gamerange) {
			mLoginAuth = null;
			Brasaria_Statics.LoginSuccess(brasaria_token, gamerange);
		}

		@Override
		public void onComplete_Fail(int error, String errStr) {
			mLoginAuth = null;
			mFacebook_SDK.Logout();
			Brasaria_Statics.LoginFail(error, errStr);
		}
	};

	public boolean Exit() {
		return false;
	}

	public void onConfigurationChanged(Configuration newConfig) {

	}

	public boolean Pay() {
		return false;
	}

	public boolean Analysis_ChargrInfo(JSONObject jsonObj) {
		return false;
	}

	/**
	 * Runs on the new thread that updateUI starts, and reads the mLoginAuth object that updateUI
	 * assigned just before starting it.
	 */
	private Runnable check = new Runnable() {
		@Override
		public void run() {
			mLoginAuth.start();
		}
	};

	public void SwitchAccount() {
	}

	/**
	 * Requests /me with the current token in a one-request batch and routes the result by
	 * FBLoginFlag. With no token, game mode clears IsExecute, logs out and reports code 10, while
	 * SDK mode calls onCompleted(null, null).
	 */
	private void updateUI() {

		Logs.i("info", Log + " onUserInfoFetched  updateUI updateUIupdateUI");

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			GraphRequestBatch mGraphRequestBatch = new GraphRequestBatch(
					GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject object, GraphResponse response) {
							Logs.i("info", Log + " onUserInfoFetched  updateUI FBLoginFlag = " + FBLoginFlag);
							// In game mode, a listener set by setBrasariaFBOnCompleteListener
							// takes the result and runs its own check; without one the
							// Brasaria_LoginAuth check runs here. FBlogin_SDK's listener is not used.
							if (FBLoginFlag == FBLoginFlag_Game) {
								if (mGameFBOnCompleteListener != null) {
									mGameFBOnCompleteListener.onCompleted(object, response);
								} else {
									Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
											Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity,  "brasaria_net_logincheck_loading"), false);
									// The profile may be null, and in that case NickName is left
									// out of the map; Uid and accessToken are always put.
									Profile profile = Profile.getCurrentProfile();
									String uid = accessToken.getUserId();
									String token = accessToken.getToken();
									Logs.i("info", Log + "DK_LOGIN_SUCCESS DkErrorCode.DK_LOGIN_SUCCESS");

									// A new map replaces the old one, so a NickName from an
									// earlier login cannot remain in it.
									Brasaria_Statics.mHashMap_Login = new HashMap<>();
									if (profile != null) {
										Brasaria_Statics.mHashMap_Login.put("NickName", profile.getName());
									}
									Brasaria_Statics.mHashMap_Login.put("Uid", uid);
									Brasaria_Statics.mHashMap_Login.put("accessToken", token);

									mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, userPlatformId, mOnCompleteListener);
									new Thread(check).start();
								}
							} else {
								if (mBrasariaFBOnCompleteListener != null) {
									mBrasariaFBOnCompleteListener.onCompleted(object, response);
								}
							}
						}
					}));
			Bundle parameters = new Bundle();
			parameters.putString(FIELDS, REQUEST_FIELDS);
			// The fields parameter must be set on the batch's only request before
			// executeBatchAsync; without it the response would not carry the picture field.
			mGraphRequestBatch.get(0).setParameters(parameters);
			GraphRequest.executeBatchAsync(mGraphRequestBatch);

		} else {
			// The loading indicator is stopped here in both modes, since no request will run to
			// end it.
			Brasaria_Loading.stop_Loading();
			if (FBLoginFlag == FBLoginFlag_Game) {
				Brasaria_Statics.IsExecute = false;
				mFacebook_SDK.Logout();
				Brasaria_Statics.LoginFail(10,  Brasaria_GetResId.GetString( Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
			} else {
				if (mBrasariaFBOnCompleteListener != null) {
					mBrasariaFBOnCompleteListener.onCompleted(null, null);
				}
			}
		}

	}

	public Facebook_SDK mFacebook_SDK;

	/**
	 * Always returns true, because the login outcome arrives later through the LoginManager
	 * callback registered in Init.
	 */
	public boolean Login() {
		CallbackFlag = ISlogincallback;
		FBLoginFlag = FBLoginFlag_Game;
		mFacebook_SDK.Logout();
		mFacebook_SDK.Login_OnClick();
		return true;
	}

	public void Destroyed() {
		if (accessTokenTracker != null) {
			accessTokenTracker.stopTracking();
		}

		mBrasaria_FB_GetFriends.Destroyed();
	}

	public void Goto_UserCenter() {
		Logs.i("info", Log + " Goto_UserCenterGoto_UserCenter  ");
	}

	/**
	 * Reports LogoutSuccess to Brasaria_Statics, whereas brasaria_logout below only ends the
	 * Facebook session and reports nothing.
	 */
	public void logout() {
		mFacebook_SDK.Logout();
		Brasaria_Statics.LogoutSuccess();
	}

	public void brasaria_logout() {
		mFacebook_SDK.Logout();
	}

	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(false, false, true);
	}

	public void ShowFloatFrame() {

	}

	public void CloseFloatFrame() {

	}

	public void onPause() {
		Logs.i("info", Log + " onPause =  ");
	}

	public void onRestart() {

	}

	public void onResume() {

	}

	/**
	 * Called from the host's onStart; the null check makes a call before Init do nothing.
	 */
	public void onStart() {
		if (accessTokenTracker != null && !accessTokenTracker.isTracking()) {
			accessTokenTracker.startTracking();

		}
	}

	public void onStop() {

	}

	/**
	 * data[0] selects the command and must be present. Every command returns ""; results go back
	 * through Brasaria_Statics.mSpreadsCallBack.
	 */
	public String Channel_Spreads(String... data) {
		Logs.i("info", Log + " Channel_Spreads data =" + data[0]);
		// Each branch compares data[0] with a fixed command name, so an unknown command falls
		// through and only returns "".
		if (data[0].equals("Login")) {
			CallbackFlag = ISlogincallback;
			FBLoginFlag = FBLoginFlag_Game;
			mFacebook_SDK.Logout();
			mFacebook_SDK.Login_OnClick();
		} else if (data[0].equals("FB_Logout")) {
			mFacebook_SDK.Logout();
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("FB_Logout");
		} else if (data[0].equals("share")) {
			// ShareData and CallbackFlag are set before the permission check, so a login finished
			// later by the LoginManager callback resends these same arguments instead of running
			// the login path.
			ShareData = data;
			CallbackFlag = ISPermissionscallback;
			if (!CheckFbPermissions()) {
				return "";
			}
			ShareFaceBook(ShareData);
		} else if (data[0].equals("PhotoShare")) {
			// A photo share needs the installed Facebook app; without it the user sees a toast and
			// the callback gets "PhotoShare" with "1", the same code as a share error.
			if (!checkFBApkIsInstall()) {
				Toast.makeText(Brasaria_Entry_Model.mActivity,  Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,  "brasaria_fblib_string_noinstallfbapk"),
						Toast.LENGTH_SHORT).show();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("PhotoShare", "1");
				}
				return "";
			}
			ShareData = data;
			CallbackFlag = ISPermissionscallback;
			if (!CheckFbPermissions()) {
				return "";
			}
			ShareFaceBook(ShareData);
		} else if (data[0].equals("GetFriendInfo")) {
			// When not logged in, the callback gets "GetFriendInfo" with an empty string and no
			// request is made; otherwise requestCompleted handles the taggable_friends response.
			if (!IsFbLogin()) {
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GetFriendInfo", "");
				}
				return "";
			}
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,  Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,  "brasaria_tip_loading"), false);
			final AccessToken accessToken = AccessToken.getCurrentAccessToken();
			GraphRequest request = GraphRequest.newGraphPathRequest(accessToken,
					accessToken.getUserId() + "/taggable_friends", new GraphRequest.Callback() {
						@Override
						public void onCompleted(GraphResponse response) {
							Brasaria_Loading.stop_Loading();
							Logs.i("info", "GraphResponse: " + response);
							requestCompleted(response);
						}
					});
			Bundle parameters = request.getParameters();
			request.setParameters(parameters);
			GraphRequestBatch requestBatch = new GraphRequestBatch(request);
			GraphRequest.executeBatchAsync(requestBatch);
		} else if (data[0].equals("Friend_Invitation")) {
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,  "brasaria_tip_loading"), false);
			Logs.i("info", " Friend_Invitation applinkurl = " + data[1]);
			// data[1] is the title and data[2] the message. The loading indicator shown above is
			// stopped in the requestDialog callbacks, or below when the dialog cannot show.
			if (CanDisplay_GameRequest()) {
				GameRequestContent content = new GameRequestContent.Builder()
						.setMessage(data[2]) // 消息内容
						.setTitle(data[1]) // 标题
						.build();
				requestDialog.show(content);
			} else {
				Logs.i("info", " Friend_Invitation applinkurl 检测不能显示对话框 = " + data[1]);
				Brasaria_Loading.stop_Loading();
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Friend_Invitation", "1");
				}
			}
		} else if (data[0].equals("FB_GetFriendList")) {
			if (!IsFbLogin()) {
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("FB_GetFriendList", "");
				}
				return "";
			}
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,  "brasaria_tip_loading"), false);
			// For data {"FB_GetFriendList", "25"} and user id 123, the path becomes
			// "/123/friends?limit=25"; with no data[1], or one that IsNull rejects, it is
			// "/123/friends". data[0] is passed on as the command name for the result.
			String Url = "/friends";
			if (data.length > 1) {
				if (!Brasaria_Statics.IsNull(data[1])) {
					Url += "?limit=" + data[1];
				}
			}
			mBrasaria_FB_GetFriends.FB_GetFriendList(data[0], "/" + AccessToken.getCurrentAccessToken().getUserId()
					+ Url);
		} else if (data[0].equals("FB_GetFriendList_taggable")) {
			if (!IsFbLogin()) {
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("FB_GetFriendList_taggable",
							"");
				}
				return "";
			}
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,  Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,  "brasaria_tip_loading"), false);
			String Url = "/taggable_friends";
			if (data.length > 1) {
				if (!Brasaria_Statics.IsNull(data[1])) {
					Url += "?limit=" + data[1];
				}
			}
			mBrasaria_FB_GetFriends.FB_GetFriendList(data[0], "/" + AccessToken.getCurrentAccessToken().getUserId()
					+ Url);
		} else if (data[0].equals("FB_GetFriendList_invitable")) {
			// data[1]为空则默认获取全部，应为串
			if (!IsFbLogin()) {
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
							"FB_GetFriendList_invitable", "");
				}
				return "";
			}

			// Logs the last argument, which is data[0] itself when no limit is given.
			Logs.i("info",
					Log + " FB_GetFriendList_invitable data[data.length] ="
							+ data[data.length-1]);
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,  "brasaria_tip_loading"), false);
			String Url = "/invitable_friends";
			if (data.length > 1) {
				if (!Brasaria_Statics.IsNull(data[1])) {
					Url += "?limit=" + data[1];
				}
			}
			mBrasaria_FB_GetFriends.FB_GetFriendList(data[0], "/" + AccessToken.getCurrentAccessToken().getUserId()
					+ Url);
		} else if (data[0].equals("FB_GetFriendList_next")) {
			// The paging commands do not check login; they show the loading indicator and leave
			// the paging work to Brasaria_FB_GetFriends.
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,  "brasaria_tip_loading"), false);
			mBrasaria_FB_GetFriends.FB_GetFriendList_next();
		} else if (data[0].equals("FB_GetFriendList_previous")) {
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,  "brasaria_tip_loading"), false);
			mBrasaria_FB_GetFriends.FB_GetFriendList_previous();
		} else if (data[0].equals("FB_GetFriendList_after")) {
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,  "brasaria_tip_loading"), false);
			mBrasaria_FB_GetFriends.FB_GetFriendList_after();
		} else if (data[0].equals("FB_GetFriendList_invitable_after")) {
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,  "brasaria_tip_loading"), false);
			mBrasaria_FB_GetFriends.FB_GetFriendList_invitable_after();
		} else if (data[0].equals("FB_GetFriendList_before")) {
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,  "brasaria_tip_loading"), false);
			mBrasaria_FB_GetFriends.FB_GetFriendList_before();
		} else if (data[0].equals("FB_GetFriendList_invitable_before")) {
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,  "brasaria_tip_loading"), false);
			mBrasaria_FB_GetFriends.FB_GetFriendList_invitable_before();
		}
		return "";
	}

	/**
	 * The array passed on still holds the command name at index 0, followed by the share
	 * arguments.
	 */
	private void ShareFaceBook(String... data) {
		Brasaria_FB_ShareActivity.StartShareActivity(Brasaria_Entry_Model.mActivity, data);
	}

	/**
	 * Sends "GetFriendInfo" with an empty string when the response has an error or no JSON body,
	 * and otherwise with the string form of its "data" array.
	 */
	private void requestCompleted(GraphResponse response) {
		FacebookException error = null;
		FacebookRequestError err = response.getError();

		if (err != null) {
			error = err.getException();
		}
		JSONObject obj = response.getJSONObject();

		if (obj == null && error == null) {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GetFriendInfo", "");
			}
			return;
		}
		if (error != null) {
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GetFriendInfo", "");
			}
			return;
		}

		JSONArray array = obj.optJSONArray("data");
		if (Brasaria_Statics.mSpreadsCallBack != null) {
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GetFriendInfo", array.toString());
		}
	}

	/**
	 * The host activity must forward its onActivityResult here; otherwise no login or game-request
	 * callback fires. A call made before Init is ignored because callbackManager is still null.
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		Logs.i("info", " Brasaria_FB_Charging >  requestCode = " + requestCode + " resultCode = " + resultCode
				+ "  data = " + data);
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Only thirdType 0 is handled, and any other value does nothing.
	 */
	public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath,
			String shareNetUrl) {
		/** 启动Sns的分享处理* */
		// without a net url only the local image is shared
		if (thirdType == 0) {
			// For example, an empty shareNetUrl turns the call into {"PhotoShare",
			// shareLocalImgPath}, which also needs the Facebook app to be installed.
			if (Brasaria_Statics.IsNull(shareNetUrl)) {
				Channel_Spreads("PhotoShare", shareLocalImgPath);
				return;
			}
			// The resulting ShareData is {"share", title, content, netUrl, localImgPath}.
			Channel_Spreads("share", shareTitle, shareContent, shareNetUrl, shareLocalImgPath);
		}
	}

	/**
	 * Logged in means there is a current token and its user id is not rejected by
	 * Brasaria_Statics.IsNull.
	 */
	public boolean IsFbLogin() {
		return !(AccessToken.getCurrentAccessToken() == null
				|| Brasaria_Statics.IsNull(AccessToken.getCurrentAccessToken().getUserId()));
	}

	/**
	 * The listener takes the results of SDK-mode logins only; game-mode results go to the listener
	 * of setBrasariaFBOnCompleteListener.
	 */
	public void FBlogin_SDK(BrasariaFBOnCompleteListener Listener) {
		mBrasariaFBOnCompleteListener = Listener;
		CallbackFlag = ISlogincallback;
		FBLoginFlag = FBLoginFlag_SDK;
		mFacebook_SDK.Logout();
		mFacebook_SDK.Login_OnClick();
	}

	/**
	 * getPackageInfo throws when the package is absent, which leaves packageinfo null and makes
	 * the method return false.
	 */
	private boolean checkFBApkIsInstall() {
		PackageInfo packageinfo = null;
		try {
			packageinfo = Brasaria_Entry_Model.mActivity.getPackageManager()
					.getPackageInfo("com.facebook.katana", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}

		if (packageinfo == null) {
			return false;
		}
		return true;
	}

	/**
	 * 检测分享权限
	 */
	private boolean CheckFbPermissions() {
		return true;
	}

	/**
	 * Decides between showing the invitation dialog and reporting "Friend_Invitation" with "1" at
	 * once.
	 */
	private boolean CanDisplay_GameRequest() {
		return GameRequestDialog.canShow();
	}

}
