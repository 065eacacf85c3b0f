package com.selvirel.util;

/**
 * Screen sizes and conversions through the application context, for code without an Activity at
 * hand. The measurements themselves are DensityUtil's.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }

    public static int getScreenWidth() {
        return DensityUtil.getScreenWidth(ContextUtil.getContext());
    }

    public static int getScreenHeight() {
        return DensityUtil.getScreenHeight(ContextUtil.getContext());
    }

    /**
     * A size taken from the 720 px wide design, scaled to this screen's width.
     */
    public static int getScaledSize(int designPx) {
        return Math.round(designPx * getScreenWidth() / (float) DensityUtil.getDesignWidth());
    }
}
