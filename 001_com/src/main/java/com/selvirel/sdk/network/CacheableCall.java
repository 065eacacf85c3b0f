package com.selvirel.sdk.network;

import retrofit2.Call;

/**
 * A Retrofit call whose successful answer is also kept in memory, keyed by the request URL, so
 * the last answer can be shown again (e.g. the feed on a cold start) before a new one arrives.
 */
public interface CacheableCall<T> extends Call<T> {

    /**
     * The last successful body received for this call's URL, or null.
     */
    T getCached();
}
