/*
 * Gson model of one menu entry, with constant key strings. Equality is defined through toString,
 * so two items are equal when the ten fields toString prints all match. hashCode mixes a subset of
 * those fields, so equal items hash alike. isQappSdk is outside both, so items that differ only in
 * it compare equal.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;

public class MenuItem {

    public static final String MENU_ACT_NEWBIE = "act_newbie";//新人任务
    public static final String MENU_ACT_INVITE = "act_invite";//邀请好友
    public static final String MENU_GAME_CENTER = "game_center";//游戏中心
    public static final String MENU_INSIDE_INCREMENT = "inside_increment";
    public static final String MENU_ACTIVITY_CENTER = "activity_center";//活动中心


    @SerializedName("desc_color")
    private String descColor;

    @SerializedName("need_login")
    private int needLogin;//是否需要登录

    @SerializedName("icon")
    private String icon;

    @SerializedName("name")
    private String name;

    /**
     * sort affects equals through toString but is left out of hashCode.
     */
    @SerializedName("sort")
    private int sort;//排序

    @SerializedName("key")
    private String key;

    @SerializedName("url")
    private String url;

    @SerializedName("desc")
    private String desc;

    @SerializedName("icon_big")
    private String iconBig;

    @SerializedName("icon_big_label")
    private String iconBigLabel;

    /**
     * This raw int from is_qapp_sdk is read as a boolean by isQappSdk().
     */
    @SerializedName("is_qapp_sdk")
    private int isQappSdk;

    public int getIsQappSdk() {
        return isQappSdk;
    }

    public void setIsQappSdk(int isQappSdk) {
        this.isQappSdk = isQappSdk;
    }

    /**
     * Only exactly 1 counts as true. Values 0, 2 or -1 give false, and so does an absent key,
     * since Gson leaves the field at 0.
     */
    public boolean isQappSdk() {
        return isQappSdk == 1;
    }

    public void setDescColor(String descColor) {
        this.descColor = descColor;
    }

    public String getDescColor() {
        return descColor;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconBig() {
        return iconBig;
    }

    public void setIconBig(String iconBig) {
        this.iconBig = iconBig;
    }

    public String getIconBigLabel() {
        return iconBigLabel;
    }

    public void setIconBigLabel(String iconBigLabel) {
        this.iconBigLabel = iconBigLabel;
    }



    /**
     * This hashes needLogin, icon, name, key and url. A null icon, name, key or url hashes as the
     * text null, as toString prints it. Every hashed field also appears in toString, so items
     * equal under equals hash alike.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + needLogin;
        result = 31 * result + String.valueOf(icon).hashCode();
        result = 31 * result + String.valueOf(name).hashCode();
        result = 31 * result + String.valueOf(key).hashCode();
        result = 31 * result + String.valueOf(url).hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without dereferencing.
        if (!(obj instanceof MenuItem)) {
            return false;
        }
        // This compares the full toString text, so descColor, sort, desc, iconBig and iconBigLabel
        // count here even though hashCode skips them. A null field matches a field holding the
        // text null.
        return toString().equals(((MenuItem) obj).toString());
    }

    @Override
    public String toString() {
        // The fields appended here decide what equals compares: a field added to this builder
        // joins equality, and one left out is ignored by it.
        final StringBuilder sb = new StringBuilder();
        sb.append("MenuItem{");
        sb.append("desc_color = '").append(descColor).append('\'');
        sb.append(",need_login = '").append(needLogin).append('\'');
        sb.append(",icon = '").append(icon).append('\'');
        sb.append(",icon_big = '").append(iconBig).append('\'');
        sb.append(",icon_big_label = '").append(iconBigLabel).append('\'');
        sb.append(",name = '").append(name).append('\'');
        sb.append(",sort = '").append(sort).append('\'');
        sb.append(",key = '").append(key).append('\'');
        sb.append(",url = '").append(url).append('\'');
        sb.append(",desc = '").append(desc).append('\'');
        sb.append("}");
        return sb.toString();
    }
}
