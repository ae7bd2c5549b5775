/* Stand-in for the Facebook Android SDK 4.x: not Facebook's code. */
package com.facebook;

import org.json.JSONObject;

/**
 * Keeps only request, JSON body and error; the SDK's response also gives the raw text, a JSON
 * array and the connection.
 */
public class GraphResponse {
	public enum PagingDirection {
		NEXT, PREVIOUS
	}

	private final GraphRequest request;
	private final JSONObject body;
	private final FacebookRequestError error;

	GraphResponse(GraphRequest request, JSONObject body, FacebookRequestError error) {
		this.request = request;
		this.body = body;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public JSONObject getJSONObject() {
		return body;
	}

	/** The request of the next or previous page, or null when there is none. */
	public GraphRequest getRequestForPagedResults(PagingDirection direction) {
		JSONObject paging = body == null ? null : body.optJSONObject("paging");
		String path = paging == null ? null : paging.optString(direction == PagingDirection.NEXT ? "next" : "previous", null);
		if (path == null) {
			return null;
		}
		GraphRequest next = new GraphRequest(request.getAccessToken(), path, null, HttpMethod.GET, null);
		if (request.getParameters().containsKey("fields")) {
			next.getParameters().putString("fields", request.getParameters().getString("fields"));
		}
		return next;
	}

	@Override
	public String toString() {
		return "{Response: graphObject: " + body + ", error: " + error + "}";
	}
}
