/*
 * Stand-in for the PRDownloader library's listener (the library is not served by any registry).
 */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
