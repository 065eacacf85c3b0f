package com.selvirel.video.qkdbase.base;

import com.selvirel.sdk.UrlConstants;

/**
 * Fixed page addresses of the app's web host.
 */
public class UrlConfig {

    /**
     * Link shared when a share has no link of its own: the app's download page on the media host.
     */
    public static String getDefaultShareUrl() {
        return UrlConstants.mediaBaseUrl + "/download.html";
    }
}
