/*
 * Hosts a VideoDetailFragment. On creation it posts a RemoveVideoDetailEvent and defers app
 * initialization when that has not yet run. On each resume it reports a push click once per
 * distinct push id from the current intent. New intents and back presses are passed on to the
 * fragment.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.video.qkdbase.activity.qqshare.SingleFragmentQQShareActivity;
import com.selvirel.video.qkdbase.event.RemoveVideoDetailEvent;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

/**
 * 视频详情页面
 */
@Route("qkan://app/video_detail")
public class VideoDetailActivity extends SingleFragmentQQShareActivity {

    private VideoDetailFragment detailFragment;
    /**
     * Last push id seen on resume; the same id is never reported twice in a row.
     */
    private String lastPushId;

    @Override
    public Fragment createFragment() {
        detailFragment = new VideoDetailFragment();
        return detailFragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted on every creation, before the deferred initialization is scheduled.
        EventBus.getDefault().post(new RemoveVideoDetailEvent());
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            // When the app is not yet initialized, initAll is delayed by one second after
            // creation.
            handler.postDelayed(() -> AppInitializeHelper.getInstance().initAll(), 1000L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            String pushId = intent.getStringExtra("extra_push_id");
            String contentType = intent.getStringExtra("extra_push_content_type");
            String channel = intent.getStringExtra("extra_push_channel");
            String content = intent.getStringExtra("extra_news_video_id");
            // Reports only a non-empty push id that differs from the last one stored. A repeat
            // resume with the same intent sends nothing.
            if (!TextUtils.isEmpty(pushId) && !pushId.equals(lastPushId)) {
                ReportUtil.reportPushClick(new ReportInfo()
                        .setPushId(pushId)
                        .setContent(content)
                        .setChannel(channel)
                        .setPushContentType(contentType));
            }
            // Updated even to null, so the next intent that carries a push id is reported.
            lastPushId = pushId;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume reads the push extras from the activity's intent
        setIntent(intent);
        if (detailFragment != null) {
            // Passes the new intent to the fragment that is already showing instead of building a
            // new one.
            detailFragment.handleIntent(intent, false);
        }
    }

    @Override
    public void onBackPressed() {
        // The page closes only when the fragment returns true. Otherwise the fragment has handled
        // the back press itself.
        if (detailFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void initSwipeBack() {
        setSwipeBackEnable(false);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setStatusBarTransparent(this);
    }
}
