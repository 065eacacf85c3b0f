package com.selvirel.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.share.model.ShareCallbackBody;
import com.selvirel.sdk.share.model.ShareGuestInfoBody;
import com.selvirel.sdk.share.model.ShareSceneBody;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.model.SocialShareScene;
import com.selvirel.share.otto.ShareBusEvent;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.qkdbase.activity.SocialShareActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry point of the share module. share() opens the share sheet (SocialShareActivity) or, for a
 * direct entry, goes straight to one platform; the platform calls send a web page to QQ, Qzone,
 * WeChat or WeChat Moments. Every step is posted on EventBus as a ShareBusEvent tagged with the
 * scene id: 3 when a platform is picked, then 0 success / 1 failure / 2 cancel with the callback
 * body, then 4 when the share is over. Only one platform share is pending at a time.
 */
public class SocialSDK {

    private static final String TAG = "SocialSDK";

    /** WeChat refuses thumbnails over 32 KB. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    private static final int THUMB_SIZE = 150;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static Context appContext;
    private static boolean activityTrackerRegistered;
    /** The activity in front, which hosts the QQ share screens and receives their result. */
    private static WeakReference<Activity> currentActivityRef = new WeakReference<>(null);
    private static PendingShare pendingShare;
    private static OkHttpClient httpClient;

