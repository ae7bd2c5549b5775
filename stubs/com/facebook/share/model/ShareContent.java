/* Stand-in for the Facebook Android SDK 4.x: not Facebook's code. */
package com.facebook.share.model;

public abstract class ShareContent {
}
