package com.selvirel.sdk.network;

import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;

/**
 * Handle of one API request: a process-wide unique requestId that the answering event carries,
 * and the Retrofit call, so the caller can cancel it.
 */
public class EMRequest {

    private static final AtomicInteger ID_GENERATOR = new AtomicInteger(0);

    public final int requestId;

    private Call<?> call;

    public EMRequest() {
        requestId = ID_GENERATOR.incrementAndGet();
    }

    /**
     * Remembers the (already enqueued) call and returns this request.
     */
    public EMRequest attachCall(Call<?> call) {
        this.call = call;
        return this;
    }

    public void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return call != null && call.isCanceled();
    }
}
