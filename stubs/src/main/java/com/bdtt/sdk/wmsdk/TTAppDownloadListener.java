/*
 * Stand-in for the Pangolin-style ad SDK's com.bdtt.sdk.wmsdk.TTAppDownloadListener (the SDK is not served by
 * any registry): the state of an app ad's download.
 */
package com.bdtt.sdk.wmsdk;

public interface TTAppDownloadListener {

    /** Not downloading yet. */
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
