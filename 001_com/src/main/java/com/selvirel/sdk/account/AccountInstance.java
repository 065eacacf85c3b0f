package com.selvirel.sdk.account;

public class AccountInstance {

    public static final String wifiContinue = "wifi_continue";

    public static final String wifiNotify = "wifi_notify";

    public static final String wifiAutoPlay = "wifi_auto_play";

    public static final String lockScreen = "lock_screen";

    public static final String lockScreenTip = "lock_screen_tip";

    /**
     * Whether videos play on their own on wifi (settings switch "wifi_auto_play"); it starts true.
     */
    public static boolean wifiAutoPlayEnabled = true;
}
