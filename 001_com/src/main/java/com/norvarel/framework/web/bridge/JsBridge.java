package com.norvarel.framework.web.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * The web container a JS call came from: its bridge type (the key its locale bridge is registered
 * under) and its view, through which the handler reaches the screen.
 */
public class JsBridge {

    public final String type;
    private final WeakReference<WebView> viewRef;

    public JsBridge(String type, WebView webView) {
        this.type = type;
        this.viewRef = new WeakReference<>(webView);
    }

    public WebView getWebView() {
        return viewRef.get();
    }

    /**
     * The activity showing the container, or null when it is gone or the view is not in one.
     */
    public Activity getContext() {
        WebView webView = viewRef.get();
        Context context = webView != null ? webView.getContext() : null;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
