/*
 * Serializable, Gson-mapped ad settings: an integer switch plus two lists of ADSlotModel entries
 * read from the "video_list" and "recommend_list" keys. Getters and setters pass the raw values
 * through, and isEnable turns the switch into a boolean.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ADConfig implements Serializable {

    @SerializedName("enable")
    private int enable;
    @SerializedName("video_list")
    private List<ADSlotModel> videoList;
    @SerializedName("recommend_list")
    private List<ADSlotModel> recommendList;

    public List<ADSlotModel> getVideoList() {
        return videoList;
    }

    public List<ADSlotModel> getRecommendList() {
        return recommendList;
    }

    public int getEnable() {
        return enable;
    }

    public void setVideoList(List<ADSlotModel> videoList) {
        this.videoList = videoList;
    }

    public void setRecommendList(List<ADSlotModel> recommendList) {
        this.recommendList = recommendList;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * True only for 1, so the default 0 when "enable" is missing means disabled.
     */
    public boolean isEnable() {
        return enable == 1;
    }
}
