package com.selvirel.sdk;

/**
 * Hosts of the app's HTTP APIs. Every Retrofit service puts one of these in front of its path.
 * <p>
 * The hosts are one setting: the system property {@value #PROPERTY_BASE_URL} (read when the class
 * loads) or {@link #setBaseUrl(String)} points all of them at one base URL, e.g.
 * "http://127.0.0.1:8080". Without it the placeholder hosts below are used.
 */
public class UrlConstants {

    /**
     * System property that points every host at one base URL.
     */
    public static final String PROPERTY_BASE_URL = "selvirel.api.baseUrl";

    private static final String DEFAULT_API_BASE_URL = "https://api.videoapp.example";
    private static final String DEFAULT_MEDIA_BASE_URL = "https://media.videoapp.example";
    private static final String DEFAULT_WX_API_HOST = "https://wxapi.videoapp.example";
    private static final String DEFAULT_PASSPORT_HOST = "https://passport.videoapp.example";
    private static final String DEFAULT_LOG_HOST = "https://log.videoapp.example";
    private static final String DEFAULT_ALI_GATEWAY_URL = "https://nls-gateway.videoapp.example";
    private static final String DEFAULT_NOVEL_HOST = "https://reader.example";

    /**
     * 业务接口域名
     */
    public static String apiBaseUrl = DEFAULT_API_BASE_URL;

    /**
     * 媒体/支付接口域名
     */
    public static String mediaBaseUrl = DEFAULT_MEDIA_BASE_URL;

    /**
     * 微信开放平台接口域名
     */
    public static String wxApiHost = DEFAULT_WX_API_HOST;

    /**
     * 友友通行证域名
     */
    public static String passportHost = DEFAULT_PASSPORT_HOST;

    /**
     * 日志上报域名
     */
    public static String logHost = DEFAULT_LOG_HOST;

    /**
     * 语音识别网关
     */
    public static String ALI_GATEWAY_URL = DEFAULT_ALI_GATEWAY_URL;

    /**
     * 小说频道域名
     */
    public static String novelHost = DEFAULT_NOVEL_HOST;

    /**
     * 友友 app id (placeholder)
     */
    public static String yyAppIdValue = "YY_APP_ID_PLACEHOLDER";

    static {
        String baseUrl = System.getProperty(PROPERTY_BASE_URL);
        if (baseUrl != null && baseUrl.trim().length() > 0) {
            setBaseUrl(baseUrl);
        }
    }

    /**
     * Points every host at the given base URL; null or empty restores the placeholder hosts.
     * A trailing "/" is dropped because the service paths start with "/".
     */
    public static synchronized void setBaseUrl(String baseUrl) {
        if (baseUrl == null || baseUrl.trim().length() == 0) {
            apiBaseUrl = DEFAULT_API_BASE_URL;
            mediaBaseUrl = DEFAULT_MEDIA_BASE_URL;
            wxApiHost = DEFAULT_WX_API_HOST;
            passportHost = DEFAULT_PASSPORT_HOST;
            logHost = DEFAULT_LOG_HOST;
            ALI_GATEWAY_URL = DEFAULT_ALI_GATEWAY_URL;
            novelHost = DEFAULT_NOVEL_HOST;
            return;
        }
        String url = baseUrl.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        apiBaseUrl = url;
        mediaBaseUrl = url;
        wxApiHost = url;
        passportHost = url;
        logHost = url;
        ALI_GATEWAY_URL = url;
        novelHost = url;
    }
}
