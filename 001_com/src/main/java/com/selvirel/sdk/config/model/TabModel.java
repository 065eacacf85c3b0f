/*
 * Gson model for one navigation tab: its key, label, selected and normal icon URLs, target URL,
 * agreement URL, and int type, show, sort and need-login values. Only key is a public field; the
 * others are read through getters.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class TabModel {
    /**
     * key : minetab_red_point
     * name : 我的
     * iconSelected :
     * iconUnSelected :
     * url :
     * agreementUrl :
     * type : 1
     * show: 1
     * index： 3
     */
    @SerializedName("key")
    public String key;
    @SerializedName("name")
    private String name;
    @SerializedName("icon_selected")
    private String iconSelected;
    /**
     * The JSON key icon_normal fills iconUnSelected.
     */
    @SerializedName("icon_normal")
    private String iconUnSelected;
    @SerializedName("url")
    private String url;
    /**
     * The JSON key is camelCase agreementUrl, unlike the snake_case keys around it.
     */
    @SerializedName("agreementUrl")
    private String agreenmentUrl;
    @SerializedName("type")
    private int type;
    @SerializedName("show")
    private int show;
    /**
     * The JSON key sort fills index, which getIndex returns.
     */
    @SerializedName("sort")
    private int index;
    @SerializedName("need_login")
    private int needLogin;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getAgreenmentUrl() {
        return agreenmentUrl;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public String getIconUnSelected() {
        return iconUnSelected;
    }

    public int getShow() {
        return show;
    }

    public int getIndex() {
        return index;
    }

    public int getNeedLogin() {
        return needLogin;
    }
}
