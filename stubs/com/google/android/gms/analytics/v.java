/*
 * Stand-in for Google Analytics (not rebuilt here): a tracker. Hits are logged, not sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class v {
  private boolean exceptionReporting;
  private String screenName;

  /** Turns exception reporting on or off. */
  public void c(boolean enabled) {
    exceptionReporting = enabled;
  }

  /** Sets the screen name for the hits that follow. */
  public void a(String screenName) {
    this.screenName = screenName;
  }

  /** Sends a hit. */
  public void a(Map<String, String> hit) {
    Log.i("Analytics", "hit sent: " + hit.get("&t") + " " + screenName);
  }
}
