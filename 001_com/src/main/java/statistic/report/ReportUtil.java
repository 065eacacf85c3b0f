package statistic.report;

import com.selvirel.sdk.video.model.LiveReportInfo;
import com.selvirel.sdk.video.model.ReportInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One method per report the app makes. Each sends one event: its cmd number and the fields the
 * caller set (ReportInfo.toMap(), keys in snake case such as "slot_id"), through Report, which
 * adds the common fields. Most reports go with the next batch; a few that may be the last thing
 * a process does (push, background time) are sent at once.
 * Example: ReportUtil.reportAdShow(new ReportInfo().setFrom("1").setSlotId(slotId)) sends
 * {"cmd":306, "from":"1", "slot_id":..., common fields}.
 */
public class ReportUtil {

    /**
     * Cmd numbers of the reports. 119 (menu click) is the one MainActivity also sends; the others
     * are numbered from 301 on, apart from the numbers in CmdManager.
     */
    private static final int CMD_MENU_CLICK = CmdManager.CMD_119;
    private static final int CMD_SCREENSHOT = 417;
    private static final int CMD_ALBUM_HEADER_CLICK = 418;
    private static final int CMD_ALBUM_END_PANEL_SHOW = 419;
    private static final int CMD_ALBUM_END_PANEL_CLICK = 420;
    // Ads
    private static final int CMD_AD_REQUEST = 301;
    private static final int CMD_AD_LOADED = 302;
    private static final int CMD_AD_LOAD_FAILED = 303;
    private static final int CMD_AD_ERROR = 304;
    private static final int CMD_SPLASH_FAILED = 305;
    private static final int CMD_AD_SHOW = 306;
    private static final int CMD_AD_CLICK = 307;
    private static final int CMD_SLOT_OPERATE = 308;
    private static final int CMD_SPLASH_IMG_SHOW = 309;
    private static final int CMD_PLAY_DATA = 310;
    private static final int CMD_PLAY_ERROR = 311;
    // Feed and video list
    private static final int CMD_ITEM_CLICK = 312;
    private static final int CMD_VIDEO_CLICK = 313;
    private static final int CMD_VIDEO_ITEM_CLICK = 314;
    private static final int CMD_VIDEO_SHOW = 315;
    private static final int CMD_VIDEO_EXPOSE = 316;
    private static final int CMD_VIDEO_EXPOSURE = 317;
    private static final int CMD_VIDEO_SELECT = 318;
    private static final int CMD_VIDEO_DISMISS = 319;
    private static final int CMD_VIDEO_RECOMMEND = 320;
    private static final int CMD_VIDEO_EFFECTIVE = 321;
    private static final int CMD_VIDEO_PLAY = 322;
    private static final int CMD_VIDEO_MASK_SHOW = 323;
    private static final int CMD_DETAIL = 324;
    private static final int CMD_VIEW = 325;
    private static final int CMD_EVENT = 326;
    private static final int CMD_LIKE = 327;
    private static final int CMD_BOOK_CLICK = 328;
    private static final int CMD_BOOK_EXPOSE = 329;
    private static final int CMD_BOOK_SHOW = 330;
    private static final int CMD_SWITCH_CLICK = 331;
    private static final int CMD_SWITCH_SHOW = 332;
    private static final int CMD_REFRESH = 333;
    private static final int CMD_AUTO_REFRESH = 334;
    private static final int CMD_TOP_TIP_CLICK = 335;
    private static final int CMD_TOP_TIP_SHOW = 336;
    private static final int CMD_HOBBY = 337;
    private static final int CMD_CLICK = 338;
    private static final int CMD_EXPOSURE = 339;
    private static final int CMD_LIST_LOAD = 340;
    // Playback
    private static final int CMD_PLAY = 341;
    private static final int CMD_PLAY_START = 342;
    private static final int CMD_PLAY_END = 343;
    private static final int CMD_PLAY_EIGHTY_PERCENT = 344;
    private static final int CMD_PLAY_FOUR_SECONDS = 345;
    private static final int CMD_PLAY_PERCENT = 346;
    private static final int CMD_PLAY_PERCENT_2 = 347;
    private static final int CMD_START_PLAYBACK = 348;
    private static final int CMD_PAUSE_PLAYBACK = 349;
    private static final int CMD_PLAYING_STATE = 350;
    private static final int CMD_PLAYER_ACTION = 351;
    private static final int CMD_SHOW_CONTROLS = 352;
    private static final int CMD_SWITCH_VIDEO = 353;
    private static final int CMD_TITLE = 354;
    private static final int CMD_SOURCE = 355;
    private static final int CMD_PAGE_VIEW = 356;
    private static final int CMD_STAY_TIME = 357;
    private static final int CMD_VOLUME = 358;
    private static final int CMD_RECOMMEND_CLICK = 359;
    private static final int CMD_RECOMMEND_EXPOSURE = 360;
    private static final int CMD_RECOMMEND_PLAY = 361;
    private static final int CMD_RECOMMEND_SHOW = 362;
    // Small video detail and share
    private static final int CMD_COMMENT_CLICK = 363;
    private static final int CMD_DISLIKE = 364;
    private static final int CMD_DOWNLOAD = 365;
    private static final int CMD_MORE_CLICK = 366;
    private static final int CMD_SHARE_ACTION = 367;
    private static final int CMD_SHARE_CHANNEL = 368;
    private static final int CMD_SHARE_SHOW = 369;
    private static final int CMD_SHARE = 370;
    private static final int CMD_SHARE_RESULT = 371;
    // Albums
    private static final int CMD_ALBUM_CLICK = 372;
    private static final int CMD_ALBUM_EXPOSURE = 373;
    private static final int CMD_ALBUM_SHOW = 374;
    // Social
    private static final int CMD_FOLLOW = 375;
    private static final int CMD_FORBIDDEN_DIALOG = 376;
    private static final int CMD_GRIEVANCE = 377;
    private static final int CMD_SPEECH = 378;
    // Live
    private static final int CMD_LIVE_ATTENTION = 379;
    private static final int CMD_LIVE_COMMENT = 380;
    private static final int CMD_LIVE_ENTRANCE = 381;
    private static final int CMD_LIVE_MODULE_SHOW = 382;
    private static final int CMD_LIVE_WATCH_TIME = 383;
    // App, dialogs and settings
    private static final int CMD_ADOLESCENT_DIALOG = 384;
    private static final int CMD_ADOLESCENT_MODEL = 385;
    private static final int CMD_APP_ICON_CHANGE = 386;
    private static final int CMD_COLD_START_SPLASH = 387;
    private static final int CMD_MAINTENANCE_MODE = 388;
    private static final int CMD_BACKGROUND_SURVIVAL_TIME = 389;
    private static final int CMD_FLOAT_PERMISSION_DIALOG = 390;
    private static final int CMD_FLOAT_WINDOW = 391;
    private static final int CMD_PERMISSION_STATUS = 392;
    private static final int CMD_NOTIFICATION_DIALOG = 393;
    private static final int CMD_NOTIFY_STATUS = 394;
    private static final int CMD_LOCK_SCREEN = 395;
    private static final int CMD_LOCK_SCREEN_ALERT = 396;
    private static final int CMD_LOCK_SCREEN_CLOSE_DIALOG = 397;
    private static final int CMD_LOCK_SCREEN_DIALOG = 398;
    private static final int CMD_LOCK_SCREEN_DURATION = 399;
    private static final int CMD_LOCK_SCREEN_SETTING_DIALOG = 400;
    private static final int CMD_LOCK_SCREEN_STATUS = 401;
    private static final int CMD_LOCK_SCREEN_SWITCH = 402;
    private static final int CMD_LOCK_SCREEN_TIP = 403;
    private static final int CMD_TAB_DURATION = 404;
    private static final int CMD_RED_DOT = 405;
    private static final int CMD_UPDATE_DIALOG = 406;
    private static final int CMD_POST_CARD_SHOW = 407;
    private static final int CMD_POST_CARD_CLICK = 408;
    private static final int CMD_NOVEL_READ_DURATION = 409;
    // Push
    private static final int CMD_PUSH = 410;
    private static final int CMD_PUSH_CLICK = 411;
    private static final int CMD_PUSH_OPEN = 412;
    private static final int CMD_PERMANENT_NOTIFICATION = 413;
    // Account
    private static final int CMD_LOGIN_POPUP = 414;
    private static final int CMD_LOGIN_RESULT = 415;
    private static final int CMD_SET_NICKNAME_AND_AVATAR = 416;

