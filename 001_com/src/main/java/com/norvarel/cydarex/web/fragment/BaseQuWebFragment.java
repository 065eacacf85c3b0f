/*
 * Shows a web page in a QWebView inside a fragment, with a progress bar, optional pull-to-refresh
 * and a URL test mode. initArguments reads the route arguments and builds the share presenter.
 * initView sets up the refresh header and listener. initData restores a saved test URL, loads the
 * page and, for novel pages, pulls report fields from the URL query. onResume records a start time
 * and sends an onResume event to the page. onStop reports novel reading time measured from that
 * start time, and onDestroy releases the presenter and then the web view.
 */
package com.norvarel.cydarex.web.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.framework.web.base.PageEventListener;
import com.norvarel.qu.open.QWebView;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.UrlUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.QuWebActivity;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.view.IWebActionView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import statistic.report.ReportUtil;

public class BaseQuWebFragment extends BaseFragment implements ISocialShareView, IWebActionView {

    /**
     * SpUtil key under which the last test URL is saved by the test button and read back by
     * restoreWebTestUrl.
     */
    public static final String WEB_TEST_URL_KEY = "key_web_test_url";
    public static final int REQUEST_CODE_FILE_CHOOSER = 10001;
    public static final int REQUEST_CODE_CAMERA = 10002;
    public static final int REQUEST_CODE_BASE = 10000;

    protected File cacheFile;

    @BindView(R.id.mWebView)
    protected QWebView mWebView;
    @BindView(R.id.mProgressBar)
    protected ProgressBar mProgressBar;

    @BindView(R.id.mSrlRefresh)
    protected SmartRefreshLayout mSrlRefresh;

    @BindView(R.id.mWebTestEdt)
    EditTextWithClear mWebTestEdt;
    @BindView(R.id.mWebTestLayout)
    LinearLayout mWebTestLayout;

    /**
     * Set from extra_web_test. When true, loadWebPage loads nothing, and the page comes only from
     * the test input or the saved test URL.
     */
    protected boolean isWebTestMode;

    private String webUrl;
    private String webKey;
    /**
     * elapsedRealtime at the latest onResume. onStop subtracts it, so only the last resume-to-stop
     * span is reported.
     */
    private long resumeTime;

    private PermissionManager permissionManager;
    private IShareEventPresenter shareEventPresenter;
    private String shareTitle;
    private String channel;
    /**
     * These defaults hold only until initData runs on a novel page with a URL, where each is
     * replaced by whatever the parsed query map returns for its key.
     */
    private String pvId = "";
    private String from = "0";
    private boolean isNovel = false;
    private String bookId = "";


