/*
 * Gson target of the WeChat profile lookup; the getters give openid, unionid, nickname, sex and
 * avatar address, while the region fields and the error pair are only parsed.
 */
package com.selvirel.sdk.account.model;

/**
 * WeChat /sns/userinfo reply.
 */
public class WXMemberInfoModel {

    private String openid;

    private String nickname;

    private int sex;

    private String province;

    private String city;

    private String country;

    private String headimgurl;

    private String unionid;

    /**
     * Set on a failed lookup; the profile fields then keep their defaults.
     */
    private int errcode;

    private String errmsg;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
