package com.norvarel.framework.test;

public final class R {
  public static final class string {
    /**
     * Application's name
     */
    public static final int app_name = 2131296361;
  }
}
