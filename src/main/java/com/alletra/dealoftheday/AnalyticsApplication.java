/*
 * Application class that hands out one Google Analytics tracker, built on the first request and
 * then reused by every later caller through the static field.
 */
package com.alletra.dealoftheday;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
	public static Tracker mTracker;
	private String TRACKING_ID = "YOUR_ANALYTICS_TRACKING_ID"; // Analytics property ID

	/**
	 * Synchronized so that two first calls cannot each build a tracker; once set, mTracker stays
	 * for the life of the process.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(TRACKING_ID);
		}
		return mTracker;
	}
}
