/*
 * Stand-in for the Qu open SDK's entry (the SDK is not served by any registry). a(context, bridge) is the SDK's
 * start: it keeps the app context and the host's local bridge (the object through which the SDK's pages ask the
 * host app for login, phone binding and WeChat data). This stand-in starts no SDK service.
 */
package com.norvarel.qu.open;

import android.content.Context;

public final class QApp {
    private static Context appContext;
    private static Object localBridge;

    private QApp() {
    }

    public static void a(Context context, Object bridge) {
        appContext = context != null ? context.getApplicationContext() : null;
        localBridge = bridge;
    }
}
