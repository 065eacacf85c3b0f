/*
 * Gson-mapped, read-only ad entry: an integer ad source from "ad_from" and a slot id string.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class AdItemModel2 {
    @SerializedName("ad_from")
    private int adFrom;
    /**
     * 广告唯一标识
     */
    @SerializedName("ad_slot_id")
    private String adSlotId;

    public int getAdFrom() {
        return adFrom;
    }

    public String getAdSlotId() {
        return adSlotId;
    }
}
