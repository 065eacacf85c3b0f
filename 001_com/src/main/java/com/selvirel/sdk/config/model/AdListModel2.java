package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdListModel2 {

    @SerializedName(value = "enable")
    private int enable;
    @SerializedName(value = "ad_list")
    private List<AdItemModel2> adList;

    /**
     * This is null when ad_list is absent from the JSON.
     */
    public List<AdItemModel2> getAdList() {
        return adList;
    }

    /**
     * Only enable == 1 counts; a missing value or any other number reads as off.
     */
    public boolean isAdUseable() {
        return enable == 1;
    }
}
