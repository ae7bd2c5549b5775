/* Stand-in for the Facebook Android SDK 4.x (sign-in, Graph, dialogs, app events): not Facebook's code. */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
