package com.norvarel.cydarex.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.norvarel.cydarex.web.basic.WebViewClientWrapper;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.framework.web.base.PageEventListener;
import com.norvarel.framework.web.bridge.JSApiResolver;
import com.norvarel.framework.web.bridge.JsBridge;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's web container: a WebView with the JS bridge. Pages call the JS api through
 * window.QkdBridge.call(name, jsonArgs) (answered by the handlers registered in JSApiManager, with
 * this view's H5LocaleBridge); native code calls page functions with callJsMethod/runJs. A native
 * step that finishes later (e.g. picking a photo) is waited for with callNativeAction and its result
 * delivered through getJsCallback().onResult(action, result). Links go through WebViewClientWrapper;
 * title, progress and load errors go to the PageEventListener.
 */
public class QkdWebView extends WebView {

    public static final String BRIDGE_NAME = "QkdBridge";

    private static final Gson GSON = new Gson();
    private static volatile boolean apiRegistered;

    /**
     * A native step's result for the page.
     */
    public interface QkdBridgeCallback {
        void onCallback(Object result);
    }

    private final Map<String, QkdBridgeCallback> nativeActions = new ConcurrentHashMap<>();
    private final H5LocaleBridge.QkdClientCallback<Object> jsCallback = (funcName, result) -> {
        QkdBridgeCallback callback = funcName != null ? nativeActions.get(funcName) : null;
        if (callback != null) {
            callback.onCallback(result);
        }
    };

    private BaseWebViewManager webViewManager;
    private JsBridge jsBridge;

    public QkdWebView(Context context) {
        super(context);
        init(context);
    }

    public QkdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QkdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init(Context context) {
        registerApi();
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webViewManager = new BaseWebViewManager(this);
        setWebViewClient(new WebViewClientWrapper(webViewManager, context));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                webViewManager.getPageEventListener().onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                webViewManager.getPageEventListener().onProgressChanged(view, newProgress);
            }
        });

        jsBridge = new JsBridge("qkd_" + System.identityHashCode(this), this);
        QKServiceManager.get(IH5LocaleBridgeList.class).register(jsBridge.type, new H5LocaleBridge(this));
        addJavascriptInterface(new BridgeInterface(), BRIDGE_NAME);
    }

    private static void registerApi() {
        if (!apiRegistered) {
            synchronized (QkdWebView.class) {
                if (!apiRegistered) {
                    new JSApiManager().init();
                    apiRegistered = true;
                }
            }
        }
    }

    public void setPageEventListener(PageEventListener listener) {
        webViewManager.setPageEventListener(listener);
    }

    /**
     * Calls the page's function func with the arguments as JSON; nothing happens when the page has no
     * such function.
     */
    public void callJsMethod(String func, Object... args) {
        StringBuilder call = new StringBuilder(func).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    call.append(',');
                }
                call.append(GSON.toJson(args[i]));
            }
        }
        call.append(')');
        runJs("try{if(typeof " + func + "==='function'){" + call + ";}}catch(e){}");
    }

    /**
     * Runs the script in the page, on the main thread.
     */
    public void runJs(final String script) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> runJs(script));
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /**
     * Waits for the native action's result: getJsCallback().onResult(action, result) hands it to the
     * callback (the latest one given for that action).
     */
    public void callNativeAction(String action, QkdBridgeCallback callback) {
        if (action == null) {
            return;
        }
        if (callback == null) {
            nativeActions.remove(action);
        } else {
            nativeActions.put(action, callback);
        }
    }

    /**
     * Where native code delivers the results of the actions the page waits for.
     */
    public H5LocaleBridge.QkdClientCallback<Object> getJsCallback() {
        return jsCallback;
    }

    @Override
    public void destroy() {
        nativeActions.clear();
        QKServiceManager.get(IH5LocaleBridgeList.class).unregister(jsBridge.type);
        removeJavascriptInterface(BRIDGE_NAME);
        super.destroy();
    }

    /**
     * The object pages see as window.QkdBridge.
     */
    private class BridgeInterface {

        /**
         * Runs the JS api call name(args); the result as JSON (null for a call without one), or
         * {"code":0,"msg":...} when the call fails.
         */
        @JavascriptInterface
        public String call(String name, String args) {
            try {
                return JSApiResolver.call(jsBridge, name, args);
            } catch (Exception e) {
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("code", 0);
                error.put("msg", String.valueOf(e.getMessage()));
                return GSON.toJson(error);
            }
        }
    }
}
