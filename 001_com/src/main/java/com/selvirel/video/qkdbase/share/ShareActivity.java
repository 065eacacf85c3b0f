/*
 * Runs one share request passed in through intent extras and then closes itself. It reads the
 * target platform and content fields, picks a content mode when none is given, and routes to
 * WeChat, QQ, Qzone, Weibo, the clipboard or the system share sheet. Images are first turned into
 * local files by background tasks, and their callbacks continue the share on the main thread. A
 * progress dialog covers the otherwise blank screen. The activity finishes right after a
 * synchronous share, from an SDK callback, or one second after it resumes from the pause caused by
 * switching to the other app, while Weibo and Tencent results come back through onNewIntent,
 * onActivityResult and onResponse.
 */
package com.selvirel.video.qkdbase.share;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.security.HashUtil;
import com.norvarel.framework.core.utils.BitmapUtil;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.ui.imageloader.ImageLoader;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.base.UrlConfig;
import com.selvirel.video.qkdbase.widget.MsgUtilsWrapper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements IWeiboHandler.Response {

    /**
     * Single image path or URL, used only when the images list is null or empty.
     */
    private String imageUrl;
    /**
     * Content mode: 1 image, 2 text, 3 link, 4 image and text; 0 means unset and is resolved from
     * the other fields in shareByType.
     */
    private int contentType;
    /**
     * Platform code that shareByType switches on: 1 and 2 WeChat (1 is the timeline), 3 QQ, 4
     * Qzone, 5 clipboard, 6 Weibo, 8 system share sheet.
     */
    private int shareType;
    private String title;
    private String summary;
    private String targetUrl;
    private String wxAppId;
    private String wxSharePackage;
    /**
     * When true, WeChat, QQ, Qzone and Weibo go through shareTo and ShareUtils with the given
     * content mode instead of through their own SDK objects.
     */
    private boolean isDirect;
    /**
     * Takes priority over imageUrl when non-empty; two or more entries select the multi-image path
     * in shareTo.
     */
    private ArrayList<String> images;
    private Bundle extras;

    /**
     * 是否暂停过了
     */
    private boolean paused;
    private ProgressDialog progressDialog;

    private IWXAPI wxApi;
    private IWeiboShareAPI weiboShareApi = null;
    private WeiboAuthListener weiboAuthListener;

    private Tencent tencent;
    private TencentListener tencentListener;

    /**
     * Posts the delayed close; it is cleared and nulled in onDestroy so no close runs after
     * destruction.
     */
    private WeakHandler delayHandler = new WeakHandler();

    interface BitmapCallback {
        /**
         * The path is null when loading or saving failed before a path was set, so implementations
         * check it before sharing.
         */
        void onBitmap(Bitmap bitmap, String imagePath);
    }

    interface ImageListCallback {
        /**
         * uris holds only paths that exist on disk, while imagePaths is the unfiltered list from
         * the loader.
         */
        void onResult(ArrayList<Uri> uris, ArrayList<String> imagePaths);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On recreation the launch intent is handed to the Weibo API so a pending Weibo reply
        // reaches onResponse; if the API object is not set, setup stops before the content view
        // and dialog are created.
        if (savedInstanceState != null) {
            if (weiboShareApi == null) {
                return;
            }
            weiboShareApi.handleWeiboResponse(getIntent(), this);
        }

        // A blank view is set as content and the dialog is shown from a posted runnable, so it is
        // built after the view is attached rather than during onCreate.
        View view = new View(this);
        setContentView(view);
        view.post(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        });
    }

    @Override
    public void readIntentExtras() {
        // Copies the share parameters into fields; shareByType reads them, so this must run first.
        // Missing keys leave false, 0, an empty imageUrl and null strings.
        setShareTitle(true);

        Intent intent = getIntent();
        ShareUtils.logIntent(intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                isDirect = extras.getBoolean("field_is_direct");
                shareType = extras.getInt("field_type");
                contentType = extras.getInt("field_content_type");
                imageUrl = extras.getString("field_image", "");
                images = extras.getStringArrayList("field_images");
                title = extras.getString("field_title");
                summary = extras.getString("field_summary");
                targetUrl = extras.getString("field_url");
                wxAppId = extras.getString("field_wx_appid");
                wxSharePackage = extras.getString("field_wx_share_package");

                if (extras.containsKey("field_extras")) {
                    this.extras = extras.getBundle("field_extras");
                }
            }
        }
    }

    private void showLoadingDialog() {

        // Uses the Material alert dialog theme on API 21 and above, and the Holo light theme below
        // that.
        int theme = Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Light_Dialog_Alert :
                ProgressDialog.THEME_HOLO_LIGHT;

        progressDialog = new ProgressDialog(this, theme);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在跳转...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Only the first Back press (repeats ignored) dismisses the dialog and ends the activity;
        // returning false leaves the key event unconsumed.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    finish();
                }
                return false;
            }
        });

        // Skips showing when the activity is already finishing, for example when a share called
        // finish before this posted runnable ran.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void onShareReady() {
    }

    @Override
    public void shareByType() {
        // An unset mode is resolved before dispatch so every share method sees a concrete mode;
        // code 7 and any other unknown code just finish.
        if (contentType == 0) {
            contentType = getShareMode(isDirect);
        }
        switch (shareType) {
            case 1:
                shareToWeixin(true);
                break;
            case 2:
                shareToWeixin(false);
                break;
            case 3:
                shareToQq();
                break;
            case 4:
                shareToQzone();
                break;
            case 5:
                copyToClipboard();
                break;
            case 6:
                shareToWeibo();
                break;
            case 8:
                shareToSystem();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {

        // The first resume has paused false and does nothing; after any pause, such as the target
        // app opening, a close is posted for one second later.
        if (paused) {
            delayHandler.postDelayed(this::closeActivity, 1000L);
        }

        super.onResume();
    }

    final void closeActivity() {
        finish();
    }

    @Override
    protected void onPause() {

        paused = true;
        super.onPause();
    }

    @Override
    public void finish() {

        // Cancels a visible dialog before finishing; nulling it makes the check in onDestroy do
        // nothing afterwards.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        progressDialog = null;

        super.finish();
    }

    private String getFirstImage() {

        // Returns the first list entry, else imageUrl, else an empty string.
        String sharePic = "";

        if (images != null && !images.isEmpty()) {
            sharePic = images.get(0);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            sharePic = imageUrl;
        }

        return sharePic;
    }

    /**
     * Same priority as getFirstImage but returns a list: the images field itself, a one-item list
     * wrapping imageUrl, or null when neither is set.
     */
    private ArrayList<String> getImageList() {
        ArrayList<String> list = null;
        if (images != null && !images.isEmpty()) {
            list = images;
        } else if (!TextUtils.isEmpty(imageUrl)) {
            list = new ArrayList<>();
            list.add(imageUrl);
        }
        return list;
    }

    private boolean hasMultipleImages() {
        return images != null && images.size() > 1;
    }

    private String getShareText() {

        // Title wins over summary; when both are empty the summary is returned, and it may be
        // null.
        return TextUtils.isEmpty(title) ? summary : title;
    }


    /**
     * 分享模式: 1.图片, 2.文本, 3.链接, 4.图片和文本
     *
     * @param isDirect 是否直接分享
     * @return 分享模式
     */
    private int getShareMode(boolean isDirect) {

        // Text (2) is the default and stays for a panel share with neither a URL nor an image.
        int mode = 2;

        if (isDirect) {
            // 直接分享情况

            if (TextUtils.isEmpty(targetUrl) && !TextUtils.isEmpty(getFirstImage())) {
                mode = 1;
            } else {
                mode = 2;
            }
        } else {
            // 分享面板分享

            if (!TextUtils.isEmpty(targetUrl)) {
                mode = 3;
            } else if (!TextUtils.isEmpty(getFirstImage())) {

                switch (shareType) {
                    case 1:
                    case 4:
                    case 6:
                        mode = 4;
                        break;
                    case 2:
                    case 3:
                        mode = 1;
                        break;
                    default:

                }
            }
        }

        return mode;
    }

    /**
     * 直接分享图片或文本
     */
    private void shareTo(int type, int contentType) {
        // Image modes 1 and 4 load in the background and finish in the callback; when no usable
        // image file results, the activity finishes without sharing.
        if (1 == contentType || 4 == contentType) {
            //分享图片
            if (hasMultipleImages()) {
                new ImageListTask(getImageList(), new ImageListCallback() {

                    @Override
                    public void onResult(ArrayList<Uri> uris, ArrayList<String> imagePaths) {

                        if (uris != null && !uris.isEmpty()) {
                            ShareUtils.shareImages(ShareActivity.this, type, uris, getShareText());
                        }

                        finish();
                    }
                }).execute();
            } else {
                new SingleImageTask(getFirstImage(), new BitmapCallback() {

                    @Override
                    public void onBitmap(Bitmap bitmap, String imagePath) {

                        if (!TextUtils.isEmpty(imagePath) && FileUtil.fileExists(imagePath)) {
                            ShareUtils.shareImage(ShareActivity.this, type, imagePath, getShareText());
                        }
                        finish();
                    }
                }).execute();
            }
        } else {

            // Text mode shares synchronously; link mode 3 and any other value end in the
            // unsupported-content toast.
            if (2 == this.contentType) {
                ShareUtils.shareText(this, type, getShareText());
                finish();
            } else {
                MsgUtilsWrapper.showToast(this, "不支持该分享内容", MsgUtils.Type.ERROR);
                finish();
            }
        }

    }

    private void shareToQq() {
        if (isDirect) {
            shareTo(3, contentType);
        } else {
            // The listener is kept in a field so onActivityResult can route the QQ result back to
            // it.
            tencent = Tencent.createInstance("", getApplicationContext());
            tencentListener = new TencentListener();

            String shareImage = getFirstImage();

            // Only content mode 1 shares a local image file; every other mode sends title,
            // summary, link and image URL in a req_type 1 bundle.
            final boolean isImageShare = contentType == 1;

            if (isImageShare) {
                new SingleImageTask(shareImage, new BitmapCallback() {

                    @Override
                    public void onBitmap(Bitmap bitmap, String imagePath) {

                        // Without a local file the activity finishes; once the request is sent it
                        // stays open for TencentListener or the resume timer.
                        if (!TextUtils.isEmpty(imagePath) && FileUtil.fileExists(imagePath)) {

                            Bundle bundle = new Bundle();
                            bundle.putInt("req_type", 5);
                            bundle.putString("imageLocalUrl", imagePath);
                            bundle.putString("appName", "示例应用");
                            bundle.putInt("cflag", 2);
                            tencent.shareToQQ(ShareActivity.this, bundle, tencentListener);
                        } else {
                            finish();
                        }

                    }
                }).execute();

            } else {

                Bundle bundle = new Bundle();

                bundle.putInt("req_type", 1);
                bundle.putString("title", title);
                bundle.putString("summary", summary);
                bundle.putString("targetUrl", targetUrl);
                bundle.putString("imageUrl", shareImage);
                bundle.putString("appName", "示例应用");
                bundle.putInt("cflag", 2);
                tencent.shareToQQ(this, bundle, tencentListener);

            }
        }
    }

    private void shareToQzone() {
        if (isDirect) {
            shareTo(4, contentType);
        } else {
            // Panel shares first convert every image to a local path; a null image list makes the
            // loop in loadImages throw, and its catch turns that into an empty path list.
            new ImageListTask(getImageList(), new ImageListCallback() {

                @Override
                public void onResult(ArrayList<Uri> uris, ArrayList<String> imagePaths) {

                    shareToQzoneImages(imagePaths);
                }
            }).execute();

        }
    }

    private void shareToQzoneImages(final ArrayList<String> imagePaths) {
        tencent = Tencent.createInstance("", getApplicationContext());
        tencentListener = new TencentListener();

        // Link mode 3 goes through shareToQzone with the path list. Other modes use publishToQzone
        // with req_type 3, attaching the title as summary for modes 2 and 4 and the images for
        // modes 1 and 4.
        final boolean isLinkShare = contentType == 3;

        Bundle bundle = new Bundle();
        if (isLinkShare) {
            bundle.putInt("req_type", 1);
            bundle.putString("title", title);
            bundle.putString("summary", summary);
            bundle.putString("targetUrl", targetUrl);
            bundle.putStringArrayList("imageUrl", imagePaths);
            tencent.shareToQzone(this, bundle, tencentListener);
        } else {
            bundle.putInt("req_type", 3);
            if (2 == contentType || 4 == contentType) {
                bundle.putString("summary", title);
            }
            if (1 == contentType || 4 == contentType) {
                bundle.putStringArrayList("imageUrl", imagePaths);
            }
            tencent.publishToQzone(this, bundle, tencentListener);
        }
    }

    private void shareToWeixin(final boolean isTimeline) {
        // The per-request WeChat app id is used when the extras supply one.
        if (TextUtils.isEmpty(wxAppId)) {
            wxApi = WXAPIFactory.createWXAPI(this, "");
        } else {
            wxApi = WXAPIFactory.createWXAPI(this, wxAppId);
        }

        if (wxApi == null) {
            Logger.e("\nEI002");
            finish();
            return;
        }

        // Without the WeChat app, a warning toast is shown and the activity ends before any image
        // work starts.
        if (!wxApi.isWXAppInstalled()) {
            MsgUtilsWrapper.showToast(getApplicationContext(), "请安装微信后重试", MsgUtils.Type.WARNING);
            Logger.e("\nEI003");
            finish();
            return;
        }

        if (isDirect) {
            // The code passed on is 1 for the timeline and 2 otherwise, matching the shareType
            // values.
            shareTo(isTimeline ? 1 : 2, contentType);
        } else {
            // Panel shares load the first image as a bitmap and pass it on together with the
            // timeline flag.
            new SingleImageTask(getFirstImage(), new BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap, String imagePath) {
                    onWeixinImageReady(isTimeline, bitmap);
                }
            }).execute();
        }
    }

    private void onWeixinImageReady(boolean isTimeline, Bitmap bitmap) {
    }

    /**
     * 分享到微博--带图片
     */
    private void shareToWeibo() {
        if (isDirect) {
            shareTo(6, contentType);
        } else {

            // The API is kept in a field so onNewIntent can hand Weibo's reply to it; registerApp
            // runs before the image load and the request.
            weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "");
            weiboShareApi.registerApp();
            new SingleImageTask(getFirstImage(), new BitmapCallback() {

                @Override
                public void onBitmap(Bitmap bitmap, String imagePath) {

                    sendWeiboMessage(bitmap);
                }
            }).execute();
        }
    }

    private void sendWeiboMessage(Bitmap bitmap) {
        // Without a link, title, summary and link are overwritten with the app name and the
        // default share URL; because these are fields, later getShareText results change too.
        if (TextUtils.isEmpty(targetUrl)) {
            title = getResources().getString(R.string.app_name);
            summary = title;
            targetUrl = UrlConfig.getDefaultShareUrl();
        }

        AuthInfo authInfo = new AuthInfo(this, "", "https://api.weibo.com/oauth2/default.html", "");

        // On authorization success the parsed token is stored; exceptions and cancels are only
        // logged.
        weiboAuthListener = new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
                Logger.e("weibo exception");
            }

            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
                WeiboTokenKeeper.saveToken(getApplicationContext(), accessToken);
                Logger.d("onAuthorizeComplete");
            }

            @Override
            public void onCancel() {
                Logger.e("weibo cancel");
            }
        };

        // When getWeiboAppSupportAPI returns more than 10351, a multi-message with the share text
        // and the loaded bitmap is sent; otherwise a webpage message built from title, summary and
        // link is sent.
        if (weiboShareApi.getWeiboAppSupportAPI() > 10351) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            TextObject textObj = new TextObject();
            textObj.text = getShareText();
            weiboMessage.textObject = textObj;

            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);

            weiboMessage.imageObject = imageObject;

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The transaction id is the current time in milliseconds as text.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            weiboShareApi.sendRequest(this, request, authInfo, "", weiboAuthListener);
        } else {
            WebpageObject webPageObject = new WebpageObject();
            webPageObject.identify = Utility.generateGUID();
            webPageObject.title = title;
            webPageObject.description = summary;
            webPageObject.actionUrl = targetUrl;
            webPageObject.defaultText = "示例应用";

            WeiboMessage weiboMessage = new WeiboMessage();
            weiboMessage.mediaObject = webPageObject;

            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;

            weiboShareApi.sendRequest(this, request, authInfo, "", weiboAuthListener);
        }
    }

    private void copyToClipboard() {
        // Copies the title or summary, confirms with a toast and closes at once.
        ShareUtils.copyText(this, getShareText());
        MsgUtilsWrapper.showToast(getApplicationContext(), "已复制到剪切版", MsgUtils.Type.SUCCESS);
        finish();
    }

    private void shareToSystem() {
        // Text mode, or having no image, shares text immediately. Otherwise the image is made
        // local and shared without text, and the activity finishes whether or not the file exists.
        if (2 == contentType || TextUtils.isEmpty(getFirstImage())) {
            ShareUtils.shareBySystem(this, "分享到", "", getShareText(), null);
            finish();
        } else {
            new SingleImageTask(getFirstImage(), new BitmapCallback() {

                @Override
                public void onBitmap(Bitmap bitmap, String imagePath) {
                    if (!TextUtils.isEmpty(imagePath) && FileUtil.fileExists(imagePath)) {
                        ShareUtils.shareBySystem(ShareActivity.this, "分享到", "", "", imagePath);
                    }
                    finish();
                }
            }).execute();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("wei bo handle");
        // Weibo returns its result to this activity as a new intent, which is only parsed when a
        // Weibo share created the API object.
        if (weiboShareApi != null) {
            weiboShareApi.handleWeiboResponse(intent, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("on result:" + requestCode);
        // The QQ or Qzone result is forwarded only when a Tencent share created the listener; the
        // framework's own result handling still runs afterwards.
        if (tencentListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }

        // Removing pending callbacks stops a scheduled closeActivity from calling finish on a
        // destroyed activity.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Maps Weibo codes 0, 1 and 2 to success, cancel and failure toasts plus onShareResult,
        // and ignores other codes; closing is left to the resume timer.
        switch (baseResponse.errCode) {
            case 0:
                MsgUtilsWrapper.showToast(this, "分享成功", MsgUtils.Type.SUCCESS);
                onShareResult(shareType, 0);
                break;
            case 1:
                onShareResult(shareType, 1);
                MsgUtilsWrapper.showToast(this, "分享取消", MsgUtils.Type.SUCCESS);
                break;
            case 2:
                onShareResult(shareType, 2);
                MsgUtilsWrapper.showToast(this, "微博账号登录失败，请重新登录微博账号" + "Error Message: " + baseResponse.errMsg, MsgUtils.Type.ERROR);
                break;
        }
    }

    private void onShareResult(int shareType, int result) {
    }

    /**
     * Relays Tencent SDK callbacks. Only onError closes the activity directly; the other outcomes
     * rely on the resume timer.
     */
    private class TencentListener implements IUiListener {
        @Override
        public void onComplete(Object o) {

            try {
                // The result is parsed from its string form; a non-JSON result is only printed,
                // and onShareResult is called with 1 either way.
                onJsonResult(new JSONObject(o.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.d("onComplete:" + o.toString());
            onShareResult(shareType, 1);
        }

        protected void onJsonResult(JSONObject o) {
        }

        @Override
        public void onError(UiError uiError) {
            Logger.e("onError:" + "code:" + uiError.errorCode + ", msg:"
                    + uiError.errorMessage + ", detail:" + uiError.errorDetail);
            MsgUtilsWrapper.showToast(getApplicationContext(), uiError.errorMessage, MsgUtils.Type.ERROR);
            finish();
        }

        @Override
        public void onCancel() {
            Logger.e("onCancel:tencent share");
        }
    }


    /**
     * 本地图片和网络图片加载(单张)
     */
    class SingleImageTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Set by loadBitmap on the worker thread and read in onPostExecute on the main thread; it
         * stays null if an exception occurs before it is assigned.
         */
        String localPath;
        String imageUrl;

        BitmapCallback callback;

        public SingleImageTask(String imageUrl, BitmapCallback callback) {
            this.imageUrl = imageUrl;
            this.callback = callback;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            return loadBitmap(params);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            onBitmapLoaded(result);
        }

        /**
         * Local paths are decoded directly, and everything else, including an empty string, goes
         * to ImageLoader. A null or recycled result is replaced by the launcher icon, so a bitmap
         * is returned unless an exception occurs.
         */
        public Bitmap loadBitmap(Void... params) {
            Bitmap bitmap = null;
            try {

                if (!TextUtils.isEmpty(imageUrl) && FileUtil.isLocalFile(imageUrl)) {
                    // 本地图片文件
                    bitmap = BitmapFactory.decodeFile(imageUrl);
                } else {
                    // 网络图片链接
                    bitmap = ImageLoader.with(ShareActivity.this).load(imageUrl).getBitmap();
                }

                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                }

                // An existing file is reused as the path. Otherwise the bitmap is saved in the
                // share cache under a .jpg name that hashes the URL plus the current time, so
                // repeated loads of one URL get distinct files.
                if (!TextUtils.isEmpty(imageUrl) && FileUtil.fileExists(imageUrl)) {
                    localPath = imageUrl;
                } else {
                    // 保存到本地
                    String name = HashUtil.hash(imageUrl + System.currentTimeMillis()) + ".jpg";
                    localPath = BitmapUtil.saveBitmap(ShareConstants.IMAGE_CACHE_DIR, name, bitmap);
                }


            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("\nEI006\n" + e.toString());
            }

            return bitmap;
        }

        public void onBitmapLoaded(Bitmap bitmap) {
            // Runs on the main thread from onPostExecute, so callbacks may show toasts and call
            // finish.
            if (callback != null) {
                callback.onBitmap(bitmap, localPath);
            }
        }
    }

    /**
     * 图片压缩
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean recycle) {

        // Encodes as PNG, where Android ignores the quality value; recycling happens only after
        // encoding, and with recycle true the caller must not use the bitmap afterwards.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        if (recycle)
            bitmap.recycle();

        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * 本地图片和网络图片加载(多张)
     */
    class ImageListTask extends AsyncTask<Void, Void, ArrayList<String>> {

        private ImageListCallback callback;
        private List<String> paths;

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            return loadImages(params);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            onImagesLoaded(result);
        }

        public ImageListTask(List<String> paths, ImageListCallback callback) {

            this.paths = paths;
            this.callback = callback;
        }

        /**
         * Entries starting with "http" (which also covers https) are downloaded, fall back to the
         * launcher icon, and are saved to the share cache; other entries are kept as given without
         * an existence check. Empty entries are skipped, and an exception stops the loop, keeps
         * the paths gathered so far and is reported to analytics.
         */
        protected ArrayList<String> loadImages(Void... imageFiles) {

            ArrayList<String> imagePaths = new ArrayList<>();
            try {
                for (String image : paths) {

                    if (TextUtils.isEmpty(image)) {
                        continue;
                    }

                    if (image.startsWith("http") || image
                            .startsWith("https")) {

                        // 网络图片链接
                        Bitmap bitmap = ImageLoader.with(ShareActivity.this).load(image).getBitmap();

                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        }

                        if (bitmap != null) {
                            String name = HashUtil.hash(image + System.currentTimeMillis()) + ".jpg";
                            String imagePath = BitmapUtil.saveBitmap(ShareConstants.IMAGE_CACHE_DIR, name, bitmap);
                            imagePaths.add(imagePath);
                        }
                    } else {
                        // 本地图片文件
                        imagePaths.add(image);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(ShareActivity.this, e);
                Logger.e("\nEI007\n" + e.toString());
            }

            return imagePaths;
        }

        /**
         * URIs are built only for paths that exist, but the unfiltered list is passed too, so
         * Qzone gets every path while multi-image shareTo sends only existing files. Example: one
         * existing and one missing local path give one URI and two paths.
         */
        protected void onImagesLoaded(ArrayList<String> imagePaths) {

            if (callback != null) {

                ArrayList<Uri> uris = new ArrayList<>();

                for (String image : imagePaths) {

                    if (TextUtils.isEmpty(image) || !FileUtil.fileExists(image)) {
                        continue;
                    }

                    uris.add(Uri.fromFile(new File(image)));
                }

                callback.onResult(uris, imagePaths);
            }
        }
    }

    /**
     * 分享事件
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareEvent shareEvent) {
        // EventBus delivers share results raised elsewhere on the main thread, and they are
        // forwarded with the current platform code.
        onShareResult(shareType, shareEvent.getResult());
    }

    @Override
    public void setShareTitle() {
        setTitleText("分享");
    }
}
