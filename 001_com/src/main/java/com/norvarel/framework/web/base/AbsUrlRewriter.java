package com.norvarel.framework.web.base;

/**
 * Decides how a url a web container is about to open is rewritten (for example which parameters are
 * added). rewrite returns the url to load instead, or the same url to leave it as it is.
 */
public abstract class AbsUrlRewriter {

    protected final BaseWebViewManager webViewManager;

    public AbsUrlRewriter(BaseWebViewManager webViewManager) {
        this.webViewManager = webViewManager;
    }

    public abstract String rewrite(String url, BaseUrlParams params);
}
