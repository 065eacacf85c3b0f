package com.selvirel.video.qkdbase.activity.qqshare;

import android.content.Intent;

import com.selvirel.share.SocialSDK;
import com.selvirel.video.qkdbase.activity.BaseActivity;

/**
 * Base of the tabbed main screen. After the BaseActivity init it sets up the bottom tabs, reads
 * the intent, and runs onSecondaryInit once the first frame is queued. QQ and Qzone share results
 * arriving in onActivityResult are passed on to SocialSDK.
 */
public abstract class BaseQQShareActivity extends BaseActivity {

    @Override
    protected void postInit() {
        super.postInit();
        initBottomTabs();
        initIntentData();
        handler.post(() -> {
            if (!isFinishing()) {
                onSecondaryInit();
            }
        });
    }

    protected void initBottomTabs() {
    }

    /**
     * Reads the launching intent; called again by refresh.
     */
    protected void initIntentData() {
    }

    /**
     * Deferred, non-urgent init, run after the first frame has been queued.
     */
    protected void onSecondaryInit() {
    }

    /**
     * Hook for a page refresh request.
     */
    public void onPageRefresh() {
    }

    /**
     * Re-applies the intent state; with rebuildTabs the bottom tabs are set up again first.
     */
    protected void refresh(boolean rebuildTabs) {
        if (rebuildTabs) {
            initBottomTabs();
        }
        initIntentData();
    }

    /**
     * Restores the status bar look when it becomes visible again (after fullscreen).
     */
    protected void updateStatusBar(boolean visible) {
        if (visible && isStatusBarEnabled()) {
            initStatusBar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialSDK.handleActivityResult(requestCode, resultCode, data);
    }
}
