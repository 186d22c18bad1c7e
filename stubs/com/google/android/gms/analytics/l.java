/*
 * Stand-in for Google Analytics (not rebuilt here): the analytics instance that hands out
 * trackers. Hits are logged, not sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class l {
  private static l instance;
  private final Logger logger = new Logger();

  /** The logger of the analytics library. */
  public static class Logger {
    int level;

    /** Sets the log level. */
    public void a(int level) {
      this.level = level;
    }
  }

  /** Gives the instance. */
  public static synchronized l a(Context context) {
    if (instance == null) {
      instance = new l();
    }
    return instance;
  }

  /** Gives the logger. */
  public Logger g() {
    return logger;
  }

  /** A tracker for a property id. */
  public v a(String propertyId) {
    Log.i("Analytics", "tracker for " + propertyId);
    return new v();
  }

  /** A tracker from a configuration resource. */
  public v a(int configResId) {
    Log.i("Analytics", "tracker for resource " + configResId);
    return new v();
  }
}
