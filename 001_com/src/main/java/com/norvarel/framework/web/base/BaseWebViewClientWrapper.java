package com.norvarel.framework.web.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a web container. Page links (http/https) are passed through the container's url
 * rewriter and loaded in the view; links of other schemes (tel:, mailto:, app deep links) are handed
 * to the app that handles them. Load errors go to the container's PageEventListener.
 */
public abstract class BaseWebViewClientWrapper extends WebViewClient {

    protected BaseWebViewManager webViewManager;

    public BaseWebViewClientWrapper(BaseWebViewManager webViewManager) {
        this.webViewManager = webViewManager;
    }

    /**
     * The parameters to add to the given url; by default the container's common parameters.
     */
    public BaseUrlParams createUrlParams(String url) {
        return createUrlParams();
    }

    protected abstract BaseUrlParams createUrlParams();

    protected abstract AbsUrlRewriter createUrlRewriter();

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            String rewritten = createUrlRewriter().rewrite(url, createUrlParams(url));
            if (!TextUtils.isEmpty(rewritten) && !TextUtils.equals(rewritten, url)) {
                view.loadUrl(rewritten);
                return true;
            }
            return false;
        }
        if ("javascript".equals(scheme) || "about".equals(scheme) || "data".equals(scheme)
                || "file".equals(scheme) || "blob".equals(scheme)) {
            return false;
        }
        // Another scheme: open the app that handles it; the page stays where it is either way.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app for this link
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (webViewManager != null) {
            webViewManager.getPageEventListener().onReceivedError(view, request, error);
        }
    }
}
