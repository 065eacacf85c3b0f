/*
 * Holds destClass values that RouterUtil handles itself instead of routing.
 */
package com.norvarel.framework.router;

public class RouterConstants {
    //开启通知
    public static final String SYSTEM_NOTIFY_SETTING = "system_notify_setting";
}
