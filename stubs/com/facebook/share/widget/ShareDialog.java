/*
 * Stand-in for the Facebook Android SDK 4.x share dialog: not Facebook's code. It starts
 * Facebook's share screen for a result; an OK answer may carry the extra post_id.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
	public static final int REQUEST_CODE = 64207;
	public static final String ACTION = "com.facebook.SHARE";

	public enum Mode {
		AUTOMATIC
	}

	private final Activity activity;
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<? extends ShareContent> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
		callbackManager.register(REQUEST_CODE, callback, data -> new Sharer.Result(data.getStringExtra("post_id")));
	}

	public void show(ShareContent content) {
		show(content, Mode.AUTOMATIC);
	}

	/** A photo that could not be read is refused at once with an error. */
	public void show(ShareContent content, Mode mode) {
		Intent intent = new Intent(ACTION);
		if (content instanceof ShareLinkContent) {
			intent.putExtra("link", String.valueOf(((ShareLinkContent) content).getContentUrl()));
		} else if (content instanceof SharePhotoContent) {
			int count = 0;
			for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
				if (photo.getBitmap() == null) {
					callback.onError(new FacebookException("a photo could not be read"));
					return;
				}
				count++;
			}
			if (count == 0) {
				callback.onError(new FacebookException("no photo to share"));
				return;
			}
			intent.putExtra("photos", count);
		}
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
