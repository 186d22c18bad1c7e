/*
 * Stand-in for Google Analytics (not rebuilt here): the hit builders.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
  /** The screen view hit builder. */
  public static class ScreenViewBuilder {
    public Map<String, String> build() {
      Map<String, String> hit = new HashMap<String, String>();
      hit.put("&t", "screenview");
      return hit;
    }
  }
}
