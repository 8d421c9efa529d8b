/*
 * Holds three custom permission name strings under the com.eltator.permission prefix, for use from
 * code.
 */
package com.eltator;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.eltator.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.eltator.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.eltator.permission.MIPUSH_RECEIVE";
  }
}
