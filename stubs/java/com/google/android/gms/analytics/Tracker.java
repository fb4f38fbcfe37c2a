/*
 * Stand-in for Google Analytics' Tracker. Here a sent hit is kept (getHits, in the order sent) and logged under the
 * tag "Tracker" instead of going to Google: the hit's fields from HitBuilders plus "screenName" (the one set last)
 * and "trackingId".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final String trackingId;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new LinkedHashMap<String, String>(params);
		hit.put("screenName", screenName);
		hit.put("trackingId", trackingId);
		hits.add(hit);
		Log.i("Tracker", hit.toString());
	}

	/** Stand-in's own: the hits sent so far, for a run or test to read. */
	public synchronized List<Map<String, String>> getHits() {
		return new ArrayList<Map<String, String>>(hits);
	}
}
