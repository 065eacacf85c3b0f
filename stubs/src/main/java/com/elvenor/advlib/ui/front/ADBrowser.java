/*
 * Stand-in for the in-house CPC ad library's landing-page activity com.elvenor.advlib.ui.front.ADBrowser (its
 * SDK part is not in the tree). It shows the page whose address is the intent's action in a WebView (extra
 * "databundle": the ad's data). Started with a "pm_request" (a downloaded package: "package_path") it hands the
 * package to the installer and closes.
 */
package com.elvenor.advlib.ui.front;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

public class ADBrowser extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle pmRequest = intent.getBundleExtra("pm_request");
        if (pmRequest != null) {
            install(pmRequest.getString("package_path"));
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = intent.getAction();
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    private void install(String packagePath) {
        if (packagePath == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(new File(packagePath)), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(install);
        } catch (RuntimeException e) {
            Log.w("ADBrowser", "cannot install " + packagePath + ": " + e);
        }
    }
}
