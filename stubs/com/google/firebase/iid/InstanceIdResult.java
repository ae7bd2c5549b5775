/* Stand-in for Firebase Instance ID: not Google's code. */
package com.google.firebase.iid;

public interface InstanceIdResult {
	String getToken();
}
