package com.norvarel.cydarex.web.model;

import com.norvarel.framework.web.base.BaseUrlParams;
import com.selvirel.util.AppUtil;

/**
 * The parameters the app's web container adds to its page links: the app's version name and code
 * and the platform.
 */
public class UrlParams extends BaseUrlParams {

    public UrlParams() {
        put("version_name", AppUtil.getVersionName());
        put("version_code", String.valueOf(AppUtil.getVersionCode()));
        put("platform", "android");
    }
}
