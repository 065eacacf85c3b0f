package com.selvirel.video.qkdbase.activity.qqshare;

import android.content.Intent;

import com.selvirel.share.SocialSDK;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;

/**
 * Single-fragment screen that can start a QQ or Qzone share: the SDK answers through
 * onActivityResult, which is passed on to SocialSDK.
 */
public abstract class SingleFragmentQQShareActivity extends SingleFragmentActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialSDK.handleActivityResult(requestCode, resultCode, data);
    }
}
