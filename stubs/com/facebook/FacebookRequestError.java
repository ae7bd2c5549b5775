/* Stand-in for the Facebook Android SDK 4.x: not Facebook's code. */
package com.facebook;

public class FacebookRequestError {
	private final String message;

	public FacebookRequestError(String message) {
		this.message = message;
	}

	public FacebookException getException() {
		return new FacebookException(message);
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: " + message + "}";
	}
}
