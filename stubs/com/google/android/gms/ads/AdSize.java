/*
 * Stand-in for Google's mobile ads service (not rebuilt here): an ad size in dp.
 */
package com.google.android.gms.ads;

public class AdSize {
  /** The standard banner, 320 x 50. */
  public static final AdSize BANNER = new AdSize(320, 50);

  final int width;
  final int height;

  AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
