/*
 * Stand-in for Google's mobile ads service (not rebuilt here): an ad request.
 */
package com.google.android.gms.ads;

public class d_2 {
  /** The id that marks an emulator as a test device. */
  public static final String a = "TEST_EMULATOR";

  final String testDevice;

  d_2(String testDevice) {
    this.testDevice = testDevice;
  }
}
