/*
 * Gson model of a member's profile using the server's JSON keys, with a two-way bridge to
 * UserModel. getUserModel writes fifteen profile, audit and binding fields onto the UserModel
 * returned by AccountUtil.getInstance().getUser() and returns that same object. setUserModel
 * copies the same fifteen fields back from a given UserModel. Fields outside that set, such as
 * menu, loopPic, inviteCode and status, exist only in this class.
 */
package com.selvirel.sdk.user.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.account.AccountUtil;

import java.util.List;

public class MemberInfo {

    /**
     * These are named values for a status int: 0 for normal and 1 for in review.
     */
    public static final int PROPERTY_STATUS_NORMAL = 0;
    public static final int PROPERTY_STATUS_IN_REVIEW = 1;//审核中

    @SerializedName("member_id")
    private String memberId;//会员ID

    @SerializedName("career")
    private String career;//当前职业

    @SerializedName("education")
    private String education;//教育水平

    @SerializedName("create_time")
    private String createTime;//创建时间

    @SerializedName("teacher_id")
    private String teacherId;//导师ID

    @SerializedName("profile")
    private String profile;

    @SerializedName("sex")
    private int sex;//性别

    @SerializedName("birth")
    private String birth;//出生日期

    @SerializedName("telephone")
    private String telephone;//手机号

    @SerializedName("avatar")
    private String avatar;//头像

    /**
     * Gson parses this into MenuItem objects, and it is not carried into or out of UserModel.
     */
    @SerializedName("menu")
    private List<MenuItem> menu;

    @SerializedName("is_profile_audit")
    private int isProfileAudit;//简介审核状态

    @SerializedName("is_nickname_audit")
    private int isNicknameAudit;//昵称审核状态

    @SerializedName("is_avatar_audit")
    private int isAvatarAudit;//头像审核状态

    @SerializedName("career_id")
    private String careerId;//当前职业ID

    @SerializedName("out_platform")
    private String outPlatform;//外部系统标识

    @SerializedName("is_bind_wx")
    private int isBindWx;//是否绑定了微信

    @SerializedName("wx_nickname")
    private String wxNickname;//微信昵称

    @SerializedName("nickname")
    private String nickname;//昵称

    /**
     * The key may be absent, which leaves this null. getInviteCodeNoEmpty substitutes "" in that
     * case.
     */
    @SerializedName("invite_code")
    private String inviteCode;

    /**
     * Like menu, this list stays only in this class and is not copied to UserModel.
     */
    @SerializedName("loop_pic")
    private List<LoopPicItem> loopPic;//轮播图

    @SerializedName("status")
    private String status;//用户状态

    /**
     * This is an int flag from is_bind_tel that is copied both ways with UserModel.
     */
    @SerializedName("is_bind_tel")
    private int isbindTel;



    /**
     * No new UserModel is made: the account user's fields are overwritten and that object is
     * returned. Every value overwrites, including nulls that Gson leaves for missing keys, so a
     * partial response clears those fields. If getUser returns null, the first setter throws a
     * NullPointerException.
     */
    public UserModel getUserModel(){
        UserModel userModel=AccountUtil.getInstance().getUser();
        userModel.setAvatar(getAvatar());
        userModel.setNickname(getNickname());
        userModel.setBirth(getBirth());
        userModel.setMemberId(getMemberId());
        userModel.setSex(getSex());
        userModel.setTelephone(getTelephone());
        userModel.setCareer(getCareer());
        userModel.setEducation(getEducation());
        userModel.setWxNickname(getWxNickname());
        userModel.setProfile(getProfile());
        // The audit names differ between the models: isNicknameAudit maps to NickNameReviewStatus,
        // and avatar and profile map the same way.
        userModel.setNickNameReviewStatus(getIsNicknameAudit());
        userModel.setAvatarReviewStatus(getIsAvatarAudit());
        userModel.setProfileReviewStatus(getIsProfileAudit());
        userModel.setIsBindWX(getIsBindWx());
        userModel.setIsbindTel(getIsbindTel());
        return userModel;
    }

