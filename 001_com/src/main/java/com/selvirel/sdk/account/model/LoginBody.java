/*
 * Collects login input fields that Gson writes under snake-case JSON keys, on top of whatever
 * BaseBody holds.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.BaseBody;

public class LoginBody extends BaseBody {

    @SerializedName("telephone")
    private String telephone;
    @SerializedName("weixin_code")
    private String weiXinCode;
    @SerializedName("captcha")
    private String captcha;
    /**
     * As a primitive int, this field is 0 until set, and Gson still writes that 0. With default
     * Gson settings, a String field that is never set stays null and is left out of the output.
     */
    @SerializedName("strict_login_type")
    private int loginType;
    @SerializedName("info")
    private String info;

    /**
     * The no-arg constructor lets callers fill the body through setters one field at a time.
     */
    public LoginBody(){
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWeiXinCode() {
        return weiXinCode;
    }

    public void setWeiXinCode(String weiXinCode) {
        this.weiXinCode = weiXinCode;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
