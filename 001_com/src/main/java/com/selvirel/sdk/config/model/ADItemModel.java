package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One ad source of the old feed ad config (ADConfigModel, ADFeedModel): its switch, the source
 * (1 CPC, 2 Pangolin, 3 GDT), how often it shows and the slot ids to request.
 */
public class ADItemModel {

    /**
     * 1 turns this source on.
     */
    @SerializedName("enable")
    private int enable;

    @SerializedName("ad_from")
    private int adFrom;

    /**
     * Feed items between two ads of this source.
     */
    @SerializedName("extra_page_size")
    private int extraPageSize;

    /**
     * How many ads of this source show; a negative value marks the fallback ("save") source.
     */
    @SerializedName("show_times")
    private int showTimes;

    /**
     * 1 large picture ads, 2 video ads.
     */
    @SerializedName("plot_type")
    private int plotType;

    @SerializedName("ad_slot_id_list")
    private List<ADSlotIdItemModel> adSlotIdList;

    /**
     * Slots tried first, before adSlotIdList.
     */
    @SerializedName("ad_priority_list")
    private List<ADSlotIdItemModel> adPriorityList;
}
