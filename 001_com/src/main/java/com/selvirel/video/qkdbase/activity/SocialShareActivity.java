/*
 * Shows a bottom sheet of share targets for one share scene and routes each tap to a share call, a
 * copy, a download or an event. onCreate reads the scene, type key, title, platform list and
 * business body from the intent extras. initViews then fills the header and invite image, lays out
 * one or two rows of buttons, and records the download URL. Taps come back through
 * onShareButtonClick, which may first ask for storage permission and show a progress wheel that
 * blocks further taps. The sheet closes through finish on cancel, back, a result, a restart for
 * some platforms, or an EventBus event with state 4.
 */
package com.selvirel.video.qkdbase.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.model.H5UrlBody;
import com.selvirel.sdk.share.model.ShareInviteBody;
import com.selvirel.sdk.share.model.ShareSceneBody;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.share.R;
import com.selvirel.share.ShareConfigManager;
import com.selvirel.share.SocialSDK;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.model.SocialShareScene;
import com.selvirel.share.otto.ShareBusEvent;
import com.selvirel.share.util.SharePermissionManager;
import com.selvirel.share.view.KProgressHUD;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.download.VideoDownloadManger;
import com.selvirel.video.qkdbase.view.adapter.ShareViewAdapter;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分享代理中间页面
 */
public class SocialShareActivity extends Activity implements ShareViewAdapter.ShareButtonClickListener {

    private static final String logTag = SocialShareActivity.class.getSimpleName();

    /**
     * Platform codes in button order. It is replaced by 1–4 when absent or empty, and split into
     * two rows when it has more than five entries.
     */
    private ArrayList<Integer> platforms;

    private SocialShareScene shareScene;
    private ShareViewAdapter shareAdapter;
    private ShareViewAdapter secondShareAdapter;
    /**
     * Prefix for the per-platform config keys: shareType plus the platform number, for example "x"
     * and 3 give "x3".
     */
    private String shareType;

    /**
     * Recreated on each permission request, so onRequestPermissionsResult always reaches the most
     * recent request's listener.
     */
    private SharePermissionManager permissionManager;  // 6.0动态授权处理类

    private final int permissionRequestCode = 1101; //请求code

    /**
     * Set while the progress wheel is up; onShareButtonClick ignores every tap until
     * dismissProgress clears it.
     */
    private boolean progressVisible = false;

