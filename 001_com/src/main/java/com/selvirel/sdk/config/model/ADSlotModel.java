/*
 * Gson-mapped description of one ad slot: its id, a display type matched against the AD_TYPE
 * constants, list placement values, and a percent that isShow uses to decide at random whether the
 * slot is shown.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.Random;

public class ADSlotModel {
    public static final int AD_TYPE_LARGE_IMG = 1;//大图

    public static final int AD_TYPE_VIDEO = 2;//视频

    public static final int AD_TYPE_TEXT_IMG = 3;//图文
    /**
     * 投放百分比，默认 50
     */
    @SerializedName("percent")
    private int percent = 50;
    @SerializedName("ad_slot_id")
    private String adSlotId;
    @SerializedName("extra_page_size")
    private int extraPageSize;
    @SerializedName("item_position")
    private int itemPosition;
    @SerializedName("type")
    private int type;

    @SerializedName("first_page")
    private int firstPage;

    /**
     * Draws a number from 1 to 100 with a new Random on every call and shows the slot when the
     * number is at or below percent. With the default 50, 50 of the 100 values pass; 0 or less
     * never shows the slot, and 100 or more always does. Repeated calls can give different
     * answers.
     */
    public boolean isShow() {
        return new Random().nextInt(100) + 1 <= percent;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setExtraPageSize(int extraPageSize) {
        this.extraPageSize = extraPageSize;
    }

    /**
     * 广告id
     */

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }


    public int getItemPosition() {
        return itemPosition;
    }

    public int getExtraPageSize() {
        return extraPageSize;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public int getPercent() {
        return percent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFirstPage() {
        return firstPage;
    }
}
