package com.norvarel.platform.datatracker;

/**
 * Result of one upload made by an IDataTrackerProvider: the HTTP code and message of any
 * response, or the reason and cause when no response came.
 */
public interface HttpRequestCallback {

    void onSuccess(int code, String message);

    void onFailed(String reason, Throwable throwable);
}
