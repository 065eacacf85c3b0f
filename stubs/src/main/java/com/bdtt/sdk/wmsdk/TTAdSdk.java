/*
 * Stand-in for the Pangolin-style ad SDK's com.bdtt.sdk.wmsdk.TTAdSdk (the SDK is not served by any registry):
 * the SDK's entry. The ad manager exists once init has run.
 */
package com.bdtt.sdk.wmsdk;

import android.content.Context;

public final class TTAdSdk {

    private static TTAdManager adManager;

    private TTAdSdk() {
    }

    public static synchronized TTAdManager init(Context context, TTAdConfig config) {
        if (adManager == null) {
            adManager = new TTAdManager();
        }
        return adManager;
    }

    /** The manager, or null before init. */
    public static synchronized TTAdManager getAdManager() {
        return adManager;
    }
}
