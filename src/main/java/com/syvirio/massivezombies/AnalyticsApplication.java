package com.syvirio.massivezombies;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;

public class AnalyticsApplication extends Application {

	HashMap<Tracker, com.google.android.gms.analytics.v> trackers = new HashMap<Tracker, com.google.android.gms.analytics.v>();
	public static int instanceCount = 0;

	/**
	 * Builds each tracker on first request and caches it per enum value. The method is
	 * synchronized so two threads cannot both build one. Any exception is logged and null is
	 * returned.
	 */
	public synchronized com.google.android.gms.analytics.v getTracker2(Tracker trackerId) {
		try {
			if (!trackers.containsKey(trackerId)) {

				com.google.android.gms.analytics.l analytics = com.google.android.gms.analytics.l.a(this);
				analytics.g().a(0);
				com.google.android.gms.analytics.v t;
				switch (trackerId) {
				case APP_TRACKER:
					t = analytics.a(GameView.analyticsId);
					break;
				case GLOBAL_TRACKER:
					t = analytics.a(R.xml.global_tracker);
					break;
				default:
					t = analytics.a(R.xml.ecommerce_tracker);
					break;
				}
				t.c(true);
				trackers.put(trackerId, t);
			}
			return trackers.get(trackerId);
		} catch (Exception e) {
			Log.d("sample", "ERR:getTracker()", e);
			return null;
		}
	}
}
