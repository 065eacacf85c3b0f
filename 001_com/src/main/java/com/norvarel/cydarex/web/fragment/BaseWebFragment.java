/*
 * Hosts a web page in a fragment and links it to native features. initArguments reads the
 * arguments and initView sets up pull-to-refresh. initData attaches the page listener, restores a
 * saved test URL, loads the start URL and, for novel pages, takes report fields from the URL's
 * query parameters. onResume stores a start time that onStop uses to report novel reading time.
 * Image picking runs from a dialog through a permission request, the camera or gallery, and
 * onActivityResult, then back to the page through the web view's JS callback; share requests go to
 * a share presenter.
 */
package com.norvarel.cydarex.web.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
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

import com.norvarel.framework.core.utils.ImageUtil;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.framework.web.base.PageEventListener;
import com.norvarel.cydarex.web.QkdWebView;
import com.norvarel.cydarex.web.util.ImageUtils;
import com.selvirel.sdk.config.Constants;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.UrlUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.R2;
import com.selvirel.video.qkdbase.activity.WebActivity;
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

public class BaseWebFragment extends BaseFragment implements ISocialShareView, IWebActionView {
    /**
     * Preferences key for the last URL typed in test mode, saved by onWebTestClick and restored by
     * setupWebTest.
     */
    public static final String webTestUrlKey = "key_web_test_url";

    @BindView(R2.id.pb_progress)
    protected ProgressBar mProgressBar;
    @BindView(R2.id.web_view)
    protected QkdWebView mWebView;
    @BindView(R2.id.et_web_test)
    EditTextWithClear mWebTestEdt;
    @BindView(R2.id.ll_web_test)
    LinearLayout mWebTestLayout;
    @BindView(R2.id.srl_refresh)
    protected SmartRefreshLayout mSrlRefresh;

    /**
     * Set from the extra_web_test argument; when true, loadInitialUrl loads nothing and
     * setupWebTest shows the test bar instead.
     */
    protected boolean webTestMode;
    /**
     * Camera output file, set when capture starts and read in handleCameraResult, which may
     * replace it with a rotated copy.
     */
    protected File photoFile;

    private String webUrl;
    private String webKey;
    /**
     * Elapsed-realtime time of the latest onResume, the start point of the reading duration
     * reported in onStop.
     */
    private long resumeTime;

    /**
     * Request codes for the camera and gallery activities, matched in onActivityResult.
     */
    public static final int cameraRequestCode = 10001;
    public static final int galleryRequestCode = 10002;
    public static final int defaultRequestCode = 10000;

