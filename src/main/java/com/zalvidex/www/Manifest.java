/*
 * Holds the package's two custom permission names as string constants.
 */
package com.zalvidex.www;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zalvidex.www.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.zalvidex.www.permission.MIPUSH_RECEIVE";
  }
}
