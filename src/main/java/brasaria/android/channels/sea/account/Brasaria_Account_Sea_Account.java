/*
 * Drives the account UI of the sea channel: it picks a login route from a login type stored in
 * SharedPreferences and the locally saved user list, shows and hides the login, switch,
 * new-account, bind, exit and web dialogs, and updates the shared userInfo on login and logout.
 * All callers share the one static instance, and most methods read Brasaria_Entry_Model.mActivity,
 * so that activity has to be set first. Each show method builds a new dialog and keeps it in a
 * field. The matching hide method dismisses that dialog, clears the field and resets
 * Brasaria_Statics.IsExecute. The tourist flow chains a quick registration, a local save and a
 * bind dialog whose callback reports success to Brasaria_Statics.
 */
package brasaria.android.channels.sea.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.FB_Play.Brasaria_GoogleFb_Charging;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_AccountDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_BindAccountDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_ExitDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_LoginDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_NewAccountDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_SwitchAccountDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_WelcomeFloatFrame;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Singleton that opens and closes the account dialogs and runs the login, logout, tourist and
 * binding flows. It always works against Brasaria_Entry_Model.mActivity and the shared userInfo.
 */
public class Brasaria_Account_Sea_Account
{
	/**
	 * Prefix added to the log messages from this class.
	 */
	private static final String												Log_Tag= "SEA_Account > ";
	
	/**
	 * Holds the last dialog made by Login_Show; hideDialog dismisses only this one and then sets
	 * the field back to null.
	 */
	private Brasaria_Account_Sea_AccountDialog 					mLogin_Dialog								= null;
	/**
	 * Network helper for the tourist flow; it is replaced on each Login_TouristQuick call.
	 */
	private Brasaria_LoginAuthority_Net										mLoginAuthority_Net						= null;
	private Brasaria_Account_Sea_BindAccountDialog				mBindDialog								= null;
	private Brasaria_Account_Sea_NewAccountDialog				mBrasaria_Account_Sea_NewAccountDialog						= null;
	private Brasaria_Account_Sea_SwitchAccountDialog			mBrasaria_Account_Sea_SwitchAccountDialog					= null;
	/**
	 * Recreated on every Login call before the login type is read, so the FB, Google and
	 * auto-login routes each use a fresh helper.
	 */
	private Brasaria_Account_Sea_AuthLogin mBrasaria_Account_Sea_AuthLogin;

	/**
	 * Returns the instance created when the class is loaded, so every caller shares the same
	 * dialog fields.
	 */
	public static Brasaria_Account_Sea_Account getInstance() {
		return mBrasaria_Account_Sea_Account;
	}

