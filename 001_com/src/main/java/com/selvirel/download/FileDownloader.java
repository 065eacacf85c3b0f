/*
 * Downloads a URL into a file over OkHttp in the background and reports back on the main thread.
 * download() builds the request and enqueues it on the client from getClient(). The response
 * handler checks the status and streams the body through save(), which posts progress, and then
 * posts onSuccess. Every failure path goes through fail(), which posts onFailure. The single
 * instance shares one client, the debug flag and the main-thread handler, and init() should run
 * before the first download if the app's own client is to be used.
 */
package com.selvirel.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file over OkHttp, in the background, with progress. The app hands its
 * HTTP client in through init() when it starts; before that a plain client is used.
 */
public final class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();

    /**
     * Every callback is posted through this handler, so callers hear results on the main thread
     * whichever OkHttp worker thread ran the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by init() on any thread and read on download threads, hence volatile; it stays null
     * until init() or the first download fills it.
     */
    private volatile OkHttpClient client;
    private volatile boolean debug;

    private FileDownloader() {
    }

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the client every download goes through (without a disk cache, so large files stay out
     * of it) and whether failures are printed.
     */
    public static void init(Context context, boolean debug, OkHttpClient client) {
        INSTANCE.debug = debug;
        INSTANCE.client = client;
    }

    /**
     * Starts fetching url into the file at path (parent folders are created, an existing file is
     * replaced). The callback hears progress and then exactly one of onSuccess / onFailure.
     */
    public void download(String url, final String path, final DownloadCallback callback) {
        final Request request;
        try {
            // The builder throws an IllegalArgumentException for a malformed or non-http(s) URL;
            // catching it sends that failure to the callback with a null request instead of
            // throwing it at the caller.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            fail(null, e, callback);
            return;
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(request, e, callback);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    // A non-2xx status becomes an IOException so it takes the same catch path as a
                    // broken stream: the file at path is deleted and onFailure is posted.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + request.url());
                    }
                    save(response.body(), new File(path), callback);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (IOException e) {
                    // On a stream error this removes the partly written file; on a status error it
                    // removes any file already at path, since save never ran.
                    new File(path).delete();
                    fail(request, e, callback);
                } finally {
                    // The response is closed on every path, often before the posted onSuccess
                    // runs, so the callback must not read the body.
                    response.close();
                }
            }
        });
    }

    private OkHttpClient getClient() {
        // Double-checked under the instance lock, so concurrent first downloads share one default
        // client; a later init() still replaces it.
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    private void save(ResponseBody body, File file, final DownloadCallback callback) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // contentLength() is -1 when the server sends no length, and total > 0 then skips every
        // progress report.
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // Long arithmetic keeps done * 100 from overflowing on large files. For
                    // example, a 200000-byte body after 8192 bytes gives 819200 / 200000 = 4, and
                    // a percent is posted only when it changes, so at most 101 posts.
                    final int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(percent);
                            }
                        });
                    }
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
    }

    private void fail(final Request request, final Exception e, final DownloadCallback callback) {
        // The debug flag only decides printing; the callback is posted either way.
        if (debug) {
            e.printStackTrace();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }
}
