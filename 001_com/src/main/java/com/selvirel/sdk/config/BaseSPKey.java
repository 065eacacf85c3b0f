/*
 * Holds the string literals used as keys for stored values, one public constant per entry, so
 * every reader and writer of an entry shares the same spelling. Lookups match on the literal
 * itself, not on the field name: a field can be renamed freely, but editing a literal detaches any
 * value saved earlier under the old text. Each field is a static final String set from a literal,
 * so javac copies the value into every class that reads it, and a changed literal only takes
 * effect in classes that are recompiled.
 */
package com.selvirel.sdk.config;

/**
 * Every literal in the class is distinct, so no two constants address the same entry; check a new
 * literal against the existing ones before adding it, since a collision would make two features
 * share one stored value.
 */
public class BaseSPKey {
    public static final String pushConfig = "key_push_config";
    public static final String internalPopup = "key_internal_popup";
    public static final String pushLimit = "key_push_limit";
    public static final String smallAutoPlayLimit = "key_small_auto_play_limit";
    public static final String lockScreenLimit = "key_lock_screen_limit";
    public static final String pushTags = "key_push_tags";
    public static final String dislikeConfigList = "key_dislike_config_list";
    public static final String dislikeConfigDetail = "key_dislike_config_detail";
    public static final String configH5Url = "key_config_h5_url";
    public static final String configShareInviteImg = "key_config_share_invite_img";
    public static final String versionIgnoreGray = "key_version_ignore_gray";
    public static final String versionIgnoreOperate = "key_version_ignore_operate";
    public static final String versionUserClicked = "key_version_user_clicked";
    public static final String isFirstStart = "key_is_first_start";
    public static final String lastOpenTime = "key_last_open_time";

    public static final String abGroup = "key_ab_group";
    public static final String abGroupAd = "key_ab_group_ad";
    public static final String memberInfo = "key_member_info";
    public static final String registerTime = "key_register_time";
    public static final String floatConfig = "key_float_config";
    public static final String floatWindowTipClean = "key_float_window_tip_clean";
    public static final String floatWindowTipVideo = "key_float_window_tip_video";
    public static final String floatWindowBallPoint = "key_float_window_ball_point";
    public static final String floatWindowCenterTipClick = "key_float_window_center_tip_click";
    public static final String coldStartDataVersion = "key_cold_start_data_version";
    public static final String isAutoStartHad = "key_is_auto_start_had";
    public static final String shareNewsWay = "key_share_news_way";

    public static final String introMainRedDot = "key_intro_main_red_dot";
    public static final String introVideoListRecommend = "key_intro_video_list_recommend";
    /**
     * The curday part is lower-case and joined without an underscore, and lookups need that exact
     * spelling.
     */
    public static final String videoGetListSizeCurDay = "key_video_get_list_size_curday";
    public static final String videoDate = "key_video_date";
    public static final String videoAutoRefresh = "key_video_auto_refresh";
    /**
     * The field name and the literal are spelled differently; only the literal decides the entry,
     * so keep the literal as it is even if the field is renamed.
     */
    public static final String payPlatform = "key_pay_platfrom";

    public static final String hasSyncHistory = "key_has_sync_history";

    public static final String hasShowAdolescentModel = "key_has_show_adolescent_model";
    public static final String isAdolescentModelOn = "key_is_adolescent_model_on";
    public static final String adolescentModelPassword = "key_adolescent_model_password";

    public static final String floatWindowVideoIndex = "key_float_window_video_index";

    public static final String liveConfig = "key_live_config";

    public static final String crashCount = "key_crash_count";
    public static final String safeModeCrashCount = "key_safe_mode_crash_count";
    /**
     * Unlike most neighbours this literal does not start with key_, so code that selects entries
     * by that prefix would not see it; only the exact literal matches.
     */
    public static final String restartCrashCount = "extar_restart_crash_count";

    public static final String videoPlayNoWifiNext = "key_video_play_no_wifi_next";
    public static final String videoPlayNoWifiNoticeAlways = "key_video_play_no_wifi_notice_always";
    public static final String isCheckPermission = "key_is_check_permission";

    public static final String isTestDevice = "key_is_test_device";

    public static final String configSharePlatform = "key_config_share_platfrom";
    public static final String configShareGuest = "key_config_share_guest";
    public static final String configAbTestConfig = "key_config_ab_test_config";

    public static final String configShareBeautifulIcons = "key_config_share_beautiful_icons";

    /**
     * This literal is a leading part of introVideoListRecommend's literal, but as exact strings
     * they remain two separate keys.
     */
    public static final String introVideoList = "key_intro_video_list";
    public static final String introPersonBanner = "key_intro_person_banner";
    public static final String introPersonTask = "key_intro_person_task";
    public static final String introMainChannelAlbum = "key_intro_main_channel_album";
    public static final String introMainPersonTab = "key_intro_main_person_tab";
    public static final String introSmallVideoScroll = "key_intro_small_video_scroll";
    public static final String introNovelAddBookShelf = "key_intro_novel_add_book_shelf";
    public static final String introNovelAddBookShelfCount = "key_intro_novel_add_book_shelf_count";
    public static final String introLiveGuideShowed = "key_intro_live_guide_showed";
    public static final String introLiveRedDotShowHour = "key_intro_live_red_dot_show_hour";
    public static final String introSmallRedDotShowed = "key_intro_small_red_dot_showed";
    public static final String introSmallGuideShowed = "key_intro_small_guide_showed";
    public static final String introMainChannelDeepNight = "key_intro_main_channel_deep_night";


    public static final String wxShareInfoList = "key_wx_share_info_list";
    public static final String shareConfig = "key_share_config";
    public static final String wxAppId = "key_wx_app_id";
    public static final String loginWxAppId = "key_login_wx_app_id";
    public static final String wxPayAppId = "key_wx_pay_app_id";
    public static final String wxOpenId = "key_wx_openid";
    public static final String wxSex = "key_wx_sex";
    public static final String wxUnionId = "key_wx_unionid";
    public static final String wxAccessToken = "key_wx_access_token";
    public static final String telephone = "key_telphone";

    /**
     * This literal carries no prefix at all and is matched only by its exact text.
     */
    public static final String shuMengId = "shu_meng_id";
    /**
     * Separate from videoPlayNoWifiNoticeAlways: the literals differ, so the two constants address
     * different entries even though their names are alike.
     */
    public static final String noWifiNoticeAlways = "key_no_wifi_notice_always";

    public static final String appBackTimestamp = "key_app_back_timestamp";
    public static final String appBackVideoRecomTimestamp = "key_app_back_video_recom_timestamp";
    public static final String appBackVideoRecomIndex = "key_app_back_video_recom_index";
    public static final String isUseTrackerCache = "key_is_use_tracker_cache";
    public static final String iconConfig = "key_icon_config";
    public static final String shareEnableConfig = "key_share_enable_config";

    /**
     * Distinct from configAbTestConfig, whose literal has an extra config_ segment, so the two
     * constants address separate entries.
     */
    public static final String abTestConfig = "key_ab_test_config";

    public static final String cacheVideoListContent = "key_cache_video_list_content";
    public static final String playerHardDecode = "key_player_hard_decode";

    public static final String topToolTipShowDate = "key_top_tool_tip_show_date";
    public static final String topToolTipDismissId = "key_top_tool_tip_dismiss_id";
    public static final String topToolTip = "key_top_tool_tip";
    public static final String loginPopup = "key_login_popup";
}
