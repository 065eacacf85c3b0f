/*
 * Stand-in for the Pangolin-style ad SDK's com.bdtt.sdk.wmsdk.TTAdManager (the SDK is not served by any
 * registry): makes the loaders and hands out the global download controller.
 */
package com.bdtt.sdk.wmsdk;

import android.content.Context;

public class TTAdManager {

    private final TTGlobalAppDownloadController downloadController = new TTGlobalAppDownloadController();

    TTAdManager() {
    }

    /** The SDK asks for the phone-state and location permissions here; the stand-in's ads need none. */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public TTGlobalAppDownloadController getGlobalAppDownloadController(Context context) {
        return downloadController;
    }
}
