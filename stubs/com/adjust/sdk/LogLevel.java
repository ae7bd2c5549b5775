/* Stand-in for the Adjust Android SDK 4.x: not Adjust's code. */
package com.adjust.sdk;

public enum LogLevel {
	VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS
}
