package com.norvarel.framework.web.base;

import android.webkit.WebView;

/**
 * Holds one web container's view and the listener its page events go to, so the clients and url
 * rewriters of that container share them.
 */
public class BaseWebViewManager {

    private final WebView webView;
    private PageEventListener pageEventListener;

    public BaseWebViewManager(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * The screen's listener, or a listener that ignores the events when none is set.
     */
    public PageEventListener getPageEventListener() {
        return pageEventListener != null ? pageEventListener : new PageEventListener();
    }

    public void setPageEventListener(PageEventListener pageEventListener) {
        this.pageEventListener = pageEventListener;
    }
}
