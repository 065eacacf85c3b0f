/*
 * Intercepts WebView navigation to handle in-app commands carried in a URL's target query
 * parameter. A target of WebKeys.OPEN_VIEW turns the other query parameters into a PageSegue and
 * routes it to WebKeys.WEB_ACTIVITY through RouterUtil. WebKeys.GET_TOKEN links are swallowed. Any
 * other URL, or any exception, goes to the superclass. The class also supplies UrlParams and
 * DefaultUrlRewriter to the base class.
 */
package com.norvarel.cydarex.web.basic;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.router.RouterUtil;
import com.norvarel.framework.web.base.AbsUrlRewriter;
import com.norvarel.framework.web.base.BaseUrlParams;
import com.norvarel.framework.web.base.BaseWebViewClientWrapper;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.norvarel.cydarex.web.model.UrlParams;
import com.norvarel.cydarex.web.model.WebKeys;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

/**
 * 处理内部页面自定义跳转业务
 */
public class WebViewClientWrapper extends BaseWebViewClientWrapper {

    /**
     * Used as an Activity to open pages; with any other Context, openview links open nothing.
     */
    private Context context;

    public WebViewClientWrapper(BaseWebViewManager baseWebViewManager, Context context) {
        super(baseWebViewManager);
        this.context = context;
    }

    @Override
    public BaseUrlParams createUrlParams(String url) {
        return new UrlParams();
    }

    @Override
    protected BaseUrlParams createUrlParams() {
        return new UrlParams();
    }

    @Override
    protected AbsUrlRewriter createUrlRewriter() {
        return new DefaultUrlRewriter(this.webViewManager);
    }

    /**
     * Returning true stops the WebView from loading the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (null != uri) {
                    String target = uri.getQueryParameter(WebKeys.TARGET);
                    if (TextUtils.equals(WebKeys.OPEN_VIEW, target)) {
                        ApiRequest.PageSegue segue = new ApiRequest.PageSegue();
                        Set<String> keys = uri.getQueryParameterNames();
                        if (null != keys && !keys.isEmpty()) {
                            for (String key : keys) {
                                // Every parameter except target is copied, and each value is
                                // URL-decoded once more after Uri's own decoding, e.g. a%2520b
                                // arrives as a%20b and is stored as "a b".
                                if (!TextUtils.equals(key, WebKeys.TARGET)) {
                                    if (null == segue.params) {
                                        segue.params = new HashMap<>();
                                    }
                                    try {
                                        segue.params.put(key, URLDecoder.decode(uri.getQueryParameter(key), "UTF-8"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // An openview link with no other parameters, or a non-Activity context, is
                        // still consumed by returning true but opens nothing.
                        if (null != segue.params && !segue.params.isEmpty()) {
                            if (null != context && context instanceof Activity) {
                                segue.destClass = WebKeys.WEB_ACTIVITY;
                                RouterUtil.openSpecifiedPage((Activity) context, segue);
                            }
                        }
                        return true;
                    } else if (TextUtils.equals(WebKeys.GET_TOKEN, target)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Errors are reported through CrashReport, and the URL then falls through to the base
            // handling instead of being consumed.
            CrashReport.postCatchedException(e);
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
