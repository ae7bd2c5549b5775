/*
 * Holds the logged-in user's fields, filled from a server login reply by praseToBaseInfo. It also
 * keeps the device's account list as one JSON array string in private SharedPreferences. save puts
 * an account first and drops any older record with the same user id. getUserInfoList reads the
 * whole array back and can filter it by binding and auto-login flag. toJson and fromJson must use
 * the same keys for records to survive a save and reload.
 */
package brasaria.android.info;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * The logged-in user, and the accounts stored on this device (newest first, one per user id).
 */
public class Brasaria_UserInfo
{
	private static final String SP_NAME = "brasaria_userinfo";
	/**
	 * Every stored account lives in this one array, so each save rewrites the whole list.
	 */
	private static final String SP_KEY = "users";

	private String userID = "";
	private String userName = "";
	private String userToken = "";
	private String userPwd = "";
	private String email = "";
	private String userPlatformId = "";
	/** the server's userInfo object, as the game receives it on login */
	private String info = "";
	/** 0 a bound account, 1 a tourist */
	private int userType = 0;
	/** 1 logs in by itself on the next Login */
	private int userLoginFlag = 0;
	private boolean isBrasariaUser = true;

	public String getUserID()
	{return userID;}

	public String getUserName()
	{return userName;}

	public String getUserToken()
	{return userToken;}

	public void setUserPwd(String pwd)
	{userPwd = pwd;}

	public String getInfo()
	{return info;}

	public int getUserType()
	{return userType;}

	public void setUserType(int type)
	{userType = type;}

	public int getUserLoginFlag()
	{return userLoginFlag;}

	public void setUserLoginFlag(int flag)
	{userLoginFlag = flag;}

	public boolean isIsBrasariaUser()
	{return isBrasariaUser;}

	/**
	 * Reads a login reply: tokenId, userType, isBrasariaUser and the userInfo object.
	 */
	public void praseToBaseInfo(JSONObject response)
	{
		// Each opt call falls back to the current value, so a key missing from the reply leaves
		// its field unchanged; a tourist (1) stays 1 when userType is absent.
		userToken = response.optString("tokenId", userToken);
		userType = response.optInt("userType", userType);
		isBrasariaUser = response.optBoolean("isBrasariaUser", isBrasariaUser);
		JSONObject user = response.optJSONObject("userInfo");
		// Without a userInfo object, the id, name, email and info keep their earlier values.
		if (user != null)
		{
			// optString yields an empty string for a key missing inside userInfo.
			userID = user.optString("id");
			userName = user.optString("userName");
			email = user.optString("email");
			userPlatformId = user.optString("userPlatformId");
			info = user.toString();
		}
	}

	/**
	 * Resets every field to the defaults a new instance starts with, so no value from a previous
	 * login survives.
	 */
	public void cleanUserInfo()
	{
		userID = "";
		userName = "";
		userToken = "";
		userPwd = "";
		email = "";
		userPlatformId = "";
		info = "";
		userType = 0;
		userLoginFlag = 0;
		isBrasariaUser = true;
	}

	private JSONObject toJson() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("userID", userID);
		json.put("userName", userName);
		json.put("userToken", userToken);
		json.put("userPwd", userPwd);
		json.put("email", email);
		json.put("userPlatformId", userPlatformId);
		json.put("info", info);
		json.put("userType", userType);
		json.put("userLoginFlag", userLoginFlag);
		json.put("isBrasariaUser", isBrasariaUser);
		return json;
	}

	private static Brasaria_UserInfo fromJson(JSONObject json)
	{
		Brasaria_UserInfo user = new Brasaria_UserInfo();
		user.userID = json.optString("userID");
		user.userName = json.optString("userName");
		user.userToken = json.optString("userToken");
		user.userPwd = json.optString("userPwd");
		user.email = json.optString("email");
		user.userPlatformId = json.optString("userPlatformId");
		user.info = json.optString("info");
		user.userType = json.optInt("userType");
		user.userLoginFlag = json.optInt("userLoginFlag");
		// A missing flag becomes true, matching the field's default; missing ints become 0.
		user.isBrasariaUser = json.optBoolean("isBrasariaUser", true);
		return user;
	}

	/**
	 * Stores the account first in the list, in place of an earlier record of the same user id.
	 */
	public static void save(Context context, Brasaria_UserInfo userInfo)
	{
		try {
			JSONArray list = new JSONArray();
			// Newest first. With [A, B] stored, saving B writes [B, A].
			list.put(userInfo.toJson());
			for (Brasaria_UserInfo user : getUserInfoList(context, false, false))
			{
				// Records with equal ids, including two empty ids, collapse into one.
				if (!user.userID.equals(userInfo.userID))
					list.put(user.toJson());
			}
			// commit writes on the calling thread before returning.
			context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_KEY, list.toString()).commit();
		} catch (JSONException e) {
			// If building the array fails, nothing is written and the old list stays.
			Logs.e("info", "Brasaria_UserInfo save e = " + e);
		}
	}

	/**
	 * The stored accounts, newest first.
	 */
	public static List<Brasaria_UserInfo> getUserInfoList(Context context, boolean onlyBound, boolean onlyAutoLogin)
	{
		List<Brasaria_UserInfo> users = new ArrayList<Brasaria_UserInfo>();
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		try {
			// With nothing saved, the default "[]" gives an empty list. A parse error is logged,
			// and the entries read so far are returned.
			JSONArray list = new JSONArray(sp.getString(SP_KEY, "[]"));
			for (int i = 0; i < list.length(); i++)
			{
				Brasaria_UserInfo user = fromJson(list.getJSONObject(i));
				// onlyBound keeps userType 0 and onlyAutoLogin keeps flag 1. With both false,
				// every record is returned.
				if ((!onlyBound || user.userType == 0) && (!onlyAutoLogin || user.userLoginFlag == 1))
					users.add(user);
			}
		} catch (JSONException e) {
			Logs.e("info", "Brasaria_UserInfo getUserInfoList e = " + e);
		}
		return users;
	}
}
