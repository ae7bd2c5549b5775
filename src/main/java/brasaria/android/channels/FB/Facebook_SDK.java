/*
 * Starts Facebook login on Brasaria_Entry_Model.mActivity, asking read access to the public
 * profile and friends, and logs out through LoginManager.
 */
package brasaria.android.channels.FB;

import com.facebook.login.LoginManager;

import java.util.Arrays;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Facebook login with read permissions, and logout.
 */
public class Facebook_SDK
{
	public void Login_OnClick()
	{
		LoginManager.getInstance().logInWithReadPermissions(Brasaria_Entry_Model.mActivity, Arrays.asList("public_profile", "user_friends"));
	}

	public void Logout()
	{
		LoginManager.getInstance().logOut();
	}
}
