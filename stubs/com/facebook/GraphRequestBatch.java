/* Stand-in for the Facebook Android SDK 4.x: not Facebook's code. */
package com.facebook;

import java.util.Arrays;
import java.util.List;

public class GraphRequestBatch {
	private final List<GraphRequest> requests;

	public GraphRequestBatch(GraphRequest... requests) {
		this.requests = Arrays.asList(requests);
	}

	public GraphRequest get(int index) {
		return requests.get(index);
	}

	public int size() {
		return requests.size();
	}
}
