/*
 * Holds one user's profile as Gson parses it from JSON. Annotated fields read the snake_case keys
 * named in @SerializedName, and the rest read keys spelled exactly like the field. The object is
 * read through getters, and setIsBindWx is the only way to change it after parsing. Int fields
 * stay 0 and String fields stay null when their key is absent.
 */
package com.selvirel.video.qkduser.model;

import com.google.gson.annotations.SerializedName;

public class UserDataModel {

    /**
     * There is no annotation, so the key is "isSetPassWd" as written, and the value is 0 when the
     * server omits it.
     */
    private int isSetPassWd;

    private String avatar;
    private String nickname;
    @SerializedName("member_id")
    private String memberId;
    private String telephone;
    private String prov;
    @SerializedName("wx_nickname")
    private String wxNickname;
    private String city;
    @SerializedName("zfb_nickname")
    private String alipayNickname;
    private int sex;
    @SerializedName("is_bind_wx")
    private int isBindWx;
    @SerializedName("is_bind_zfb")
    private int isBindZfb;
    @SerializedName("is_bind_tel")
    private int isBindTel;
    @SerializedName("wx_change_bind_flag")
    private int wxChangeBindFlag;
    @SerializedName("tel_change_bind_flag")
    private int telChangeBindFlag;
    /**
     * These two fields have no annotation, so Gson matches the keys "WXFirstLoginSeven" and
     * "ZFBFirstLoginSeven" with their capitals as written; renaming either field changes the key
     * it reads.
     */
    private int WXFirstLoginSeven;
    private int ZFBFirstLoginSeven;
    private String birth;
    //职业
    private String career;
    //教育
    private String education;
    //简介
    private String profile;

    /**
     * Read from "career_id" independently of career; nothing here keeps the two consistent.
     */
    @SerializedName("career_id")
    private String careerId;

    public String getAvatar() {
        return avatar;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public String getAlipayNickname() {
        return alipayNickname;
    }

    public String getBirth() {
        return birth;
    }

    public String getCareer() {
        return career;
    }

    public String getEducation() {
        return education;
    }

    public String getCareerId() {
        return careerId;
    }

    public String getProfile() {
        return profile;
    }

    public int getSex() {
        return sex;
    }

    public int getIsBindWx() {
        return isBindWx;
    }

    /**
     * The only mutator: it changes the bind flag on an already parsed object, while every other
     * field keeps the value Gson gave it.
     */
    public void setIsBindWx(int isBindWx) {
        this.isBindWx = isBindWx;
    }

    public int getIsBindZfb() {
        return isBindZfb;
    }

    public int getIsBindTel() {
        return isBindTel;
    }

    public int getWxChangeBindFlag() {
        return wxChangeBindFlag;
    }

    public int getTelChangeBindFlag() {
        return telChangeBindFlag;
    }

    public int getWXFirstLoginSeven() {
        return WXFirstLoginSeven;
    }

    public int getZFBFirstLoginSeven() {
        return ZFBFirstLoginSeven;
    }

    public int getIsSetPassWd() {
        return isSetPassWd;
    }

    public String getProv() {
        return prov;
    }

    public String getCity() {
        return city;
    }
}
