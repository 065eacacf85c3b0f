/*
 * Plain data holder for a floating ad layer, read from JSON by Gson. The annotated names map keys
 * such as img, click, n_show and n_close onto fields, and id binds by its own name. It is
 * Serializable, so a whole layer can travel inside a Bundle or an Intent extra.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdFloatLayer implements Serializable{
    public static final int IS_CLICK_DISAPPEAR_NO = 0;
    public static final int IS_CLICK_DISAPPEAR_YES = 1;

    private String id;
    @SerializedName(value = "img")
    private String mImg;
    @SerializedName(value = "click")
    private String mClick;
    @SerializedName(value = "n_show")
    private int showTimes;
    @SerializedName(value = "n_close")
    private int closeTimes;
    /**
     * Package names; the layer is not shown while any of these apps is installed.
     */
    @SerializedName(value = "black_list")
    private List<String> blackList;

    public String getmImg() {
        return mImg;
    }

    public void setmImg(String mImg) {
        this.mImg = mImg;
    }

    public String getmClick() {
        return mClick;
    }

    public void setmClick(String mClick) {
        this.mClick = mClick;
    }

    public String getId() {
        return id;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public int getCloseTimes() {
        return closeTimes;
    }

    /**
     * May be null when the JSON has no black_list key, because Gson then leaves the field unset.
     */
    public List<String> getBlackList() {
        return blackList;
    }
}
