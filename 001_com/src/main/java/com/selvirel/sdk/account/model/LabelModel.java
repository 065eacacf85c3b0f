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
}
