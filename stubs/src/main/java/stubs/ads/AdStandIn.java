/*
 * Shared plumbing of the ad SDK stand-ins (GDT com.qq.e, the Pangolin-style com.bdtt.sdk.wmsdk and the in-house
 * CPC library com.elvenor.advlib), which no registry serves. The stand-ins answer every load with plain ads built
 * from the request; this class gives them the pieces they share: the main-thread handler all callbacks run on,
 * the image and landing-page addresses (under the app's configured API host, served by the API server
 * replacement), a serial number per slot so successive loads give different ads, exposure on attach, opening a
 * landing page and the simulated app download.
 */
package stubs.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class AdStandIn {

    private static final String TAG = "AdStandIn";

    /** Every SDK callback is delivered through this handler, on the main thread. */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final Map<String, Integer> SERIALS = new HashMap<>();

    private AdStandIn() {
    }

    /**
     * The app's API host: {@code com.selvirel.sdk.UrlConstants.apiBaseUrl} read at call time (the stand-ins are
     * built before the app, so it is looked up by name), else the setting's system property.
     */
    public static String apiBase() {
        try {
            Object value = Class.forName("com.selvirel.sdk.UrlConstants").getField("apiBaseUrl").get(null);
            if (value != null) {
                return value.toString();
            }
        } catch (Exception e) {
            Log.w(TAG, "UrlConstants not readable: " + e);
        }
        return System.getProperty("selvirel.api.baseUrl", "");
    }

    /** A generated cover image of the API host's media path, named after the ad. */
    public static String imageUrl(String name) {
        return apiBase() + "/media/cover/" + name + ".png";
    }

    /** The ad's landing page, an H5 page of the API host named after the ad. */
    public static String pageUrl(String name) {
        return apiBase() + "/h5/" + name;
    }

    /** 1, 2, 3... per SDK and slot, so each load of a slot answers new ads. */
    public static synchronized int nextSerial(String sdk, String slotId) {
        String key = sdk + "/" + slotId;
        Integer last = SERIALS.get(key);
        int next = last == null ? 1 : last + 1;
        SERIALS.put(key, next);
        return next;
    }

    /** A name safe for URL paths and package names: letters and digits of the slot id, then the serial. */
    public static String adName(String sdk, String slotId, int serial) {
        return sdk + "_" + slotId.replaceAll("[^A-Za-z0-9]", "") + "_" + serial;
    }

    /** Runs the action once, on the main thread, as soon as the view is attached to a window. */
    public static void whenShown(View view, Runnable action) {
        if (view.getWindowToken() != null) {
            MAIN.post(action);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                MAIN.post(action);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Opens the landing page the way the SDKs' own browsers are reached: an ACTION_VIEW intent. */
    public static void openPage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + url);
        }
    }

    /** Receives the steps of a simulated download, on the main thread. */
    public interface DownloadSteps {
        void onProgress(int percent);

        void onFinished();
    }

    /**
     * A simulated app download (the stand-ins carry no real package): 0%, 10%... 100% at 300 ms steps, then
     * finished. {@link #cancel()} stops it.
     */
    public static final class Download implements Runnable {
        private final DownloadSteps steps;
        private int percent;
        private boolean cancelled;

        private Download(DownloadSteps steps) {
            this.steps = steps;
        }

        public static Download start(DownloadSteps steps) {
            Download download = new Download(steps);
            MAIN.post(download);
            return download;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            steps.onProgress(percent);
            if (percent >= 100) {
                steps.onFinished();
                return;
            }
            percent += 10;
            MAIN.postDelayed(this, 300);
        }

        public void cancel() {
            cancelled = true;
            MAIN.removeCallbacks(this);
        }
    }
}
