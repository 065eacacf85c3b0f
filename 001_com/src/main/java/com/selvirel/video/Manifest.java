/*
 * Holds four permission name strings as constants under Manifest.permission, so code can refer to
 * them instead of repeating the literals.
 */
package com.selvirel.video;

public final class Manifest {
  public static final class permission {
    public static final String c2dMessage="com.selvirel.video.permission.C2D_MESSAGE";

    public static final String getuiService="getui.permission.GetuiService.com.selvirel.video";

    public static final String mipushReceive="com.selvirel.video.permission.MIPUSH_RECEIVE";

    public static final String pushMessage="com.selvirel.video.push.permission.MESSAGE";
  }
}
