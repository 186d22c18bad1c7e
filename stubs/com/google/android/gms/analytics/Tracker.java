/*
 * Stand-in for Google Analytics (not rebuilt here): a tracker. Hits are logged, not sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
  private boolean exceptionReporting;
  private String screenName;

  public void enableExceptionReporting(boolean enabled) {
    // Only stores the flag; the real tracker installs an uncaught exception handler.
    exceptionReporting = enabled;
  }

  /** Sets the screen name for the hits that follow. */
  public void setScreenName(String screenName) {
    this.screenName = screenName;
  }

  public void send(Map<String, String> hit) {
    Log.i("Analytics", "hit sent: " + hit.get("&t") + " " + screenName);
  }
}
