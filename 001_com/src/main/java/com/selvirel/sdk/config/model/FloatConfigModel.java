package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Float window config of the cold start ("float_config").
 */
public class FloatConfigModel {

    /**
     * ROM names, comma separated, on which no float window is shown.
     */
    @SerializedName("float_black_list")
    private String floatBlackList;

    public String getFloatBlackList() {
        return floatBlackList;
    }
}
