/*
 * Stand-in for Google's mobile ads service (not rebuilt here): an ad size in dp.
 */
package com.google.android.gms.ads;

public class g_2 {
  /** The standard banner, 320 x 50. */
  public static final g_2 a = new g_2(320, 50);

  final int width;
  final int height;

  g_2(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
