package com.selvirel.download;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Result of a FileDownloader download, delivered on the main thread.
 */
public interface DownloadCallback {

    /**
     * The whole body is in the file. The response's body has been consumed and closed.
     */
    void onSuccess(Response response);

    /**
     * The download failed (network error, non-2xx status or file error); a partial file is deleted.
     */
    void onFailure(Request request, Exception exception);

    /**
     * Percent done, 0 to 100, reported each time it changes; only when the size is known.
     */
    void onProgress(int progress);
}
