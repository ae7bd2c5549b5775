/*
 * Holds the state the SDK's classes share, through one eagerly created instance and the static
 * activity. That state is the config values, the init server's URLs and bind switches, the user,
 * and the role the game sets. LocalInitData and NetInitData are filled by their parse methods and
 * read elsewhere as fields or getters. Until parsing, every string is empty and every switch is
 * false.
 */
package brasaria.android.pay;

import android.app.Activity;

import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;

/**
 * The SDK's shared state: the game's activity, the init data from the config file and from the
 * server, the logged-in user and the role the game last set.
 */
public class Brasaria_Entry_Model
{
	/**
	 * Static and null until Brasaria_Entry.getInstance is given an activity. Requests, assets and
	 * web views all use this activity.
	 */
	public static Activity mActivity;

	private static Brasaria_Entry_Model mBrasaria_Entry_Model = new Brasaria_Entry_Model();

	public LocalInitData localInitData = new LocalInitData();
	public NetInitData netInitData = new NetInitData();
	public Brasaria_UserInfo userInfo = new Brasaria_UserInfo();

	/**
	 * Empty strings rather than null, so the fields can go straight into requests before the game
	 * sets them.
	 */
	public String gameResVer = "";
	public String gameVer = "";
	public String serverName = "";
	public String serverId = "";
	public String roleName = "";
	public String roleId = "";
	public String roleLv = "";
	public String roleVipLv = "";

	public static Brasaria_Entry_Model getInstance()
	{
		return mBrasaria_Entry_Model;
	}

	/**
	 * assets/brasaria_config.json
	 */
	public static class LocalInitData
	{
		public String serviceId = "";
		public String channelId = "";
		public String deviceGroupId = "";
		public String localeId = "";
		public String initUrl = "";
		/** event names per analytics plug-in: {"adjust":{"purchase":"..."},...} */
		public JSONObject analytics = new JSONObject();

		public void parse(JSONObject json)
		{
			// optString gives "" for a missing key, so a partial config leaves blanks instead of
			// throwing.
			serviceId = json.optString("serviceId");
			channelId = json.optString("channelId");
			deviceGroupId = json.optString("deviceGroupId");
			localeId = json.optString("localeId");
			initUrl = json.optString("initUrl");
			// When the config has no analytics object, the default empty one is kept, so lookups
			// never meet null.
			if (json.optJSONObject("analytics") != null)
				analytics = json.optJSONObject("analytics");
		}
	}

	/**
	 * The init server's answer.
	 */
	public static class NetInitData
	{
		private String user_url = "";
		private String pay_url = "";
		private String share_url = "";
		private boolean forceBindSwitch;
		private boolean forceOtherBindSwitch;

		public void parse(JSONObject json)
		{
			user_url = json.optString("user_url");
			pay_url = json.optString("pay_url");
			share_url = json.optString("share_url");
			// Only "1" turns a switch on. optString turns a number 1 into "1", so that counts too.
			// "0", "true" or a missing key leave it off.
			forceBindSwitch = "1".equals(json.optString("forceBindSwitch"));
			forceOtherBindSwitch = "1".equals(json.optString("forceOtherBindSwitch"));
		}

		public String getUser_url()
		{return user_url;}

		public String getPay_url()
		{return pay_url;}

		public String getInitShareUrl()
		{return share_url;}

		public boolean isForceBindSwitch()
		{return forceBindSwitch;}

		public boolean isForceOtherBindSwitch()
		{return forceOtherBindSwitch;}
	}
}