    // ---- Ads ----

    /** An ad request is sent (from = ad source, position = ad plot, slot_id). */
    public static void reportAdRequest(ReportInfo info) {
        report(CMD_AD_REQUEST, info);
    }

    /** An ad response arrived (title and source of the ad when known). */
    public static void reportAdLoaded(ReportInfo info) {
        report(CMD_AD_LOADED, info);
    }

    /** An ad request failed or timed out (error_msg). */
    public static void reportAdLoadFailed(ReportInfo info) {
        report(CMD_AD_LOAD_FAILED, info);
    }

    /** An ad slot could not be filled or bound (error_msg, item_position, from_ex). */
    public static void reportAdError(ReportInfo info) {
        report(CMD_AD_ERROR, info);
    }

    /** No splash ad could be shown from this source (from_ex = the source tried before). */
    public static void reportSplashFailed(ReportInfo info) {
        report(CMD_SPLASH_FAILED, info);
    }

    /** An ad is shown. */
    public static void reportAdShow(ReportInfo info) {
        report(CMD_AD_SHOW, info);
    }

    /** An ad is clicked (click_position 1 = button, 2 = body). */
    public static void reportAdClick(ReportInfo info) {
        report(CMD_AD_CLICK, info);
    }

    /** One step of an ad slot request: type 1 request, 2 failed (code), 3 filled (count). */
    public static void reportSlotOperate(ReportInfo info) {
        report(CMD_SLOT_OPERATE, info);
    }

