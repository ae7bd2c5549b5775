package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

/**
 * A channel the SDK loads by name: login, pay and the channel's own commands. Invite plug-ins are
 * of this type too.
 */
public abstract class Brasaria_Base_Charging
{
	/**
	 * Answer of the bind check before a tourist pays: 3 bound, 2 later, 1 closed.
	 */
	public interface Charging_CheckBinding_callback
	{
		void callback(int flag);
	}

	public abstract void Init();

	public abstract boolean Login();

	public abstract void SwitchAccount();

	public abstract void logout();

	public abstract boolean Pay();

	public abstract boolean Analysis_ChargrInfo(JSONObject chargeJson);

	public abstract void Goto_UserCenter();

	public abstract String GetEnableInterface();

	public abstract void ShowFloatFrame();

	public abstract void CloseFloatFrame();

	public abstract String Channel_Spreads(String... data);

	public abstract void Destroyed();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	public boolean Exit()
	{
		return false;
	}

	public void onNewIntent(Intent intent)
	{
	}

	public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath, String shareNetUrl)
	{
	}

	public void Channel_CheckPayBindAccount(Charging_CheckBinding_callback callback)
	{
	}

	public void OpenUserAgreement()
	{
	}
}
