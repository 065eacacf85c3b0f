/*
 * Gson model for the notification-permission guide dialog, holding its display mode, first-time
 * and later texts, a first-time switch and a settings page URL.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class NotifyGuiTextModel {
    @SerializedName("notify_mode")
    public int notifyMode;               // 指导文案弹窗模式 0：不弹 1：第一次弹 2：每一次弹
    @SerializedName("android_first")
    public String androidFirst;          // 第一次弹窗文案
    @SerializedName("android_first_title")
    public String androidFirstTitle;     // 第一次弹窗标题
    @SerializedName("android_first_enable")
    public int androidFirstEnable;       // 第一次弹窗开关
    @SerializedName("android_next")
    public String androidNext;           // 之后弹窗文案
    @SerializedName("android_url")
    public String androidUrl;            // 通知权限设置页面H5 URL

    /**
     * Turns the int first-time switch into a boolean that is true only for 1.
     */
    public boolean isFirstEnable() {
        return androidFirstEnable == 1;
    }
}
