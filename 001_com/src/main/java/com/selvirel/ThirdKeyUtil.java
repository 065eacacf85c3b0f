package com.selvirel;

import android.text.TextUtils;

/**
 * Third-party app ids and keys (WeChat, QQ, speech recognition, sign key). The built-in values are
 * placeholders to be filled in per release; the cold-start config may override the WeChat and QQ
 * app ids at run time.
 */
public final class ThirdKeyUtil {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WX_SIGN_KEY = "YOUR_WX_APP_SECRET";
    private static final String SPEECH_KEY = "YOUR_SPEECH_APP_KEY";

    private static volatile String wxAppIdOverride;
    private static volatile String qqAppIdOverride;

    private ThirdKeyUtil() {
    }

    /**
     * The WeChat app id: the one from the server config when given, else the built-in one.
     */
    public static String getWxAppId() {
        return TextUtils.isEmpty(wxAppIdOverride) ? WX_APP_ID : wxAppIdOverride;
    }

    public static void setWxAppIdOverride(String appId) {
        wxAppIdOverride = appId;
    }

    /**
     * The QQ app id: the one from the server config when given, else the built-in one.
     */
    public static String getQqAppId() {
        return TextUtils.isEmpty(qqAppIdOverride) ? QQ_APP_ID : qqAppIdOverride;
    }

    /**
     * Sets the QQ app id sent by the server config.
     */
    public static void setAppIdOverride(String appId) {
        qqAppIdOverride = appId;
    }

    /**
     * The WeChat app secret sent with the code-for-token exchange.
     */
    public static String getSignKey() {
        return WX_SIGN_KEY;
    }

    /**
     * The app key of the cloud speech recognition service.
     */
    public static String getSpeechKey() {
        return SPEECH_KEY;
    }
}
