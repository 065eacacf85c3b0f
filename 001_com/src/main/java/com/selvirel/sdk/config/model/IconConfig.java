package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Launcher icon config of the cold start ("icon_config"): the startup picture.
 */
public class IconConfig {

    @SerializedName("startup_pic")
    private String startupPic;

    public String getStartupPic() {
        return startupPic;
    }
}
