/*
 * Puts Facebook login and sharing, Google sign-in and Google Play billing behind one channel
 * adapter. Init creates the three helpers and wires their callbacks; the lifecycle methods and
 * activity results are then forwarded to them. A Facebook login runs from the Graph completion
 * listener into a Brasaria_LoginAuth check on a background thread, while a Google login reports
 * straight from its callback. The login type stored under UP_lOGIN_KEY decides which third-party
 * sign-out logout performs. Channel_Spreads routes string commands to a helper by their first
 * argument.
 */
package brasaria.android.channels.FB_Play;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.Profile;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.channels.FB.Brasaria_FB_Charging;
import brasaria.android.channels.Google.Brasaria_Google_Charging;
import brasaria.android.channels.GoogleLogin.Brasaria_GoogleLib_Login;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_BindAccountDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_WelcomeFloatFrame;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GoogleFb_Charging extends Brasaria_Base_Charging {
    /**
     * The same key is used both here and as the preferences name. The UP_lOGIN_TYPE values are
     * stored under it.
     */
    public static final String UP_lOGIN_KEY = "sea_google";
    /**
     * Values of the stored login type: 0 is written back on every third-party logout, 1 only after
     * the Facebook server auth succeeds, and 2 when a Google login succeeds.
     */
    public static final int UP_lOGIN_TYPE_BRASARIA = 0;
    public static final int UP_lOGIN_TYPE_FB = 1;
    public static final int UP_lOGIN_TYPE_Google = 2;

    public static final String SharedPreferences = "sea_google";

    private static final String Log = "FBPlay ==>";
    private Brasaria_FB_Charging mBrasaria_FB_Charging;
    /**
     * Holds the Facebook auth request that is in flight; onCompleted sets it, and it is cleared
     * again on a missing token, an exception, success or failure.
     */
    private Brasaria_LoginAuth mLoginAuth = null;
    private Brasaria_GoogleLib_Login mBrasaria_GoogleLib_Login;
    private Brasaria_Google_Charging mBrasaria_Google_Charging;

    private Brasaria_GoogleLib_Login.GoogleLib_Login_callback mGoogleLib_Login_callback = new Brasaria_GoogleLib_Login.GoogleLib_Login_callback() {
        @Override
        public void LoginSuccess(boolean ischange, String token, String data, String nikename, String icon) {
            // The Google type is saved before success is reported, so a later logout goes through
            // google_signOut before the account logout.
            Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_Google);
            Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_string_sea_google_user"));

            if (ischange) { //判断是切换登录还是普通登录
                Brasaria_Statics.SwitchingLoginSuccess(token, data);
            } else {
                Brasaria_Statics.LoginSuccess(token, data);
            }
        }

        @Override
        public void LoginFail(boolean ischange, int code, String data) {
            // A failed Google login only forwards the code, so the stored login type and the
            // welcome frame are left as they were.
            Brasaria_Statics.LoginFail(code);
        }
    };

    @Override
    public void Init() {
        // All three helpers are constructed before any is initialized. Google sign-in gets its
        // result callback during init, while the Facebook completion listener is attached last,
        // after init success has already been reported to the caller.
        mBrasaria_FB_Charging = new Brasaria_FB_Charging();
        mBrasaria_GoogleLib_Login = new Brasaria_GoogleLib_Login();
        mBrasaria_Google_Charging = new Brasaria_Google_Charging();
        mBrasaria_FB_Charging.Init();
        mBrasaria_GoogleLib_Login.init(mGoogleLib_Login_callback);
        mBrasaria_Google_Charging.Init();
        Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
        mBrasaria_FB_Charging.setBrasariaFBOnCompleteListener(mBrasariaFBOnCompleteListener);
    }

    @Override
    public boolean Pay() {
        // Payment goes only through Google billing and returns false if Init has not created it
        // yet.
        if (null == mBrasaria_Google_Charging) {
            return false;
        } else {
            return mBrasaria_Google_Charging.Pay();
        }
    }

    @Override
    public boolean Login() {
        // IsExecute is cleared before the account UI login opens; true only means the UI was
        // started, because the outcome arrives later through the Brasaria_Statics callbacks.
        Brasaria_Statics.IsExecute = false;
        Brasaria_Account_Sea_Account.getInstance().Login();
        return true;
    }

    @Override
    public void Destroyed() {
        mBrasaria_FB_Charging.Destroyed();
        mBrasaria_Google_Charging.Destroyed();
        mBrasaria_GoogleLib_Login.Destroyed();
    }

    @Override
    public void SwitchAccount() {
        Brasaria_Account_Sea_Account.getInstance().SwitchAccount();
    }

    @Override
    public void Goto_UserCenter() {
        Logs.i("info", Log + " Goto_UserCenterGoto_UserCenter  ");
        Logs.i("msg", Log + " userType：" + Brasaria_Account_Sea_Account.getInstance().check_UserTYPE() + "isIsBrasariaUser:" + Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser());
        // A user passing check_UserTYPE goes straight to the user center. Anyone else first sees
        // the bind dialog, and only flag 3 sets login flag 0, saves the user info and then opens
        // the user center; any other flag closes the flow silently.
        if (Brasaria_Account_Sea_Account.getInstance().check_UserTYPE()) {
            Brasaria_Account_Sea_Account.getInstance().UserCenter();
        } else {
            Brasaria_Account_Sea_Account.getInstance().BindAccount_Show(new Brasaria_Account_Sea_BindAccountDialog.Binding_callback() {
                @Override
                public void callback(int flag) {
                    if (3 == flag) {
                        Logs.i("info", "BindMobile_Success");
                        Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
                        Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
                        Brasaria_Account_Sea_Account.getInstance().UserCenter();
                    }
                }
            });
        }
    }

    @Override
    public void logout() {
        Logs.i("info", "UP_lOGIN_KEY:" + Brasaria_Account_Sea_Account.getInstance().GetLoginType_Brasaria(UP_lOGIN_KEY));

        // logout acts only when IsNull does not flag the current user ID; otherwise the user just
        // gets the user-ID error toast and no stored state changes.
        if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
            // The stored type is reset to BRASARIA and Facebook or Google is signed out; then every
            // kind goes through the account logout, so the stored account loses its login flag
            // and the model its user.
            if (Brasaria_Account_Sea_Account.getInstance().GetLoginType_Brasaria(UP_lOGIN_KEY) == UP_lOGIN_TYPE_FB) {  //表示fb登录
                Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(UP_lOGIN_TYPE_BRASARIA);
                mBrasaria_FB_Charging.brasaria_logout();
            } else if (Brasaria_Account_Sea_Account.getInstance().GetLoginType_Brasaria(UP_lOGIN_KEY) == UP_lOGIN_TYPE_Google) { //表示google登录
                Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(UP_lOGIN_TYPE_BRASARIA);
                mBrasaria_GoogleLib_Login.google_signOut();
            }
            Brasaria_Account_Sea_Account.getInstance().logout();
        } else {
            Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_useriderror"), Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public boolean Analysis_ChargrInfo(JSONObject data) {
        // The Google helper's own result is not passed on, so this always reports true.
        mBrasaria_Google_Charging.Analysis_ChargrInfo(data);
        return true;
    }

    @Override
    public String GetEnableInterface() {
        return Brasaria_Statics.GetEnableInterface(true, false, true);
    }

    @Override
    public void ShowFloatFrame() {
    }

    @Override
    public void CloseFloatFrame() {
    }

    @Override
    public void onStart() {
        mBrasaria_FB_Charging.onStart();
        mBrasaria_GoogleLib_Login.onStart();
        mBrasaria_Google_Charging.onStart();
    }

    @Override
    public void onResume() {
        mBrasaria_Google_Charging.onResume();
        // The entry locale is applied again on every resume, so a language change made while
        // paused takes effect on return.
        Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity.getApplicationContext());
    }

    @Override
    public void onPause() {
        Logs.i("info", Log + " onPause =  ");
    }

    @Override
    public void onStop() {
        // Only the Google sign-in helper needs a stop hook; Facebook and billing get none here.
        mBrasaria_GoogleLib_Login.onStop();
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean Exit() {
        Brasaria_Account_Sea_Account.getInstance().exit();
        return true;
    }

    @Override
    public String Channel_Spreads(String... data) {
        // Routing is decided by data[0] alone and the return value is always the empty string.
        // Exact names go first, then any name starting with GoogleAchievements (for example
        // "GoogleAchievements_unlock" goes to Google sign-in), and the last three names are
        // compared after trim. So " CheckGoogleEapCode " still reaches billing, while "
        // SkuDetails" with a space matches nothing and falls through to the Facebook helper.
        Logs.i("info", "Base_Charging Channel_Spreads data =" + data[0]);

        if (data[0].equals("Sea_GoogleLogin")) {
            if (null == mBrasaria_GoogleLib_Login) {
                return "";
            }
            mBrasaria_GoogleLib_Login.google_login();
        } else if (data[0].equals("google_product_id")) {
            if (null == mBrasaria_Google_Charging) {
                return "";
            }
            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].equals("to_GooglePlay")) {

            // Opens the store page for this app's own package.
            rateNow(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity.getPackageName());

        } else if (data[0].startsWith("GoogleAchievements")) {//成就消息交给Google登录处理
            if (null == mBrasaria_GoogleLib_Login) {
                return "";
            }
            mBrasaria_GoogleLib_Login.Channel_Spreads(data);

        } else if (data[0].equals("CheckGooglePreRegistrationCode")) {
            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].equals("ConsumeGooglePreRegistrationCode")) {
            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].equals("QueryInventoryPurchase")) {
            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].equals("SkuDetails") || data[0].equals("SubsSkuDetails")) {

            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].trim().equals("CheckGooglePromotionCode")) {

            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].trim().equals("CheckGooglePointsCode")) {

            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else if (data[0].trim().equals("CheckGoogleEapCode")) {
            mBrasaria_Google_Charging.Channel_Spreads(data);
        } else {
            if (null == mBrasaria_FB_Charging) {
                return "";
            }
            mBrasaria_FB_Charging.Channel_Spreads(data);
        }
        return "";
    }

    private Brasaria_FB_Charging.BrasariaFBOnCompleteListener mBrasariaFBOnCompleteListener = new Brasaria_FB_Charging.BrasariaFBOnCompleteListener() {
        @Override
        public void onCompleted(JSONObject object, GraphResponse response) {
            try {
                Profile profile = Profile.getCurrentProfile();
                AccessToken accessToken = AccessToken.getCurrentAccessToken();

                // Without a current access token there is no Facebook session to check, so the
                // Facebook state is signed out and login fails with code 10.
                if (accessToken == null) {
                    mLoginAuth = null;
                    mBrasaria_FB_Charging.brasaria_logout();
                    Brasaria_Statics.LoginFail(10);
                    return;
                }
                String _userId = accessToken.getUserId();
                String _userToken = accessToken.getToken();

                Logs.i("info", "Base_ChargingDK_LOGIN_SUCCESS DkErrorCode.DK_LOGIN_SUCCESS");

                // A new map replaces the previous login data on each completion; NickName is set
                // only when a profile exists, while Uid and accessToken always come from the
                // token.
                Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
                if (null != profile) {
                    Brasaria_Statics.mHashMap_Login.put("NickName", profile.getName());
                }
                Brasaria_Statics.mHashMap_Login.put("Uid", _userId);
                Brasaria_Statics.mHashMap_Login.put("accessToken", _userToken);

                // The auth request uses the Facebook platform ID and reports to
                // mOnCompleteListener; check then calls start on a new thread, so it runs off the
                // thread that delivered the Graph response.
                mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, Brasaria_FB_Charging.userPlatformId, mOnCompleteListener); //0231为FB渠道
                new Thread(check).start();

            } catch (Exception e) {
                // Any exception is handled the same way as a missing token: the request is
                // dropped, Facebook is signed out and code 10 is reported.
                e.printStackTrace();
                mLoginAuth = null;
                mBrasaria_FB_Charging.brasaria_logout();
                Brasaria_Statics.LoginFail(10);
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException exception) {

        }
    };

    private Brasaria_LoginAuth.OnCompleteListener mOnCompleteListener = new Brasaria_LoginAuth.OnCompleteListener() {

        @Override
        public void onComplete_Success(String brasaria_token, String userinfo) {
            // The Facebook type is stored only after the server auth succeeds, which is what later
            // makes logout sign Facebook out.
            mLoginAuth = null;
            Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(UP_lOGIN_TYPE_FB);
            Logs.i("info", "onComplete_Success onComplete_Success");
            Logs.i("info", "onComplete_Success LoginSuccess");
            Logs.i("info", "onComplete_Success userinfo: " + userinfo);
            Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,
                    Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_string_sea_fb_user"));

            Brasaria_Statics.LoginSuccess(brasaria_token, userinfo);
        }

        @Override
        public void onComplete_Fail(int code, String message) {
            mLoginAuth = null;
            Logs.i("info", "onComplete_Fail FB: " + code + " , " + message);
            // After a failed server check the Facebook session is signed out, so it does not
            // outlive the failed login.
            mBrasaria_FB_Charging.brasaria_logout();
            Brasaria_Statics.LoginFail(code, message);
        }

    };

    @Override
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        // Every result goes to each helper that exists, with no filtering by requestCode here;
        // each helper decides which results it handles.
        if (null != mBrasaria_FB_Charging) {
            mBrasaria_FB_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
        }
        if (null != mBrasaria_GoogleLib_Login) {
            mBrasaria_GoogleLib_Login.onActivityResult(requestCode, resultCode, data);
        }
        if (null != mBrasaria_Google_Charging) {
            mBrasaria_Google_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
        }
    }

    private Runnable check = new Runnable() {

        @Override
        public void run() {
            // mLoginAuth is read when the thread runs, so onCompleted must assign it before
            // starting the thread, as it does.
            mLoginAuth.start();
        }
    };

    @Override
    public void GoSnsShare(int thirdType, String shareTitle,
                           String shareContent, String shareLocalImgPath,
                           String shareNetUrl) {
        mBrasaria_FB_Charging.GoSnsShare(thirdType, shareTitle,
                shareContent, shareLocalImgPath, shareNetUrl);
    }

    @Override
    public void Channel_CheckPayBindAccount(final Charging_CheckBinding_callback callback) {
        Logs.i("info", "Channel_CheckPayBindAccountChannel_CheckPayBindAccountChannel_CheckPayBindAccount");

        // Shown before a payment: flag 3 marks a successful bind, so login flag 1 is set and saved
        // first; then every flag, 3 or not, is passed back to the caller.
        Brasaria_Account_Sea_Account.getInstance().BindAccount_Show(new Brasaria_Account_Sea_BindAccountDialog.Binding_callback() {
            @Override
            public void callback(int flag) {
                if (3 == flag) {
                    Logs.i("info", "BindMobile_Success");
                    Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
                    Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
                    callback.callback(flag);
                } else {
                    callback.callback(flag);
                }
            }
        });
    }

    @Override
    public void OpenUserAgreement() {  //服务协议
        Logs.i("info", "Brasaria_FBPlay_Charging  OpenUserAgreement ");
        // A full-screen webview shows the protocol page at the user URL from the network init data
        // plus the fixed path.
        Brasaria_Account_Sea_Webview mWebview = new Brasaria_Account_Sea_Webview(Brasaria_Entry_Model.mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/toProtocol.do");

    }

    /**
     * Tries the Play Store app first by pinning the intent to its package. If that app cannot
     * handle the intent, it falls back to the web store page. If neither resolves, nothing is
     * launched; an ActivityNotFoundException is only logged.
     */
    public void rateNow(Context context, String packageName) {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse("market://details?id=" + packageName));
            rateIntent.setPackage("com.android.vending");
            //定义需要启动market的Activity，当设备中该App才能启动，避免因未安装该应用时启动失败
            if (rateIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(rateIntent);
            } else {
                rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                if (rateIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(rateIntent);
                }
            }
        } catch (ActivityNotFoundException e) {
            Logs.i(Brasaria_LocaleUtils.class.getSimpleName(), "GoogleMarket Intent not found");
        }
    }


}