    /** The own splash image is shown (action 1) or skipped (action 0). */
    public static void reportSplashImgShow(ReportInfo info) {
        report(CMD_SPLASH_IMG_SHOW, info);
    }

    /** Playback figures of one video (dns, connect, first packet/frame, blocks, seeks). The player's extra values go under "ext". */
    public static void reportPlayData(ReportInfo info, Map<?, ?> extMap) {
        Map<String, Object> body = toMap(info);
        if (extMap != null && !extMap.isEmpty()) {
            body.put("ext", extMap);
        }
        Report.reportEvent(CMD_PLAY_DATA, body);
    }

    /** A playback error (error_code, avchw). The player's extra values go under "ext". */
    public static void reportPlayError(ReportInfo info, Map<?, ?> extMap) {
        Map<String, Object> body = toMap(info);
        if (extMap != null && !extMap.isEmpty()) {
            body.put("ext", extMap);
        }
        Report.reportEvent(CMD_PLAY_ERROR, body);
    }

    // ---- Feed and video list ----

    /** A feed item is clicked. */
    public static void reportItemClick(ReportInfo info) {
        report(CMD_ITEM_CLICK, info);
    }

    /** A part of a video card is clicked (type, style, action). */
    public static void reportVideoClick(ReportInfo info) {
        report(CMD_VIDEO_CLICK, info);
    }

    /** A video of the feed is opened (once per video and screen). */
    public static void reportVideoItemClick(ReportInfo info) {
        report(CMD_VIDEO_ITEM_CLICK, info);
    }

    /** A video card is shown in a list (once per video and screen). */
    public static void reportVideoShow(ReportInfo info) {
        report(CMD_VIDEO_SHOW, info);
    }

    /** A video card is exposed (every time, with is_continue_play). */
    public static void reportVideoExpose(ReportInfo info) {
        report(CMD_VIDEO_EXPOSE, info);
    }

