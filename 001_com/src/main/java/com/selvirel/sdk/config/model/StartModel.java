/*
 * Gson-mapped startup payload built on BaseResult, gathering ad settings, global and H5 config,
 * WeChat app ids, share, permission, popup, push-guide, reward and cheat-report data, each under
 * its JSON key.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.norvarel.framework.http.model.BaseResult;
import com.selvirel.sdk.account.model.H5UrlModel;

public class StartModel extends BaseResult {

    @SerializedName("ad")
    public ADModel ad;

    @SerializedName("global_config")
    public GlobalConfigModel globalConfig;

    @SerializedName("h5_global_config")
    public String h5GlobalConfig;

    @SerializedName("h5_url")
    public H5UrlModel h5Url;

    @SerializedName("wx_app_id")
    public String weixinAppId;

    @SerializedName("wx_appid_login")
    public String wxAppidLogin;

    @SerializedName("share_content") // 退出分享内容
    public ShareContentModel shareContent;

    @SerializedName("app_unuseable")
    public UsesPermissionModel usesPermissionModel;

    /**
     * This flag binds as a Java boolean, unlike the int-coded flags guide and is_android_high_risk
     * below.
     */
    @SerializedName("need_active_notice")
    public boolean isShowDialog;

    @SerializedName("guide")
    public int isShowGuide; // 是否展示过用户引导 0：否 1：是

    @SerializedName("is_android_high_risk")
    public int isHighRisk; // 是否是高风险渠道 0: false 非0：true

    @SerializedName("video_read_reward")
    public VideoRuleConfigModel videoReadReward;

    @SerializedName("tk_cheat")
    public UncheatReport uncheatReport;

    @SerializedName("pop_msg")
    public PopItemModel pop;

    @SerializedName("switch_push_info")
    public NotifyGuiTextModel switchPushInfo;

    /**
     * This is an int, so callers decide which values mean enabled.
     */
    @SerializedName("new_user_redbag_enable")
    public int newUserRedbagEnable;

    @SerializedName("open_screen_image")
    public OpenScreenModel openScreenModel;

    /**
     * Maps the tk_cheat object. Its fields have no SerializedName, so the field names themselves
     * are the JSON keys, and cheat_time is held as a long.
     */
    public static class UncheatReport {
        public int cheat_num;
        public int cheat_same;
        public long cheat_time;
    }
}
