/*
 * Stand-in for the Google Analytics SDK's tracker: it logs each event under the tag
 * "GoogleAnalytics" instead of sending it.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private final String propertyId;

	Tracker(String propertyId) {
		this.propertyId = propertyId;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("GoogleAnalytics", propertyId + " event " + category + "/" + action + "/" + label + "/" + value);
	}
}
