/*
 * Holds the Application and its application context in static fields for app-wide access. init
 * must run first: until then the getters return null and the resource helpers throw
 * NullPointerException.
 */
package com.selvirel.util;

import android.app.Application;
import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;

public final class ContextUtil {
    private static Context context;
    private static Application application;

    /**
     * Keeps the application context rather than an activity, so the stored reference lives as long
     * as the process.
     */
    public static void init(Application application) {
        ContextUtil.application = application;
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * 获取dimen布局参数
     * @param id int类型id  例如：R.dimen.qkd_dp_10
     * @return 对应id的像素偏移值(单位px)
     */
    public static int getDimensionPixelOffset(@DimenRes int id){
        return getContext().getResources().getDimensionPixelOffset(id);
    }

    /**
     * 根据id获取字符串
     */
    public static String getStringById(@StringRes int id) { return getContext().getString(id);}

}
