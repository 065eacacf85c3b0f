/*
 * Write-only value holder: each of its 24 private fields has a setter and no getter, so an unset
 * field stays null (versionCode stays 0) and a repeated setter call keeps only the last value.
 */
package com.selvirel.video.qkdbase.model;

/**
 * The app, device, account and location facts handed to web pages through the JS bridge's
 * getCommonMsg; serialised to JSON by the bridge.
 */
public class CommonMsgModel {

    /**
     * Every field is private with no getter, so anything that reads them, such as a JSON
     * serialiser, must reach the fields themselves.
     */
    private String memberId;
    private String appName;
    private String osVersion;
    /**
     * The only primitive field: left unset it is 0, where the String fields are null.
     */
    private int versionCode;
    private String versionName;
    private String network;
    private String wifiMacAddress;
    private String model;
    private String deviceCode;
    private String uuid;
    private String brand;
    private String token;
    private String tk;
    /**
     * lat and lon are Strings, so number formatting is up to whoever sets them; no range is
     * checked here.
     */
    private String lat;
    private String lon;
    private String province;
    private String city;
    private String cityCode;
    private String dtu;
    /**
     * time is text as well, in whatever form the caller passes.
     */
    private String time;
    private String innoVersion;
    private String platform;
    private String manufacturer;
    private String environment;

    /**
     * Each setter stores its argument as given, null and empty strings included, with no checks or
     * trimming.
     */
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setWifiMacAddress(String wifiMacAddress) {
        this.wifiMacAddress = wifiMacAddress;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * token and tk are separate fields, each set on its own; setting one does not touch the other.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDtu(String dtu) {
        this.dtu = dtu;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setInnoVersion(String innoVersion) {
        this.innoVersion = innoVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }
}
