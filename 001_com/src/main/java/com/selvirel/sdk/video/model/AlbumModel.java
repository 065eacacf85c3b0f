package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An album (series) a video belongs to ("album" of a video): title, intro, tags, cover and the
 * updated and total episode counts.
 */
public class AlbumModel implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("sub_title")
    private String subTitle;

    @SerializedName("intro")
    private String intro;

    /**
     * Comma separated, e.g. "纪录,自然".
     */
    @SerializedName("tags")
    private String tags;

    @SerializedName("cover_image")
    private String coverImage;

    /**
     * Text of the corner mark on the cover.
     */
    @SerializedName("corner_marker")
    private String cornerMarker;

    @SerializedName("recommended_language")
    private String recommendedLanguage;

    /**
     * Episodes published so far.
     */
    @SerializedName("update_ep")
    private int updateEp;

    /**
     * Episodes in all.
     */
    @SerializedName("total_ep")
    private int totalEp;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIntro() {
        return intro;
    }

    public String getTags() {
        return tags;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCornerMarker() {
        return cornerMarker;
    }

    public String getRecommendedLanguage() {
        return recommendedLanguage;
    }

    public int getUpdateEpValue() {
        return updateEp;
    }

    public int getTotalEpValue() {
        return totalEp;
    }

    /**
     * The title cut to at most maxLength characters, with "…" when cut; "" without a title.
     */
    public String getSimpleTitle(int maxLength) {
        if (title == null) {
            return "";
        }
        return title.length() <= maxLength ? title : title.substring(0, maxLength) + "…";
    }
}
