/*
 * Deprecated, Gson-mapped settings for one ad placement: a switch, first-page and exclude counts,
 * a close time and a list of ADItemModel entries; isEnable is true only when the switch is 1.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Deprecated
public class ADFeedModel {

    public int getEnable() {
        return enable;
    }

    public int getFirstPage() {
        return firstPage;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public int getExcludeAdTimes() {
        return excludeAdTimes;
    }

    public List<ADItemModel> getAdFeedList() {
        return adFeedList;
    }

    private int enable;
    @SerializedName("first_page")
    private int firstPage;
    @SerializedName("close_time")
    private int closeTime = 5;
    @SerializedName("exclude_ad_times")
    private int excludeAdTimes;
    @SerializedName("ad_list")
    private List<ADItemModel> adFeedList;

    public boolean isEnable() {
        return enable == 1;
    }
}
