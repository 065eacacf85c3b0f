/*
 * Root of the cold-start configuration that Gson fills from one JSON object. It gathers activity,
 * icon, H5, unlike, player, share, ad, invite, float, push, tooltip, login, A/B test, hard-decode
 * and hobby settings into nested model objects. It has no logic of its own: getters return the
 * parsed parts as they are, so any object or list whose key is missing is null and the share
 * switch is 0. Only the player and float configs have setters, so those two are the parts that can
 * be replaced after parsing.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.share.model.ShareGuestInfoBody;
import com.selvirel.sdk.share.model.ShareInviteBody;
import com.selvirel.sdk.share.model.ShareSceneBody;

import java.util.List;

public class ColdStartModel {

    @SerializedName("act")
    private ActModel act;

    @SerializedName("icon_config")
    private IconConfig iconConfig;

    @SerializedName("h5_url")
    private H5UrlBody h5Url;

    /**
     * The list and detail unlike options share the UnlikeConfigModel type but come from separate
     * keys, so either one can be null on its own.
     */
    @SerializedName("unlike_video_list")
    private List<UnlikeConfigModel> unlikeConfigList;

    @SerializedName("unlike_video_detail")
    private List<UnlikeConfigModel> unlikeConfigDetail;

    @SerializedName("player_config")
    private PlayerConfig mPlayerConfig;

    @SerializedName("share_config")
    private List<ShareSceneBody> shareConfig;

    /**
     * Holds the AdConfigModel2 shape, not the deprecated ADConfigModel.
     */
    @SerializedName("ad_config")
    private AdConfigModel2 adConfig;

    @SerializedName("internal_invite")
    private InternalConfig internalConfig;

    @SerializedName("float_config")
    private FloatConfigModel floatConfig;

    @SerializedName("guest_nickname_avatar")
    private ShareGuestInfoBody shareGuestInfoBody;

    /**
     * The wx and qq ids share the ShareAppIdBody type and are read from separate keys.
     */
    @SerializedName("wx_app_id")
    private ShareAppIdBody wxAppId;

    @SerializedName("qq_app_id")
    private ShareAppIdBody qqAppId;

    @SerializedName("share_beautiful_icons")
    private List<String> shareBeautifulIcons;

    @SerializedName("invite_share_guide")
    private ShareInviteBody mShareInviteBody;

    /**
     * The two A/B group labels stay raw strings from "ab_group" and "ab_group1"; no parsing
     * happens here.
     */
    @SerializedName("ab_group")
    private String abGroup;

    @SerializedName("ab_group1")
    private String abGroupAd;

    @SerializedName("push_config")
    private PushConfig pushConfig;

    @SerializedName("push_tags")
    private String pushTags;

    @SerializedName("top_tooltip")
    private TopToolTip mTopToolTip;

    @SerializedName("login_popup")
    private LoginPopup loginPopup;

    /**
     * Null when "ab_test_config" is absent, so the AbTestConfig defaults apply only once the
     * nested object is present.
     */
    @SerializedName("ab_test_config")
    private AbTestConfig abTestConfig;

    @SerializedName("player_hard_decode")
    private PlayerHardDecode mPlayerHardDecode;

    /**
     * Kept as the raw string; no date parsing is done here.
     */
    @SerializedName("register_time")
    private String registerTime;

    @SerializedName("ad_float_layer")
    private AdFloatLayer mAdFloatLayer;

    /**
     * Plain int that is 0 when the key is missing; getmShareEnable returns the number as it is.
     */
    @SerializedName("share_enable")
    private int mShareEnable; //分享开关

    /**
     * HobbyModel read from "tips_config", separate from the raw "user_tips" string inside
     * AbTestConfig.
     */
    @SerializedName("tips_config")
    private HobbyModel hobbyConfig;

    public IconConfig getIconConfig() {
        return iconConfig;
    }

    public PlayerConfig getmPlayerConfig() {
        return mPlayerConfig;
    }

    /**
     * Lets the player config be replaced after parsing; the float config has the only other
     * setter.
     */
    public void setmPlayerConfig(PlayerConfig mPlayerConfig) {
        this.mPlayerConfig = mPlayerConfig;
    }

    public List<UnlikeConfigModel> getUnlikeConfigList() {
        return unlikeConfigList;
    }

    public List<UnlikeConfigModel> getUnlikeConfigDetail() {
        return unlikeConfigDetail;
    }

    public ActModel getAct() {
        return act;
    }

    public H5UrlBody getH5Url() {
        return h5Url;
    }

    public List<ShareSceneBody> getShareConfig() {
        return shareConfig;
    }


    public ShareGuestInfoBody getShareGuestInfoBody() {
        return shareGuestInfoBody;
    }

    public List<String> getShareBeautifulIcons() {
        return shareBeautifulIcons;
    }

    public ShareAppIdBody getWxAppId() {
        return wxAppId;
    }

    public ShareAppIdBody getQqAppId() {
        return qqAppId;
    }

    public AdConfigModel2 getAdConfig() {
        return adConfig;
    }

    public ShareInviteBody getmShareInviteBody() {
        return mShareInviteBody;
    }

    public String getAbGroup() {
        return abGroup;
    }

    public String getAbGroupAd() {
        return abGroupAd;
    }

    public PushConfig getPushConfig() {
        return pushConfig;
    }

    public String getPushTags() {
        return pushTags;
    }

    public TopToolTip getmTopToolTip() {
        return mTopToolTip;
    }

    public LoginPopup getLoginPopup() {
        return loginPopup;
    }

    public AbTestConfig getAbTestConfig() {
        return abTestConfig;
    }

    public PlayerHardDecode getmPlayerHardDecode() {
        return mPlayerHardDecode;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public AdFloatLayer getmAdFloatLayer() {
        return mAdFloatLayer;
    }

    public int getmShareEnable() {
        return mShareEnable;
    }

    public HobbyModel getHobbyConfig() {
        return hobbyConfig;
    }

    public FloatConfigModel getFloatConfig() {
        return floatConfig;
    }

    public void setFloatConfig(FloatConfigModel floatConfig) {
        this.floatConfig = floatConfig;
    }

    public InternalConfig getInternalConfig() {
        return internalConfig;
    }
}
