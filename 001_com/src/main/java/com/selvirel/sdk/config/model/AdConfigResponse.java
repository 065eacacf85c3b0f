package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * Reply of /app/getAdConfig: {"data": {"ad_config": ...}}.
 */
public class AdConfigResponse extends Response {

    @SerializedName("data")
    private AdConfig2 data;

    public AdConfig2 getData() {
        return data;
    }

    /**
     * The "data" object: the ad config in the cold-start shape.
     */
    public static class AdConfig2 {

        @SerializedName("ad_config")
        private AdConfigModel2 adConfig;

        public AdConfigModel2 getAdConfig() {
            return adConfig;
        }
    }
}
