/*
 * Stand-in for the Google Analytics SDK: analytics is a service that is not rebuilt here. It gives
 * a Tracker for a property id, and the Tracker logs the events it is given.
 */
package com.google.analytics.tracking.android;

public class GoogleAnalytics {

	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance() {
		return INSTANCE;
	}

	public Tracker getTracker(String propertyId) {
		return new Tracker(propertyId);
	}
}
