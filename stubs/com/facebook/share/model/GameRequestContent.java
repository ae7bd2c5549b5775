/* Stand-in for the Facebook Android SDK 4.x: not Facebook's code. */
package com.facebook.share.model;

/**
 * Holds only title and message; the SDK's also holds recipients and data.
 */
public class GameRequestContent extends ShareContent {
	private final String title;
	private final String message;

	private GameRequestContent(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public static class Builder {
		private String title;
		private String message;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(title, message);
		}
	}
}
