package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Push config of the cold start ("push_config"): the daily push limit, the resident notification bar
 * and the launcher badge.
 */
public class PushConfig {

    @SerializedName("daily_limit")
    private int dailyLimit;

    /**
     * 1 shows the resident notification bar; 1 when absent.
     */
    @SerializedName("enable_resident_bar")
    private int enableResidentBar = 1;

    @SerializedName("resident_bar_loop_pic")
    private ResidentBarLoopPic mResidentBarLoopPic;

    @SerializedName("badge")
    private Badge badge;

    public int getDailyLimit() {
        return dailyLimit;
    }

    public int getEnableResidentBar() {
        return enableResidentBar;
    }

    public ResidentBarLoopPic getmResidentBarLoopPic() {
        return mResidentBarLoopPic;
    }

    public Badge getBadge() {
        return badge;
    }

    /**
     * Launcher badge: grows by amount every period seconds up to upper.
     */
    public static class Badge {

        /**
         * 1 turns the badge on.
         */
        @SerializedName("enable")
        private int enable;

        /**
         * The badge count does not grow past this.
         */
        @SerializedName("upper")
        private int upper;

        /**
         * Seconds between two increases.
         */
        @SerializedName("period")
        private int period;

        /**
         * Added per period.
         */
        @SerializedName("amount")
        private int amount;

        public int getUpper() {
            return upper;
        }

        public int getPeriod() {
            return period;
        }

        public int getAmount() {
            return amount;
        }

        public boolean isValidate() {
            return enable == 1 && period > 0 && amount > 0;
        }
    }

    /**
     * Pictures the resident bar cycles through.
     */
    public static class ResidentBarLoopPic {

        /**
         * Seconds each picture shows.
         */
        @SerializedName("second")
        private int mSecond;

        @SerializedName("pics")
        private List<String> mPics;

        public int getmSecond() {
            return mSecond;
        }

        public List<String> getmPics() {
            return mPics;
        }
    }
}
