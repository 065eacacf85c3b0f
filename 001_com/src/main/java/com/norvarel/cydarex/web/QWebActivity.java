package com.norvarel.cydarex.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.cydarex.web.model.WebKeys;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.framework.web.base.PageEventListener;

/**
 * The web container's own screen (qkan://app/q_web_activity): a full-screen QkdWebView loading the
 * url of the "raw_uri" extra, titled by the "title" extra or else by the page's title. Back steps
 * through the page history first. Without a url the screen closes.
 */
@Route("qkan://app/q_web_activity")
public class QWebActivity extends Activity {

    private QkdWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RouteParams params = RouteParams.getInstance(getIntent());
        String url = params.getString(WebKeys.URL, null);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        final String title = params.getString(WebKeys.TITLE, null);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        webView = new QkdWebView(this);
        webView.setPageEventListener(new PageEventListener() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    setTitle(pageTitle);
                }
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.callJsMethod("onResume");
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
