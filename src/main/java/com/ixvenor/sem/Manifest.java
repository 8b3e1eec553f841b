package com.ixvenor.sem;

@SuppressWarnings("ALL")
public final class Manifest {
  /**
   * The permission name carries the application ID prefix.
   */
  public static final class permission {
    /**
     * Permission to use JPush SDK.
     */
    public static final String JPUSH_MESSAGE = "com.ixvenor.sem.prod.permission.JPUSH_MESSAGE";
  }
}
