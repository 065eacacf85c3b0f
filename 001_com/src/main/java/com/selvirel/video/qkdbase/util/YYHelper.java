package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;

import com.selvirel.sdk.UrlConstants;

/**
 * The YY passport sign-in (the account API's YY auth code, token and bind calls). It is offered only when
 * UrlConstants.yyAppIdValue is a YY app id, not one ending in the placeholder suffix.
 */
public class YYHelper {
    private static final String PLACEHOLDER_SUFFIX = "_PLACEHOLDER";
    private static final YYHelper INSTANCE = new YYHelper();

    public static YYHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        String appId = UrlConstants.yyAppIdValue;
        return !TextUtils.isEmpty(appId) && !appId.endsWith(PLACEHOLDER_SUFFIX);
    }
}
