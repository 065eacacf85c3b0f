package com.selvirel.video.qkdbase.ad.cpc.loader;

import android.app.Activity;

import com.elvenor.advlib.core.ICliFactory;
import com.renlenor.slog.SLog;

/**
 * Holds the CPC ad library's factory: made once from the application context at start, dropped on
 * release. The loaders ask it for ad requests.
 */
public class CpcAdFactory {

    private static final String TAG = "CpcAdFactory";

    private ICliFactory factory;

    private static class Holder {
        private static final CpcAdFactory INSTANCE = new CpcAdFactory();
    }

    public static CpcAdFactory getInstance() {
        return Holder.INSTANCE;
    }

    private CpcAdFactory() {
    }

    /**
     * Null until init has run (or after release).
     */
    public synchronized ICliFactory getFactory() {
        return factory;
    }

    /**
     * Makes the factory once; later calls keep the existing one.
     */
    public synchronized void init(Activity activity, boolean debug) {
        if (factory == null && activity != null) {
            factory = new ICliFactory(activity.getApplicationContext());
            SLog.d(TAG, "cpc factory created, debug=" + debug);
        }
    }

    public synchronized void release() {
        factory = null;
    }
}
