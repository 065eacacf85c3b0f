package com.norvarel.cydarex.web.basic;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.web.base.AbsUrlRewriter;
import com.norvarel.framework.web.base.BaseUrlParams;
import com.norvarel.framework.web.base.BaseWebViewManager;

/**
 * The app's url rewriter: a link to the host of the page now shown gets the container's parameters
 * it lacks; links to other hosts are left as they are, so app data does not leave the app's pages.
 */
public class DefaultUrlRewriter extends AbsUrlRewriter {

    public DefaultUrlRewriter(BaseWebViewManager webViewManager) {
        super(webViewManager);
    }

    @Override
    public String rewrite(String url, BaseUrlParams params) {
        if (TextUtils.isEmpty(url) || params == null) {
            return url;
        }
        WebView webView = webViewManager != null ? webViewManager.getWebView() : null;
        String current = webView != null ? webView.getUrl() : null;
        String currentHost = TextUtils.isEmpty(current) ? null : Uri.parse(current).getHost();
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host) || !TextUtils.equals(host, currentHost)) {
            return url;
        }
        return params.appendTo(url);
    }
}
