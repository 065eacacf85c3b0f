/*
 * Stand-in for the in-house CPC ad library's image loader com.elvenor.advlib.__remote__.framework.ImageLoader
 * (its SDK part is not in the tree): fetches an image address on a background thread and sets the bitmap on the
 * image view on the main thread, unless the view has been given another address since.
 */
package com.elvenor.advlib.__remote__.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    public static ImageLoader get() {
        return INSTANCE;
    }

    public void load(String url, ImageView view) {
        view.setTag(url);
        executor.execute(() -> {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                Log.w("ImageLoader", "cannot load " + url + ": " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            Bitmap loaded = bitmap;
            if (loaded != null) {
                main.post(() -> {
                    if (url.equals(view.getTag())) {
                        view.setImageBitmap(loaded);
                    }
                });
            }
        });
    }
}
