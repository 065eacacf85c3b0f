/*
 * Call subtype that declares no members beyond Call's.
 */
package com.selvirel.sdk.network;

import retrofit2.Call;

public interface ReportCall<T> extends Call<T> {
}