    /**
     * Receives page callbacks: loading progress drives the progress bar, and the page title goes
     * to the host activity's title.
     */
    private PageEventListener pageEventListener = new PageEventListener() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (mProgressBar != null) {

                // For example, progress 40 shows the bar at 40 and 100 hides it; a later reload
                // reporting 10 makes it visible again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (View.VISIBLE != mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }

                // The superclass callback runs only while the progress bar exists, because it sits
                // inside the null check.
                super.onProgressChanged(webView, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            FragmentActivity fragmentActivity = getActivity();
            // Titles are applied only when the host is a QuWebActivity; otherwise they are
            // dropped.
            if (fragmentActivity != null && fragmentActivity instanceof QuWebActivity) {
                // Novel pages keep the fixed novel title instead of the page's own title.
                if (isNovel){
                    ((QuWebActivity) fragmentActivity).setTitleText("小说");
                }else{
                    ((QuWebActivity) fragmentActivity).setTitleText(title);
                }

            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
        }
    };

    @Override
    protected boolean isLazyLoadEnabled() {
        return false;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qu_web;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        RouteParams params = RouteParams.getInstance(getArguments());
        webUrl = params.getString("extra_web_url", null);
        isNovel = params.getBoolean("is_novel");
        // A missing or empty extra_web_url falls back to the "value" argument and forces novel
        // mode, overriding is_novel.
        if (TextUtils.isEmpty(webUrl)){
            webUrl = params.getString("value", null);
            isNovel = true;
        }
        webKey = params.getString("web_key", null);
        isWebTestMode = params.getBoolean("extra_web_test", false);
        // The presenter tag uses webUrl after the fallback; if both arguments were absent, string
        // concatenation makes it "page_h5null".
        shareEventPresenter = new ShareEventPresenter("page_h5" + webUrl, this);
    }

    @Override
    protected void initView(View view) {
        mSrlRefresh.setRefreshHeader((RefreshHeader) new CustomRefreshLayoutHeaderNew(contextRef.get()));
        // Pull-to-refresh stays off unless a subclass overrides isPullRefreshEnabled.
        mSrlRefresh.setEnableRefresh(isPullRefreshEnabled());
        //刷新监听
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (mWebView != null) {
                    mWebView.reload();
                }
                if (mSrlRefresh != null) {
                    // finishRefresh is called right after reload starts, so the refresh indicator
                    // closes without waiting for the page to load.
                    mSrlRefresh.finishRefresh();
                }
            }
        });
    }

    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected void initData() {
        // restoreWebTestUrl runs first. In test mode loadWebPage then does nothing, so only the
        // saved test URL is loaded.
        restoreWebTestUrl();
        loadWebPage();
        if (isNovel){
            if (!TextUtils.isEmpty(webUrl)){

                // The report fields come from the query of the final webUrl; the channel comes
                // from the "chanel" parameter.
                Map<String,String> map = UrlUtil.getUrlParams(webUrl);
                from = map.get("from");
                bookId = map.get("book_id");
                pvId = map.get("pv_id");
                channel = map.get("chanel");

            }
        }
    }

    /**
     * Returns false when there is no view or no back history, leaving the back press to the
     * caller.
     */
    public boolean goBackIfPossible() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @OnClick(R.id.mWebTestBtn)
    public void onWebTestClick(View v) {
        String url = mWebTestEdt.getText().toString();
        if (TextUtils.isEmpty(url)) {
            MsgUtilsWrapper.showToast(ContextUtil.getContext(), "请输入url");
        } else {
            // The URL is saved before it loads, so the next test-mode open restores it.
            SpUtil.putData(WEB_TEST_URL_KEY, url);
            mWebView.loadUrl(url);
        }
    }

    protected void loadWebPage() {
        // Outside test mode, an empty URL closes the host activity instead of showing a blank
        // page.
        if (!isWebTestMode) {
            if (TextUtils.isEmpty(webUrl)) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            } else{
                mWebView.loadUrl(webUrl);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // elapsedRealtime does not change when the wall clock is adjusted, so the duration in
        // onStop is not skewed by clock changes.
        resumeTime = SystemClock.elapsedRealtime();
        // Tells the page it is visible again, with no event arguments.
        dispatchWebEvent("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only novel pages with a book id report. For example, resumed at 10000 ms and stopped at
        // 70000 ms reports the duration "60000".
        if (isNovel && !TextUtils.isEmpty(bookId)){
            long duration = SystemClock.elapsedRealtime() - resumeTime;
            ReportUtil.reportNovelReadDuration(new ReportInfo()
                    .setPvId(pvId)
                    .setBookId(bookId)
                    .setFrom(from)
                    .setChannel(channel)
                    .setDuration(String.valueOf(duration))
            );
        }
    }

    @Override
    public void onDestroy() {
        // The presenter and web view are released before super.onDestroy, and each is
        // null-checked.
        if (shareEventPresenter != null) {
            shareEventPresenter.onDestroy();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(0, permissions, grantResults, false, false);
        }
    }

    private void dispatchWebEvent(String action) {
        if (mWebView != null) {
            mWebView.dispatchEvent(action, (Object[]) null);
        }
    }

    // ================================ Share Part ================================

    @Override
    public void share(String resultId, int source, String channel, String shareTitle, String shareContent, String shareLink, String shareImage, ArrayList<Integer> shareChannels, BusinessBody businessBody) {
        // resultId is stored in shareTitle and, after the share list is started, passed to the
        // presenter as the web share origin.
        this.shareTitle = resultId;
        if (shareEventPresenter != null) {
            shareEventPresenter.shareWithList(getActivity(), resultId, source, channel, shareTitle, shareContent, shareLink, shareImage, shareChannels, businessBody);
            shareEventPresenter.setWebShareFrom(this.shareTitle);
        }
    }

    @Override
    public void onShareBusiness(String message, int source, int shareType, String channelName, BusinessBody bodyElement, String bizStatusId) {
        // Nothing happens without a body element or with an empty message. Share type 5 copies the
        // body's copyStr to the clipboard when it is non-empty, and all other types are ignored.
        if (bodyElement != null) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            switch (shareType) {
                case 5:
                    if (!TextUtils.isEmpty(bodyElement.copyStr)) {
                        PhoneUtils.copyToClipboard(getContext(),bodyElement.copyStr);
                    }
                    break;
             default:
                    break;
            }

        }
    }

    @Override
    public void onShareStateChanged(int source) {

    }

    private void validatePageKey() {
        if (TextUtils.isEmpty(webKey)) {
        }
    }

    private void restoreWebTestUrl() {
        // In test mode the test panel is shown, and the saved URL, if any, is put in the input and
        // loaded at once; with nothing saved, no page loads.
        if (isWebTestMode) {
            mWebTestLayout.setVisibility(View.VISIBLE);
            String url = SpUtil.getData(WEB_TEST_URL_KEY, "");
            if (!TextUtils.isEmpty(url)) {
                mWebTestEdt.setText(url);
                mWebView.loadUrl(url);
            }
        }
    }

}
