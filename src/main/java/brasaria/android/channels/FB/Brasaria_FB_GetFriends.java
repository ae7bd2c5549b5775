/*
 * Fetches Facebook friend lists from the Graph API one page at a time. Each page is reported as
 * JSON to Brasaria_Statics.mSpreadsCallBack, tagged with the command id that started the request.
 * FB_GetFriendList stores that id in currentCommand, which decides which pair of paging requests
 * DataRecombination saves and which pair the next and previous methods replay. Pages under the
 * command "FB_GetFriendList" first go through Brasaria_FB_IDConversion, whose callback adds paging
 * flags and reports them; other commands report the Graph data directly. An empty string is
 * reported when there is no response, no JSON body or no page in the asked direction.
 */
package brasaria.android.channels.FB;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_FB_GetFriends
{

    /**
     * Picks the interface id for the converter built in DataRecombination: the default flag keeps
     * the converter's default, and any other value uses 0056.
     */
    private int CurrentSdkFlage = Brasaria_FB_Charging.Brasaria_sdk_Flage_Default;

    private Brasaria_FB_IDConversion mBrasaria_FB_IDConversion;
    /**
     * Gets the converted list for the "FB_GetFriendList" command. The reply is built the same way
     * whatever flag is; after a failed conversion userinfo is null, so count is 0 and
     * JSONObject.put drops the data key. next and previous reflect the requests DataRecombination
     * saved before starting the conversion.
     */
    private Brasaria_FB_IDConversion.FBConversion_Net_callback mFBConversion_Net_callback = new Brasaria_FB_IDConversion.FBConversion_Net_callback() {

        @Override
        public void ConversioSuccess(boolean flag, JSONArray userinfo)
        {
            JSONObject FBFriends = new JSONObject();
            try
            {
                FBFriends.put("data", userinfo);
                FBFriends.put("count", userinfo==null ? 0:userinfo.length());
                FBFriends.put("next", nextRequest!=null);
                FBFriends.put("previous", previousRequest!=null);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                Logs.i("info", "DataRecombination  err,e == " + e);
            }

            Logs.i("info","mFBConversion_Net_callback  FBFriends == " + FBFriends.toString());
            Brasaria_Loading.stop_Loading();
            if(Brasaria_Statics.mSpreadsCallBack != null)
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentCommand, FBFriends.toString());
        }
    };

    /**
     * Paging requests for the "FB_GetFriendList" command, replaced on every response; the
     * invitable pair below serves every other command.
     */
    private GraphRequest nextRequest;
    private GraphRequest previousRequest;

    private GraphRequest invitable_nextRequest;
    private GraphRequest invitable_previousRequest;

    /**
     * Set by FB_GetFriendList and echoed to the callback. It must be set before any paging or
     * response method runs, because they call equals on it.
     */
    private String currentCommand;

    public final int fb_friend_type_game = 0;
    public final int fb_friend_type_invitable = 1;

    public Brasaria_FB_GetFriends(){
    }

    /**
     * Dropping the saved paging requests makes later next and previous calls report an empty
     * string instead of fetching.
     */
    public void Destroyed()
    {
        if(nextRequest!=null)
        {
            nextRequest = null;
        }

        if(previousRequest!=null)
        {
            previousRequest = null;
        }

        if(invitable_nextRequest!=null)
        {
            invitable_nextRequest = null;
        }

        if(invitable_previousRequest!=null)
        {
            invitable_previousRequest = null;
        }
    }

    public void setSdkFlage(int Flage)
    {
        CurrentSdkFlage = Flage;
    }

    /**
     * id becomes currentCommand, and graphPath is the Graph endpoint queried with the current
     * access token. The request runs asynchronously, and its response goes to DataRecombination.
     */
    public void FB_GetFriendList(String id, String graphPath)
    {

        currentCommand = id;

        final Bundle parameters = new Bundle();
        String fields_str = "id,name,picture,gender,birthday,age_range";

        parameters.putString("fields",fields_str);
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                graphPath,
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        Logs.i("info", " FB_GetFriendList = " + response.toString());
                        DataRecombination(response);
                    }
                }
        );

        request.executeAsync();
    }

    /**
     * Any command other than "FB_GetFriendList" pages through the invitable requests.
     */
    public  void FB_GetFriendList_next()
    {
        if(currentCommand.equals("FB_GetFriendList"))
        {
            FB_GetFriendList_after();
        }
        else
        {
            FB_GetFriendList_invitable_after();
        }
    }

    public  void FB_GetFriendList_previous()
    {
        if(currentCommand.equals("FB_GetFriendList"))
        {
            FB_GetFriendList_before();
        }
        else
        {
            FB_GetFriendList_invitable_before();
        }
    }

    /**
     * Replays the NEXT request saved from the last response. Its callback is replaced so the page
     * flows through DataRecombination, which saves the following pair. With no saved request, the
     * callback gets an empty string at once.
     */
    public void FB_GetFriendList_after()
    {


        if(nextRequest==null)
        {
            Brasaria_Loading.stop_Loading();
            if(Brasaria_Statics.mSpreadsCallBack != null)
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentCommand, "");

            return;
        }

        nextRequest.setCallback(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Logs.i("info"," FB_GetFriendList_next = " + response.toString());
                DataRecombination(response);
            }
        });


        // The single request is sent asynchronously as a one-element batch.
        GraphRequest.executeBatchAsync(new GraphRequestBatch(nextRequest));

    }


    /**
     * Same as FB_GetFriendList_after, but for the invitable pair.
     */
    public void FB_GetFriendList_invitable_after()
    {


        if(invitable_nextRequest==null)
        {
            Brasaria_Loading.stop_Loading();
            if(Brasaria_Statics.mSpreadsCallBack != null)
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentCommand, "");

            return;
        }

        invitable_nextRequest.setCallback(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Logs.i("info"," FB_GetFriendList_next = " + response.toString());
                DataRecombination(response);
            }
        });


        GraphRequest.executeBatchAsync(new GraphRequestBatch(invitable_nextRequest));

    }


    /**
     * Backward counterpart of FB_GetFriendList_after, replaying the PREVIOUS request.
     */
    public void FB_GetFriendList_before()
    {

        if(previousRequest==null)
        {
            Brasaria_Loading.stop_Loading();
            if(Brasaria_Statics.mSpreadsCallBack != null)
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentCommand, "");

            return;
        }

        previousRequest.setCallback(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Logs.i("info"," FB_GetFriendList_previous = " + response.toString());
                DataRecombination(response);
            }
        });


        GraphRequest.executeBatchAsync(new GraphRequestBatch(previousRequest));

    }


    public void FB_GetFriendList_invitable_before()
    {
        if(invitable_previousRequest==null)
        {
            Brasaria_Loading.stop_Loading();
            if(Brasaria_Statics.mSpreadsCallBack != null)
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentCommand, "");

            return;
        }

        invitable_previousRequest.setCallback(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Logs.i("info"," FB_GetFriendList_previous = " + response.toString());
                DataRecombination(response);
            }
        });


        GraphRequest.executeBatchAsync(new GraphRequestBatch(invitable_previousRequest));

    }




    /**
     * Writes UnicodeByte to a file named Data in the directory from
     * Brasaria_Statics.GetSDCardPath, creating the directory and file as needed. Old content is
     * replaced because the stream is opened without append. Returns false when there is no path or
     * any step throws; the exception is only logged.
     */
    public static boolean SaveDataToSdCard(byte[] UnicodeByte, String Data)
    {
        boolean IsSaved = false;

        String DataFilePath = Brasaria_Statics.GetSDCardPath();

        if (DataFilePath == null)
            return IsSaved;

        try
        {
            File DataPath = new File(DataFilePath);
            File DataFile = new File(DataFilePath + "/" + Data);
            if (!DataPath.exists())
            {
                Logs.i("info","create DataFilePath");
                DataPath.mkdirs();
            }
            if (!DataFile.exists())
            {
                Logs.i("info","create DataFilePath/" + Data);
                DataFile.createNewFile();
            }
            // try-with-resources closes the stream even when write throws.
            try (FileOutputStream stream = new FileOutputStream(DataFile))
            {
                stream.write(UnicodeByte);
            }
            IsSaved = true;
        }catch (Exception e)
        {
            Logs.i("info","SaveDataToSD is err,e == " + e);
        }

        return IsSaved;
    }

    private void DataRecombination(GraphResponse response)
    {

        if(response == null)
        {
            Brasaria_Loading.stop_Loading();
            if(Brasaria_Statics.mSpreadsCallBack != null)
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentCommand, "");
            return;
        }

        // Both paging requests are replaced before the body is checked. The SDK gives null for a
        // direction with no paging link, so on a last page next becomes null and the reported flag
        // becomes false.
        if(currentCommand.equals("FB_GetFriendList"))
        {
            nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
            previousRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.PREVIOUS);
        }
        else
        {
            invitable_nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
            invitable_previousRequest =response.getRequestForPagedResults(GraphResponse.PagingDirection.PREVIOUS);
        }



        JSONObject g_user = response.getJSONObject();
        JSONObject FBFriends = new JSONObject();
        if(g_user==null)
        {
            Brasaria_Loading.stop_Loading();
            if(Brasaria_Statics.mSpreadsCallBack != null)
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentCommand, "");
            return;
        }
        Logs.i("info","DataRecombination  currentCommand == " + currentCommand);
        // For the game list, the whole Graph object goes to a fresh converter, which reads its
        // data array and reports through mFBConversion_Net_callback. A new converter per page
        // restarts its batch count. The loading indicator stops here, before the server lookup
        // ends.
        if(currentCommand.equals("FB_GetFriendList"))
        {
            Brasaria_Loading.stop_Loading();
            if(CurrentSdkFlage==Brasaria_FB_Charging.Brasaria_sdk_Flage_Default)
            {
                mBrasaria_FB_IDConversion = new Brasaria_FB_IDConversion(mFBConversion_Net_callback);
            }
            else
            {
                mBrasaria_FB_IDConversion = new Brasaria_FB_IDConversion(mFBConversion_Net_callback, "0056");
            }
            mBrasaria_FB_IDConversion.start(g_user);
        }
        else
        {
            // Other commands send the Graph data array as is, with count and paging flags. If the
            // body has no data array, getJSONArray throws and the object built so far, possibly
            // empty, is still sent.
            JSONArray data;
            try
            {
                data = g_user.getJSONArray("data");

                FBFriends.put("data", data);
                FBFriends.put("count", data==null ? 0:data.length());
                FBFriends.put("next", invitable_nextRequest!=null);
                FBFriends.put("previous", invitable_previousRequest!=null);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                Logs.i("info", "DataRecombination  err,e == " + e);
            }

            Logs.i("info","DataRecombination  FBFriends == " + FBFriends.toString());

            Brasaria_Loading.stop_Loading();

            if(Brasaria_Statics.mSpreadsCallBack != null)
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(currentCommand, FBFriends.toString());


        }
    }

}
