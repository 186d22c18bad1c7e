/*
 * Stand-in for Google's mobile ads service (not rebuilt here): the banner view. It shows a
 * plain strip of the banner's height and logs what it is asked to do; no ad is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class h extends View {
  private g_2 size = g_2.a;
  private String unitId;

  public h(Context context) {
    super(context);
    setBackgroundColor(Color.DKGRAY);
  }

  public void setAdSize(g_2 size) {
    this.size = size;
  }

  public void setAdUnitId(String unitId) {
    this.unitId = unitId;
  }

  /** Loads an ad. */
  public void a(d_2 request) {
    Log.i("Ads", "banner loaded: " + unitId);
  }

  /** Destroys the banner. */
  public void a() {
    Log.i("Ads", "banner destroyed");
  }

  /** Pauses the banner. */
  public void b() {
    Log.i("Ads", "banner paused");
  }

  /** Resumes the banner. */
  public void c() {
    Log.i("Ads", "banner resumed");
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    int height = (int) (size.height * getResources().getDisplayMetrics().density);
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(height, heightSpec));
  }
}
