/*
 * Stand-in for Google Analytics (not rebuilt here): the screen view hit builder.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class p {
  /** Builds the hit. */
  public Map<String, String> a() {
    Map<String, String> hit = new HashMap<String, String>();
    hit.put("&t", "screenview");
    return hit;
  }
}
