/*
 * Defines every hook the web bridge can call, each with a neutral default so a subclass overrides
 * only what it supports: null for strings and objects, false for booleans, an empty string for
 * httpRequest and no action for commands.
 */
package com.norvarel.cydarex.web;

import android.app.Activity;

import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.selvirel.util.AppUtil;

public abstract class IH5LocaleBridge {
    /**
     * 获取用户标识
     */
    public String getTk() {
        return null;
    }

    /**
     * 获取用户登录凭证
     */
    public String getToken() {
        return null;
    }

    /**
     * 复制到剪贴板
     */
    public void copyToClipboard(String content) {

    }

    /**
     * 页面跳转
     */
    public void openSpecifiedPage(Activity activity, ApiRequest.PageSegue carrier) {
    }

    /**
     * 获取app版本
     */
    public String getAppVersion() {
        // Unlike the other string defaults, this returns the numeric version code as text, so
        // version code 5 gives "5".
        return String.valueOf(AppUtil.getVersionCode());

    }

    /**
     * 获取channel
     */
    public String getChannel() {
        return null;
    }

    /**
     * 获取本地图片
     */
    public void openLocalPhoto(Activity activity, ApiRequest.JsCallLocalPhoto jsCallPhoto) {

    }


    /**
     * 是否有新版本
     */
    public boolean hasNewVersion() {
        return false;
    }

    /**
     * 申请分享
     */
    public void share(Activity activity, ApiRequest.JsCallShare share) {

    }

    /**
     * 通知详情页推荐
     */
    public void notifyDetailRecommend(Object object) {

    }

    /**
     * 获取用户消息
     */
    public String getSelfMessage(ApiRequest.GetSelfMessage selfMessage) {
        return null;
    }

    /**
     * 保存用户消息
     */
    public boolean setSelfMessage(ApiRequest.SetSelfMessage selfMessage) {
        // False means nothing was saved; the override in H5LocaleBridge returns true.
        return false;
    }


    /**
     * 通知点赞状态
     */
    public void notifyThumbs(boolean isLiaked) {

    }

    public String httpRequest(String params) {
        // Defaults to an empty string rather than null.
        return "";
    }


    public Object getCommonMsg() {
        return null;
    }

    public void addBookShelf(Activity activity, ApiRequest.JsAddBookShelf jsAddBookShelf) {

    }
}
