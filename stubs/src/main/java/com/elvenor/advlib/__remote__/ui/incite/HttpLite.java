/*
 * Stand-in for the in-house CPC ad library's HTTP helper com.elvenor.advlib.__remote__.ui.incite.HttpLite (its
 * SDK part is not in the tree): a GET on a background thread, the parameters added to the query; the answer is
 * read as JSON into the callback's type (Gson) and handed over on the main thread; failures call onFail.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpLite {

    private static final HttpLite INSTANCE = new HttpLite();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private HttpLite() {
    }

    public static HttpLite get() {
        return INSTANCE;
    }

    /** The callback may be null when the answer is not needed. */
    public <T> void doGet(String url, Map<String, String> params, HttpCallback<T> callback) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        String address = builder.build().toString();
        executor.execute(() -> {
            T result;
            try {
                String body = fetch(address);
                result = callback == null ? null : callback.parse(gson, body);
            } catch (Exception e) {
                Log.w("HttpLite", "GET " + address + " failed: " + e);
                if (callback != null) {
                    main.post(callback::onFail);
                }
                return;
            }
            if (callback != null) {
                main.post(() -> callback.onSuccess(result));
            }
        });
    }

    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** The answer of a GET, as T (subclasses name T, e.g. new HttpCallback<ResponseBody>() {...}). */
    public abstract static class HttpCallback<T> {

        public abstract void onSuccess(T result);

        public void onFail() {
        }

        @SuppressWarnings("unchecked")
        T parse(Gson gson, String body) {
            Type type = getClass().getGenericSuperclass();
            Type target = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
            if (target == String.class) {
                return (T) body;
            }
            return gson.fromJson(body, target);
        }
    }
}