	private static Brasaria_Account_Sea_Account   mBrasaria_Account_Sea_Account= new Brasaria_Account_Sea_Account();
	
	
	/**
	 * 登陆
	 */
	public void Login_Show()
	{
		// A new dialog is built on every call, so the isShowing check tests the fresh dialog. A
		// dialog from an earlier call loses its reference and hideDialog can no longer close it.
		mLogin_Dialog = new Brasaria_Account_Sea_AccountDialog(Brasaria_Entry_Model.mActivity);
		if(!mLogin_Dialog.isShowing())
		{
			mLogin_Dialog.show();
		}
	}
	
	
   /**
    * 关闭登录界面
    */
    public void hideDialog() {
        // When the dialog is null or already hidden, nothing changes, including IsExecute.
        if (mLogin_Dialog!=null && mLogin_Dialog.isShowing()) {
            mLogin_Dialog.dismiss();
            mLogin_Dialog = null;
            Brasaria_Statics.IsExecute = false;
            Logs.i("info", Log_Tag + "mLogin_Dialog is closed!");
        }
    }
    
    
    /**
     * 登录
     */
    public void Login()
    { 
    	mBrasaria_Account_Sea_AuthLogin=new Brasaria_Account_Sea_AuthLogin();
    	// Reads the type saved by SaveLoginType_Brasaria from a file and key both named
    	// "sea_google", with 0 when nothing was saved. If the stored value matches none of the
    	// three constants below, this method does nothing.
    	SharedPreferences sp = Brasaria_Entry_Model.mActivity.getSharedPreferences("sea_google", Context.MODE_PRIVATE);
    	int up_Login_type = sp.getInt("sea_google", 0);
        Logs.i("info", "up_Login_type  === "+up_Login_type);
    	if (up_Login_type == Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_BRASARIA){// 0：普通登录，1：fb登录，2：谷歌登录
        // 获取本地存储的账户集合
        	List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, false);
            if(mUserList!=null && mUserList.size()>0)
            {
                int size  =mUserList.size();
            	Logs.i("info", Log_Tag + "Login mUserList.size = " + size);
                // Only the first saved account decides the route. Login flag 1 means it was left
                // logged in, so it is logged in again without UI. Any other flag opens the account
                // switch list.
                Brasaria_UserInfo mUserInfo = mUserList.get(0);
                Logs.i("info", "");
                
                if(mUserInfo.getUserLoginFlag() == 1)
                {
                	mBrasaria_Account_Sea_AuthLogin.Login();
                }
                else
                {
                    // 进入多账户界面
                	SwichLogin_Show();
                }
            }
           else 
            {
            	// With no saved accounts, whether the list is null or empty, the plain login
            	// dialog is shown.
            	Login_Show();
            }
        } 
        else if (up_Login_type == Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_FB)
        {
        	mBrasaria_Account_Sea_AuthLogin.Login_FB();
        }
        else if (up_Login_type == Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_Google)
        {
        	mBrasaria_Account_Sea_AuthLogin.Login_Google();
        }
    }
    
   public void logout()
    {
        // Local state is changed only when a user ID is present; LogoutSuccess is reported either
        // way.
        if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()))
        {
        	// The flag is cleared and saved before cleanUserInfo. The stored record stays in the
        	// list, but Login will no longer log it in automatically.
        	Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
        	Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
        	Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
        }
        Brasaria_Statics.LogoutSuccess();
    }

    /**
     * 切换账号界面
     */
    public void SwichLogin_Show()
	{
    	// As in Login_Show, each call replaces the field with a new dialog.
    	mBrasaria_Account_Sea_SwitchAccountDialog = new Brasaria_Account_Sea_SwitchAccountDialog(Brasaria_Entry_Model.mActivity);
		
		if(!mBrasaria_Account_Sea_SwitchAccountDialog.isShowing())
		{
			mBrasaria_Account_Sea_SwitchAccountDialog.show();
		}
	}
    
   /**
    * 关闭切换界面
    */
    public void HideSwitchUser()
    {
    	// Same rule as hideDialog: a dialog that is null or not showing leaves the field and
    	// IsExecute untouched.
    	if (mBrasaria_Account_Sea_SwitchAccountDialog!=null && mBrasaria_Account_Sea_SwitchAccountDialog.isShowing()) {
    		mBrasaria_Account_Sea_SwitchAccountDialog.dismiss();
    		mBrasaria_Account_Sea_SwitchAccountDialog = null;
            Brasaria_Statics.IsExecute = false;
            Logs.i("info", Log_Tag + "mBrasaria_Account_Sea_SwitchAccountDialog is closed!");
        }
    }
    
    /**
     * 新增用户界面
     */
    public void SwitchNewUser()
    {
    	// A new dialog replaces any earlier one held in this field.
    	mBrasaria_Account_Sea_NewAccountDialog = new Brasaria_Account_Sea_NewAccountDialog(Brasaria_Entry_Model.mActivity);
    	
    	
    	if (!mBrasaria_Account_Sea_NewAccountDialog.isShowing())
    	{
    		mBrasaria_Account_Sea_NewAccountDialog.show();
    	}
    }
    
    
   /**
    * 关闭新增用户界面
    */
    public void HideNewUser()
    {
    	if (mBrasaria_Account_Sea_NewAccountDialog!=null && mBrasaria_Account_Sea_NewAccountDialog.isShowing())
    	{
    		mBrasaria_Account_Sea_NewAccountDialog.dismiss();
    		mBrasaria_Account_Sea_NewAccountDialog = null;
            Brasaria_Statics.IsExecute = false;
            Logs.i("info", Log_Tag + "mBrasaria_Account_Sea_NewAccountDialog is closed!");
        }
    }
    
    
    /**
     * 切换账号
     */
    public void SwitchAccount()
    {
    	SwichLogin_Show();
    }
    
    /**
     * 个人中心界面
     */
    public void UserCenter()
    {
    	
    	// Without a user ID, only a short toast is shown and no web page opens.
    	if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()))
        {
            Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_useriderror"), Toast.LENGTH_SHORT);
            return;
        }
    	
    	Brasaria_Account_Sea_Webview mWebview = new Brasaria_Account_Sea_Webview(Brasaria_Entry_Model.mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	JSONObject jObject = new JSONObject();
        try {
        	jObject.put("tokenId",Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    	// The JSON holding the token is appended as the jsonStr query value of the /sdk/index.do
    	// page under the user URL from the init data.
    	mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/index.do?jsonStr=" + jObject.toString());
    }
    
    
    /**
     * 绑定账号
     */
    public void BindAccount_Show(final Brasaria_Account_Sea_BindAccountDialog.Binding_callback mBinding_callback){
    	// Shown without an isShowing check; the given callback receives the flag that the bind
    	// dialog reports.
    	mBindDialog = new Brasaria_Account_Sea_BindAccountDialog(Brasaria_Entry_Model.mActivity,mBinding_callback);
    	mBindDialog.show();
    }
    
    /**
     * 判断用户类型是否为0
     * @return 用户类型为0时返回true
     */
    public boolean check_UserTYPE()
    {
    	// Login_TouristQuick sets type 1 for tourist accounts, so for them this returns false and
    	// check_UserBind follows the server switches.
    	return Brasaria_Entry_Model.getInstance().userInfo.getUserType()==0;
    }
    
    /**
     * 判断是否需要强制绑定账号
     * @return 需要绑定时返回true
     */
    public boolean check_UserBind()
    {
    	Logs.i("info", "check_UserBind isIsBrasariaUser() = "+Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser() 
    			+ " isForceOtherBindSwitch = " + Brasaria_Entry_Model.getInstance().netInitData.isForceOtherBindSwitch()
    			+ " isForceBindSwitch =  "+Brasaria_Entry_Model.getInstance().netInitData.isForceBindSwitch()
    			+ "  getUserType = "+Brasaria_Entry_Model.getInstance().userInfo.getUserType());
    	// Type 0 users never need binding. Other users follow one of two server switches, chosen
    	// by isIsBrasariaUser. The two branches below cover both of its values.
    	if(check_UserTYPE())
    	{
    		return false;
    	}
    	else if(!(Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()))
    	{
    		return Brasaria_Entry_Model.getInstance().netInitData.isForceOtherBindSwitch();
    	}
    	else if(Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser())
    	{
    		return Brasaria_Entry_Model.getInstance().netInitData.isForceBindSwitch();
    	}
    	return false;
    }
    
    public void Login_TouristQuick() 
    {
        Logs.i("info","Login_TouristQuick ++++++++++");
        showLoading();
        mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, new Brasaria_LoginAuthority_Net.Login_Net_callback() {

					@Override
					public void LoginSuccess(int flag, final String token, JSONObject userinfo) {
						CloseLoading();
						// The login continues only when recoverState returns false; otherwise only
						// the loading view is closed.
						if(!Brasaria_Statics.recoverState(userinfo.toString(), false)) {
							SaveLoginType_Brasaria(Brasaria_GoogleFb_Charging.UP_lOGIN_TYPE_BRASARIA);
							hideDialog();
							JSONObject info = null;
							try {
								// The nested "userInfo" object becomes the string passed to
								// LoginSuccess, while the whole response is parsed into the shared
								// userInfo below.
								info = userinfo.getJSONObject("userInfo");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							final String SuccessUserinfo = info.toString();
							
							// Clearing first keeps fields of a previous account out of the tourist
							// record. Login flag 1 makes Login log this saved entry in
							// automatically next time.
							Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
	                	        Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
	                	        Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
	                	        Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
	                	        Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
	                	        Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
	                	        // Success is reported only from the bind callback. Flags 1 and 2
	                	        // show the tourist welcome text, flag 3 shows the user name, and
	                	        // any other flag reports nothing.
	                	        Brasaria_Account_Sea_Account.getInstance().BindAccount_Show(new Brasaria_Account_Sea_BindAccountDialog.Binding_callback() {
									
									@Override
									public void callback(int flag) {
										if(flag == 2)
										{
											Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_loginsuccess_tip_tourist"));
											Brasaria_Statics.LoginSuccess(token, SuccessUserinfo);
										}
										else if(flag == 1)
				                    	{
				                    		Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_loginsuccess_tip_tourist"));
				                    		Brasaria_Statics.LoginSuccess(token, SuccessUserinfo);
				                    	}
				                    	else if(flag == 3)
				                    	{
				                    		Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo.getUserName());
				                    		Brasaria_Statics.LoginSuccess(token, SuccessUserinfo);
				                    	}
									}
								});
                	        
						}
						
					}

					@Override
					public void LoginFail(int flag, int code, String msg) {
						// On failure, the loading view and any login dialog are closed and a fresh
						// login dialog opens so the user can choose another way in.
						CloseLoading();
						hideDialog();
						Login_Show();
					}
        	
        });

        // Starts the quick registration with an empty argument; the result arrives in the callback
        // above.
        mLoginAuthority_Net.RegistQuick("");
    }
    
    private void showLoading()
    {
    	// Shows the loading view with the brasaria_net_login_loading string; both tourist
    	// callbacks close it first.
    	Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"),false);
    }
    
    private void CloseLoading()
    {
    	Brasaria_Loading.stop_Loading();
    }
    
    /**
     * 显示退出确认对话框
     */
    public void exit()
    {
    	// Builds the exit dialog with an empty first text and the brasaria_exit_msg string; what
    	// happens on confirm is left to that dialog.
    	Brasaria_Account_Sea_ExitDialog mDialog = new Brasaria_Account_Sea_ExitDialog(Brasaria_Entry_Model.mActivity, "", Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_exit_msg"));
        mDialog.show();
    }
    
    public void showFindpwd_Web(final String account,final String pwd)
	{
    	// The account is sent base64-encoded as "uname", in JSON that is URL-encoded into the query.
    	final String name = Brasaria_Statics.base64encode(account);
    	JSONObject jObject = new JSONObject();
        try {
        	jObject.put("uname", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 0 is passed as the theme here, unlike the fullscreen translucent theme in UserCenter.
        Brasaria_Account_Sea_Webview mWebview = new Brasaria_Account_Sea_Webview(Brasaria_Entry_Model.mActivity, 0);
        mWebview.setCloseCallback(new Brasaria_Account_Sea_Webview.WebviewClose_callback() {	
        	@Override
        	public void close_callback() {
        		// When the web page closes, a login dialog is built and given the account and
        		// password this method received.
        		Brasaria_Account_Sea_LoginDialog mLoginDialog = new Brasaria_Account_Sea_LoginDialog(Brasaria_Entry_Model.mActivity);
        		mLoginDialog.setAccountName_show(account, pwd);
        	}
        });
        mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/forgetPwd.do?jsonStr=" + Uri.encode(jObject.toString()));
	}
    
    /**
     * 保存登录类型
     * @param type 登录类型
     */
    public void SaveLoginType_Brasaria(int type)
    {
    	SharedPreferences sp = Brasaria_Entry_Model.mActivity.getSharedPreferences("sea_google", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putInt("sea_google", type);
    	// commit writes synchronously, so a later Login call reads the new type.
    	editor.commit();
    }
    
    public int GetLoginType_Brasaria(String key)
    {
    	SharedPreferences sp = Brasaria_Entry_Model.mActivity.getSharedPreferences("sea_google", Context.MODE_PRIVATE);
    	// Reads any key in the "sea_google" file and defaults to 0; Login reads the key
    	// "sea_google" from the same file directly.
    	return sp.getInt(key, 0);
    }
}
