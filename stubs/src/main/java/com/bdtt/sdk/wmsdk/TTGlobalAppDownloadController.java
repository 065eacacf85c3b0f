/*
 * Stand-in for the Pangolin-style ad SDK's com.bdtt.sdk.wmsdk.TTGlobalAppDownloadController (the SDK is not
 * served by any registry): the SDK's controller of all app downloads. The app only hands it around, so the
 * stand-in has no members.
 */
package com.bdtt.sdk.wmsdk;

public class TTGlobalAppDownloadController {

    TTGlobalAppDownloadController() {
    }
}
