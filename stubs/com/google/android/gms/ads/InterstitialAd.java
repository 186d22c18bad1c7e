/*
 * Stand-in for Google's mobile ads service (not rebuilt here): the interstitial ad. It logs
 * what it is asked to do; no ad is fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
  private String unitId;

  /**
   * The context is ignored here; the real ad uses it to load and show.
   */
  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String unitId) {
    this.unitId = unitId;
  }

  public void loadAd(AdRequest request) {
    Log.i("Ads", "interstitial loaded: " + unitId);
  }

  public void show() {
    Log.i("Ads", "interstitial shown: " + unitId);
  }
}
