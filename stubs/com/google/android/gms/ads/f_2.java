/*
 * Stand-in for Google's mobile ads service (not rebuilt here): the ad request builder.
 */
package com.google.android.gms.ads;

public class f_2 {
  private String testDevice;

  /** Adds a test device. */
  public f_2 b(String device) {
    testDevice = device;
    return this;
  }

  /** Builds the request. */
  public d_2 a() {
    return new d_2(testDevice);
  }
}
