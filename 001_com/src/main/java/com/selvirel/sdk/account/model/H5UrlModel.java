/*
 * Maps a flat JSON object of string values onto one String field per key, with Gson matching each
 * field by its @SerializedName key. Any key missing from the JSON leaves its field null, so every
 * getter can return null. The class implements Serializable, and all its fields are Strings, so
 * Java serialization can write a whole instance out with no custom code. Getters and setters only
 * read and store the raw values and never check or convert them.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class H5UrlModel implements Serializable {

    /**
     * Gson reads and writes this field under the key in the annotation. Renaming the Java field is
     * therefore harmless, but editing the annotation string changes which JSON key fills it.
     */
    @SerializedName("message")
    private String message;

    @SerializedName("regProtocol")
    private String regProtocol;

    @SerializedName("invite")
    private String invite;

    @SerializedName("mission")
    private String mission;

    @SerializedName("howToRich")
    private String howToRich;

    @SerializedName("registerInviteCode")
    private String registerInviteCode;

    @SerializedName("about")
    private String about;

    @SerializedName("share")
    private String share;

    @SerializedName("mall")
    private String mall;

    @SerializedName("feedback")
    private String feedback;

    @SerializedName("report")
    private String report;

    /**
     * The JSON key is snake case and the field is camelCase, and the annotation links the two.
     * Unlike most fields here it has only a getter, so in the shown code it is set only when Gson
     * parses a response.
     */
    @SerializedName("wemedia_rank")
    private String wemediaRank;


    @SerializedName("fsdemo")
    private String fsdemo;

    @SerializedName("game")
    private String game;


    /**
     * coin_details and balance_details follow the same pattern: snake-case JSON keys stored in
     * camelCase fields.
     */
    @SerializedName("coin_details")
    private String coinDetails;

    @SerializedName("balance_details")
    private String balanceDetails;

    @SerializedName("shop")
    private String shop;

    /**
     * Returns the stored value as is, which is null when the response had no message key.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRegProtocol() {
        return regProtocol;
    }

    public void setRegProtocol(String regProtocol) {
        this.regProtocol = regProtocol;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public String getMission() {
        return mission;
    }

    public void setMission(String mission) {
        this.mission = mission;
    }

    public String getHowToRich() {
        return howToRich;
    }

    public void setHowToRich(String howToRich) {
        this.howToRich = howToRich;
    }

    public String getRegisterInviteCode() {
        return registerInviteCode;
    }

    public void setRegisterInviteCode(String registerInviteCode) {
        this.registerInviteCode = registerInviteCode;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getMall() {
        return mall;
    }

    public void setMall(String mall) {
        this.mall = mall;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getFsdemo() {
        return fsdemo;
    }

    public void setFsdemo(String fsdemo) {
        this.fsdemo = fsdemo;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getCoinDetails() {
        return coinDetails;
    }

    public void setCoinDetails(String coinDetails) {
        this.coinDetails = coinDetails;
    }

    public String getBalanceDetails() {
        return balanceDetails;
    }

    public void setBalanceDetails(String balanceDetails) {
        this.balanceDetails = balanceDetails;
    }

    public String getWemediaRank() {
        return wemediaRank;
    }
}