    /** A small video is exposed on its detail page. */
    public static void reportVideoExposure(ReportInfo info) {
        report(CMD_VIDEO_EXPOSURE, info);
    }

    /** A small video is selected in the list. */
    public static void reportVideoSelect(ReportInfo info) {
        report(CMD_VIDEO_SELECT, info);
    }

    /** The user dismisses a video of a channel. */
    public static void reportVideoDismiss(ReportInfo info) {
        report(CMD_VIDEO_DISMISS, info);
    }

    /** A recommended video is asked for after a video of a channel. */
    public static void reportVideoRecommend(ReportInfo info) {
        report(CMD_VIDEO_RECOMMEND, info);
    }

    /** An effective play of a video from the collect/history list. */
    public static void reportVideoEffective(ReportInfo info) {
        report(CMD_VIDEO_EFFECTIVE, info);
    }

    /** A video from the collect/history list is played. */
    public static void reportVideoPlay(ReportInfo info) {
        report(CMD_VIDEO_PLAY, info);
    }

    /** A mask over a small video is shown (type 1) or hidden (type 0). */
    public static void reportVideoMaskShow(ReportInfo info) {
        report(CMD_VIDEO_MASK_SHOW, info);
    }

    /** A video detail page is opened from a channel. */
    public static void reportDetail(ReportInfo info) {
        report(CMD_DETAIL, info);
    }

    /** A video is viewed from a channel. */
    public static void reportView(ReportInfo info) {
        report(CMD_VIEW, info);
    }

    /** An action on a video card that opens a url. */
    public static void reportEvent(ReportInfo info) {
        report(CMD_EVENT, info);
    }

    /** A like on a video changes. */
    public static void reportLike(ReportInfo info) {
        report(CMD_LIKE, info);
    }

    /** A book card is opened full screen. */
    public static void reportBookClick(ReportInfo info) {
        report(CMD_BOOK_CLICK, info);
    }

    /** A book card is exposed. */
    public static void reportBookExpose(ReportInfo info) {
        report(CMD_BOOK_EXPOSE, info);
    }

    /** A book card is shown in a channel. */
    public static void reportBookShow(ReportInfo info) {
        report(CMD_BOOK_SHOW, info);
    }

    /** The channel switch is clicked. */
    public static void reportSwitchClick(ReportInfo info) {
        report(CMD_SWITCH_CLICK, info);
    }

    /** The channel switch is shown. */
    public static void reportSwitchShow(ReportInfo info) {
        report(CMD_SWITCH_SHOW, info);
    }

    /** The feed is refreshed (pull, tab, auto). */
    public static void reportRefresh(ReportInfo info) {
        report(CMD_REFRESH, info);
    }

    /** An automatic feed refresh happens (action 1) or is set up (action 0). */
    public static void reportAutoRefresh(ReportInfo info) {
        report(CMD_AUTO_REFRESH, info);
    }

    /** The tip at the top of the feed is clicked. */
    public static void reportTopTipClick(ReportInfo info) {
        report(CMD_TOP_TIP_CLICK, info);
    }

    /** The tip at the top of the feed is shown. */
    public static void reportTopTipShow(ReportInfo info) {
        report(CMD_TOP_TIP_SHOW, info);
    }

    /** The hobby picker is shown (action 0) or a hobby is picked (action 1). */
    public static void reportHobby(ReportInfo info) {
        report(CMD_HOBBY, info);
    }

    /** A video of an author page is clicked. */
    public static void reportClick(ReportInfo info) {
        report(CMD_CLICK, info);
    }

    /** A video of an author page is exposed. */
    public static void reportExposure(ReportInfo info) {
        report(CMD_EXPOSURE, info);
    }

    /** A page of an author's videos is loaded. */
    public static void reportListLoad(ReportInfo info) {
        report(CMD_LIST_LOAD, info);
    }

    // ---- Playback ----

    /** A video play action (start, restart, scroll). */
    public static void reportPlay(ReportInfo info) {
        report(CMD_PLAY, info);
    }

