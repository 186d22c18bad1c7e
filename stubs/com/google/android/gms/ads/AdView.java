/*
 * Stand-in for Google's mobile ads service (not rebuilt here): the banner view. It shows a
 * plain strip of the banner's height and logs what it is asked to do; no ad is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
  private AdSize size = AdSize.BANNER;
  private String unitId;

  public AdView(Context context) {
    super(context);
    setBackgroundColor(Color.DKGRAY);
  }

  public void setAdSize(AdSize size) {
    this.size = size;
  }

  public void setAdUnitId(String unitId) {
    this.unitId = unitId;
  }

  /**
   * No check that size and unit id were set, whereas the real view throws IllegalStateException
   * then.
   */
  public void loadAd(AdRequest request) {
    Log.i("Ads", "banner loaded: " + unitId);
  }

  public void destroy() {
    Log.i("Ads", "banner destroyed");
  }

  public void pause() {
    Log.i("Ads", "banner paused");
  }

  public void resume() {
    Log.i("Ads", "banner resumed");
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    int height = (int) (size.height * getResources().getDisplayMetrics().density);
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(height, heightSpec));
  }
}
