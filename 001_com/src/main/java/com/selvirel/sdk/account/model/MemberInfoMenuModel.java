/*
 * Describes one menu entry as Gson parses it: text, icon, link, ordering, a login requirement,
 * badge and red-dot data, and notice settings. Most fields are filled only from JSON and exposed
 * through getters without changes. isLoginNeed is the one getter that converts its raw value,
 * turning a string into a boolean. isShowDot can also be changed after parsing through its setter.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class MemberInfoMenuModel {

    @SerializedName("corner")
    private String corner;                      //角标

    public String getCorner() {
        return corner;
    }

    public void setCorner(String corner) {
        this.corner = corner;
    }

    /**
     * desc_frame arrives as a raw int and is returned unchanged, so callers decide which numbers
     * count as showing the background; a missing key gives 0.
     */
    @SerializedName("desc_frame")
    private int isShowBg;

    public int getIsShowBg() {
        return isShowBg;
    }

    public void setIsShowBg(int isShowBg) {
        this.isShowBg = isShowBg;
    }

    @SerializedName("desc_color")
    private String descColor;

    public String getDescColor() {
        return descColor;
    }

    public void setDescColor(String descColor) {
        this.descColor = descColor;
    }

    @SerializedName("key")
    private String key;
    @SerializedName("icon")
    private String icon;
    @SerializedName("name")
    private String name;
    @SerializedName("desc")
    private String desc;
    @SerializedName("url")
    private String url;
    /**
     * sort is kept as a String, so comparing entries by it compares text unless callers parse it
     * first; for example "10" sorts before "9".
     */
    @SerializedName("sort")
    private String sort;
    @SerializedName("login_need")
    private String loginNeed;
    /**
     * These two rule values and the ints further down have no setters, so only parsing sets them,
     * and each is 0 when its key is absent.
     */
    @SerializedName("red_rule_param")
    private int redRuleParam;
    @SerializedName("red_rule_type")
    private int redRuleType;

    @SerializedName("label")
    private LabelModel label;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Only the exact string "1" yields true. null (key absent), "0", " 1" and "true" all yield
     * false.
     */
    public boolean isLoginNeed() {
        return "1".equals(loginNeed);
    }

    public int getRedRuleParam() {
        return redRuleParam;
    }

    public int getRedRuleType() {
        return redRuleType;
    }

    public LabelModel getLabel() {
        return label;
    }

    public void setLabel(LabelModel label) {
        this.label = label;
    }

    /**
     * Holds null when the JSON has no red_dot object, so callers must check before reading its
     * times.
     */
    @SerializedName("red_dot")
    private PersonRedDotModel red_dot;

    public PersonRedDotModel getRed_dot() {
        return red_dot;
    }

    /**
     * This field has no annotation, so Gson maps it under the key "isShowDot". After parsing it is
     * false unless that key was present, and setShowDot changes it locally afterwards.
     */
    private boolean isShowDot;

    public boolean isShowDot() {
        return isShowDot;
    }

    public void setShowDot(boolean showDot) {
        isShowDot = showDot;
    }

    @SerializedName("display_menu")
    private int displayMenu;

    public int getDisplayMenu() {
        return displayMenu;
    }

    @SerializedName("open_notice")
    private int openNotice;

    public int getOpenNotice() {
        return openNotice;
    }

    @SerializedName("notify_mode")
    private int notifyMode;

    public int getNotifyMode() {
        return notifyMode;
    }



}
