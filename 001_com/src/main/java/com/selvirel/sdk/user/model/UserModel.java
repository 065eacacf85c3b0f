/*
 * Member profile that Gson fills from login and member-info replies and that Room keeps as a row
 * keyed by memberId. No field has a ColumnInfo, so each Room column takes the Java field name
 * while the JSON key comes from SerializedName. Renaming a field therefore changes the table
 * schema but not the JSON it reads. Flags such as the bind and audit states stay ints as received,
 * and a missing key leaves them 0.
 */
package com.selvirel.sdk.user.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in (or guest) member: id, session token and profile, as login and member info answer it; also the user_info row of the account database.
 */
@Entity(tableName = "user_info")
public class UserModel {

    /**
     * Room needs a non-null primary key, so the field starts as "" rather than null. Gson replaces
     * it when member_id is present, and also writes null if the JSON holds an explicit null there.
     */
    @PrimaryKey
    @NonNull
    @SerializedName("member_id")
    private String memberId = "";

    /**
     * Null until a reply carrying a token fills it.
     */
    @SerializedName("token")
    private String token;

    @SerializedName("nickname")
    private String nickname;

    /**
     * Kept as the int the server sends; a missing key gives 0.
     */
    @SerializedName("sex")
    private int sex;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("tag")
    private String tag;

    @SerializedName("birth")
    private String birth;

    @SerializedName("telephone")
    private String telephone;

    @SerializedName("education")
    private String education;

    @SerializedName("career")
    private String career;

    /**
     * Int flag from is_bind_wx, 0 when the key is absent. The Java name differs in case from the
     * key, which only SerializedName bridges.
     */
    @SerializedName("is_bind_wx")
    private int isBindWX;

    /**
     * Int flag from is_bind_tel. The field name keeps its lower-case "b", and so do its getter and
     * setter.
     */
    @SerializedName("is_bind_tel")
    private int isbindTel;

    @SerializedName("wx_nickname")
    private String wxNickname;

    @SerializedName("login_user_name")
    private String loginUserName;

    @SerializedName("profile")
    private String profile;

    /**
     * Int flag from is_bind_zfb, paired with zfbNickname below.
     */
    @SerializedName("is_bind_zfb")
    private int isBindZfb;

    @SerializedName("zfb_nickname")
    private String zfbNickname;

    /**
     * This and the next two fields are read from is_*_audit keys but stored in columns named after
     * the Java fields.
     */
    @SerializedName("is_nickname_audit")
    private int nickNameReviewStatus;

    @SerializedName("is_avatar_audit")
    private int avatarReviewStatus;

    @SerializedName("is_profile_audit")
    private int profileReviewStatus;

    @SerializedName("tips")
    private String tips;

    /**
     * The JSON key is balance, but the field, accessors and Room column are all named amount.
     */
    @SerializedName("balance")
    private double amount;

    @NonNull
    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(@NonNull String memberId) {
        this.memberId = memberId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Replaces the session token held in this object only. Persisting it is up to whoever saves
     * the row.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIsBindZfb() {
        return isBindZfb;
    }

    public void setIsBindZfb(int isBindZfb) {
        this.isBindZfb = isBindZfb;
    }

    public String getZfbNickname() {
        return zfbNickname;
    }

    public void setZfbNickname(String zfbNickname) {
        this.zfbNickname = zfbNickname;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Returns the value of the JSON "balance" key.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public int getIsBindWX() {
        return isBindWX;
    }

    public void setIsBindWX(int isBindWX) {
        this.isBindWX = isBindWX;
    }

    public int getIsbindTel() {
        return isbindTel;
    }

    public void setIsbindTel(int isbindTel) {
        this.isbindTel = isbindTel;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * Returns the int read from is_nickname_audit, 0 when the key was missing.
     */
    public int getNickNameReviewStatus() {
        return nickNameReviewStatus;
    }

    public void setNickNameReviewStatus(int nickNameReviewStatus) {
        this.nickNameReviewStatus = nickNameReviewStatus;
    }

    public int getAvatarReviewStatus() {
        return avatarReviewStatus;
    }

    public void setAvatarReviewStatus(int avatarReviewStatus) {
        this.avatarReviewStatus = avatarReviewStatus;
    }

    /**
     * Returns the int read from is_profile_audit, 0 when the key was missing.
     */
    public int getProfileReviewStatus() {
        return profileReviewStatus;
    }

    public void setProfileReviewStatus(int profileReviewStatus) {
        this.profileReviewStatus = profileReviewStatus;
    }
}
