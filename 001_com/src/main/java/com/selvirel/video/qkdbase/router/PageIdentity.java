/*
 * Holds the string keys used to route to pages and fragments: activity and fragment routes are
 * URI-like strings under the qkan scheme, and three plain module names sit alongside them. All are
 * compile-time constants, so javac copies their values into every class that reads them, and
 * changing one means rebuilding those callers too.
 */
package com.selvirel.video.qkdbase.router;

/**
 * 与页面路由有关的主页面标识
 */
public class PageIdentity {

    /**
     * Each page route is spelled out as a full literal rather than built from APP_ROOT, so editing
     * APP_ROOT leaves these values unchanged.
     */
    public static final String LOCK_SCREEN_VIDEO_PAGE = "qkan://app/lock_screen_video_activity";
    public static final String AUTHOR_HOME_PAGE = "qkan://app/author_home_page";
    public static final String COLLECT_PAGE = "qkan://app/collect";
    public static final String ABOUT_US_PAGE = "qkan://app/about_us";
    public static final String ADOLESCENT_MODEL_HOME_PAGE = "qkan://app/adolescent_model_home";
    public static final String ADOLESCENT_MODEL_PASSWORD_PAGE = "qkan://app/adolescent_model_password";
    public static final String VIDEO_DETAIL_PAGE = "qkan://app/video_detail";
    public static final String SMALL_VIDEO_DETAIL_PAGE = "qkan://app/small_video_detail";
    public static final String SMALL_VIDEO_DETAIL_PUSH_PAGE = "qkan://app/small_video_detail_for_push";
    public static final String WEB_ACTIVITY_PAGE = "qkan://app/web_activity";
    public static final String Q_WEB_ACTIVITY_PAGE = "qkan://app/q_web_activity";
    public static final String QU_WEB_ACTIVITY_PAGE = "qkan://app/qu_web_activity";
    public static final String MY_WALLET_PAGE = "qkan://app/my_wallet";
    public static final String LIVE_PAY_PAGE = "qkan://app/live_pay";
    public static final String PAY_PAGE = "qkan://app/pay";
    public static final String ORDER_LIST_PAGE = "qkan://app/order_list";
    public static final String PUSH_ROUTER_MANAGER_PAGE = "qkan://app/push_router_manager_activity";
    public static final String PUSH_JUMP_TRANSITION_PAGE = "qkan://app/push_jump_transition_activity";

    /**
     * Unlike the routes around it, this value has no slash after app, so it does not start with
     * APP_ROOT and fails a startsWith test against it.
     */
    public static final String LOGIN_INTERCEPTOR_PAGE = "qkan://appLoginInterceptor";


    private static final String FRAGMENT_PREFIX = "qkan://app/fragment/";

    public static final String NOVEL_FRAGMENT = FRAGMENT_PREFIX + "novel_fragment";
    public static final String LIVE_FRAGMENT = FRAGMENT_PREFIX + "live_fragment";
    public static final String H5_WEB_FRAGMENT = FRAGMENT_PREFIX + "h5_web_fragment";


    /**
     * Module names are bare words, not routes, and share no prefix with the values around them.
     */
    public static final String MODULE_BASE = "qkdbase";
    public static final String MODULE_CONTENT = "qkdcontent";
    public static final String MODULE_USER = "qkduser";

    public static final String VIDEO_FRAGMENT = FRAGMENT_PREFIX + "video_fragment";
    public static final String SMALL_VIDEO_FRAGMENT = FRAGMENT_PREFIX + "small_video_fragment";
    public static final String PERSON_FRAGMENT = FRAGMENT_PREFIX + "person_fragment";
    public static final String VIDEO_DETAIL_FRAGMENT = FRAGMENT_PREFIX + "video_detail_fragment";
    /**
     * These main routes pair by name with the video, small video and person fragment routes just
     * above, but they are separate strings under APP_ROOT, not under the fragment prefix.
     */
    public static final String MAIN_PAGE = "qkan://app/main";
    public static final String MAIN_VIDEO_PAGE = "qkan://app/main_video";
    public static final String MAIN_SMALL_VIDEO_PAGE = "qkan://app/main_small_video";
    public static final String MAIN_PERSON_PAGE = "qkan://app/main_person";

    public static final String ACCOUNT_LOGIN_PAGE = "qkan://app/account_login";
    public static final String ACCOUNT_REGISTER_PAGE = "qkan://app/account_register";
    public static final String BIND_WECHAT_PAGE = "qkan://app/bind_wechat";
    public static final String BIND_ALIPAY_PAGE = "qkan://app/bind_alipay";
    public static final String FORCE_BIND_WECHAT_PAGE = "qkan://app/force_bind_wechat";

    public static final String FORCE_BIND_TEL_PAGE = "qkan://app/force_bind_tel";
    public static final String BIND_TEL_BY_MEMBER_PAGE = "qkan://app/bind_tel_by_member";
    public static final String ACCOUNT_DINDING_PAGE = "qkan://app/account_dinding";
    public static final String ACCOUNT_SETTING_PAGE = "qkan://app/account_setting";
    public static final String SETTING_PAGE = "qkan://app/setting";
    public static final String GRIEVANCE_PAGE = "qkan://app/grievance";

    /**
     * Matches the start of every route in this class except the login interceptor, yet no constant
     * is derived from it.
     */
    public static final String APP_ROOT = "qkan://app/";
    public static final String SET_NICKNAME_AVATAR_PAGE = "qkan://app/set_nickname_avatar";
}