    /** Playback starts. */
    public static void reportPlayStart(ReportInfo info) {
        report(CMD_PLAY_START, info);
    }

    /** Playback ends, breaks or completes (duration, play_duration). */
    public static void reportPlayEnd(ReportInfo info) {
        report(CMD_PLAY_END, info);
    }

    /** 80 percent of a video was played. */
    public static void reportPlayEightyPercent(ReportInfo info) {
        report(CMD_PLAY_EIGHTY_PERCENT, info);
    }

    /** Four seconds of a video were played. */
    public static void reportPlayFourSeconds(ReportInfo info) {
        report(CMD_PLAY_FOUR_SECONDS, info);
    }

    /** A small video reaches the first reported percentage. */
    public static void reportPlayPercent(ReportInfo info) {
        report(CMD_PLAY_PERCENT, info);
    }

    /** A small video reaches the second reported percentage. */
    public static void reportPlayPercent2(ReportInfo info) {
        report(CMD_PLAY_PERCENT_2, info);
    }

    /** The user starts playback on the detail page. */
    public static void reportStartPlayback(ReportInfo info) {
        report(CMD_START_PLAYBACK, info);
    }

    /** The user pauses playback on the detail page. */
    public static void reportPausePlayback(ReportInfo info) {
        report(CMD_PAUSE_PLAYBACK, info);
    }

    /** The playing state on the detail page changes. */
    public static void reportPlayingState(ReportInfo info) {
        report(CMD_PLAYING_STATE, info);
    }

    /** An action on the player (e.g. full screen). */
    public static void reportPlayerAction(ReportInfo info) {
        report(CMD_PLAYER_ACTION, info);
    }

    /** The player controls are shown. */
    public static void reportShowControls(ReportInfo info) {
        report(CMD_SHOW_CONTROLS, info);
    }

    /** The detail page switches to another video. */
    public static void reportSwitchVideo(ReportInfo info) {
        report(CMD_SWITCH_VIDEO, info);
    }

    /** The title on the detail page is clicked. */
    public static void reportTitle(ReportInfo info) {
        report(CMD_TITLE, info);
    }

    /** The source of a video detail page. */
    public static void reportSource(ReportInfo info) {
        report(CMD_SOURCE, info);
    }

    /** A video detail page is viewed. */
    public static void reportPageView(ReportInfo info) {
        report(CMD_PAGE_VIEW, info);
    }

    /** Time spent on a small video. */
    public static void reportStayTime(ReportInfo info) {
        report(CMD_STAY_TIME, info);
    }

    /** The volume is changed with the keys (action 3 up, 4 down). */
    public static void reportVolume(ReportInfo info) {
        report(CMD_VOLUME, info);
    }

    /** A recommended video on the detail page is clicked. */
    public static void reportRecommendClick(ReportInfo info) {
        report(CMD_RECOMMEND_CLICK, info);
    }

    /** A recommended video on the detail page is exposed. */
    public static void reportRecommendExposure(ReportInfo info) {
        report(CMD_RECOMMEND_EXPOSURE, info);
    }

    /** A recommended video on the detail page is played. */
    public static void reportRecommendPlay(ReportInfo info) {
        report(CMD_RECOMMEND_PLAY, info);
    }

    /** Recommended small videos are shown. */
    public static void reportRecommendShow(ReportInfo info) {
        report(CMD_RECOMMEND_SHOW, info);
    }

    // ---- Small video detail and share ----

    /** The comment button of a small video is clicked. */
    public static void reportCommentClick(ReportInfo info) {
        report(CMD_COMMENT_CLICK, info);
    }

    /** A small video is disliked. */
    public static void reportDislike(ReportInfo info) {
        report(CMD_DISLIKE, info);
    }

    /** A small video is downloaded. */
    public static void reportDownload(ReportInfo info) {
        report(CMD_DOWNLOAD, info);
    }

    /** The more button of a small video is clicked. */
    public static void reportMoreClick(ReportInfo info) {
        report(CMD_MORE_CLICK, info);
    }

