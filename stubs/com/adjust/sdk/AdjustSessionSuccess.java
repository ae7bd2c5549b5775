/* Stand-in for the Adjust Android SDK 4.x: not Adjust's code. */
package com.adjust.sdk;

public class AdjustSessionSuccess {
	public String adid;
	public String timestamp;
}
