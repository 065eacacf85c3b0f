/*
 * Shared ad constants: placement names, media types, load sources, default load counts with their
 * storage keys, and a process-wide debug flag.
 */
package com.selvirel.video.qkdbase.ad;

public class AdConstants {

    public static final int DEFAULT_LOAD_TIMES = 3;

    public static final String VIDEO_FEED_LOAD_TIMES_KEY = "key_ad_video_feed_load_times";
    public static final String SMALL_FEED_LOAD_TIMES_KEY = "key_ad_small_feed_load_times";
    public static final String SMALL_DETAIL_LOAD_TIMES_KEY = "key_ad_small_detail_load_times";

    /**
     * Placements passed to AdManager2.getAdSlotId and AdUtil.getPlotCode.
     */
    public enum AdPlot {
        UNKNOWN,
        /**
         * 视频首页信息流
         */
        VIDEO_FEED,
        /**
         * 视频详情页
         */
        VIDEO_DETAIL,
        /**
         * 小视频首页信息流
         */
        SMALL_VIDEO_FEED,
        /**
         * 小视频详情页
         */
        SMALL_VIDEO_DETAIL,
        /**
         * 视频首页信息流最后一部
         */
        VIDEO_END_FEED,
        /**
         * 视频首页详情页最后一部
         */
        VIDEO_END_DETAIL,


        SMALL_VIDEO_CONTENT,

        /**
         * 启动页
         */
        SPLASH
    }

    public static final class AppKey {

        public static final String APP_ID = "YOUR_APP_ID";
        public static final String SECONDARY_APP_ID = "YOUR_SECONDARY_APP_ID";
    }

    /**
     * The splash reports send these through String.valueOf, so image goes out as "1" and video as
     * "2".
     */
    public static final class AdType {
        public static final int IMAGE = 1;
        public static final int VIDEO = 2;
    }

    public static final class AdFrom {

        public static final int FROM_ERROR = -88;
        /**
         * CpcSplashAdManager compares prevAdFrom with String.valueOf(FROM_NONE), that is "-99",
         * and omits the from-extra in its reports when they match.
         */
        public static final int FROM_NONE = -99;
        public static final int FROM_ORIGINAL = 1;
        public static final int FROM_CACHE = 2;
        public static final int FROM_SDK = 3;
    }

    /**
     * A plain mutable static, so any change is seen by all code in the process.
     */
    public static boolean debug = false;
}
