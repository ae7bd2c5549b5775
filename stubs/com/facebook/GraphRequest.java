/*
 * Stand-in for the Facebook Android SDK 4.x Graph requests: not Facebook's code. /me is answered
 * from the current profile; a friends edge (friends, taggable_friends, invitable_friends) from the
 * friends data file named by the system property brasaria.fb.friends, paged with limit and offset.
 * Requests run off the UI thread and answer on it.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
	public static final String FRIENDS_FILE = "brasaria.fb.friends";
	private static final int DEFAULT_LIMIT = 25;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private Bundle parameters;
	private Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
		return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public String getGraphPath() {
		return graphPath;
	}

	public void executeAsync() {
		executeBatchAsync(new GraphRequestBatch(this));
	}

	public static void executeBatchAsync(final GraphRequestBatch batch) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < batch.size(); i++) {
					final GraphRequest request = batch.get(i);
					final GraphResponse response = request.execute();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (request.callback != null) {
								request.callback.onCompleted(response);
							}
						}
					});
				}
			}
		}).start();
	}

	private GraphResponse execute() {
		try {
			// Only the very object that is current passes here; Facebook's SDK sends any non-null
			// token it is given to the server, whether current or not.
			if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
				return new GraphResponse(this, null, new FacebookRequestError("invalid access token"));
			}
			Uri uri = Uri.parse(graphPath.startsWith("/") ? graphPath : "/" + graphPath);
			String edge = uri.getLastPathSegment();
			if ("me".equals(edge)) {
				Profile profile = Profile.getCurrentProfile();
				JSONObject me = new JSONObject();
				me.put("id", accessToken.getUserId());
				me.put("name", profile == null ? "" : profile.getName());
				return new GraphResponse(this, me, null);
			}
			String file = System.getProperty(FRIENDS_FILE, "stubs/com/facebook/friends.json");
			JSONArray all = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).optJSONArray(edge);
			if (all == null) {
				return new GraphResponse(this, null, new FacebookRequestError("unknown edge " + edge));
			}
			int limit = intParam(uri, "limit", DEFAULT_LIMIT);
			int offset = intParam(uri, "offset", 0);
			JSONArray page = new JSONArray();
			for (int i = offset; i < Math.min(all.length(), offset + limit); i++) {
				page.put(new JSONObject(all.getJSONObject(i).toString()));
			}
			JSONObject paging = new JSONObject();
			// Paging links here are bare paths with an offset; real Graph answers give full URLs
			// in next and previous.
			String base = uri.getPath() + "?limit=" + limit + "&offset=";
			if (offset + limit < all.length()) {
				paging.put("next", base + (offset + limit));
			}
			if (offset > 0) {
				paging.put("previous", base + Math.max(0, offset - limit));
			}
			JSONObject body = new JSONObject();
			body.put("data", page);
			body.put("paging", paging);
			return new GraphResponse(this, body, null);
		} catch (Exception e) {
			return new GraphResponse(this, null, new FacebookRequestError(e.toString()));
		}
	}

	private int intParam(Uri uri, String name, int def) {
		String value = parameters.containsKey(name) ? parameters.getString(name) : uri.getQueryParameter(name);
		return value == null ? def : Integer.parseInt(value);
	}

	AccessToken getAccessToken() {
		return accessToken;
	}
}
