package com.selvirel.video.qkdbase.ad.cpc.listener;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.renlenor.slog.SLog;

/**
 * Fresco listener for the picture of a CPC ad: subclasses act in onFinalImageSet once the picture
 * is on screen; a failed load is logged.
 */
public class CpcImgControllerListener extends BaseControllerListener<Object> {

    private static final String TAG = "CpcImgControllerListener";

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        SLog.w(TAG, "cpc ad image failed: " + (throwable != null ? throwable.getMessage() : id));
    }
}
