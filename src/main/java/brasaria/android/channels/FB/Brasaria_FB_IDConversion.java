/*
 * Looks up the game's own user id for each friend in a Graph friend list by querying the user
 * server in batches of up to 25 Facebook ids. start builds the comma-separated ids of batch
 * currentBatch, and BatchNet runs ExecuteTask to post them off the main thread. LoginCheckResult
 * checks the reply, and Data_Reorganization writes each returned userId into the matching friend
 * as Brasaria_ID. Batches run one after another until currentBatch reaches NetNum, and then the
 * callback gets the annotated data array. An error ends the run with ConversioSuccess(false,
 * null); an empty list gives false and an empty array.
 */
package brasaria.android.channels.FB;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_FB_IDConversion {


	private static Context mContext;

	/**
	 * 每次转换所用到的数量
	 * */
	private static final int NetGetLength = 25;
	private JSONObject FbUserlist;
	private ExecuteTask mTask;
	private String Url;
	/**
	 * Number of batches, ceil(length / NetGetLength). currentBatch is 1-based once start has run.
	 */
	private int NetNum;
	private int currentBatch = 0;
	private String Our_InterfaceId = "0047";
	/**
	 * FB_ID转换回调接口
	 */
	public interface FBConversion_Net_callback {

		/**
		 * 查询回来的数据拼装完成后的回调
		 * @param 	flag 		*.true 数据成功  *.false 失败
	     * @param 	userinfo	*.返回的数据
		 */
		public void ConversioSuccess(boolean flag, JSONArray userinfo);

	}

	private FBConversion_Net_callback mNet_callback;

	public Brasaria_FB_IDConversion(FBConversion_Net_callback net_callback)
	{
		mNet_callback = net_callback;
		NetNum =0;
		currentBatch = 0;
	}

	public Brasaria_FB_IDConversion(FBConversion_Net_callback net_callback, String InterfaceId)
	{
		mNet_callback = net_callback;
		NetNum =0;
		currentBatch = 0;
		Our_InterfaceId = InterfaceId;
	}

	/**
	 * Runs once per batch on the same object: first from the caller, later from
	 * Data_Reorganization.
	 */
	public void start(JSONObject UserFriends)
	{
		currentBatch++;
		FbUserlist = UserFriends;
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";
		StringBuffer fbUserIds = new StringBuffer();
		JSONArray data;
		try
		{
			data = FbUserlist.getJSONArray("data");
			Logs.i("info","Brasaria_FB_IDConversion  data.length = " + data.length());

			if(data.length() == 0)
			{
				mNet_callback.ConversioSuccess(false, new JSONArray());
				return;
			}

			// For 60 friends: 60 / 25 = 2, plus 1 for the remainder 10, so NetNum is 3.
			NetNum = (data.length() / NetGetLength) + (data.length() % NetGetLength > 0 ? 1 : 0);

			// A batch is full when the list reaches its end index; otherwise it takes the
			// remainder. With 60 friends, batches 1 and 2 take 25 each and batch 3 takes 60 % 25 =
			// 10, covering indices 50 to 59. With 50 friends, batch 2 still takes 25, because 50
			// >= 50.
			int size = data.length() >= currentBatch*NetGetLength ? NetGetLength : data.length() % NetGetLength;
			for (int i = 0; i < size ; i++)
			{
				if (i > 0)
				{
					fbUserIds.append(",");
				}
				fbUserIds.append(data.getJSONObject(((currentBatch-1) * NetGetLength) + i).getString("id"));
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
			mNet_callback.ConversioSuccess(false, null);
			return;
		}

		Logs.i("info","Brasaria_FB_IDConversion start end ");
		BatchNet(fbUserIds.toString());
	}

	private void BatchNet(String fbuserids)
	{
		String params = GetUserFriends_ID(fbuserids);
		mTask = new ExecuteTask();
		mTask.execute(Url,params);
	}

	/**
	 * 批量获取好友Ids
	 * @return 	返回生成的请求参数
	 */
	private String GetUserFriends_ID(String fbuserids)
	{
		Logs.i("info","Brasaria_FB_IDConversion GetUserFriends_ID  start ");
		JSONObject cjson_params;
		String result = null;
		try {
			cjson_params = new JSONObject();
			cjson_params.put("interfaceId", Our_InterfaceId); 			// 接口id
			cjson_params.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken()); // 令牌id
			// pCode joins the four local init values with no separator.
			cjson_params.put("pCode", 	Brasaria_Entry_Model.getInstance().localInitData.serviceId +
										Brasaria_Entry_Model.getInstance().localInitData.channelId +
										Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId +
										Brasaria_Entry_Model.getInstance().localInitData.localeId);

			cjson_params.put("userPlatformId", Brasaria_FB_Charging.userPlatformId); 			//用户平台
			cjson_params.put("otherPlatformUserIds", fbuserids); 	//第三方平台用户Id数组
			Logs.i("info","Brasaria_FB_IDConversion  otherPlatformUserIds = " + fbuserids);
			result = cjson_params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info","Brasaria_FB_IDConversion GetUserFriends_ID  end result = " + (result != null ? "ok" : "null"));
		return result;
	}

	/**
	 * Runs on the AsyncTask worker thread. The JSON params are DES-encrypted with
	 * Brasaria_Statics.SecretKey and sent as jsonStr along with dk, and the reply is decrypted
	 * with the same key. Returns null when there is no reply or anything throws.
	 */
	private String GetData(String url , String params) {
		String res = null;
		try
		{
			Logs.i("info"," GetDataGetDataGetData  new  ");

			String respone = new Brasaria_Go_Http(mContext).Get_HttpString(url,
					"jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(params, Brasaria_Statics.SecretKey)
							+ "&dk=" + Brasaria_Statics.SecretDK, false, true,
					Brasaria_Statics.getHeader(),
					0);
			if (respone != null)
				res = DK_CreateSecret.DecryptByDESFromStringKey(respone, Brasaria_Statics.SecretKey);

			Logs.i("info","GetData DecryptByDESFromStringKey  res = " + res);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return res;
	}

	/**
	 *  解析 BatchNet 返回的json字符串
	 * @param 	st 	*.Batch返回的字符串
	 */
    private void LoginCheckResult(String st)
	{
		// Runs on the main thread after each batch. Only status "0" together with reset "1000"
		// counts as success. A missing key throws JSONException, and like an empty reply it fails
		// the whole run.
		if (st != null && st.length() > 0)
		{
			try
			{
				JSONObject obj = new JSONObject(st);
				String msg_status = obj.getString("status");
				String msg_reset = obj.getString("reset");
				if ("0".equals(msg_status) && "1000".equals(msg_reset))
				{
					JSONArray result = obj.getJSONArray("userInfos");
					Data_Reorganization(result);
				}
				else
				{
					mNet_callback.ConversioSuccess(false, null);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
				mNet_callback.ConversioSuccess(false, null);
			}
		}
		else
		{
			mNet_callback.ConversioSuccess(false, null);
		}
	}

    /**
     * *.重新组合FB返回的数据
     * @param value *.Batch返回的JSON数据
     */
	private void Data_Reorganization(JSONArray value)
	{
		// Matches every returned otherPlatformUserId against every friend id and sets Brasaria_ID
		// on each match, duplicates included; friends with no match get no key. The objects change
		// inside FbUserlist itself, so tags from earlier batches stay and the final callback gets
		// the whole list.
		JSONArray data = null;

		try {
			data = FbUserlist.getJSONArray("data");
			for (int i = 0; i < value.length(); i++) {
				String brasaria_id = value.getJSONObject(i).getString("userId");
				String fb_id = value.getJSONObject(i).getString("otherPlatformUserId");
				for (int j = 0; j < data.length(); j++) {
					if(data.getJSONObject(j).getString("id").equals(fb_id))
					{
						data.getJSONObject(j).put("Brasaria_ID", brasaria_id);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.i("info", "0047  Data_Reorganization  e = " + e);
			mNet_callback.ConversioSuccess(false, null);
			return;
		}

		// With NetNum 3, batches 1 and 2 call start again, which moves currentBatch on, and batch
		// 3 reports success.
		if(currentBatch==NetNum)
		{
			mNet_callback.ConversioSuccess(true, data);
		}
		else
		{
			start(FbUserlist);
		}
	}

/**
 * doInBackground gets the URL and the request JSON in that order; onPostExecute passes the
 * decrypted reply to LoginCheckResult on the main thread.
 */
private class ExecuteTask extends AsyncTask<String, Void, String> {
	@Override
	protected String doInBackground(String... params) {

		return GetData(params[0] , params[1]);
	}

	@Override
	protected void onPostExecute(String result) {

		if (isCancelled())
			result = null;
		LoginCheckResult(result);

	}

	protected void onCancelled() {
	}
}

}
