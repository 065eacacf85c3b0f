/*
 * OkHttp interceptor that, for one fixed host only, times each exchange with a monotonic clock and
 * stores the path, host, start and end times and response length in instance fields before calling
 * onSuccess or onFailure by status. Requests to other hosts, and exchanges that throw, leave the
 * fields unchanged.
 */
package com.selvirel.sdk.network;

import android.os.SystemClock;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ReportLoggingInterceptor implements Interceptor {
    private String host;
    private String requestPath = "";
    private long startTime = 0L;
    private long endTime = 0L;
    private long responseLength = 0L;
    private String lastPath = "";

    private static boolean enabled = false;

    private void onSuccess() {
    }

    private void onFailure(int errorCode, String message) {
    }

    public ReportLoggingInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Exact string comparison: requests to any other host pass through untimed.
        if (!request.url().host().equals("api.videoapp.example")) {
            return chain.proceed(request);
        }

        String path = joinPathSegments(request.url().pathSegments());
        String requestHost = request.url().host();

        // elapsedRealtime is monotonic, so wall-clock changes during the call do not skew the
        // duration.
        long start = SystemClock.elapsedRealtime();
        Response response;
        try {
            response = chain.proceed(request);
            long end = SystemClock.elapsedRealtime();
            // contentLength is -1 when the response length is not known in advance.
            long length = response.body().contentLength();
            // Updates the five fields together under one lock; with concurrent requests the last
            // to finish overwrites the others.
            synchronized (this) {
                requestPath = path;
                host = requestHost;
                startTime = start;
                endTime = end;
                responseLength = length;
            }
            // isSuccessful covers status codes 200 to 299; any other code goes to onFailure with
            // its message.
            if (response.isSuccessful()) {
                onSuccess();
            } else {
                onFailure(response.code(), response.message());
            }
        } catch (Exception e) {
            throw e;
        }

        return response;
    }

    /**
     * Prefixes each segment with '/', so ["app", "coldStart"] gives "/app/coldStart" and an empty
     * list gives "".
     */
    static String joinPathSegments(List<String> segments) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0, count = segments.size(); i < count; i++) {
            builder.append('/');
            builder.append(segments.get(i));
        }

        return builder.toString();
    }


    private static final String newLine = "\n";
    private static final Charset utf8 = Charset.forName("UTF-8");
}