    /**
     * This is the reverse of getUserModel over the same fields. createTime, teacherId, menu,
     * careerId, outPlatform, inviteCode, loopPic and status keep their current values, and a null
     * userModel throws at the first getter.
     */
    public void setUserModel(UserModel userModel){
        setAvatar(userModel.getAvatar());
        setSex(userModel.getSex());
        setNickname(userModel.getNickname());
        setBirth(userModel.getBirth());
        setMemberId(userModel.getMemberId());
        setTelephone(userModel.getTelephone());
        setCareer(userModel.getCareer());
        setEducation(userModel.getEducation());
        setWxNickname(userModel.getWxNickname());
        setProfile(userModel.getProfile());
        setIsNicknameAudit(userModel.getNickNameReviewStatus());
        setIsAvatarAudit(userModel.getAvatarReviewStatus());
        setIsProfileAudit(userModel.getProfileReviewStatus());
        setIsBindWx(userModel.getIsBindWX());
        setIsbindTel(userModel.getIsbindTel());
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getCareer() {
        return career;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEducation() {
        return education;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getProfile() {
        return profile;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getBirth() {
        return birth;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setMenu(List<MenuItem> menu) {
        this.menu = menu;
    }

    public List<MenuItem> getMenu() {
        return menu;
    }

    public void setIsProfileAudit(int isProfileAudit) {
        this.isProfileAudit = isProfileAudit;
    }

    public int getIsProfileAudit() {
        return isProfileAudit;
    }

    public void setIsNicknameAudit(int isNicknameAudit) {
        this.isNicknameAudit = isNicknameAudit;
    }

    public int getIsNicknameAudit() {
        return isNicknameAudit;
    }

    public void setCareerId(String careerId) {
        this.careerId = careerId;
    }

    public String getCareerId() {
        return careerId;
    }

    public void setOutPlatform(String outPlatform) {
        this.outPlatform = outPlatform;
    }

    public String getOutPlatform() {
        return outPlatform;
    }

    public void setIsBindWx(int isBindWx) {
        this.isBindWx = isBindWx;
    }

    public int getIsBindWx() {
        return isBindWx;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setIsAvatarAudit(int isAvatarAudit) {
        this.isAvatarAudit = isAvatarAudit;
    }

    public int getIsAvatarAudit() {
        return isAvatarAudit;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setLoopPic(List<LoopPicItem> loopPic) {
        this.loopPic = loopPic;
    }

    public List<LoopPicItem> getLoopPic() {
        return loopPic;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public int getIsbindTel() {
        return isbindTel;
    }

    public void setIsbindTel(int isbindTel) {
        this.isbindTel = isbindTel;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so the result is never null, and a non-empty
     * code is returned unchanged.
     */
    public String getInviteCodeNoEmpty() {
        return TextUtils.isEmpty(inviteCode) ? "" : inviteCode;
    }

    /**
     * Prints every field under its JSON key except isbindTel, which keeps its Java name. Int
     * values are quoted like strings, and each list prints through its own toString, so menu shows
     * MenuItem.toString for each item.
     */
    @Override
    public String toString() {
        return
                "MemberInfo{" +
                        "member_id = '" + memberId + '\'' +
                        ",career = '" + career + '\'' +
                        ",education = '" + education + '\'' +
                        ",create_time = '" + createTime + '\'' +
                        ",teacher_id = '" + teacherId + '\'' +
                        ",profile = '" + profile + '\'' +
                        ",sex = '" + sex + '\'' +
                        ",birth = '" + birth + '\'' +
                        ",telephone = '" + telephone + '\'' +
                        ",avatar = '" + avatar + '\'' +
                        ",menu = '" + menu + '\'' +
                        ",is_profile_audit = '" + isProfileAudit + '\'' +
                        ",is_nickname_audit = '" + isNicknameAudit + '\'' +
                        ",career_id = '" + careerId + '\'' +
                        ",out_platform = '" + outPlatform + '\'' +
                        ",is_bind_wx = '" + isBindWx + '\'' +
                        ",nickname = '" + nickname + '\'' +
                        ",is_avatar_audit = '" + isAvatarAudit + '\'' +
                        ",wx_nickname = '" + wxNickname + '\'' +
                        ",invite_code = '" + inviteCode + '\'' +
                        ",loop_pic = '" + loopPic + '\'' +
                        ",status = '" + status + '\'' +
                        ",isbindTel = '" + isbindTel + '\'' +
                        "}";
    }
}
