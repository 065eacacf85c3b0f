/*
 * Gathers string keys as public static constants, so the code that puts an extra and the code that
 * reads it share one spelling instead of repeating literals.
 */
package com.selvirel.video.qkdbase;

/**
 * <p>
 *     用户登录过程中使用到的参数key，定义为String常量
 * </p>
 */

public class UserExtra {
    public static final String from = "from";
    public static final String loginActId = "login_act_id";
    public static final String shouldLoadMember = "should_load_member";
    public static final String isNeedLoginYy = "is_need_login_yy";
    public static final String keyBindByMember = "key_bind_by_member";
    public static final String keyLoginJudge = "key_login_judge";
    public static final String keyIsFromWeb = "key_is_from_web";
    /**
     * Unlike the other keys, its value is upper case, so a lookup typed by hand in lower case
     * would miss it.
     */
    public static final String keyWebNeedTokenCallback = "KEY_WEB_NEED_TOKEN_CALLBACK";
    public static final String extraHasJump = "extra_has_jump";
    public static final String extraHasPause = "extra_has_pause";
    public static final String extraLoginSuccess = "extra_login_success";
    public static final String extraIsBindWechat = "extra_is_bind_wechat";
    public static final String wechatCode = "wechat_code";
    public static final String wxAppid = "wx_appid";
    public static final String wechatErrorCode = "wechat_error_code";
    /**
     * 跳转登录的来源
     */
    public static final String source = "source";
}
