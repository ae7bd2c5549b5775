/* Stand-in for the Adjust Android SDK 4.x: not Adjust's code. */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
	final String eventToken;
	final Map<String, String> callbackParameters = new LinkedHashMap<>();
	Double revenue;
	String currency;

	/**
	 * The token is kept unchecked, while Adjust's event validates it.
	 */
	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}

	public void addCallbackParameter(String key, String value) {
		callbackParameters.put(key, value);
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}

	@Override
	public String toString() {
		return "AdjustEvent{" + eventToken + " " + callbackParameters + (revenue == null ? "" : " revenue=" + revenue + " " + currency) + "}";
	}
}
