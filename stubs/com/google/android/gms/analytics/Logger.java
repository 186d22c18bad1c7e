/*
 * Stand-in for Google Analytics (not rebuilt here): the logger of the analytics library.
 */
package com.google.android.gms.analytics;

public interface Logger {
  void setLogLevel(int level);

  /** The log levels. */
  class LogLevel {
    /**
     * Only VERBOSE is defined; the real class also has INFO, WARNING and ERROR.
     */
    public static final int VERBOSE = 0;
  }
}
