/*
 * Provides helpers for screen size and unit conversion. Sizes come from the default display,
 * reached through a given context or through ContextUtil's application context, which must be
 * initialised first. The real height and the status bar height are read by reflection and fall
 * back to 0 and -1 on failure. The dp and sp converters scale by display density and round to the
 * nearest int. The design width and height are settable statics with defaults 720 and 1080.
 */
package com.selvirel.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

/**
 * 屏幕相关
 */
public final class DensityUtil {

    /**
     * Filled by the first getScreenSize call and returned as the same array afterwards, so all
     * callers share one array and can change it.
     */
    private static int[] screenSize = new int[2];

    private static int designWidth = 720;
    private static int designHeight = 1080;

    /**
     * 获取屏幕的宽度和高度，数组的0值为宽度，1值为高度
     */
    public static int[] getScreenSize(Context ctx) {
        // Once either entry is non-zero, the cached values are returned for any context, so later
        // size changes are not picked up.
        if (screenSize[0] != 0 || screenSize[1] != 0) {
            return screenSize;
        }

        // ctx must be an Activity, because the next step casts it to reach its window manager.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenSize[0] = metrics.widthPixels;
        screenSize[1] = metrics.heightPixels;

        return screenSize;
    }

    public static int getScreenWidth(Context ctx) {
        return ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context ctx) {
        return ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /***
     * 获取全屏高度
     * 返回值:屏幕高度值(单位px)
     */
    public static int getRealScreenHeight(Context context){
        //通过反射获取屏幕的真实高度值
        int screenHeight = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            // getRealMetrics reports the full display size without subtracting system decorations
            // such as the navigation bar; any reflection failure leaves the result at 0.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(defaultDisplay, dm);
            screenHeight = dm.heightPixels;
        } catch (Exception e) {
           ThrowableExtension.printStackTrace(e);
        }
        return screenHeight;
    }

    /**
     * 获取状态栏的高度，单位px
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            // 运用系统反射机制，获取相应类的对象和属性，从而获得状态栏高度。
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            // Reads the internal status_bar_height resource id by reflection, then resolves it to
            // pixels for this context; on any failure the result stays -1.
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return statusBarHeight;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenPoint() {
        Display display = ((WindowManager) ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Below API 13, Display.getSize is not available, so the older width and height getters
        // are used.
        if (Build.VERSION.SDK_INT < 13) {
            return new Point(display.getWidth(), display.getHeight());
        } else {
            Point point = new Point();
            display.getSize(point);
            return point;
        }
    }

    /**
     * dp转px
     */
    public static int dp2px(float dpVal) {
        Context context = ContextUtil.getContext();
        // Adding 0.5 before the int cast rounds to the nearest value for non-negative input: 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * px转dp
     */
    public static int px2dp(float pxValue) {
        Context context = ContextUtil.getContext();
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 100 px at density 2.75 gives 36.36 + 0.5 = 36.86, truncated to 36 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * px转sp
     */
    public static int px2sp(float pxValue) {
        Context context = ContextUtil.getContext();
        // scaledDensity follows the user's font size setting, so sp results change with it, unlike
        // the dp conversions.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }


    /**
     * sp转px
     */
    public static int sp2px(float spValue) {
        Context context = ContextUtil.getContext();
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getDesignWidth() {
        return designWidth;
    }

    /**
     * Replaces the default of 720 for every later getDesignWidth call.
     */
    public static void setDesignWidth(int designWidth) {
        DensityUtil.designWidth = designWidth;
    }

    public static void setDesignHeight(int designHeight) {
        DensityUtil.designHeight = designHeight;
    }
}
