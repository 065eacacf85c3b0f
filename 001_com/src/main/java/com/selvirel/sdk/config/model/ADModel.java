/*
 * Gson-mapped ad configuration holding one open-screen entry, one video-ending entry of the same
 * OpenScreenEntity shape, and three lists of slot entries that each carry a position. Integer flag
 * fields are turned into booleans by the accessors, which compare them with 1.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ADModel {
    public static final int DEFAULT_REQUEST_COUNT_DOWN = 3; // default count down

    @SerializedName("openScreen")
    private OpenScreenEntity openScreen;

    @SerializedName("hour_hot")
    public List<ADEntity> hourHots;

    @SerializedName("comment_banner")
    public List<ADEntity> commentBanners;

    @SerializedName("hot_comment_banner")
    public List<ADEntity> hotCommentBanners;

    @SerializedName("video_ending_ads_info")
    private OpenScreenEntity videoEndingAds;

    public ADModel() {
    }

    public OpenScreenEntity getOpenScreen() {
        return openScreen;
    }

    public OpenScreenEntity getVideoEndingAds() {
        return videoEndingAds;
    }

    public static class OpenScreenEntity {
        @SerializedName("countdown")
        private int countdown;

        @SerializedName("enable")
        private int enable;

        @SerializedName("slotId")
        private String slotId;

        /**
         * These initializers are fallbacks of 3, 7200, 3 and 1 that stay in place when the JSON
         * has no matching key; a key that is present overwrites them.
         */
        @SerializedName("request_countdown")
        private int requestCountDown = 3;

        @SerializedName("colddown")
        private int colddown = 7200;

        @SerializedName("skip_day")
        private int skipDay = 3;

        @SerializedName("skip_enable")
        private int skipEnable = 1;

        public int getCountdown() {
            return countdown;
        }

        public int getRequestCountDown() {
            return requestCountDown;
        }

        /**
         * Any value other than exactly 1 reads as disabled, including an absent key, because
         * enable has no initializer and so stays 0.
         */
        public boolean isEnable() {
            return enable == 1;
        }

        public String getSlotId() {
            return slotId;
        }

        public boolean isSkipEnable() {
            return skipEnable == 1;
        }

        public int getColddown() {
            return colddown;
        }

        public int getSkipDay() {
            return skipDay;
        }
    }

    public static class ADEntity {
        @SerializedName("slotId")
        public String slotId;

        @SerializedName("position")
        private int position;

        public int getPosition() {
            // Zero or negative positions, including an absent key, are clamped to 1, so a raw -2
            // yields 1 and 4 stays 4.
            return position <= 0 ? 1 : position;
        }
    }
}
