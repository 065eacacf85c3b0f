/*
 * Loads ad landing pages in a WebView, reports page-load, download and user events, and hands
 * non-HTTP links to other apps. Each public loadUrl call records the target in current_url and a
 * start time. The web view and chrome clients compare later callback URLs against that target to
 * report success, redirect or error, and to swap in a bundled error page. Reports are built as
 * Bundles by Ch4omeLiteAsyncReport and queued to a reporter thread started during construction,
 * which passes each one to reportEvent until force_stop enqueues a bundle carrying "dead". Page
 * scripts call back through an object registered as "cpcAndroid", and APK downloads go through
 * DownloadMan and end by opening ADBrowser; databundle, set by PassSelf, must be present before
 * any event is actually reported.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elvenor.advlib.__remote__.__bootstrap__.Stabber;
import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.framework.DownloadMan;
import com.elvenor.advlib.__remote__.ui.elements.InciteDialog;
import com.elvenor.advlib.__remote__.ui.front._imp_adbrowser;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.ResponseBody;
import com.elvenor.advlib.ui.front.ADBrowser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * Every constructor stores its Context in grand and then runs onCh4omeLiteInit, so settings,
 * clients, the progress bar and the reporter thread exist before the caller can load anything.
 */
public class Ch4omeLite extends WebView {

    /**
     * Script run through realLoadURL as a javascript: URL, so it executes inside the current page
     * instead of navigating. It defines appendScript and appends a script tag whose source is the
     * protocol-relative trace path.
     */
    private static final String aiclk_trace_js = "javascript:function appendScript(src) {var script = document.createElement(\"script\");script.type = \"text/javascript\";script.src = src;(document.head || document.getElementsByTagName(\"head\")[0]).appendChild(script);}appendScript(\"//cdn.adnet-c.example/trace/trace.js?auto=1\");";
    private static final String trace_js = "//cdn.adnet-c.example/trace/trace.js?auto=1";

    /**
     * Asset URL of the bundled error page. onPageFinished compares against it so that this page
     * finishing is never reported as a landing-page success.
     */
    private static final String defaultErrorPage = "file:///android_asset/www/error.html";
    /**
     * Ad data handed in by PassSelf. It stays null until then, and while it is null reportEvent
     * only logs and the download listener falls back to a plain VIEW intent.
     */
    protected Bundle databundle = null;
    /**
     * Starts as Bundle.EMPTY, and PassAdRequestData only ever replaces it with a non-null Bundle.
     */
    protected Bundle mAdrequestData = Bundle.EMPTY;
    protected String pageTitle;
    /**
     * Minimal HTML loaded by __force__stop__ to clear the page. Because it goes through loadData,
     * onPageFinished sees a data URL and ignores it.
     */
    public static final String blankpage = "<title> </title>";
    /**
     * Top padding subtracted from the screen height when the chrome client asks the listener to
     * enlarge a short view.
     */
    private int CUSTOM_TITLE_HEIGHT = 0;
    /**
     * Decided once during init by whether the error page asset can be opened; showErrorPage does
     * nothing when it is false.
     */
    private boolean USE_INTERNAL_ERROR_PAGE = true;
    /**
     * Set by the first normal onPageFinished, so the OK and redirect reports go out once per
     * instance. Nothing in this class clears it again. keyDownEventCallBack also reads it to
     * decide between going back and closing.
     */
    private boolean PAGE_LOAD_FINISH = false;
    /**
     * Set true by every loadUrl and cleared by a main-frame HTTP error. While it is false,
     * onPageFinished skips reporting and script injection for the failed page.
     */
    private boolean PAGE_LOAD_NORMAL_FLAG = false;
    private Context grand = null;
    /**
     * Time in milliseconds of the last loadUrl call. It drives the "delay" field of every report
     * and the watch-time check in force_stop; 0 means nothing has been loaded yet.
     */
    private long begin_time = 0;
    /**
     * Guards force_stop so the release work and the exit report happen only once.
     */
    private boolean ALIVE_FLAG = true;
    private boolean isAllowWebPageChangeTitle = true;
    /**
     * Set after shouldOverrideUrlLoading starts an external VIEW intent, and cleared when the page
     * reports addCoin. While it is true, each time the view becomes visible the page's backClient
     * function is called.
     */
    private boolean isJumpToWX = false;

    private InciteDialog mDialog = null;

    public static final int MSG_STAYIN_WX = 10000;
    public static final int MSG_STAYIN_WX_SHORT = 5000;
    public static final int MSG_STAYIN_WX_MEANTIME = 1;
    public static final int MSG_STAYIN_WX_LONG = 15000;

    /**
     * Labels sent as the webview_action field of reports; the REPORT_ICON variants and the VLP
     * seek labels are not sent anywhere in this class.
     */
    public static final String REPORT_USER_STAYINWX_SHORT = "REPORT_USER_STAYINWX_SHORT";
    public static final String REPORT_USER_STAYINWX_MEANTIME = "REPORT_USER_STAYINWX_MEANTIME";
    public static final String REPORT_USER_STAYINWX = "REPORT_USER_STAYINWX";
    public static final String REPORT_USER_STAYINWX_LONG = "REPORT_USER_STAYINWX_LONG";
    public static final String REPORT_USER_CLICK_MAKEUP_AD = "REPORT_USER_CLICK_MAKEUP_AD";
    public static final String REPORT_ICON_STAYINWX_SHORT = "REPORT_ICON_STAYINWX_SHORT";
    public static final String REPORT_ICON_STAYINWX_MEANTIME = "REPORT_ICON_STAYINWX_MEANTIME";
    public static final String REPORT_ICON_STAYINWX = "REPORT_ICON_STAYINWX";
    public static final String REPORT_ICON_STAYINWX_LONG = "REPORT_ICON_STAYINWX_LONG";
    public static final String REPORT_TRACEJS_LOAD_FAIL = "REPORT_TRACEJS_LOAD_FAIL";
    public static final String REPORT_TRACEJS_PREPARE = "REPORT_TRACEJS_PREPARE";
    public static final String REPORT_TRACEJS_WILL_LOAD = "REPORT_TRACEJS_WILL_LOAD";
    public static final String REPORT_VLP_ENTER_SEEK = "REPORT_VLP_ENTER_SEEK";
    public static final String REPORT_VLP_EXIT_SEEK = "REPORT_VLP_EXIT_SEEK";

    public static final String ERROR_AD_PAGE = "http://cfg.adnet-b.example/reqhd?adslotid=7946320";