    /** A share action on a small video. */
    public static void reportShareAction(ReportInfo info) {
        report(CMD_SHARE_ACTION, info);
    }

    /** A share channel is picked for a small video. */
    public static void reportShareChannel(ReportInfo info) {
        report(CMD_SHARE_CHANNEL, info);
    }

    /** The share panel of a small video is shown. */
    public static void reportShareShow(ReportInfo info) {
        report(CMD_SHARE_SHOW, info);
    }

    /** A video is shared. */
    public static void reportShare(ReportInfo info) {
        report(CMD_SHARE, info);
    }

    /** The result of a share (is_success). */
    public static void reportShareResult(ReportInfo info) {
        report(CMD_SHARE_RESULT, info);
    }

    // ---- Albums ----

    /** An album is clicked (position says where). */
    public static void reportAlbumClick(ReportInfo info) {
        report(CMD_ALBUM_CLICK, info);
    }

    /** An album is exposed. */
    public static void reportAlbumExposure(ReportInfo info) {
        report(CMD_ALBUM_EXPOSURE, info);
    }

    /** An album is shown (banner, history, collect). */
    public static void reportAlbumShow(ReportInfo info) {
        report(CMD_ALBUM_SHOW, info);
    }

    // ---- Social ----

    /** Follow button: shown (0), follow (1), unfollow (2); page 1 detail, 2 author, 3 small video. */
    public static void reportFollow(ReportInfo info) {
        report(CMD_FOLLOW, info);
    }

    /** The account is forbidden: type 2 dialog (action 0 shown, 1 cancel, 2 grievance), type 3 comment refused. */
    public static void reportForbiddenDialog(ReportInfo info) {
        report(CMD_FORBIDDEN_DIALOG, info);
    }

    /** Steps of the grievance page. */
    public static void reportGrievance(ReportInfo info) {
        report(CMD_GRIEVANCE, info);
    }

    /** Voice input: started (action 1), result (action 2). */
    public static void reportSpeech(ReportInfo info) {
        report(CMD_SPEECH, info);
    }

    // ---- Live ----

    /** A live host is followed. */
    public static void reportLiveAttention(LiveReportInfo info) {
        Report.reportEvent(CMD_LIVE_ATTENTION, toMap(info));
    }

    /** A live comment is sent. */
    public static void reportLiveComment(LiveReportInfo info) {
        Report.reportEvent(CMD_LIVE_COMMENT, toMap(info));
    }

    /** A live room is entered from the list. */
    public static void reportLiveEntrance(LiveReportInfo info) {
        Report.reportEvent(CMD_LIVE_ENTRANCE, toMap(info));
    }

    /** A live module is shown on the home page. */
    public static void reportLiveModuleShow(LiveReportInfo info) {
        Report.reportEvent(CMD_LIVE_MODULE_SHOW, toMap(info));
    }

    /** Time spent watching live. */
    public static void reportLiveWatchTime(LiveReportInfo info) {
        Report.reportEvent(CMD_LIVE_WATCH_TIME, toMap(info));
    }

    // ---- App, dialogs and settings ----

    /** The adolescent mode dialog (action 0 shown, 1-3 choices). */
    public static void reportAdolescentDialog(ReportInfo info) {
        report(CMD_ADOLESCENT_DIALOG, info);
    }

    /** Steps of adolescent mode (on/off, password set/checked). */
    public static void reportAdolescentModel(ReportInfo info) {
        report(CMD_ADOLESCENT_MODEL, info);
    }

    /** The launcher icon is changed (type = new icon). */
    public static void reportAppIconChange(ReportInfo info) {
        report(CMD_APP_ICON_CHANGE, info);
    }

    /** A cold start splash is shown (action 1 = memory cleaning splash). */
    public static void reportColdStartSplash(ReportInfo info) {
        report(CMD_COLD_START_SPLASH, info);
    }

    /** The maintenance mode the config gives at start. */
    public static void reportMaintenanceMode(ReportInfo info) {
        report(CMD_MAINTENANCE_MODE, info);
    }