    private static final IUiListener QQ_SHARE_LISTENER = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            finishShare(0);
        }

        @Override
        public void onError(UiError uiError) {
            Log.w(TAG, "QQ share failed: " + (uiError != null ? uiError.errorMessage : null));
            finishShare(1);
        }

        @Override
        public void onCancel() {
            finishShare(2);
        }
    };

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        if (!activityTrackerRegistered && appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityTracker());
            activityTrackerRegistered = true;
        }
    }

    /**
     * Starts a share. The entry decides where it goes: "1" WeChat, "2" WeChat Moments, "3" QQ,
     * "4" Qzone; anything else opens the share sheet with the given platforms (the sheet falls
     * back to 1-4 when there are none).
     *
     * @param pvId     scene id, echoed in every ShareBusEvent of this share
     * @param type     share type key ("video", or the H5 policy); with the platform number it
     *                 names the server scene, e.g. "video3"
     * @param uid      the sharing user's member id, added to the link; may be null
     * @param imageUrl thumbnail url or local path
     */
    public static void share(Activity activity, String pvId, String type, String entry, String url, String title,
                             String desc, String uid, String imageUrl, ArrayList<Integer> platforms, BusinessBody body) {
        if (activity == null) {
            return;
        }
        init(activity);
        currentActivityRef = new WeakReference<>(activity);
        fillGuestInfo(body);
        SocialShareScene scene = new SocialShareScene(pvId, type, url, title, desc, uid, imageUrl);
        if ("1".equals(entry)) {
            shareToWechat(activity, scene, type + 3, body);
        } else if ("2".equals(entry)) {
            shareToWechatMoments(activity, scene, type + 4, body);
        } else if ("3".equals(entry)) {
            shareToQQ(scene, type + 1, body);
        } else if ("4".equals(entry)) {
            shareToQzone(scene, type + 2, body);
        } else {
            Intent intent = new Intent(activity, SocialShareActivity.class);
            intent.putExtra("scene_flag", scene);
            intent.putExtra("type_flag", type);
            intent.putIntegerArrayListExtra("share_platfrom", platforms);
            intent.putExtra("business_body", body);
            activity.startActivity(intent);
        }
    }

    /**
     * @param type the server scene key, e.g. "video1"
     */
    public static void shareToQQ(SocialShareScene scene, String type, BusinessBody body) {
        ShareContent content = startPlatformShare(scene, 1, type, body);
        Activity activity = currentActivityRef.get();
        if (activity == null || activity.isFinishing()) {
            finishShare(1);
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", content.title);
        params.putString("summary", content.desc);
        params.putString("targetUrl", content.url);
        params.putString("imageUrl", content.imageUrl);
        params.putString("appName", getAppName());
        Tencent.createInstance(ThirdKeyUtil.getQqAppId(), appContext).shareToQQ(activity, params, QQ_SHARE_LISTENER);
    }

    public static void shareToQzone(SocialShareScene scene, String type, BusinessBody body) {
        ShareContent content = startPlatformShare(scene, 2, type, body);
        Activity activity = currentActivityRef.get();
        if (activity == null || activity.isFinishing()) {
            finishShare(1);
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", content.title);
        params.putString("summary", content.desc);
        params.putString("targetUrl", content.url);
        ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(content.imageUrl)) {
            images.add(content.imageUrl);
        }
        params.putStringArrayList("imageUrl", images);
        Tencent.createInstance(ThirdKeyUtil.getQqAppId(), appContext).shareToQzone(activity, params, QQ_SHARE_LISTENER);
    }

    public static void shareToWechat(Activity activity, SocialShareScene scene, String type, BusinessBody body) {
        shareToWeixin(activity, scene, type, body, false);
    }

    public static void shareToWechatMoments(Activity activity, SocialShareScene scene, String type, BusinessBody body) {
        shareToWeixin(activity, scene, type, body, true);
    }

    /**
     * QQ and Qzone answer through onActivityResult (request codes 10103 and 10104) of the activity
     * that started the share; that activity passes the result on here.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, QQ_SHARE_LISTENER);
    }

    /**
     * Called by WXCallbackActivity for every WeChat response; only share responses are handled.
     */
    public static void handleWechatResponse(BaseResp resp) {
        if (resp == null || resp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                finishShare(0);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finishShare(2);
                break;
            default:
                Log.w(TAG, "WeChat share failed: " + resp.errCode + " " + resp.errStr);
                finishShare(1);
                break;
        }
    }

    private static void shareToWeixin(Activity activity, SocialShareScene scene, String type, BusinessBody body, final boolean moments) {
        init(activity);
        final String appId = ThirdKeyUtil.getWxAppId();
        final IWXAPI api = WXAPIFactory.createWXAPI(appContext, appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("请安装微信后重试");
            EventBus.getDefault().post(new ShareBusEvent(4, moments ? 4 : 3, scene.getId(), body));
            return;
        }
        final ShareContent content = startPlatformShare(scene, moments ? 4 : 3, type, body);
        // The thumbnail is downloaded off the main thread; the request is sent from the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] thumb = loadThumb(content.imageUrl);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = content.url;
                        WXMediaMessage message = new WXMediaMessage(webpage);
                        message.title = content.title;
                        message.description = content.desc;
                        message.thumbData = thumb;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "webpage" + System.currentTimeMillis();
                        req.message = message;
                        req.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        if (!api.sendReq(req)) {
                            finishShare(1);
                        }
                    }
                });
            }
        }, "SocialSDK-wx-thumb").start();
    }

    /**
     * Marks the platform on the scene, builds what is sent, remembers the share until its result
     * arrives and posts the pick (state 3).
     */
    private static ShareContent startPlatformShare(SocialShareScene scene, int platform, String type, BusinessBody body) {
        scene.setPlatform(platform);
        ShareContent content = buildContent(scene, platform, type, body);
        pendingShare = new PendingShare(scene.getId(), platform, content.callbackBody, body);
        EventBus.getDefault().post(new ShareBusEvent(3, platform, scene.getId(), content.callbackBody, body));
        return content;
    }

    /**
     * Posts the result of the pending share with its callback body, then state 4. Results without
     * a pending share (e.g. a second response) are dropped.
     */
    private static void finishShare(int state) {
        PendingShare share = pendingShare;
        pendingShare = null;
        if (share == null) {
            return;
        }
        EventBus.getDefault().post(new ShareBusEvent(state, share.platform, share.appId, share.callbackBody, share.body));
        EventBus.getDefault().post(new ShareBusEvent(4, share.platform, share.appId, share.body));
    }

    /**
     * Title and text come from the server scene for the type key when it has them, else from the
     * share itself. The image is a random "beautiful" thumbnail when the body asks for one and the
     * config has some, else the share's own image.
     */
    private static ShareContent buildContent(SocialShareScene scene, int platform, String type, BusinessBody body) {
        ShareSceneBody sceneBody = ShareConfigManager.getInstance().getShareSceneBody(type);
        ShareContent content = new ShareContent();
        content.title = sceneBody != null && !TextUtils.isEmpty(sceneBody.getTitle()) ? sceneBody.getTitle() : scene.getTitle();
        content.desc = sceneBody != null && !TextUtils.isEmpty(sceneBody.getContent()) ? sceneBody.getContent() : scene.getDesc();
        content.url = SocialUtils.buildShareUrl(scene.getUrl(), scene.getUid(), scene.getType(), platform);
        List<String> icons = ShareConfigManager.getInstance().getBeautifulIcons();
        if (body != null && body.isNeedBeautifulIcon && !icons.isEmpty()) {
            content.imageUrl = icons.get(new Random().nextInt(icons.size()));
        } else {
            content.imageUrl = scene.getImageUrl();
        }
        ShareCallbackBody callbackBody = new ShareCallbackBody();
        callbackBody.setId(body != null ? body.id : null);
        callbackBody.setType(type);
        callbackBody.setChannel(String.valueOf(platform));
        callbackBody.setStyle(sceneBody != null ? sceneBody.getStyle() : null);
        content.callbackBody = callbackBody;
        return content;
    }

    /**
     * A user without nickname or avatar shares under the configured guest ones.
     */
    private static void fillGuestInfo(BusinessBody body) {
        ShareGuestInfoBody guest = ShareConfigManager.getInstance().getGuestInfo();
        if (body == null || guest == null) {
            return;
        }
        if (TextUtils.isEmpty(body.nickName)) {
            body.nickName(guest.getNickname());
        }
        if (TextUtils.isEmpty(body.avatar)) {
            body.avatar(guest.getAvatar());
        }
    }

    /**
     * JPEG bytes under 32 KB of the image at the url (or local path), or of the app icon when
     * there is no image; null when neither can be decoded.
     */
    private static byte[] loadThumb(String imageUrl) {
        Bitmap source = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                source = downloadBitmap(imageUrl);
            } else {
                source = BitmapFactory.decodeFile(imageUrl);
            }
        }
        if (source == null) {
            source = BitmapFactory.decodeResource(appContext.getResources(), appContext.getApplicationInfo().icon);
        }
        if (source == null) {
            return null;
        }
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(source.getWidth(), source.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(source,
                Math.max(1, Math.round(source.getWidth() * scale)), Math.max(1, Math.round(source.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > THUMB_MAX_BYTES && quality > 10);
        return out.toByteArray();
    }

    private static Bitmap downloadBitmap(String url) {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            Log.w(TAG, "thumbnail download failed: " + e.getMessage());
            return null;
        }
    }

    private static String getAppName() {
        return appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
    }

    /**
     * What is sent to a platform.
     */
    private static class ShareContent {
        String title;
        String desc;
        String url;
        String imageUrl;
        ShareCallbackBody callbackBody;
    }

    /**
     * The platform share that waits for its result.
     */
    private static class PendingShare {
        final String appId;
        final int platform;
        final ShareCallbackBody callbackBody;
        final BusinessBody body;

        PendingShare(String appId, int platform, ShareCallbackBody callbackBody, BusinessBody body) {
            this.appId = appId;
            this.platform = platform;
            this.callbackBody = callbackBody;
            this.body = body;
        }
    }

    /**
     * Keeps the resumed activity, so QQ shares started from the share sheet run on the sheet.
     */
    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
