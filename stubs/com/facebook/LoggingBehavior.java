/* Stand-in for the Facebook Android SDK 4.x: not Facebook's code. */
package com.facebook;

public enum LoggingBehavior {
	APP_EVENTS
}
