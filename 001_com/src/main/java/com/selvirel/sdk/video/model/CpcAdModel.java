package com.selvirel.sdk.video.model;

/**
 * A CPC ad as the video ad managers keep it: its kind, video, cover, target, title and how far its
 * video has played.
 */
public class CpcAdModel {

    private int type;

    private String adVideoUrl;

    private String adCoverImgUrl;

    private String adTargetUrl;

    private String adTitle;

    /**
     * Play position of the ad video (ms).
     */
    private long adCurProgress;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAdVideoUrl() {
        return adVideoUrl;
    }

    public void setAdVideoUrl(String adVideoUrl) {
        this.adVideoUrl = adVideoUrl;
    }

    public String getAdCoverImgUrl() {
        return adCoverImgUrl;
    }

    public void setAdCoverImgUrl(String adCoverImgUrl) {
        this.adCoverImgUrl = adCoverImgUrl;
    }

    public void setAdTargetUrl(String adTargetUrl) {
        this.adTargetUrl = adTargetUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public long getAdCurProgress() {
        return adCurProgress;
    }

    public void setAdCurProgress(long adCurProgress) {
        this.adCurProgress = adCurProgress;
    }
}
