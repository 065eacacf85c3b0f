package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Tip shown on top of the recommend feed ("top_tooltip").
 */
public class TopToolTip {

    @SerializedName("id")
    private String mId;

    @SerializedName("text")
    private String mText;

    /**
     * Page opened on click.
     */
    @SerializedName("click")
    private String mClick;

    /**
     * 1 removes the tip for good once clicked.
     */
    @SerializedName("is_click_disappear")
    private int mIsClickDisappear;

    public String getmId() {
        return mId;
    }

    public String getmText() {
        return mText;
    }

    public String getmClick() {
        return mClick;
    }

    public int getmIsClickDisappear() {
        return mIsClickDisappear;
    }
}
