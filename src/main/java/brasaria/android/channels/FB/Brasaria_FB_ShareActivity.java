/*
 * Shares either local image files or a link to Facebook from a short-lived activity, then reports
 * the outcome through the static Brasaria_Statics.mSpreadsCallBack. StartShareActivity packs its
 * string arguments into the "share" extra, and onCreate reads them back, initializes the SDK and
 * dialog, and calls ShareFaceBook. Photo shares decode the files on a background thread in
 * ExecuteTask and show the dialog from onPostExecute. Dialog results come back through
 * onActivityResult into callbackManager, which calls shareCallback; it stops the loading view,
 * finishes the activity and sends "0" for success, "1" for error or "2" for cancel.
 */
package brasaria.android.channels.FB;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_FB_ShareActivity extends Activity {
    private static final String Logtag = "FB_ShareActivity  ==>";
    public CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    private String[] ShareData;
    private ArrayList<SharePhoto> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the "share" extra nothing is set up and the activity closes at once, leaving
        // callbackManager null.
        if (getIntent() != null && getIntent().hasExtra("share")) {
            Logs.i("info", Logtag + "  isInitialized = " + FacebookSdk.isInitialized());
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(this);
            }
            // Element 0 selects the mode: for "PhotoShare" every later element is a file path, and
            // for "share" element 3 is the link URL.
            ShareData = getIntent().getStringArrayExtra("share");
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);
            // The callback must be registered before the dialog is shown, or results forwarded in
            // onActivityResult would not reach shareCallback.
            shareDialog.registerCallback(callbackManager, shareCallback);
            canPresentShareDialog = true;
            // Because this is set to true here, onPostExecute always takes the dialog branch.
            canPresentShareDialogWithPhotos = true;
            ShareFaceBook(ShareData);
        } else finish();
    }

    /**
     * Each outcome reports under the "PhotoShare" tag, including link shares started with mode
     * "share".
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Logs.i("info", Logtag + " shareCallback    onCancel  ");
            Brasaria_Loading.stop_Loading();
            Brasaria_FB_ShareActivity.this.finish();
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("PhotoShare", "2");
            }

        }

        @Override
        public void onError(FacebookException error) {
            Logs.i("info", Logtag + " shareCallback    onError  = " + error.getMessage() + " s " + error.getLocalizedMessage());
            Brasaria_Loading.stop_Loading();
            Brasaria_FB_ShareActivity.this.finish();
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("PhotoShare", "1");
            }
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Logs.i("info", Logtag + " shareCallback    onSuccess  ");
            Brasaria_Loading.stop_Loading();
            Brasaria_FB_ShareActivity.this.finish();
            if (Brasaria_Statics.mSpreadsCallBack != null) {
                Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("PhotoShare", "0");
            }
        }
    };

    private void ShareFaceBook(String... shareData) {
        if (shareData[0].equals("PhotoShare")) {
            // 图片分享
            Brasaria_Loading.show_Loading(Brasaria_FB_ShareActivity.this, Brasaria_GetResId.GetString(Brasaria_FB_ShareActivity.this, "brasaria_tip_loading"), false);

            // The list is emptied before ExecuteTask fills it, so only the paths from this call
            // are shared.
            photos.clear();
            new ExecuteTask().execute(shareData);
        } else if (shareData[0].equals("share")) {
            // 链接分享
            Brasaria_Loading.show_Loading(Brasaria_FB_ShareActivity.this, Brasaria_GetResId.GetString(Brasaria_FB_ShareActivity.this, "brasaria_tip_loading"), false);
            Profile profile = Profile.getCurrentProfile();// 个人中心信息
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setContentUrl(Uri.parse(shareData[3]));
            ShareLinkContent content = builder.build();
            // When the dialog cannot show, the direct ShareApi path needs both a current profile
            // and the publish_actions grant; otherwise the failure goes through
            // shareCallback.onError, which ends the activity and reports "1".
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                shareDialog.show(content);
            } else {
                // fallback
                if (profile == null || !hasPublishPermission()) {
                    shareCallback.onError(new FacebookException("the share dialog cannot show"));
                } else {
                    ShareApi.share(content, shareCallback);
                }
            }
        }
    }

    private class ExecuteTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(final String... params) {
            // Index 0 holds the mode tag and is skipped. For example, {"PhotoShare", "/a.png",
            // "/b.png"} builds two photos.
            for (int i = 1; i < params.length; i++) {
                String Purl = params[i];
                // 图片对象
                final Bitmap inputBM = getDiskBitmap(Purl);

                SharePhoto photo = new SharePhoto.Builder().setBitmap(inputBM).build();

                photos.add(photo);
            }

            return "OK";
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread after doInBackground returns, so the list is
            // complete before the content is built.
            SharePhotoContent content = new SharePhotoContent.Builder().setPhotos(photos).build();
            if (canPresentShareDialogWithPhotos)
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            else if (hasPublishPermission()) {
                ShareApi.share(content, shareCallback);
            }
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Returns null if the path does not exist, if BitmapFactory cannot decode it, or if any
     * exception is thrown, because the exception is swallowed.
     */
    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logs.i("info", Logtag + " onDestroy ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager stays null when onCreate finished early without the extra, so forwarding
        // is skipped.
        if (callbackManager != null) {
            Logs.i("info", Logtag + " callbackManager ");
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) return false;
        // Only a current token that includes the publish_actions permission allows the direct
        // ShareApi fallback.
        return accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * The varargs become the "share" extra. For example, StartShareActivity(ctx, "share", a, b,
     * url) shares url, because only index 3 is read in link mode.
     */
    public static void StartShareActivity(Context context, String... s) {
        Intent intent = new Intent(context, Brasaria_FB_ShareActivity.class);
        intent.putExtra("share", s);
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
