package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * Small label (text and colours) drawn on a "me" menu row.
 */
public class LabelModel {

    private String text;

    private String color;

    @SerializedName("bg_color")
    private String bgColor;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
}