    private DownloadMan mDownloadMan;

    public static final String REPORT_USER_CHOOSE_RIGHT = "REPORT_USER_CHOOSE_RIGHT";

    public static final String REPORT_USER_ADD_COIN = "REPORT_USER_ADD_COIN";

    public static final String REPORT_USER_ADD_COIN_REPEAT = "REPORT_USER_ADD_COIN_REPEAT";

    /**
     * Cancelled in onDetachedFromWindow when set; this class itself never assigns it.
     */
    protected Timer addCoinTimer;
    /**
     * Main-thread handler shared by every instance because it is static. A message with what 0
     * wipes everything queued on it, including stay reports scheduled by other instances; every
     * other message must carry its Ch4omeLite in obj.
     */
    public static final Handler sHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                // Passing null removes every pending callback and message. When the user comes
                // back, the stay reports not yet fired are cancelled; for example, after returning
                // at 7 s only the 1 ms and 5000 ms reports have been sent, and the 10000 ms and
                // 15000 ms ones are dropped.
                removeCallbacksAndMessages(null);
                return;
            }

            Ch4omeLite self = (Ch4omeLite) msg.obj;
            if (self == null) {

                Log.e("Ch4omeLite", "BUG: send non-empty message to sHandler with a null Message.obj!");
                return;
            }

            switch (msg.what) {

                case MSG_STAYIN_WX_MEANTIME:
                    self.Ch4omeLiteAsyncReport("", REPORT_USER_STAYINWX_MEANTIME, "NONE");
                    break;

                case MSG_STAYIN_WX_SHORT:
                    self.Ch4omeLiteAsyncReport("", REPORT_USER_STAYINWX_SHORT, "NONE");
                    break;

                case MSG_STAYIN_WX:
                    self.Ch4omeLiteAsyncReport("", REPORT_USER_STAYINWX, "NONE");
                    break;
                case MSG_STAYIN_WX_LONG:
                    self.Ch4omeLiteAsyncReport("", REPORT_USER_STAYINWX_LONG, "NONE");
                    break;

            }
        }
    };
    private int mDialogLocX = -1;
    private int mDialogLocY = -1;
    /**
     * Placeholder overwritten at the end of onCh4omeLiteInit with the settings' user agent, which
     * by then includes the appended client tag.
     */
    public String user_agent = "Dalvik/2.1.0 (Unknown, Unknown, Unknown)";
    /**
     * URL of the last loadUrl call. Error, redirect and finish callbacks compare against it, and
     * it is sent as the url field of most reports.
     */
    protected String current_url = "";

    /**
     * Reporter thread that drains queue. Ch4omeLiteAsyncReport checks isAlive() on it to decide
     * between queueing and reporting directly.
     */
    private Thread mReportJob;
    private ArrayList<String> pagelist;
    private BlockingQueue<Bundle> queue;
    /**
     * Processes queued reports strictly in arrival order on its own thread. It stops on the first
     * bundle that has a "dead" string, or after any exception, since the catch breaks out of the
     * loop.
     */
    private Runnable ch4ome_reporter = new Runnable() {

        @Override
        public void run() {

            boolean mThreadLive = true;

            while(mThreadLive) {

                try {

                    // take() blocks until a bundle arrives. If the thread is interrupted, the
                    // exception lands in the catch below and ends the thread.
                    Bundle data = queue.take();
                    if (data.getString("dead") != null) {

                        mThreadLive = false;
                        Log.i("Ch4omeLiteLite", "reporter finish");
                    } else {
                        reportEvent(data);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    BugMan.AsyncReportException(this, e.getMessage(), e);
                    // Once the loop exits for any reason, isAlive() turns false and later reports
                    // are sent without the queue, either on a new thread or inline.
                    break;
                }
            }
        }
    };


    /**
     * REPORT_LANDPAGE_ERR is used as a prefix: onReceivedHttpError appends the status code, so a
     * 404 is reported as "REPORT_LANDPAGE_404".
     */
    public static final String REPORT_LANDPAGE_BEGIN = "REPORT_LANDPAGE_BEGIN";
    public static final String REPORT_LANDPAGE_OK = "REPORT_LANDPAGE_OK";
    public static final String REPORT_LANDPAGE_BADURL = "REPORT_LANDPAGE_BADURL";
    public static final String REPORT_LANDPAGE_EXIT = "REPORT_LANDPAGE_EXIT";
    public static final String REPORT_LANDPAGE_ERR = "REPORT_LANDPAGE_";
    public static final String REPORT_LANDPAGE_REDIRECT = "REPORT_LANDPAGE_REDIRECT";
    public static final String REPORT_LANDPAGE_RELOAD = "REPORT_LANDPAGE_RELOAD";
    public static final String REPORT_USER_UNCARE_CLICK = "REPORT_USER_UNCARE_CLICK";


    /**
     * Horizontal progress bar added as a child of this view. The chrome client shows and updates
     * it below 100% and hides it at 100%.
     */
    private ProgressBar pbar;
    /**
     * Set by any success() call from page script. force_stop uses it to tell a quick exit with no
     * script activity from one where the page responded.
     */
    private boolean isJSLoadSuccess = false;
    class JSCallback {

        @JavascriptInterface
        public void success(String json) {

            // Marked before any parsing, so even an empty or malformed JSON argument counts as a
            // successful script load.
            isJSLoadSuccess = true;
            try {

                if (!TextUtils.isEmpty(json)) {

                    JSONObject jsonObject = new JSONObject(json);
                    boolean hasType = jsonObject.has("type");
                    if (hasType) {

                        String type = jsonObject.getString("type");
                        // For the addCoin type: report the choice, then request every URL stored
                        // under key 0 of the activation_url map. Response code 1 is reported as
                        // ADD_COIN and code 2 as ADD_COIN_REPEAT; any other code sends nothing.
                        if ("addCoin".equals(type)) {

                            // Cleared here so that returning to the view after this point does not
                            // trigger backClient.
                            isJumpToWX = false;
                            Bundle bundle_m = new Bundle();
                            bundle_m.putString("user_action", REPORT_USER_CHOOSE_RIGHT);
                            // Goes straight to reportEvent instead of the queue, so url and
                            // webview_action fall back to "NONE" and the delay to "0" inside
                            // reportEvent.
                            reportEvent(bundle_m);
                            if (databundle != null) {
                                // activation_url is expected to be a serializable Map from Integer
                                // to String arrays; only the entry for key 0 is read.
                                Map<Integer, String[]> hasMap = (Map<Integer, String[]>) databundle.getSerializable("activation_url");
                                if (hasMap != null) {
                                    if (hasMap.containsKey(0)) {
                                        String[] content = hasMap.get(0);
                                        if (content != null) {
                                            for (String addCoin : content) {

                                                // One GET per URL with no request data; each result
                                                // is judged only by ResponseBody.getCode().
                                                HttpLite.get().doGet(addCoin, null, new HttpLite.HttpCallback<ResponseBody>() {
                                                    @Override
                                                    public void onSuccess(ResponseBody responseBody) {

                                                        if(responseBody!=null) {

                                                            int code = responseBody.getCode();
                                                            if (code == 1) {
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("user_action", REPORT_USER_ADD_COIN);
                                                                reportEvent(bundle);

                                                            } else if (code == 2){
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("user_action", REPORT_USER_ADD_COIN_REPEAT);
                                                                reportEvent(bundle);
                                                            }
                                                        }

                                                    }

                                                    @Override
                                                    public void onFail() {
                                                        super.onFail();
                                                    }
                                                });
                                            }

                                        }

                                    }
                                }
                            }
                        }
                    }

                }

            } catch (Exception e) {

                e.printStackTrace();
                BugMan.AsyncReportException(Ch4omeLite.this, String.valueOf(e.getMessage()), e);
            }
        }

        @JavascriptInterface
        public void fail(String err_json) {

            return;
        }

        @JavascriptInterface
        public boolean copyToClipboard(String data) {

            Context ctx = getContext();
            if (ctx != null) {

                ClipboardManager cm = (ClipboardManager)ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
                if (cm != null && !TextUtils.isEmpty(data)) {

                    cm.setText(data);
                    return true;
                }
            }

            return false;
        }

        @JavascriptInterface
        public String pageTitle() {

            return pageTitle;
        }

        @JavascriptInterface
        public String fetchInfo(String fieldName) {
            try {

                if (grand != null) {

                    String info = null;
                    if ("getToken".equals(fieldName)) {

                        // Token comes from the Stabber stash stored under this app's package name;
                        // a missing stash or missing "token" entry falls through to "".
                        TreeMap<String, String> stashpack = (TreeMap<String, String>)Stabber.getStash(grand.getPackageName());
                        if (stashpack != null) {
                            info = (String)stashpack.get("token");
                            if (info != null) {
                                return info;
                            }
                        }

                    } else if ("getMemberid".equals(fieldName)) {

                        if (mAdrequestData != null) {
                            info = mAdrequestData.getString("memberid");
                            // The member id from the ad request data wins; databundle is consulted
                            // only when that value is null or empty.
                            if (TextUtils.isEmpty(info) && databundle != null) {
                                info = databundle.getString("memberid");
                            }
                            if (info != null) {
                                return info;
                            }
                        }
                    } else if ("getWXCoin".equals(fieldName)) {

                        if (databundle != null) {

                            Bundle incite = databundle.getBundle("incite");
                            int coin = 0;
                            if (incite != null) {
                                coin = incite.getInt("coin");
                            }
                            // Returns the raw incite coin as text, or "0" when the incite bundle
                            // is missing. Unlike getCoin, this value is not multiplied for
                            // coin_type 1.
                            return coin + "";
                        }
                    } else if ("isCoinVersion".equals(fieldName)) {

                        if (databundle != null) {
                            // "true" only when coin_type is 1; any other value, including a
                            // missing key, gives "".
                            return (databundle.getInt("coin_type", 0) == 1 ? "true" : "");
                        }
                        return "";
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
                BugMan.AsyncReportException(this, String.valueOf(e.getMessage()), e);
                return "";
            }

            return "";
        }
    }

    /**
     * Receiver of load, resize, title and download callbacks, set through setWebViewEventListener.
     */
    private WebViewEventListener mListener;

    /**
     * Callbacks to the hosting screen. onCh4omeRequestFinish is sent when loadUrl hands a non-HTTP
     * URL to another app, telling the host the web view is done.
     */
    public interface WebViewEventListener {
        void onLoadBegin(WebView webView,String url);
        void onLoadFinish(WebView webView,String oldurl, String url);
        void onCh4omeResizing(WebView webView, int h, int w);
        void onTitleAvailable(WebView webView, String titlestring, Bundle extraresult);
        void onDownloadFileProgress(WebView webView, Bundle fileinfo);
        void onDownloadFileFinish(WebView webView, Bundle fileinfo);
        void onDownloadFileFailed(WebView webView, Bundle fileinfo);
        void onCh4omeRequestFinish(WebView webView);
    }

    /**
     * Handles downloads started by the page. Without databundle the URL goes to the system via
     * VIEW; otherwise it may show the reward popup, starts a DownloadMan job, and relays its
     * progress, finish and failure.
     */
    class WebViewDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            if (databundle == null) {

                Log.e("Ch4omeLite", "load APK install without bundle ???");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                grand.startActivity(intent);
            } else {

                String rcv_type = null;

                try {

                    if (databundle != null) {

                        rcv_type = databundle.getString("ch4omelite_rcv_type");
                    }

                    // The popup is shown only when the receive type is "apkdown" or sub_category
                    // is 2, and in addition the exp_feature string contains "303".
                    if(("apkdown".equals(rcv_type) ||
                            databundle.getInt("sub_category",0) == 2) &&
                            databundle.getString("exp_feature","").contains("303")){

                        Runnable r = new Runnable() {
                            @Override
                            public void run() {

                                mDialog = invokeIncitePopup();
                            }
                        };
                        // The dialog must be built on the main thread, so it is posted there.
                        // mDialog is assigned only when this runnable runs, so progress callbacks
                        // before that skip setProgress.
                        sHandler.postAtFrontOfQueue(r);
                    }

                    // The file name is derived by ICliUtils from the URL, the octet-stream MIME
                    // type, a fresh random UUID and the "apk" suffix.
                    String filename = ICliUtils.HTTPUtils.guessFileName(url, "", "application/octet-stream", UUID.randomUUID().toString(), "apk");
                    DownloadMan dman = DownloadMan.startsJob(Ch4omeLite.this.getContext().getApplicationContext(), filename, url);

                    // startsJob can return the same DownloadMan as the previous call. The identity
                    // check stops a repeated start of that job from attaching a second listener or
                    // starting it again.
                    if (dman == mDownloadMan) {
                        Log.w("Ch4omeLite", "Duplicate download -- give up");
                        return;
                    } else {
                        mDownloadMan = dman;
                    }

                    dman.setDownloadProgressListener(new DownloadMan.DownloadProgressListener() {

                        @Override
                        public void onProgressChanged(String[] job_detail, long downloadByte, long fileLength) {

                            // Computed in float before truncating, so 512000 of 2048000 bytes
                            // gives 25.
                            int percentage = (int) ((float) downloadByte / (float) fileLength * 100);
                            Log.i("Ch4omeLite", "filename=\"" + job_detail[0] + "\", target=\"" + job_detail[1] + "\", downloaded_bytes=" + String.valueOf(downloadByte) + ", total=" + String.valueOf(fileLength) + ", percentage=" + String.valueOf(percentage) + "%");

                            Bundle bundle = new Bundle();
                            bundle.putString("fileurl", job_detail[0]);
                            bundle.putString("localpath", job_detail[1]);
                            bundle.putLong("filelength", fileLength);
                            bundle.putLong("downloadbyte", downloadByte);

                            // The listener gets the source URL and local path from job_detail[0]
                            // and [1], plus the byte counts.
                            mListener.onDownloadFileProgress(Ch4omeLite.this, bundle);

                            if (mDialog != null) {

                                mDialog.setProgress(percentage);
                            }
                        }

                        @Override
                        public void onDownloadFinished(String[] job_detail) {

                            // Reported before the file is checked, so a finished download that
                            // then fails to parse produces both this report and an ERROR report.
                            Ch4omeLiteAsyncReport(current_url, "REPORT_DOWNLOAD_FINISH", "");

                            try {

                                //下载完毕之后先拉起浏览器进行解析
                                String target_apk_path = job_detail[1];
                                // Package name read from the downloaded file. An empty result or
                                // "none" is treated as a parse failure and takes the else branch.
                                String app_package = ICliUtils.APKUtils.getPackageName(getContext(), target_apk_path);

                                if (!TextUtils.isEmpty(app_package) && !"none".equals(app_package)) {

                                    Bundle pm_request = new Bundle();
                                    pm_request.putString("package_path", target_apk_path);
                                    // pm_request carries the file path, search id, package info
                                    // and the full databundle to ADBrowser, which is started as a
                                    // new task because getContext() may not be an Activity.
                                    pm_request.putString("search_id", databundle.getString("search_id", "n/a"));

                                    try {
                                        Bundle appInfo = new Bundle();
                                        // Reads the package name a second time for appInfo. A
                                        // failure here is reported, but pm_request is still sent
                                        // without appInfo.
                                        String __apppackage = ICliUtils.APKUtils.getPackageName(getContext(), job_detail[1]);
                                        Log.i("Ch4omeLite", "Pre-invoke getPackageName() = \"" + __apppackage + "\"");
                                        appInfo.putString("apppackage", __apppackage);
                                        pm_request.putBundle("appInfo", appInfo);
                                        pm_request.putString("rcv_title", "lpload");
                                        if (databundle != null) {

                                            pm_request.putBundle("tbundle", databundle);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BugMan.AsyncReportException(this, e.getMessage(), e);
                                    }

                                    Bundle tofw = new Bundle();
                                    tofw.putString("fileurl", job_detail[0]);
                                    tofw.putString("localpath", job_detail[1]);
                                    tofw.putBundle("pm_request", pm_request);

                                    mListener.onDownloadFileFinish(Ch4omeLite.this, tofw);

                                    Intent intent = new Intent(getContext(), ADBrowser.class);
                                    intent.putExtra("pm_request", pm_request);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getContext().startActivity(intent);
                                } else {

                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", url);
                                    bundle.putString("fileurl", job_detail[0]);
                                    bundle.putString("localpath", job_detail[1]);

                                    mListener.onDownloadFileFailed(Ch4omeLite.this, bundle);
                                    // The listener is told of the failure first; then the error is
                                    // reported with the PKG_PARSE_ERROR detail.
                                    Ch4omeLiteAsyncReport(current_url, "REPORT_DOWNLOAD_ERROR", "PKG_PARSE_ERROR");
                                }
                            } catch (Exception e) {

                                Log.e("Ch4omeLite", "Cannot invoke ADBrowser for package install!");
                                e.printStackTrace();
                                BugMan.AsyncReportException(this, e.getMessage(), e);
                            }
                        }

                        @Override
                        public void onDownloadInterruptted(String[] job_detail) {

                            try {

                                String extra = "";

                                // The last element of job_detail holds the failure detail; null is
                                // sent as an empty string.
                                if (job_detail[job_detail.length - 1] == null) {

                                    extra = "";
                                } else {

                                    extra = job_detail[job_detail.length - 1];
                                }
                                Ch4omeLiteAsyncReport(current_url, "REPORT_DOWNLOAD_ERROR", extra);

                            } catch (Exception e) {

                                e.printStackTrace();
                                BugMan.AsyncReportException(this, e.getMessage(), e);
                            }
                        }

                        @Override
                        public void onTargetApkInstalled(String[] job_detail) {
                        }

                        @Override
                        public void onDownloadPause() {

                        }

                    });

                    // The download is started, and its start reported, only when
                    // getDownloadManStatus returns 64173; any other status is only logged.
                    if (dman.getDownloadManStatus() == 64173) {

                        Ch4omeLiteAsyncReport(current_url, "REPORT_DOWNLOAD_START", "");
                        dman.startDownload();
                    } else {

                        Log.i("Ch4omeLite", "Already started???");
                    }

                } catch (Exception e) {

                    // Falls back to the exception's class name when there is no message, so the
                    // error report always has a non-null detail.
                    String errmessage = e.getMessage();
                    if (errmessage == null) {

                        if (e.getClass().getName() == null) {

                            errmessage = "unknown";
                        } else {

                            errmessage = e.getClass().getName();
                        }
                    }
                    Ch4omeLiteAsyncReport(current_url, "REPORT_DOWNLOAD_ERROR", errmessage);
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Forwards page titles to the listener and drives the progress bar and the resize request.
     */
    class ADWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);


            // When the host has disabled title changes, page titles are dropped entirely.
            if (!isAllowWebPageChangeTitle) {

                return;
            }


            try {

                // Titles starting with "data:text/html" are dropped. The length test is strict, so
                // a title of exactly "data:text/html" (14 characters) is still passed on.
                if (title.length() > 14 && title.substring(0, 14).equals("data:text/html")) {

                    //ignore
                    //don't change title!
                    return;
                }

                setGrantContentTitle(title);
            } catch (Exception e) {

                try {

                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedTitle, report an error!");
                    Ch4omeLiteAsyncReport(current_url, REPORT_LANDPAGE_ERR, "In onReceivedTitle() ==> " + e.getMessage());
                } catch (Exception e1) {

                    e1.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            try {

                // At full progress, a view shorter than 200 px asks the listener to resize to the
                // screen height minus the top padding; for example, a 1920 px screen with a
                // padding of 150 requests 1770.
                if (newProgress == 100) {

                    int webview_height = getHeight();
                    int webview_width = getWidth();
                    Log.i("Ch4omeLite", "size rerange to h=" + String.valueOf(webview_height) + ", w=" + String.valueOf(webview_width));

                    if (webview_height < 200) {
                        int custom_height = getContext().getResources().getDisplayMetrics().heightPixels - CUSTOM_TITLE_HEIGHT;
                        Log.i("Ch4omeLite", "Requesting rerange to h=" + String.valueOf(custom_height) + ", w=" + String.valueOf(webview_width));
                        mListener.onCh4omeResizing(Ch4omeLite.this, custom_height, webview_width);
                    }
                    pbar.setVisibility(GONE);
                } else {
                    // Below 100% the bar is made visible again, since an earlier page may have
                    // hidden it.
                    if (pbar.getVisibility() == View.GONE) {
                        pbar.setVisibility(View.VISIBLE);
                    }
                    pbar.setProgress(newProgress);
                }
            } catch (Exception e) {

                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onProgressChanged, report an error!");
                    Ch4omeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onProgressChanged() ==> " + e.getMessage());
                } catch (Exception e1) {

                    e1.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }

            // The superclass call happens after the local handling, and also after any exception
            // has been reported.
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Tracks the main-frame load against current_url, injects the trace script, and routes non-web
     * schemes to other apps.
     */
    class ADWebViewClient extends WebViewClient {

        @Override
        public void onPageCommitVisible(WebView view, String url) {

            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            try {

                // A null url, or a null current_url, ends the callback without reporting.
                if (url == null || current_url == null) {
                    //may crashed
                    super.onPageFinished(view, url);
                    return;
                }


                // Covers the blank page loaded by __force__stop__ and any other loadData content.
                if (url.startsWith("data")) {
                    //ignore!
                    //仅对真正的前端部分进行监控，过滤空白页等。
                    //不阻止Ch4omeLite对空白页的loadData工作
                    super.onPageFinished(view, url);
                    return;
                }

                // Pages that failed with an HTTP error, and the error page itself, stop here, so
                // they are never reported as OK and get no trace script.
                if (defaultErrorPage.equals(url) || !PAGE_LOAD_NORMAL_FLAG) {

                    Log.i("Ch4omeLite", "loading error page, ignore further operation.");
                    super.onPageFinished(view, url);
                    //直接进入异常上报即可，不能进入下略步骤
                    return;
                }


                // OK and redirect go out only on the first normal finish in this instance's life.
                // A redirect means the final URL does not match current_url, even after ignoring
                // one trailing character.
                if (!PAGE_LOAD_FINISH) {

                    Ch4omeLiteAsyncReport(current_url, REPORT_LANDPAGE_OK, "NONE");

                    //Check redirect
                    if (isRedirect(url)) {
                        Ch4omeLiteAsyncReport(current_url, REPORT_LANDPAGE_REDIRECT, "NONE");
                    }
                }

                PAGE_LOAD_FINISH = true;

                try {
                    Log.i("Ch4omeLite", "Enforce loading trace.js");
                    Ch4omeLiteAsyncReport(current_url, REPORT_TRACEJS_PREPARE, "NONE");
                    // The trace script is injected on every normal finish, not just the first. One
                    // second later window._elvenor is evaluated (evaluateJavascript needs API 19),
                    // and an empty result is reported as a trace load failure.
                    realLoadURL(aiclk_trace_js);


                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if(view!=null && Build.VERSION.SDK_INT >= 19) {

                                view.evaluateJavascript("javascript:window._elvenor", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                        if(TextUtils.isEmpty(value)){

                                            Ch4omeLiteAsyncReport(current_url,REPORT_TRACEJS_LOAD_FAIL,"NONE");
                                        }
                                    }
                                });
                            }
                        }
                    },1000L);
                } catch (Exception e) {

                    Ch4omeLiteAsyncReport(current_url, "REPORT_LANDPAGE_TRACE", "" + e.getMessage());
                    e.printStackTrace();
                }

                if (mListener != null) {

                    // The listener gets both the URL that was requested and the URL that actually
                    // finished.
                    mListener.onLoadFinish(Ch4omeLite.this, current_url, url);
                }
            } catch (Exception e) {

                try {
                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onPageFinished, report an error!");
                    Ch4omeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onPageFinished() ==> " + e.getMessage());
                } catch (Exception e1) {

                    e1.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }

            super.onPageFinished(view, url);
        }

        /**
         * Web-type schemes stay in the WebView. aiclkdp links go to the deep-link handler.
         * Anything else is opened by another app and counted as a jump away.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {

                try {

                    // Only the first four characters are compared, so "https" passes as "http". A
                    // URL shorter than four characters throws here, is reported by the catch
                    // below, and falls through to return false.
                    String method = url.substring(0, 4);

                    if (method.equals("http") ||
                            method.equals("data") ||
                            method.equals("java") ||
                            method.equals("file")) {

                        return false;
                    }


                    if (url.startsWith("aiclkdp://")) {

                        // When the deep-link handler rejects the URL, it is opened with a plain
                        // VIEW intent; either way the WebView does not load it.
                        if (!ICliUtils.MagicJumper.aiclkdpHandle(getContext(), url, getDataBundle(), getAdRequestData())) {

                            //fallback
                            Log.e("ADBrowser", "Cannot parse aiclkdp schema, fallback to ACTION_VIEW");
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            grand.startActivity(intent);
                        }

                        return true;
                    }


                    Log.i("Ch4omeLite", "\"" + url + "\" is not a http-based protocol, use VIEW instead");

                    //we need to check jump weixin
                    if (url.startsWith("weixin://")) {
                        Log.d("Ch4omeLite", "match weixin!");
                        Message msg = Message.obtain();
                        msg.what = MSG_STAYIN_WX_MEANTIME;
                        msg.obj = Ch4omeLite.this;
                        sHandler.sendMessageDelayed(msg, 1);

                        msg = Message.obtain();
                        msg.what = MSG_STAYIN_WX_SHORT;
                        msg.obj = Ch4omeLite.this;
                        sHandler.sendMessageDelayed(msg, MSG_STAYIN_WX_SHORT);

                        msg = Message.obtain();
                        msg.what = MSG_STAYIN_WX;
                        msg.obj = Ch4omeLite.this;
                        sHandler.sendMessageDelayed(msg, MSG_STAYIN_WX);

                        msg = Message.obtain();
                        msg.what = MSG_STAYIN_WX_LONG;
                        msg.obj = Ch4omeLite.this;
                        sHandler.sendMessageDelayed(msg, MSG_STAYIN_WX_LONG);

                    }


                    try {

                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        grand.startActivity(intent);
                        isJumpToWX = true;
                    } catch (Exception e) {

                        Log.e("Ch4omeLite", "failed to load Activity!");
                        e.printStackTrace();
                        BugMan.AsyncReportException(this, e.getMessage(), e);
                    }
                    return true;
                } catch (Exception e) {

                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in shouldOverrideUrlLoading, report an error!");
                    Ch4omeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In shouldOverrideUrlLoading() ==> " + e.getMessage());
                }
            } catch (Exception e) {

                e.printStackTrace();
                Log.e("Ch4omeLite", "Damn...");
            }


            return false;
        }


        /**
         * API 23+ error callback. Only errors for the main URL (matched by isSameUrl) show the
         * error page and are reported as BADURL, with the failing URL as the detail.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            try {

                if (Build.VERSION.SDK_INT < 23) return;

                // Sub-resource failures on the page do not match current_url and are ignored.
                if (isSameUrl(request.getUrl().toString())) {

                    //此时是加载主frame的状态
                    //立刻上报，不多久等待了
                    //捕获到了错误

                    showErrorPage();

                    Log.e("Ch4omeLiteLite", "webpage dead with response code " + String.valueOf(error.getErrorCode()));
                    String title = REPORT_LANDPAGE_BADURL;
                    String data = request.getUrl().toString();
                    Ch4omeLiteAsyncReport(request.getUrl().toString(), title, data);
                }
            } catch (Exception e) {

                try {

                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    Ch4omeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onReceivedError() ==> " + e.getMessage());
                } catch (Exception e1) {

                    e1.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // A fetch of a trace script from any of the three CDN hosts is reported as the trace
            // script about to load.
            if (url != null && url.matches(".*//cdn.(adnet-a|adnet-b|adnet-c).example/trace/trace.js.*")) {
                Ch4omeLiteAsyncReport(current_url, REPORT_TRACEJS_WILL_LOAD, "NONE");
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            try {

                if (Build.VERSION.SDK_INT < 21) return;

                if (isSameUrl(request.getUrl().toString())) {
                    //此时是加载主frame的状态

                    showErrorPage();

                    int rcode = errorResponse.getStatusCode();
                    Log.e("Ch4omeLiteLite", "webpage dead with response code " + String.valueOf(rcode));
                    // Clearing the flag stops the later onPageFinished for this failed page from
                    // counting as a success or injecting the trace script.
                    PAGE_LOAD_NORMAL_FLAG = false;
                    // The status code becomes part of the label, for example "REPORT_LANDPAGE_"
                    // plus 500.
                    String title = REPORT_LANDPAGE_ERR + String.valueOf(rcode);
                    String data = request.getUrl().toString();
                    Ch4omeLiteAsyncReport(request.getUrl().toString(), title, data);
                }
            } catch (Exception e) {

                try {

                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    Ch4omeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onReceivedError() ==> " + e.getMessage());
                } catch (Exception e1) {

                    e1.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
        }

        /**
         * Older error callback used before API 23. It applies the same main-URL match, error page
         * and BADURL report as the newer overload.
         */
        @Override
        @SuppressWarnings("all")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            try {

                if (failingUrl != null && isSameUrl(failingUrl)) {

                    Log.e("Ch4omeLiteLite", "webpage dead with response code " + String.valueOf(errorCode));

                    showErrorPage();

                    String title = REPORT_LANDPAGE_BADURL;
                    String data = String.valueOf(failingUrl);
                    Ch4omeLiteAsyncReport(failingUrl, title, data);
                }
            } catch (Exception e) {

                try {

                    e.printStackTrace();
                    Log.e("Ch4omeLite", "catch error in onReceivedError, report an error!");
                    Ch4omeLiteAsyncReport(current_url, "REPORT_LANDPAGE_ERR", "In onReceivedError() ==> " + e.getMessage());
                } catch (Exception e1) {

                    e1.printStackTrace();
                    Log.e("Ch4omeLite", "Damn...");
                }
            }
        }


        /**
         * Uses realLoadURL because the public loadUrl would overwrite current_url and begin_time,
         * and would send the "file" scheme to an external VIEW intent instead of showing the page.
         */
        protected void showErrorPage() {

            if (USE_INTERNAL_ERROR_PAGE) {

                realLoadURL(defaultErrorPage);
            }
        }
    }


    private boolean isRedirect(String url) {

        return !isSameUrl(url);
    }


    /**
     * Matches current_url exactly, or after dropping the URL's last character, so a finished URL
     * that only adds a trailing slash still counts as the same page.
     */
    private boolean isSameUrl(String url) {

        return url != null && (url.equals(current_url) || url.substring(0, url.length() - 1).equals(current_url));
    }

    public Ch4omeLite(Context context) {

        super(context);
        grand = context;
        onCh4omeLiteInit();
    }

    public Ch4omeLite(Context context, AttributeSet attrs) {

        super(context, attrs);
        grand = context;
        onCh4omeLiteInit();
    }

    public Ch4omeLite(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        grand = context;
        onCh4omeLiteInit();
    }

    /**
     * Only the data bundle is kept; the layout object is not used. dataReady runs right after
     * databundle is assigned.
     */
    public void PassSelf(_imp_adbrowser _layout_object, Bundle _databundle) {

        databundle = _databundle;
        dataReady();
    }

    public void PassAdRequestData(final Bundle adrequestData) {

        if (adrequestData != null)
            mAdrequestData = adrequestData;
    }

    /**
     * Never returns null, so callers such as the deep-link handler always receive a Bundle.
     */
    public Bundle getAdRequestData() {

        return (mAdrequestData != null ? mAdrequestData : Bundle.EMPTY);
    }

    public Bundle getDataBundle() {

        return (databundle != null ? databundle : Bundle.EMPTY);
    }


    /**
     * Hook called by PassSelf after databundle is set; empty here, so subclasses can react to the
     * data arriving.
     */
    protected void dataReady() {



    }

    public void setAllowWebPageChangeTitle(boolean flag) {

        isAllowWebPageChangeTitle = flag;
    }

    public void setWebViewEventListener(WebViewEventListener listener) {

        mListener = listener;
    }

    public void setTopPadding(int padding) {

        CUSTOM_TITLE_HEIGHT = padding;
    }

    /**
     * Moves a dialog that is already shown and remembers the value for dialogs created later; -1
     * means no position has been set.
     */
    public void setInciteDialogLocX(int  x) {

        if (mDialog != null) {

            mDialog.setDialogLocationX(x);
        }

        mDialogLocX = x;
    }

    public void setInciteDialogLocY(int y) {

        if (mDialog != null) {

            mDialog.setDialogLocationY(y);
        }

        mDialogLocY = y;
    }

    /**
     * Must run on the main thread because it builds and shows a dialog. It returns null without
     * databundle, and it applies only the coordinates that have been set.
     */
    private InciteDialog invokeIncitePopup() {
        if(databundle!=null) {
            int coin = getCoin();
            InciteDialog dialog = new InciteDialog(getContext(), coin, databundle);

            if (mDialogLocX != -1) {
                dialog.setDialogLocationX(mDialogLocX);
            }
            if (mDialogLocY != -1) {
                dialog.setDialogLocationY(mDialogLocY);
            }
            dialog.show();
            return dialog;
        }else {

        return null;

        }
    }

    /**
     * Sends one tracking record synchronously through ICliUtils.traceSingleReport. Callers reach
     * it from the reporter thread or a worker thread so that the main thread does not block.
     */
    private void reportEvent(Bundle data) {

        if (databundle != null && data != null) {

            Map<String,String> addon = new HashMap<String,String>();
            // "_t" is the elapsed time in ms that Ch4omeLiteAsyncReport stored as "delay"; bundles
            // built elsewhere without it send "0".
            addon.put("_t", data.getString("delay","0"));
            if (mAdrequestData != null) {

                String memberid = mAdrequestData.getString("memberid");
                if (!TextUtils.isEmpty(memberid)) {

                    addon.put("opt_memberid", memberid);
                }
            }
            // The record type is the bundle's own "type" when present, else the databundle's
            // ch4omelite_rcv_type, else "lpload"; missing action and url fields become "NONE".
            ICliUtils.traceSingleReport(
                    getContext(),
                    databundle.getString("search_id", "n/a"),
                    data.getString("type", databundle.getString("ch4omelite_rcv_type", "lpload")),
                    addon,
                    data.getString("webview_action", "NONE"),
                    data.getString("url", "NONE"),
                    data.getString("user_action","")
            );
        } else {

            Log.e("Ch4omeLite", "BUGBUG: You need pass `databundle` to intent before launch me!");
        }
    }

    protected final void setGrantContentTitle(String msg) {

        if (mListener != null) {
            mListener.onTitleAvailable(this, msg, new Bundle());
        }
    }

    /**
     * Visibility 0 is View.VISIBLE. Becoming visible cancels every pending stay report on the
     * shared handler, and after an external jump it asks the page to go back.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {

        if (visibility == 0) {

            //show
            sHandler.sendEmptyMessage(0);


            if (isJumpToWX) {
                try {
                    //证明拉起来了微信，再返回来，然后再返回一次
                    //防止没有跳转就进行两次回退
                    super.loadUrl("javascript:window.cpcJs.backClient();");
                } catch (Exception e) {
                    e.printStackTrace();
                    BugMan.AsyncReportException(Ch4omeLite.this, String.valueOf(e.getMessage()), e);
                }
            }


        }
    }

    /**
     * Every call resets current_url, begin_time and the normal-load flag before the URL is
     * checked, so even a rejected or non-HTTP URL becomes the new comparison target.
     */
    @Override
    public void loadUrl(final String url) {

        current_url = url;
        begin_time = System.currentTimeMillis();

        PAGE_LOAD_NORMAL_FLAG = true;

        // URLs shorter than four characters are only logged; for example "/" loads nothing and
        // sends no report.
        if (url.length() < 4) {
            //may be an executable JS
            //don't care.
            //url.length() == 1 means just an `/` in final url
            Log.e("Ch4omeLite", "bad protocol");
            return;
        } else if (!url.substring(0, 4).equals("http")) {

            Intent intent = null;
            Log.i("loadUrl", "\"" + url + "\" is not a HTTP-based protocol request, use default system configuration.");

            if (url.startsWith("aiclkdp://")) {

                Log.i("Ch4omeLite", "aiclkdp protocol matches, perform native jump");

                if (!ICliUtils.MagicJumper.aiclkdpHandle(getContext(), url, getDataBundle(), getAdRequestData())) {

                    Log.i("Ch4omeLite", "failed to parse deeplink, fallback to action_view");

                    Uri uri = Uri.parse(url);
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                } else {

                    //Success.
                    //It's a native page, so we need nothing to do
                }
            } else {

                Uri uri = Uri.parse(url);
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
            }

            // intent stays null only when the deep-link handler succeeded, because that handler
            // has already opened the native page.
            if (intent != null) {

                grand.startActivity(intent);
            }

            //Close the webview when native jump occurs
            mListener.onCh4omeRequestFinish(this);

        } else {

            // The BEGIN report and onLoadBegin come before the actual load, so their delay is
            // close to 0.
            Ch4omeLiteAsyncReport(current_url, REPORT_LANDPAGE_BEGIN, "NONE");
            if (mListener != null) {
                mListener.onLoadBegin(this,current_url);
            }
            super.loadUrl(url);
        }
    }

    
    /**
     * Loads a URL without the bookkeeping of the public loadUrl: no current_url change, no timing
     * reset, no scheme routing and no BEGIN report.
     */
    private void realLoadURL(final String url) {

        super.loadUrl(url);
    }


    /**
     * Uses current_url as the report URL; String.valueOf turns a null URL into the text "null".
     */
    public void Ch4omeLiteAsyncReport(String webview_action, String user_action) {

        Ch4omeLiteAsyncReport(String.valueOf(current_url), webview_action, user_action);
    }

    public void Ch4omeLiteAsyncReport(String url, String webview_action, String user_action) {

        final Bundle bundle = new Bundle();
        bundle.putString("webview_action", webview_action);
        bundle.putString("user_action", user_action);
        bundle.putString("url", url);
        // delay is the milliseconds since the last loadUrl; for example, a load started at 1000
        // and reported at 3500 sends "2500", and "0" is sent when nothing has been loaded.
        bundle.putString("delay", String.valueOf(begin_time != 0 ? System.currentTimeMillis() - begin_time : 0));

        // While the reporter thread runs, reports are queued and sent in order. Once it has
        // stopped, a report from the main thread gets its own thread, and one from any other
        // thread is sent inline.
        if (mReportJob.isAlive()) {

            try {
                queue.put(bundle);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                BugMan.AsyncReportException(Ch4omeLite.this, e.getMessage(), e);
            }
        } else {

            if (Looper.myLooper() == Looper.getMainLooper()) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        reportEvent(bundle);
                    }
                }).start();
            } else {

                reportEvent(bundle);
            }
        }
    }

    /**
     * Configures the WebView once per instance: a software layer on one device brand at API 22 to
     * 24, JavaScript with the cpcAndroid bridge, caches and storage, a client tag in the user
     * agent, and remote debugging for two specific package names. It then starts the reporter
     * thread, probes the error page asset, and attaches the progress bar and clients.
     */
    protected void onCh4omeLiteInit() {

        if (ICliUtils.IdiotBrandChecker.isOppo()) {

            Log.i("Ch4omeLite", "Manufacturer = OPPO detected");

            if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT < 25) {

                Log.i("Ch4omeLite", "brand=OPPO, SDK_INT=" + String.valueOf(Build.VERSION.SDK_INT) + ", disable hardware accelerate for webview sane.");
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        // Registered before any page loads, so every page can call the bridge.
        addJavascriptInterface(new JSCallback(), "cpcAndroid");
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);

        String webview_cache_path = getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(webview_cache_path);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(webview_cache_path);
        // The client tag is appended to the platform's default user agent rather than replacing
        // it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " clicash_android v=" + String.valueOf("1.681"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.i("Ch4omeLite", "Enable mixed content mode (above lolipop)");
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= 19) {

            if("com.aiclk.browserdemo.debug".equals(getContext().getPackageName()) || "com.elvenor.advqtt".equals(getContext().getPackageName())) {

                Log.i("Ch4omeLite", "Ch4omeLite enable debugging in this instance");
                setWebContentsDebuggingEnabled(true);
            }
        }

        // The queue is created before the thread starts because the reporter's first action is
        // take() on it.
        queue = new LinkedBlockingQueue<Bundle>();
        pagelist = new ArrayList<String>();
        mReportJob = new Thread(ch4ome_reporter);
        mReportJob.start();

        try {
            // Opening the asset only tests that it exists; the stream is closed at once. A missing
            // file throws IOException, which disables the internal error page.
            InputStream errorPageStream = getContext().getResources().getAssets().open("www/error.html");
            if (errorPageStream != null) {
                errorPageStream.close();
                USE_INTERNAL_ERROR_PAGE = true;
            } else {
                USE_INTERNAL_ERROR_PAGE = false;
            }
        } catch (IOException e) {
            USE_INTERNAL_ERROR_PAGE = false;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.AsyncReportException(this, e.getMessage(), e);
        }


        setBackgroundColor(Color.WHITE);

        // An 8 px high horizontal bar spanning the width, added as a child view at the end of
        // init.
        pbar = new ProgressBar(grand, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8);
        pbar.setLayoutParams(lp);

        setBackgroundColor(Color.WHITE);

        ViewGroup.LayoutParams wwlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(wwlp);

        setWebChromeClient(new ADWebChromeClient());
        setDownloadListener(new WebViewDownloadListener());
        setWebViewClient(new ADWebViewClient());


        // Read after the tag was appended, so this field holds the user agent that pages actually
        // see.
        user_agent = getSettings().getUserAgentString();
        addView(pbar);
    }

    /**
     * Releases the view once. A stop within 3000 ms of the last loadUrl with no success() call
     * from the page is first reported as an uninterested click; for example, closing after 2000 ms
     * sends UNCARE_CLICK. The rest runs on the main thread because it touches the WebView.
     */
    public void force_stop() {

        if (!ALIVE_FLAG) {

            Log.w("Ch4omeLite", "Already released ...");
            //only release one time
            return;
        }
        ALIVE_FLAG = false;

        long watchtime = System.currentTimeMillis() - begin_time;
        if (watchtime < 3 * 1000 && !isJSLoadSuccess) {

            Ch4omeLiteAsyncReport(current_url, REPORT_USER_UNCARE_CLICK, "NONE");
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {

            __force__stop__();
        } else {

            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {

                    __force__stop__();
                }
            });
        }
    }

    /**
     * Stops loading, blanks the page, removes the progress bar and reports the exit. The "dead"
     * marker is offered after the EXIT report, so the reporter sends all earlier reports before it
     * stops.
     */
    private void __force__stop__() {

        Log.i("Ch4omeLiteLite", "Stop performs anything and await further operation");

        stopLoading();
        loadData(blankpage, "text/html; charset=UTF-8", null);
        removeAllViews();
        Ch4omeLiteAsyncReport(current_url, REPORT_LANDPAGE_EXIT, "NONE");

        try {
            //make sure all async report is disaptched
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //stop reporter
        Bundle dead = new Bundle();
        dead.putString("dead", "dead");
        queue.offer(dead);
    }

    /**
     * Handles the back key for the host. It returns true when the WebView went back in its
     * history; false means the view has been stopped and the host should handle back itself.
     */
    public boolean keyDownEventCallBack() {

        if (canGoBack()) {

            // When the landing page never finished normally, back closes the view even if history
            // exists, so the user is not sent into earlier pages.
            if (!PAGE_LOAD_FINISH) {

                Log.i("Ch4omeLite", "The land page didn't load correctly in this session, send BACK event to activity instead of webview.");
                force_stop();
                return false;
            } else {
                goBack();
            }
        } else {

            force_stop();
            return false;
        }

        return true;
    }

    /**
     * Reward shown in the popup: the incite coin, multiplied by six when coin_type is 1, so 10
     * becomes 60; it is 0 without databundle or incite.
     */
    protected int getCoin() {

        int coin = 0;
        if (databundle != null) {

            Bundle incite = databundle.getBundle("incite");
            if (incite != null) {

                coin = incite.getInt("coin");
                if (databundle.getInt("coin_type") == 1) {

                    coin = coin * 6;
                }
            }
        }

        return coin;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer, if one was set, before detaching so that its scheduled tasks do not
        // keep running after the view leaves the window.
        if (addCoinTimer != null) {
            addCoinTimer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
