/*
 * Stand-in for the HTTP logging interceptor library (not served by any registry): an OkHttp interceptor that adds
 * the configured headers to each request and, when loggable, writes the request and the response to the Android
 * log under the request and response tags, at the configured priority and detail level.
 */
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Adds each configured header to every request, then, when loggable and the level is not NONE,
 * logs the request before proceeding and the response after it as plain lines with the elapsed
 * milliseconds. The library's own printer draws a border around each entry and indents JSON
 * bodies; this stub does neither.
 */
public class LoggingInterceptor implements Interceptor {
    private static final long MAX_BODY = 64 * 1024;

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            requestBuilder.addHeader(header.getKey(), header.getValue());
        }
        Request request = requestBuilder.build();
        boolean log = builder.loggable && builder.level != Level.NONE;
        if (log) {
            StringBuilder text = new StringBuilder(request.method()).append(' ').append(request.url());
            if (builder.level != Level.BASIC) {
                text.append('\n').append(request.headers());
            }
            if (builder.level == Level.BODY && request.body() != null) {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                text.append('\n').append(buffer.readUtf8());
            }
            Log.println(builder.priority, builder.requestTag, text.toString());
        }
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        if (log) {
            StringBuilder text = new StringBuilder().append(response.code()).append(' ').append(response.message())
                    .append(' ').append(request.url()).append(" (").append(System.currentTimeMillis() - start).append(" ms)");
            if (builder.level != Level.BASIC) {
                text.append('\n').append(response.headers());
            }
            ResponseBody body = response.body();
            if (builder.level == Level.BODY && body != null) {
                text.append('\n').append(response.peekBody(MAX_BODY).string());
            }
            Log.println(builder.priority, builder.responseTag, text.toString());
        }
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String requestTag = "LoggingI";
        private String responseTag = "LoggingI";
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** the android.util.Log priority */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
