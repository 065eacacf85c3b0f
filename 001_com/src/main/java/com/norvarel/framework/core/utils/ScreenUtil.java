package com.norvarel.framework.core.utils;

import android.content.Context;

import com.selvirel.util.DensityUtil;

/**
 * Screen size and dp conversion for a given context.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * dp to whole pixels at the context's display density, rounded to nearest.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtil.getScreenHeight(context);
    }
}
