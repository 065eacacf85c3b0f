package com.norvarel.framework.router;

import android.content.Context;
import android.os.Bundle;

/**
 * Runs before a page whose {@code @Route} names it in {@code interceptors} is opened.
 */
public interface RouteInterceptor {
    /**
     * @return true when the interceptor handled the navigation itself and the page must not open
     */
    boolean intercept(Context context, String url, Bundle extras);
}
