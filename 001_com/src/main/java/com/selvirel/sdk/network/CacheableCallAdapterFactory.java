/*
 * Adapts Retrofit service methods whose return type is CacheableCall. The factory wraps each plain
 * call in CacheableCallImpl. Every call's successful body goes into one static map keyed by the
 * request URL. getCached reads that map back, so a screen can show the last answer while the new
 * request is still running.
 */
package com.selvirel.sdk.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Retrofit adapter for service methods declared to return {@link CacheableCall}: wraps the plain
 * call and stores each successful body in a process-wide memory cache keyed by the request URL. Answers
 * are delivered on Retrofit's callback executor (the main thread on Android), as plain calls are.
 */
public class CacheableCallAdapterFactory extends CallAdapter.Factory {

    /**
     * Shared by every factory and every call in the process. It is concurrent because store runs
     * on OkHttp threads while getCached may run on the main thread. The shown code only puts or
     * replaces entries and never removes them.
     */
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    public CacheableCallAdapterFactory() {
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit move on to the next factory, so methods that return a plain
        // Call are not touched.
        if (getRawType(returnType) != CacheableCall.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("CacheableCall must have a generic type, e.g. CacheableCall<VideoListResponse>");
        }
        // For CacheableCall<VideoListResponse> this is VideoListResponse, the type the converters
        // parse the body into.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // This may be null, and deliver then runs callbacks inline.
        final Executor callbackExecutor = retrofit.callbackExecutor();
        return new CallAdapter<Object, CacheableCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public CacheableCall<?> adapt(Call<Object> call) {
                return new CacheableCallImpl<>(call, callbackExecutor);
            }
        };
    }

    private static final class CacheableCallImpl<T> implements CacheableCall<T> {
        private final Call<T> delegate;
        private final Executor callbackExecutor;

        CacheableCallImpl(Call<T> delegate, Executor callbackExecutor) {
            this.delegate = delegate;
            this.callbackExecutor = callbackExecutor;
        }

        /**
         * With no executor, the callback runs on whatever thread finished the call.
         */
        private void deliver(Runnable runnable) {
            if (callbackExecutor != null) {
                callbackExecutor.execute(runnable);
            } else {
                runnable.run();
            }
        }

        /**
         * The key is the whole URL, query string included, so page=1 and page=2 are separate
         * entries. Headers and body are not part of it, so two POSTs to the same URL share one
         * entry.
         */
        private String key() {
            return delegate.request().url().toString();
        }

        /**
         * Error statuses and null bodies (an empty reply through EmptyBodyConverterFactory, for
         * example) never overwrite the last good answer. Skipping null also matters because
         * ConcurrentHashMap does not accept null values.
         */
        private void store(Response<T> response) {
            if (response.isSuccessful() && response.body() != null) {
                CACHE.put(key(), response.body());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public T getCached() {
            // The unchecked cast assumes each URL is declared with one response type.
            return (T) CACHE.get(key());
        }

        @Override
        public Response<T> execute() throws IOException {
            // This runs on the caller's thread, and the body is stored before the response is
            // returned.
            Response<T> response = delegate.execute();
            store(response);
            return response;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    // Storing happens first, so a callback that calls getCached already sees this
                    // answer.
                    store(response);
                    // The callback receives the wrapper rather than the inner call, so it can
                    // cancel or clone a CacheableCall.
                    deliver(() -> callback.onResponse(CacheableCallImpl.this, response));
                }

                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    deliver(() -> callback.onFailure(CacheableCallImpl.this, t));
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // The clone keeps the same executor, and because its URL is the same it reads and
            // writes the same cache entry.
            return new CacheableCallImpl<>(delegate.clone(), callbackExecutor);
        }

        @Override
        public Request request() {
            return delegate.request();
        }
    }
}
