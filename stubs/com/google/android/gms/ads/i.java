/*
 * Stand-in for Google's mobile ads service (not rebuilt here): the interstitial ad. It logs
 * what it is asked to do; no ad is fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class i {
  private String unitId;

  public i(Context context) {
  }

  /** Sets the ad unit id. */
  public void a(String unitId) {
    this.unitId = unitId;
  }

  /** Loads an ad. */
  public void a(d_2 request) {
    Log.i("Ads", "interstitial loaded: " + unitId);
  }

  /** Shows the loaded ad. */
  public void a() {
    Log.i("Ads", "interstitial shown: " + unitId);
  }
}
