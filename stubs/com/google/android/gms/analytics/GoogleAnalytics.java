/*
 * Stand-in for Google Analytics (not rebuilt here): the analytics instance that hands out
 * trackers. Hits are logged, not sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
  private static GoogleAnalytics instance;
  private int logLevel;
  /**
   * The level is only stored and changes no logging, unlike the real logger.
   */
  private final Logger logger = level -> logLevel = level;

  public static synchronized GoogleAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new GoogleAnalytics();
    }
    return instance;
  }

  public Logger getLogger() {
    return logger;
  }

  /** A tracker for a property id. */
  public Tracker newTracker(String propertyId) {
    Log.i("Analytics", "tracker for " + propertyId);
    return new Tracker();
  }

  /** A tracker from a configuration resource. */
  public Tracker newTracker(int configResId) {
    Log.i("Analytics", "tracker for resource " + configResId);
    return new Tracker();
  }
}
