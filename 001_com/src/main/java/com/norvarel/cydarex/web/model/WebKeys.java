/*
 * Holds string constants for the web layer: URL scheme prefixes, parameter key names, the target
 * values that WebViewClientWrapper matches, a page destination name and a route string.
 */
package com.norvarel.cydarex.web.model;

public class WebKeys {

    public static final String WEB_HTTP = "http://";
    public static final String WEB_HTTPS = "https://";

    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String URL = "raw_uri";
    public static final String CACHE = "cache";
    public static final String TARGET = "target";
    public static final String REQUEST_CODE = "requestCode";
    public static final String SHOW_SHARE = "showShare";
    public static final String SHOW_MSG = "showMsg";
    public static final String APPEND_PARAMS = "data://web_append_params";

    //功能标识存储
    public static final String OPEN_VIEW = "openview";
    public static final String GET_TOKEN = "getToken";
    /**
     * The destClass that WebViewClientWrapper sets on openview page segues.
     */
    public static final String WEB_ACTIVITY = "web_activity";

    public static final String ROUTE = "qkan://app/web";

}
