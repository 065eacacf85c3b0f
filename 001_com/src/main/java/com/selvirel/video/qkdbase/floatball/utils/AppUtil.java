package com.selvirel.video.qkdbase.floatball.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes for the float ball overlays. Overlay windows cover the whole physical screen, so
 * width and height are the real display size, navigation bar included.
 */
public class AppUtil {

    public static int getScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * Height of the navigation bar in px, or 0 when the screen shows none (the real height equals
     * the height apps get).
     */
    public static int getNavigationBarHeight(Context context) {
        DisplayMetrics appMetrics = new DisplayMetrics();
        getDisplay(context).getMetrics(appMetrics);
        int barHeight = getRealMetrics(context).heightPixels - appMetrics.heightPixels;
        if (barHeight <= 0) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : barHeight;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getDisplay(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics;
    }

    private static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
