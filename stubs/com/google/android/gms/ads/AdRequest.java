/*
 * Stand-in for Google's mobile ads service (not rebuilt here): an ad request and its builder.
 */
package com.google.android.gms.ads;

public class AdRequest {
  /** The id that marks an emulator as a test device. */
  public static final String DEVICE_ID_EMULATOR = "TEST_EMULATOR";

  final String testDevice;

  AdRequest(String testDevice) {
    this.testDevice = testDevice;
  }

  /** The ad request builder. */
  public static class Builder {
    private String testDevice;

    public Builder addTestDevice(String device) {
      // Keeps only the last device; the real builder collects all of them.
      testDevice = device;
      return this;
    }

    public AdRequest build() {
      return new AdRequest(testDevice);
    }
  }
}