    /** How long the app lived in the background. Sent at once. */
    public static void reportBackgroundSurvivalTime(ReportInfo info) {
        reportNow(CMD_BACKGROUND_SURVIVAL_TIME, info);
    }

    /** The float permission dialog: shown (0), confirm (1), cancel (2); from 1 main, 2 feed. */
    public static void reportFloatPermissionDialog(ReportInfo info) {
        report(CMD_FLOAT_PERMISSION_DIALOG, info);
    }

    /** The float window (ball) actions. */
    public static void reportFloatWindow(ReportInfo info) {
        report(CMD_FLOAT_WINDOW, info);
    }

    /** Whether a permission is granted (name, is_open). */
    public static void reportPermissionStatus(ReportInfo info) {
        report(CMD_PERMISSION_STATUS, info);
    }

    /** The notification permission dialog: shown (0), confirm (1), cancel (2). */
    public static void reportNotificationDialog(ReportInfo info) {
        report(CMD_NOTIFICATION_DIALOG, info);
    }

    /** Whether notifications are on. */
    public static void reportNotifyStatus(ReportInfo info) {
        report(CMD_NOTIFY_STATUS, info);
    }

    /** The lock screen video page is shown or closed. */
    public static void reportLockScreen(ReportInfo info) {
        report(CMD_LOCK_SCREEN, info);
    }

    /** The lock screen permission alert is shown. */
    public static void reportLockScreenAlert(ReportInfo info) {
        report(CMD_LOCK_SCREEN_ALERT, info);
    }

    /** The dialog for turning the lock screen off. */
    public static void reportLockScreenCloseDialog(ReportInfo info) {
        report(CMD_LOCK_SCREEN_CLOSE_DIALOG, info);
    }

    /** The dialog offering the lock screen (scene = where). */
    public static void reportLockScreenDialog(ReportInfo info) {
        report(CMD_LOCK_SCREEN_DIALOG, info);
    }

    /** Time spent on the lock screen page. */
    public static void reportLockScreenDuration(ReportInfo info) {
        report(CMD_LOCK_SCREEN_DURATION, info);
    }

    /** The lock screen permission settings dialog. */
    public static void reportLockScreenSettingDialog(ReportInfo info) {
        report(CMD_LOCK_SCREEN_SETTING_DIALOG, info);
    }

    /** Whether the lock screen is on. */
    public static void reportLockScreenStatus(ReportInfo info) {
        report(CMD_LOCK_SCREEN_STATUS, info);
    }

    /** The lock screen switch in settings (action 0 off, 1 on). */
    public static void reportLockScreenSwitch(ReportInfo info) {
        report(CMD_LOCK_SCREEN_SWITCH, info);
    }

    /** The lock screen tip in the feed. */
    public static void reportLockScreenTip(ReportInfo info) {
        report(CMD_LOCK_SCREEN_TIP, info);
    }

    /** Time spent on a bottom tab. */
    public static void reportTabDuration(ReportInfo info) {
        report(CMD_TAB_DURATION, info);
    }

    /** A red dot is shown (action 1) or cleared (action 2). */
    public static void reportRedDot(ReportInfo info) {
        report(CMD_RED_DOT, info);
    }

    /** The update dialog: shown (0), cancel (1), update (2, 3). */
    public static void reportUpdateDialog(ReportInfo info) {
        report(CMD_UPDATE_DIALOG, info);
    }

    /** A post card is shown (place, card_id). */
    public static void reportPostCardShow(ReportInfo info) {
        report(CMD_POST_CARD_SHOW, info);
    }

    /** A post card is left: card click (1), close (2), outside tap (3). */
    public static void reportPostCardClick(ReportInfo info) {
        report(CMD_POST_CARD_CLICK, info);
    }

    /** Time spent reading a novel page. */
    public static void reportNovelReadDuration(ReportInfo info) {
        report(CMD_NOVEL_READ_DURATION, info);
    }

    // ---- Push ----