    /**
     * A new manager is created each time a permission request starts, so
     * onRequestPermissionsResult forwards results to the latest request.
     */
    private PermissionManager permissionManager;
    private IShareEventPresenter sharePresenter;
    private String shareUrl;
    private String channel;
    /**
     * Novel report fields; initData fills them from the page URL's query parameters only when
     * novelMode is set.
     */
    private String pvId = "";
    private String fromSource = "0";
    private boolean novelMode = false;
    private String bookId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        final RouteParams params = RouteParams.getInstance(getArguments());
        webUrl = params.getString("extra_web_url", null);
        novelMode = params.getBoolean("is_novel");
        // With no extra_web_url, the URL comes from the generic value argument and the page is
        // treated as a novel page whatever is_novel said.
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = params.getString("value", null);
            novelMode = true;
        }
        webKey = params.getString("web_key", null);
        webTestMode = params.getBoolean("extra_web_test", false);
        // The presenter tag joins a prefix and the URL; if both URL arguments were absent, the tag
        // ends in the text null.
        sharePresenter = new ShareEventPresenter("page_h5" + webUrl, this);
    }


    @Override
    protected void initView(View container) {
        mSrlRefresh.setRefreshHeader(new CustomRefreshLayoutHeaderNew(activityRef.get()));
        mSrlRefresh.setEnableRefresh(isRefreshEnabled());
        // Pulling down reloads the page and ends the refresh animation at once, without waiting
        // for the load to finish.
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (mWebView != null) {
                    mWebView.reload();
                }
                if (mSrlRefresh != null) {
                    mSrlRefresh.finishRefresh();
                }
            }
        });
    }

    /**
     * Pull-to-refresh stays off unless a subclass overrides this; initView reads it once.
     */
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected void initData() {
        // The listener is attached before any load, so the first page's title and progress reach
        // the UI.
        mWebView.setPageEventListener(pageEventListener);
        setupWebTest();
        loadInitialUrl();

        // Only novel pages are parsed; onStop reports reading time only when the URL carried a
        // non-empty book_id.
        if (novelMode && !TextUtils.isEmpty(webUrl)) {
            Map<String, String> mapParams = UrlUtil.getUrlParams(webUrl);
            fromSource = mapParams.get("from");
            bookId = mapParams.get("book_id");
            pvId = mapParams.get("pv_id");
            channel = mapParams.get("chanel");
        }
    }

    /**
     * Returns true when the web view handled the back press by going back in its own history, and
     * false when the caller must handle it.
     */
    public boolean handleBackPress() {
        boolean backNavi = false;
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            backNavi = true;
        }

        return backNavi;
    }

    @OnClick(R2.id.btn_web_go)
    public void onWebTestClick(View view) {
        // The URL is saved before it is loaded so setupWebTest can restore it next time; an empty
        // entry only shows a toast.
        String url = mWebTestEdt.getText().toString();
        if (TextUtils.isEmpty(url)) {
            MsgUtilsWrapper.showToast(ContextUtil.getContext(), "请输入url");
        } else {
            SpUtil.putData(BaseWebFragment.webTestUrlKey, url);
            mWebView.loadUrl(url);
        }
    }

    /**
     * In test mode nothing is loaded here, because setupWebTest has already loaded any saved URL.
     * Otherwise an empty URL finishes the host activity, since there is no page to show.
     */
    protected void loadInitialUrl() {
        if (!webTestMode) {
            if (TextUtils.isEmpty(webUrl)) {
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            } else {
                mWebView.loadUrl(webUrl);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
        // Calls the page's onResume JavaScript function each time the fragment resumes.
        callJs("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (novelMode && !TextUtils.isEmpty(bookId)) {
            // Covers only the latest resume-to-stop span: a resume at 5000 ms and a stop at 65000
            // ms reports 60000, and each visible period is reported on its own.
            long readDuration = SystemClock.elapsedRealtime() - resumeTime;
            ReportUtil.reportNovelReadDuration(new ReportInfo().setPvId(pvId).setBookId(bookId).setFrom(fromSource)
                    .setChannel(channel).setDuration(String.valueOf(readDuration)));
        }
    }

    @Override
    public void onDestroy() {
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }

        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The host title follows the page, except that novel pages get a fixed title, and the progress
     * bar tracks loading.
     */
    private PageEventListener pageEventListener = new PageEventListener() {
        @Override
        public void onReceivedTitle(WebView view, String url) {
            final FragmentActivity activity = getActivity();
            // Only a WebActivity host has a title to set; other hosts ignore the title.
            if (activity != null && (activity instanceof WebActivity)) {
                if (novelMode) {
                    ((WebActivity) activity).setTitleText("小说");
                } else {
                    ((WebActivity) activity).setTitleText(url);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (mProgressBar != null) {
                // At 100 the bar hides; any lower value shows it again, so a reload or new
                // navigation brings it back.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (View.VISIBLE != mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    mProgressBar.setProgress(progress);
                }

                super.onProgressChanged(view, progress);
            }
        }

    };

    /**
     * Set when the image-source dialog is shown; this class never clears it.
     */
    boolean dialogShowing = false;

    /**
     * Offers camera, gallery or cancel. On API 23 and above each choice first goes through a
     * runtime permission request before the matching activity starts.
     */
    public void showImageSourceDialog() {
        // Deletes any temp.jpg left in the temp directory before a new pick starts.
        File tempFile = new File(Constants.tempDir, "temp.jpg");
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }

        String[] dialogItems = {"拍照",
                "从相册获取", "取消"};
        // The dialog needs a live activity that is not finishing; otherwise nothing is shown.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            new AlertDialog.Builder(activityRef.get())
                    .setTitle("选择方式")
                    .setItems(dialogItems, (dialog, position) -> {
                        switch (position) {
                            case 0:
                                if (Build.VERSION.SDK_INT >= 23) {
                                    permissionManager = new PermissionManager(this);
                                    // Camera capture asks for camera and storage permissions, and
                                    // the returned file is kept in photoFile for
                                    // handleCameraResult. If permission is denied, nothing
                                    // happens.
                                    permissionManager.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0, new PermissionManager.OnPermissionListener() {
                                        @Override
                                        public void onGranted() {
                                            photoFile = PhoneUtils.captureImage(BaseWebFragment.this, cameraRequestCode);
                                        }

                                        @Override
                                        public void onDenied() {

                                        }
                                    });
                                } else {
                                    photoFile = PhoneUtils.captureImage(BaseWebFragment.this, cameraRequestCode);
                                }
                                break;
                            case 1:
                                if (Build.VERSION.SDK_INT >= 23) {
                                    permissionManager = new PermissionManager(this);
                                    // Picking from the gallery asks only for storage permissions.
                                    permissionManager.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0, new PermissionManager.OnPermissionListener() {
                                        @Override
                                        public void onGranted() {
                                            PhoneUtils.pickImage(BaseWebFragment.this, galleryRequestCode);
                                        }

                                        @Override
                                        public void onDenied() {

                                        }
                                    });
                                } else {
                                    PhoneUtils.pickImage(BaseWebFragment.this, galleryRequestCode);
                                }
                                break;
                            case 2:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }).show();
            dialogShowing = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; each path instead sends something only if the returned
        // data or file exists.
        switch (requestCode) {
            case cameraRequestCode:
                handleCameraResult();
                break;
            case galleryRequestCode: {
                // The gallery returns a URI that PhoneUtils turns into a file path; only a path to
                // an existing file is sent.
                if (data != null && data.getData() != null) {
                    String filePath = PhoneUtils.getImagePath(data.getData(), getContext());
                    if (filePath != null) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            sendLocalPhoto(file.getAbsolutePath());
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            // Passes 0, matching the request code used when each permission request was started.
            permissionManager.onRequestPermissionsResult(0, permissions, grantResults, false, false);
        }
    }

    private void handleCameraResult() {
        if (!PhoneUtils.isExternalStorageMounted()) {
            MsgUtilsWrapper.showToast(ContextUtil.getContext(), "未找到SD卡，无法存储照片", MsgUtilsWrapper.Type.ERROR);
        } else if (photoFile != null) {
            if (photoFile.exists()) {
                // When the reported degree is not zero, the image is rotated and the rotated copy
                // replaces photoFile before sending.
                if (ImageUtil.getImageDegree(photoFile.getAbsolutePath()) != 0) //判断是否存在相机旋转情况
                {
                    String rotatePath = ImageUtil.rotateImage(photoFile.getAbsolutePath());
                    photoFile = new File(rotatePath);
                }

                sendLocalPhoto(photoFile.getAbsolutePath());
            }
        }
    }

    private void sendLocalPhoto(String path) {
        // Gives the encoded image to the page as the openLocalPhoto result; if no JS callback is
        // registered, the image is dropped.
        if (mWebView != null && mWebView.getJsCallback() != null) {
            mWebView.getJsCallback().onResult("openLocalPhoto", ImageUtils.encodeImage(path));
        }
    }

    private void callJs(String func) {
        if (mWebView != null) {
            // The cast passes a null array, not an array holding one null element.
            mWebView.callJsMethod(func, (Object[]) null);
        }
    }


    @Override
    public void share(String businessType, int shareSource, String shareFrom, String id, String title, String desc, String linkUrl, ArrayList<Integer> platfrom, BusinessBody businessBody) {
        // The business type is kept as shareUrl and is also set on the presenter as the web share
        // origin after the share list is started.
        shareUrl = businessType;
        if (sharePresenter != null) {
            sharePresenter.shareWithList(getActivity(), businessType, shareSource, shareFrom, id, title, desc, linkUrl, platfrom, businessBody);
            sharePresenter.setWebShareFrom(shareUrl);
        }
    }

    @Override
    public void onShareBusiness(String businessType, int shareSource, int actionType, String shareFrom, BusinessBody businessBody, String linkUrl) {
        if (businessBody == null || TextUtils.isEmpty(businessType)) {
            return;
        }
        // Only action type 5 is handled: it copies businessBody.copyStr to the clipboard when that
        // text is not empty.
        switch (actionType) {
            case 5:// 复制
                if (!TextUtils.isEmpty(businessBody.copyStr)) {
                    PhoneUtils.copyToClipboard(getContext(), businessBody.copyStr);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareStateChanged(int resultType) {
    }

    private void validateWebKey() {
        if (TextUtils.isEmpty(webKey)) {
        }
    }

    /**
     * Shows the test URL bar and, if onWebTestClick saved a URL earlier, loads it right away.
     */
    private void setupWebTest() {
        if (webTestMode) {
            mWebTestLayout.setVisibility(View.VISIBLE);
            final String lastWebUrl = SpUtil.getData(webTestUrlKey, "");
            if (!TextUtils.isEmpty(lastWebUrl)) {
                mWebTestEdt.setText(lastWebUrl);
                mWebView.loadUrl(lastWebUrl);
            }
        }
    }
}
