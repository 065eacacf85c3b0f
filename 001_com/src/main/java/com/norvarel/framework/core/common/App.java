package com.norvarel.framework.core.common;

import android.content.Context;

import com.selvirel.util.ContextUtil;

/**
 * Process-wide app state for the framework: the application context and the debug flag.
 */
public final class App {

    /**
     * Whether this is a debug build; debug-only logging is gated on it. Set once at start.
     */
    public static boolean debug;

    private App() {
    }

    /**
     * The application context, as registered with ContextUtil when the app starts.
     */
    public static Context get() {
        return ContextUtil.getContext();
    }
}