    private KProgressHUD progressHud;
    private BusinessBody businessBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.es_snack_in, 0);
        // The guard stops a second register call from failing if this instance is already
        // subscribed; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setContentView(R.layout.activity_social_share);
        getWindow().setGravity(Gravity.BOTTOM);

        String uiTitle = null;
        // Every extra is optional; any extra that is missing leaves its field null.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                shareScene = (SocialShareScene) bundle.getSerializable("scene_flag");
                shareType = bundle.getString("type_flag");
                uiTitle = bundle.getString("ui_title_flag");
                platforms = bundle.getIntegerArrayList("share_platfrom");
                businessBody = (BusinessBody) bundle.getSerializable("business_body");
            }
        }
        if (shareScene == null) {
            finish();
        }
        initViews(uiTitle);
    }

    private void initViews(String uiTitle) {
        TextView desc = (TextView) findViewById(R.id.social_share_sb_desc);
        TextView cancel = (TextView) findViewById(R.id.social_share_sb_cancel);

        if (!TextUtils.isEmpty(uiTitle)) {
            desc.setText(uiTitle);
            desc.setVisibility(View.VISIBLE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SimpleDraweeView inviteImage = (SimpleDraweeView) findViewById(R.id.sdv_invite_img);
        // An empty URL hides the image. The click handler is still attached, but it cannot be
        // tapped while the image is gone.
        String inviteLink = getInviteImageUrl(this);
        if (TextUtils.isEmpty(inviteLink)) {
            inviteImage.setVisibility(View.GONE);
        } else {
            inviteImage.setVisibility(View.VISIBLE);

            inviteImage.setImageURI(inviteLink);
        }
        inviteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invite page URL comes from the cached H5 config with channel=8 appended;
                // getH5UrlBody never returns null, so this call can rely on it.
                Router.build("qkan://app/web_activity")
                        .with("extra_web_url", SocialShareActivity.getH5UrlBody(SocialShareActivity.this).getActInvite() + "?channel=8")
                        .go(ContextUtil.getContext());
            }
        });

        ensureDefaultPlatforms();
        initRecyclerViews();
        // Records the business body's download URL even before the user picks download. onDestroy
        // clears it again.
        startDownload();
    }

    private void startDownload() {
        String url = null;
        if (businessBody != null && businessBody.downloadModel != null) {
            url = businessBody.downloadModel.getUrl();
        }
        VideoDownloadManger.getInstance().setCurrentUrl(url);
    }

    /**
     * Falls back to a new empty H5UrlBody when the cold-start cache has none, so callers can chain
     * getters without a null check.
     */
    public static H5UrlBody getH5UrlBody(@NonNull Context context) {
        H5UrlBody body = ColdStartCacheManager.getInstance().getH5UrlBody();
        if (body == null) {
            body = new H5UrlBody();
        }
        return body;
    }

    /**
     * Returns "" when the cold-start cache holds no invite body; otherwise it returns whatever
     * getImg gives.
     */
    public static String getInviteImageUrl(@NonNull Context context) {
        ShareInviteBody shareInviteBody = ColdStartCacheManager.getInstance().getShareInviteBody();
        String inviteLink = "";
        if (shareInviteBody != null) {
            inviteLink = shareInviteBody.getImg();
        }
        return inviteLink;
    }

    private void ensureDefaultPlatforms() {
        if (platforms == null || platforms.size() == 0) {
            platforms = new ArrayList<>();
            platforms.add(1);
            platforms.add(2);
            platforms.add(3);
            platforms.add(4);
        }
    }

    /**
     * With seven platforms, for example, the first row gets indexes 0–4 and the second row gets
     * 5–6. With five or fewer, only the first row is used, and the second row and its divider are
     * hidden. Both rows share this activity as click listener.
     */
    private void initRecyclerViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.social_share_sb_content);
        RecyclerView shareRecyclerView = (RecyclerView) findViewById(R.id.social_share_sb_content_two);
        View shareMiddleView = findViewById(R.id.view_share_middle);
        LinearLayoutManager manager = new CrashCatchLinearManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        shareAdapter = new ShareViewAdapter(this);
        shareAdapter.setBusinessBody(businessBody);
        recyclerView.setAdapter(shareAdapter);
        shareAdapter.setClickListener(this);
        if (platforms.size() > 5) {
            // subList returns views backed by platforms, not copies.
            shareAdapter.setShareTypes(platforms.subList(0, 5));

            LinearLayoutManager linearLayoutManager = new CrashCatchLinearManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            shareRecyclerView.setLayoutManager(linearLayoutManager);
            secondShareAdapter = new ShareViewAdapter(this);
            secondShareAdapter.setBusinessBody(businessBody);
            shareRecyclerView.setAdapter(secondShareAdapter);
            secondShareAdapter.setShareTypes(platforms.subList(5, platforms.size()));
            secondShareAdapter.setClickListener(this);
        } else {
            shareAdapter.setShareTypes(platforms);
            shareRecyclerView.setVisibility(View.GONE);
            shareMiddleView.setVisibility(View.GONE);
        }
    }

    /**
     * Every exit path goes through here, so the progress wheel is dismissed and the exit slide
     * animation plays. The animation must be set after super.finish to apply to this transition.
     */
    @Override
    public void finish() {
        Log.i(logTag, "@SocialShareProxy finish");
        dismissProgress();
        super.finish();
        overridePendingTransition(0, R.anim.es_snack_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(logTag, "@SocialShareProxy onActivityResult requestCode:" + requestCode);
        // QQ / QQ空间分享的回调请求码
        if (requestCode == 10104 || requestCode == 10103) {
            // The SDK result handler can run before app init has happened, for example after
            // process recreation, so init is forced first.
            if (!AppInitializeHelper.getInstance().isInitialized()) {
                AppInitializeHelper.getInstance().initialize();
            }
            SocialSDK.handleActivityResult(requestCode, resultCode, data);
        }
        // The sheet closes after any activity result, not only share results.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            // Forwards under this class's own request code rather than the received one, so the
            // manager matches it against the code it requested with.
            permissionManager.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(logTag, "@SocialShareProxy onRestart");
        // onRestart runs when the user comes back after the activity was stopped. For scene
        // platforms 6, 1 and 2 that return ends the sheet; for other platforms it stays open.
        if (shareScene.getPlatform() == 6 ||
                shareScene.getPlatform() == 1 ||
                shareScene.getPlatform() == 2) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoDownloadManger.getInstance().setCurrentUrl(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish so the progress wheel and exit animation are handled. Returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * POSTING runs this on the thread that posted. Only state 4 closes the sheet; the state 3
     * events this class posts itself are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareBusEvent(ShareBusEvent event) {
        if (event != null) {
            int state = event.getState();
            if (state == 4) {
                dismissProgress();
                finish();
            }
        }
    }

    /**
     * isShow only controls whether the HUD can be cancelled; the wheel is shown in every case.
     */
    private void showProgress(String msg, boolean isShow) {
        progressVisible = true;
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                .setCancellable(isShow)
                .setLabel(msg);
        progressHud.show();
    }

    private void dismissProgress() {
        // Does nothing if the wheel was never created. progressVisible is cleared only when a HUD
        // exists.
        if (progressHud != null) {
            progressHud.dismiss();
            progressVisible = false;
        }
    }

    @Override
    public void onShareButtonClick(final int platform) {
        // Platforms 1–4 and 6 need storage permission, then show progress and share. Platform 5
        // copies text and closes. Platforms 7–10 post an event and close. Platform 11 needs
        // permission, records the download URL and posts an event without closing. Any other code
        // is ignored.
        if (!progressVisible) {
            switch (platform) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                    requestStoragePermission(new SharePermissionManager.OnPermissionListener() {
                        @Override
                        public void onGranted() {
                            showProgress("分享跳转中...", true);
                            shareToPlatform(platform);
                        }

                        @Override
                        public void onDenied() {
                            SharePermissionManager.showPermissionDeniedTip(SocialShareActivity.this,"为保障分享功能的正常使用，请打开星河影音的'读写手机存储'权限");
                        }
                    });
                    break;
                case 5:
                    copyShareText(platform);
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    postShareEvent(platform, true);
                    break;
                case 11:
                    requestStoragePermission(new SharePermissionManager.OnPermissionListener() {
                        @Override
                        public void onGranted() {
                            startDownload();
                            postShareEvent(platform, false);
                        }

                        @Override
                        public void onDenied() {
                            SharePermissionManager.showPermissionDeniedTip(SocialShareActivity.this,"为保障下载功能的正常使用，请打开星河影音的'读写手机存储'权限");
                        }
                    });
                    break;
            }
        }
    }

    private void copyShareText(int platform) {
        // The config key always ends in "1" whatever the tapped platform is, so "x" looks up "x1".
        // If shareType is null, the key becomes "null1".
        ShareSceneBody scene = ShareConfigManager.getInstance().getShareSceneBody(shareType + "1");
        if (scene != null && businessBody != null) {
            String text = SocialUtils.buildShareText(shareType, scene, shareScene.getUid(), shareScene.getUrl(), 1);
            // Nothing is copied when there is no scene config or no business body, but the event
            // is still posted and the sheet still closes.
            businessBody.copy(text);
        }
        postShareEvent(platform, true);
    }

    private void postShareEvent(int platform, boolean shareEnd) {
        // Posts a state 3 event carrying the platform, the scene id and the business body, so
        // subscribers can act on the tap.
        EventBus.getDefault().post(new ShareBusEvent(
                3,
                platform,
                shareScene.getId(),
                businessBody
        ));
        if (shareEnd) {
            finish();
        }
    }

    /**
     * Each of platforms 1–4 maps to one SocialSDK call, with the key shareType plus platform. Any
     * other value does nothing, and the progress wheel shown by the caller stays up.
     */
    private void shareToPlatform(int platform) {
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            AppInitializeHelper.getInstance().initialize();
        }
        String type = shareType + platform;
        switch (platform) {
            case 1:
                SocialSDK.shareToQQ(shareScene, type, businessBody);
                break;
            case 2:
                SocialSDK.shareToQzone(shareScene, type, businessBody);
                break;
            case 3:
                SocialSDK.shareToWechat(this, shareScene, type, businessBody);
                break;
            case 4:
                SocialSDK.shareToWechatMoments(this, shareScene, type, businessBody);
                break;
        }
    }

    /**
     * 检查储存权限
     */
    protected void requestStoragePermission(SharePermissionManager.OnPermissionListener listener) {
        // Runtime permissions do not exist below API 23. The listener is granted at once, on the
        // calling thread, and no manager is created.
        if (Build.VERSION.SDK_INT < 23) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        // Asks for write and read storage together; the listener receives the combined outcome
        // from the manager.
        String[] p = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        permissionManager = new SharePermissionManager(this);
        permissionManager.requestPermissions(p, permissionRequestCode, listener);
    }

}
