package com.selvirel.video.qkdbase.common.utils;

import android.support.annotation.DrawableRes;

import com.selvirel.video.qkdbase.R;

/**
 * The avatar shown for users and authors without a portrait of their own.
 */
public class PortraitUtil {

    @DrawableRes
    public static int getDefaultPortrait() {
        return R.drawable.icon_avatar_default;
    }
}
