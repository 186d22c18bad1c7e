/*
 * Builds analytics trackers on demand and caches one per Tracker key, so repeated lookups return
 * the same instance. The first request for a key gets the shared analytics singleton, picks the
 * configuration by key and turns on exception reporting before storing the tracker.
 */
package com.syvirio.massivezombies;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;

import java.util.HashMap;

public class AnalyticsApplication extends Application {

	HashMap<Tracker, com.google.android.gms.analytics.Tracker> trackers = new HashMap<Tracker, com.google.android.gms.analytics.Tracker>();
	public static int instanceCount = 0;

	/**
	 * Synchronized so two threads asking for the same key cannot both create a tracker. Any
	 * exception is logged and yields null, which callers must tolerate.
	 */
	public synchronized com.google.android.gms.analytics.Tracker getTracker(Tracker trackerId) {
		try {
			if (!trackers.containsKey(trackerId)) {

				GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
				analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
				com.google.android.gms.analytics.Tracker t;
				switch (trackerId) {
				case APP_TRACKER:
					t = analytics.newTracker(GameView.analyticsId);
					break;
				case GLOBAL_TRACKER:
					t = analytics.newTracker(R.xml.global_tracker);
					break;
				default:
					t = analytics.newTracker(R.xml.ecommerce_tracker);
					break;
				}
				t.enableExceptionReporting(true);
				trackers.put(trackerId, t);
			}
			return trackers.get(trackerId);
		} catch (Exception e) {
			Log.d("sample", "ERR:getTracker()", e);
			return null;
		}
	}
}