    /** A push message arrives. Sent at once. */
    public static void reportPush(ReportInfo info) {
        reportNow(CMD_PUSH, info);
    }

    /** A push message is opened in a detail or web page. Sent at once. */
    public static void reportPushClick(ReportInfo info) {
        reportNow(CMD_PUSH_CLICK, info);
    }

    /** A push message is opened in the web page. Sent at once. */
    public static void reportPushOpen(ReportInfo info) {
        reportNow(CMD_PUSH_OPEN, info);
    }

    /** The permanent notification is shown or clicked. */
    public static void reportPermanentNotification(ReportInfo info) {
        report(CMD_PERMANENT_NOTIFICATION, info);
    }

    // ---- Account ----

    /** The login popup: shown (1), closed (2-4). */
    public static void reportLoginPopup(ReportInfo info) {
        report(CMD_LOGIN_POPUP, info);
    }

    /** The result of a WeChat login or bind (is_success 0 success, 1 failure). */
    public static void reportLoginResult(ReportInfo info) {
        report(CMD_LOGIN_RESULT, info);
    }

    /** Steps of setting the nickname and avatar. */
    public static void reportSetNicknameAndAvatar(ReportInfo info) {
        report(CMD_SET_NICKNAME_AND_AVATAR, info);
    }

    // ---- Reports with their own arguments ----

    /**
     * A report whose cmd the caller gives, e.g. 170/171 for the push red packet.
     */
    public static void report(int cmd, ReportInfo info) {
        Report.reportEvent(cmd, toMap(info));
    }

    /** A menu item is clicked (menu_key), the same report MainActivity sends for its menu. */
    public static void reportMenuClick(ReportInfo info) {
        report(CMD_MENU_CLICK, info);
    }

    /** A screenshot was taken while the app was in the foreground. */
    public static void reportScreenshot() {
        report(CMD_SCREENSHOT, new ReportInfo());
    }

    /** A link on the album header is clicked: more (1), collect (2), retry (3). */
    public static void reportAlbumHeaderClick(String action) {
        report(CMD_ALBUM_HEADER_CLICK, new ReportInfo().setAction(action));
    }

    /** The album card at the end of a video is shown. */
    public static void reportAlbumEndPanelShow(String from, String videoId, String albumId) {
        report(CMD_ALBUM_END_PANEL_SHOW, new ReportInfo().setFrom(from).setVideoId(videoId).setAlbumId(albumId));
    }

    /**
     * A button of the album card at the end of a video is clicked: next in album (1), next
     * other (2), collect (3), replay (4).
     */
    public static void reportAlbumEndPanelClick(String from, String videoId, String albumId, String action) {
        report(CMD_ALBUM_END_PANEL_CLICK, new ReportInfo().setFrom(from).setVideoId(videoId)
                .setAlbumId(albumId).setAction(action));
    }

    private static void reportNow(int cmd, ReportInfo info) {
        Report.reportEventImmediately(cmd, toMap(info));
    }

    private static Map<String, Object> toMap(ReportInfo info) {
        return info == null ? new LinkedHashMap<String, Object>() : info.toMap();
    }

    /**
     * The set fields of a live report, under snake case keys like ReportInfo's.
     */
    private static Map<String, Object> toMap(LiveReportInfo info) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (info == null) {
            return map;
        }
        putIfSet(map, "cid", info.cid);
        putIfSet(map, "label", info.label);
        putIfSet(map, "event", info.event);
        putIfSet(map, "attention_from", info.attentionFrom);
        putIfSet(map, "comment_from", info.commentFrom);
        putIfSet(map, "channel_id", info.channelId);
        putIfSet(map, "host_id", info.hostId);
        putIfSet(map, "live_home_id", info.liveHomeId);
        putIfSet(map, "module_id", info.moduleId);
        putIfSet(map, "page_id", info.pageId);
        putIfSet(map, "place", info.place);
        putIfSet(map, "token", info.token);
        putIfSet(map, "watch_time", info.watchTime);
        return map;
    }

    private static void putIfSet(Map<String, Object> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
