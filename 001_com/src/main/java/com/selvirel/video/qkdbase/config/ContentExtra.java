/*
 * Holds string constants used as keys for values passed between components. The class has no
 * behavior, and each value is the lowercase form of its constant's name.
 */
package com.selvirel.video.qkdbase.config;

/**
 * The sender and the receiver must use the same constant. Changing a value breaks any code that
 * still uses the old literal string.
 */
public class ContentExtra {

    public static final String EXTRA_TAB_MENU = "extra_tab_menu";

    public static final String EXTRA_NEWS_ITEM_MODEL = "extra_news_item_model";
    public static final String EXTRA_NEWS_LIST = "extra_news_list";
    public static final String EXTRA_NEWS_PV_ID = "extra_news_pv_id";
    public static final String EXTRA_NEWS_CHANNEL = "extra_news_channel";
    public static final String EXTRA_NEWS_ITEM_POSITION = "extra_news_item_position";
    public static final String EXTRA_NEWS_DETAIL_COMMENT = "extra_news_detail_comment";
    public static final String EXTRA_PAGER_MODEL = "extra_pager_model";
    public static final String EXTRA_PAGER_INDEX = "extra_pager_index";
    /**
     * EXTRA_VIDEO_IS_PLAYING and EXTRA_ISPLAY are distinct keys, so a value put under one is not
     * found under the other.
     */
    public static final String EXTRA_VIDEO_IS_PLAYING = "extra_video_is_playing";
    public static final String EXTRA_ATTR = "extra_attr";
    public static final String EXTRA_ISPLAY = "extra_isplay";

    /**
     * 用户是否播放完,传 boolean 值
     */
    public static final String EXTRA_IS_PLAY_COMPLETE = "extra_is_play_complete";

    public static final String EXTRA_NEWS_ID_ONLY = "extra_news_id_only";
    public static final String EXTRA_NEWS_VIDEO_ID = "extra_news_video_id";
    public static final String EXTRA_NEWS_ALBUM_ID = "extra_news_album_id";
    public static final String EXTRA_ALBUM_PLAY_PROGRESS = "extra_album_play_progress";
    public static final String EXTRA_NEWS_COMMENT_ID = "extra_news_comment_id";
    public static final String EXTRA_NEWS_FROM = "extra_news_from";
    public static final String EXTRA_PUSH_RED_PACKET = "extra_push_red_packet";
    public static final String EXTRA_PUSH_RECOMMEND_VIDEO = "extra_push_recommend_video";

    /**
     * 视频
     */
    public static final String IS_VIDEO = "is_video";
    /**
     * 小视频
     */
    public static final String IS_SMALL_VIDEO = "is_small_video";
    /**
     * Sits with the content-kind flags IS_VIDEO and IS_SMALL_VIDEO, though it has no doc comment
     * of its own.
     */
    public static final String IS_NOVEL = "is_novel";

    /**
     * 历史记录
     */
    public static final String IS_HISTORY = "is_history";
    /**
     * 用户处罚数据
     */
    public static final String EXTRA_USER_PUNISHMENT_TYPE = "extra_user_punishment_type";
    /**
     * The influence time key pairs with the punishment type key, and each has a matching _NAME key
     * for its display text.
     */
    public static final String EXTRA_USER_INFLUENCE_TIME = "extra_user_influence_time";
    public static final String EXTRA_USER_PUNISHMENT_TYPE_NAME = "extra_user_punishment_type_name";
    public static final String EXTRA_USER_INFLUENCE_TIME_NAME = "extra_user_influence_time_name";
    public static final String EXTRA_MAIN_TAB_INDEX = "extra_main_tab_index";

    /**
     * Push-related keys. Their value types are not fixed here, so sender and receiver must agree
     * on them.
     */
    public static final String EXTRA_PUSH_ID = "extra_push_id";
    public static final String EXTRA_PUSH_CHANNEL = "extra_push_channel";
    public static final String EXTRA_PUSH_CONTENT_TYPE = "extra_push_content_type";
    public static final String EXTRA_AUTHOR_ID = "extra_author_id";
    public static final String EXTRA_LAST_VIDEO_ID = "extra_last_video_id";
    public static final String EXTRA_IS_SET_PW = "extra_is_set_pw";

}
