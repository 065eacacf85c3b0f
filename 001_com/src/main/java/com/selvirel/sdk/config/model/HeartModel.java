package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Heartbeat answer (/heart/getHeart): the red dots of the app.
 */
public class HeartModel {

    @SerializedName("red_spot")
    private RedSpotEntity redSpot;

    /**
     * Text of a toast the app shows on this heartbeat; empty for none.
     */
    @SerializedName("toast_text")
    private String toastText;

    public RedSpotEntity getRedSpot() {
        return redSpot;
    }

    public void setRedSpot(RedSpotEntity redSpot) {
        this.redSpot = redSpot;
    }

    public String getToastText() {
        return toastText;
    }

    /**
     * Red dots: unread message count and the flags of the collect, offline and bookshelf entries.
     */
    public static class RedSpotEntity {
        private int message;
        private boolean collect;
        private boolean offline;
        private boolean bookshelf;

        public int getMessage() {
            return message;
        }

        public void setMessage(int message) {
            this.message = message;
        }

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }

        public boolean isOffline() {
            return offline;
        }

        public void setOffline(boolean offline) {
            this.offline = offline;
        }

        public boolean isBookshelf() {
            return bookshelf;
        }

        public void setBookshelf(boolean bookshelf) {
            this.bookshelf = bookshelf;
        }
    }
}
