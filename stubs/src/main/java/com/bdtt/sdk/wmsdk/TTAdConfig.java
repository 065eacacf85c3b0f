/*
 * Stand-in for the Pangolin-style ad SDK's com.bdtt.sdk.wmsdk.TTAdConfig (the SDK is not served by any
 * registry): the settings TTAdSdk.init is given.
 */
package com.bdtt.sdk.wmsdk;

/**
 * Collects the SDK settings through its Builder; nothing in this class reads the fields back, and
 * build hands out the builder's single instance, so setter calls made after build still change
 * that same config.
 */
public class TTAdConfig {

    private String appId;
    private String appName;
    private boolean useTextureView;
    private int titleBarTheme;
    private boolean allowShowNotify;
    private boolean allowShowPageWhenScreenLock;
    private boolean debug;
    private int[] directDownloadNetworkType;
    private boolean supportMultiProcess;
    private String keywords;
    private int age;
    private int gender;

    private TTAdConfig() {
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            config.titleBarTheme = titleBarTheme;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            config.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            config.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        /** Network types on which app ads download without asking (4 = Wi-Fi). */
        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder keywords(String keywords) {
            config.keywords = keywords;
            return this;
        }

        public Builder age(int age) {
            config.age = age;
            return this;
        }

        /** 0 unknown, 1 male, 2 female. */
        public Builder gender(int gender) {
            config.gender = gender;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
