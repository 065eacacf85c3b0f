package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

/**
 * The addresses of a video ("addresses", "hls_addresses"): a low (ld), standard (sd) and high (hd)
 * definition resource.
 */
public class VideoModel {

    @SerializedName("ld")
    private VideoRes ld;

    @SerializedName("sd")
    private VideoRes sd;

    @SerializedName("hd")
    private VideoRes hd;

    public VideoRes getLd() {
        return ld;
    }

    public VideoRes getSd() {
        return sd;
    }

    public VideoRes getHd() {
        return hd;
    }

    /**
     * Picks the resource for the network: on Wi-Fi the highest definition present, otherwise
     * standard, then low, then high definition. Null when the model holds none. The picked
     * resource is marked with its definition (VideoRes.getVideoResType()).
     */
    public VideoRes getUsableVideoResDependOnNewWork(boolean wifi) {
        VideoRes[] order = wifi ? new VideoRes[]{hd, sd, ld} : new VideoRes[]{sd, ld, hd};
        for (VideoRes res : order) {
            if (res != null && res.getUrl() != null && !res.getUrl().isEmpty()) {
                res.videoResType = res == ld ? VideoRes.TYPE_LD : res == sd ? VideoRes.TYPE_SD : VideoRes.TYPE_HD;
                return res;
            }
        }
        return null;
    }

    /**
     * One resource: its address, size, frame size and play time.
     */
    public static class VideoRes {

        @SerializedName("url")
        private String url;

        /**
         * File size in bytes.
         */
        @SerializedName("size")
        private String size;

        @SerializedName("width")
        private String width;

        @SerializedName("height")
        private String height;

        /**
         * Play time as shown, e.g. "06:31".
         */
        @SerializedName("duration")
        private String duration;

        /**
         * Play time in whole seconds, e.g. "391".
         */
        @SerializedName("duration_origin")
        private String durationOrigin;

        public String getUrl() {
            return url;
        }

        public String getSize() {
            return size;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getDuration() {
            return duration;
        }

        public String getDurationOrigin() {
            return durationOrigin;
        }

        public static final int TYPE_LD = 1;
        public static final int TYPE_SD = 2;
        public static final int TYPE_HD = 3;

        /**
         * The definition this resource was picked as (TYPE_LD, TYPE_SD or TYPE_HD).
         */
        transient int videoResType = TYPE_LD;

        public int getVideoResType() {
            return videoResType;
        }

        /**
         * Width divided by height; 0 when either is missing or not a number.
         */
        public float videoRatio() {
            try {
                float w = Float.parseFloat(width);
                float h = Float.parseFloat(height);
                return h > 0 ? w / h : 0;
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }
}
