package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Activity section of the cold-start config ("act"); holds the random red packet activity.
 */
public class ActModel {

    @SerializedName("act_random")
    private ActRandom actRandom;

    public ActRandom getActRandom() {
        return actRandom;
    }

    /**
     * Random red packet activity: a switch and an end time.
     */
    public static class ActRandom {

        /**
         * 1 turns the activity on.
         */
        @SerializedName("enable")
        private int enable;

        /**
         * End as Unix seconds; 0 means no end.
         */
        @SerializedName("end_time")
        private long endTime;

        /**
         * On, and not yet ended.
         */
        public boolean isValid() {
            return enable == 1 && (endTime <= 0 || System.currentTimeMillis() < endTime * 1000L);
        }
    }
}
