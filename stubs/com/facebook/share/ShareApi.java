/* Stand-in for the Facebook Android SDK 4.x: not Facebook's code. Sharing without a dialog needs the Graph, which this stand-in has not: it answers with an error. */
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public class ShareApi {
	public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
		callback.onError(new FacebookException("sharing without a dialog is not available"));
	}
}
