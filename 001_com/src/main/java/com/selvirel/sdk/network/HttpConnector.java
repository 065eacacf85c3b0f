/*
 * Builds one shared OkHttpClient and a Retrofit instance on it, both held in a nested class whose
 * static fields are created on first use. init records the debug flag, then passes FileDownloader
 * a copy of that client with the disk cache removed. Because the holder initializes on first
 * touch, init must run before anything reaches InstanceHolder, or logging keeps the old flag.
 */
package com.selvirel.sdk.network;

import android.content.Context;

import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.selvirel.download.FileDownloader;
import com.selvirel.sdk.network.converter.EmptyBodyConverterFactory;
import com.selvirel.sdk.network.converter.StringConverterFactory;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.interceptor.OkHttpExceptionInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpConnector {

    /**
     * Read only once, when InstanceHolder initializes; changing it later has no effect on the
     * client's logging.
     */
    private static boolean debugEnabled = false;

    /**
     * 超时时长
     */
    private static final int TIMEOUT_SECONDS = 30;

    public static void init(Context context, boolean debug) {
        debugEnabled = debug;
        // The flag is set before InstanceHolder is touched so the shared client picks it up. FileDownloader
        // gets a derived client without the disk cache.
        FileDownloader.init(context, debug, InstanceHolder.client.newBuilder().cache(null).build());
    }

    /**
     * Touching InstanceHolder here builds the client if init has not run yet, which leaves logging
     * off.
     */
    public static OkHttpClient getClient() {
        return InstanceHolder.client;
    }

    /**
     * The JVM initializes these fields once, lazily and thread-safely, on first access; the
     * Retrofit converters are tried in order added, so the empty-body and string converters get a
     * type before Gson does.
     */
    public static class InstanceHolder {

        /**
         * ContextUtil must already hold a context, since the 10 MiB cache sits in an "okhttp"
         * folder under its cache dir; interceptors run in the order added.
         */
        private static final OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .cache(new Cache(new File(ContextUtil.getContext().getCacheDir(), "okhttp"), 10 * 1024 * 1024))
                .addInterceptor(new OkHttpExceptionInterceptor())
                .addInterceptor(new ReportLoggingInterceptor())
                .addInterceptor(
                        new LoggingInterceptor.Builder()
                                .loggable(debugEnabled)
                                .setLevel(Level.BODY)
                                .log(4)
                                .request("Request")
                                .response("Response")
                                .addHeader("version", "1.3.2")
                                .build()
                )
                .build();

        /**
         * 默认的 Retrofit 实例
         */
        public static final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://test-api.example")
                .addConverterFactory(EmptyBodyConverterFactory.create())
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new CacheableCallAdapterFactory())
                .client(client)
                .build();
    }
}
