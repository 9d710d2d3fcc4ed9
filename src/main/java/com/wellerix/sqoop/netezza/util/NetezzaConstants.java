package com.wellerix.sqoop.netezza.util;

/**
 * Constants for Netezza configuration parameters.
 */
public final class NetezzaConstants {

  /**
   * A user-defined string to use when representing null values in text
   * format data transferred between Netezza and Hadoop.
   */
  public static final String PROPERTY_NULL_STRING =
      "com.wellerix.sqoop.netezza.null.string";

  // Static-only class.
  private NetezzaConstants() {
  }

}
