/* Stand-in for the Facebook Android SDK 4.x sharing: not Facebook's code. */
package com.facebook.share;

public interface Sharer {
	class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}
	}
}
