package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;

/**
 * One button of the share panel: platform id (1 WeChat, 2 moments, 3 QQ, ...), its label and
 * whether the config shows it (is_show 1).
 */
public class ShareBtnItem {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("is_show")
    private int isShow;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsShow() {
        return isShow;
    }
}
