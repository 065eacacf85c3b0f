/*
 * Hosts a SmallVideoDetailFragment and acts as its shell. It defers app initialization when that
 * has not yet run, and reports a push click once per distinct push id on resume. New intents, back
 * presses and finishing are passed on to the fragment.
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
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.qkdcontent.view.fragment.SmallVideoDetailFragment;

import statistic.report.ReportUtil;

/**
 * 小视频详情页面
 */
@Route("qkan://app/small_video_detail")
public class SmallVideoDetailActivity extends SingleFragmentQQShareActivity {

    /**
     * Assigned in createFragment. onNewIntent and finish check it for null before use.
     */
    private SmallVideoDetailFragment detailFragment;

    /**
     * Last push id seen on resume; it keeps the same push from being reported again on every later
     * resume.
     */
    private String lastPushId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            // When the app is not yet initialized, initAll runs one second after creation through
            // the handler instead of blocking onCreate.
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
            // Example: the first resume with id "p1" reports, and later resumes with the same
            // intent do not. A new intent carrying "p2" reports once.
            if (!TextUtils.isEmpty(pushId) && !pushId.equals(lastPushId)) {
                ReportUtil.reportPushClick(new ReportInfo()
                        .setPushId(pushId)
                        .setContent(content)
                        .setChannel(channel)
                        .setPushContentType(contentType));
            }
            // Stored even when null or empty, so a later intent with a push id counts as a change
            // and is reported.
            lastPushId = pushId;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume reads the push extras from the activity's intent
        setIntent(intent);
        if (detailFragment != null) {
            detailFragment.handleIntent(intent);
        }
    }

    @Override
    public Fragment createFragment() {
        detailFragment = new SmallVideoDetailFragment();
        return detailFragment;
    }

    @Override
    public void onBackPressed() {
        // An open comment dialog is closed first and the page stays. Otherwise the page closes
        // only when handleBackPress returns true.
        if (detailFragment.commentDialog.isShowing()) {
            detailFragment.showCommentDialog(false, false);
        } else if (detailFragment.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setStatusBarTransparent(this);
    }

    @Override
    public void initSwipeBack() {
        setSwipeBackEnable(false);
    }

    @Override
    public void finish() {
        if (detailFragment != null) {
            // The fragment saves its result on every finish, before the base class finishes the
            // activity.
            detailFragment.saveResult();
        }
        super.finish();
    }
}
