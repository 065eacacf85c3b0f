/*
 * Stand-in for the Qu open SDK's web view (the SDK is not served by any registry): a plain WebView with
 * JavaScript on; dispatchEvent(name, args) calls the page's function of that name with the arguments as JSON,
 * when the page has it.
 */
package com.norvarel.qu.open;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

public class QWebView extends WebView {

    public QWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public QWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void dispatchEvent(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    call.append(',');
                }
                call.append(args[i] == null ? "null" : JSONObject.quote(String.valueOf(args[i])));
            }
        }
        call.append(')');
        evaluateJavascript("try{if(typeof " + name + "==='function'){" + call + ";}}catch(e){}", null);
    }
}
