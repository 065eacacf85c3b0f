package com.norvarel.framework.web.base;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Page events of a web container (title, load error, progress) handed to its screen. The default
 * methods do nothing, so a screen overrides only what it shows.
 */
public class PageEventListener {

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    public void onProgressChanged(WebView view, int progress) {
    }
}
