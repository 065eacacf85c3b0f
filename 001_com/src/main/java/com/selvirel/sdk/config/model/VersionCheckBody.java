/*
 * Holds one version-check answer parsed by Gson, with accessors that turn raw fields into ready
 * values. isValid treats any version above 0 as real, isForce and isVersionGray test for a flag of
 * 1, and getDecodeInfo and getVersionStr return text that is never null.
 */
package com.selvirel.sdk.config.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionCheckBody implements Serializable {

    private int version;
    private String url;
    @SerializedName(value = "version_name")
    private String versionName;
    private String info;
    @SerializedName(value = "operate_count")
    private String operateCount;
    private String md5;
    private int force;
    @SerializedName(value = "is_gray")
    private int isGray;
    /**
     * Sizes of the installed and of the new package as shown, e.g. "21.3M".
     */
    @SerializedName("size_old")
    private String sizeOld;
    @SerializedName("size_new")
    private String sizeNew;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    /**
     * Only the value 1 counts as forced; 0, 2 or a missing key all give false.
     */
    public boolean isForce() {
        return force == 1;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Treats '#' as a line break in the release notes, so "Faster#Fixes" becomes two lines; null
     * or empty info gives "".
     */
    public String getDecodeInfo() {
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        return info.replace("#", "\n");
    }

    /**
     * Same as getVersionName, but maps null to "".
     */
    public String getVersionStr(){
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }
        return versionName;
    }

    /**
     * A missing version key leaves the field at 0, which reads as invalid.
     */
    public boolean isValid() {
        return version > 0;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getOperateCount() {
        return operateCount;
    }

    public void setOperateCount(String operateCount) {
        this.operateCount = operateCount;
    }

    /**
     * Returns 0 instead of throwing: a null operateCount or text like "12k" makes parseLong fail
     * and the catch falls back to 0L, while "350" gives 350.
     */
    public Long getOperateCountLong(){
        Long operateCountNum = 0L;
        try {
            operateCountNum = Long.parseLong(operateCount);
        } catch (Exception e) {
            operateCountNum = 0L;
        }
        return operateCountNum;
    }

    public int getIsGray() {
        return isGray;
    }

    public void setIsGray(int isGray) {
        this.isGray = isGray;
    }

    // 是否命中灰度发布
    public boolean isVersionGray() {
        return isGray == 1;
    }

    public String getSizeOld() {
        return sizeOld;
    }

    public String getSizeNew() {
        return sizeNew;
    }
}
