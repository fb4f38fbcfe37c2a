/*
 * Stand-in for Google Analytics' GoogleAnalytics (the analytics service of Google Play services, which sends hits to
 * Google's servers). Here it only makes trackers, which keep and log the hits they are sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
