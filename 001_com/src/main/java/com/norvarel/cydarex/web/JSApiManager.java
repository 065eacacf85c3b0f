package com.norvarel.cydarex.web;

import com.norvarel.framework.web.bridge.JSApiResolver;
import com.norvarel.cydarex.web.api.BasicApi;

import java.util.HashMap;
import java.util.Map;

public class JSApiManager {

    private static final Map<String, Class<?>> maps = new HashMap<>();

    public Class<?> getClass(String apiName) {
        if (maps.containsKey(apiName)) {
            return maps.get(apiName);
        } else {
            return null;
        }

    }

    public void init() {
        JSApiResolver.registerApi("jsGetAppHasNew", BasicApi.class);
        JSApiResolver.registerApi("jsSetSelfMessage", BasicApi.class);
        JSApiResolver.registerApi("getAsyData", BasicApi.class);
        JSApiResolver.registerApi("openDetailRecommend", BasicApi.class);
        JSApiResolver.registerApi("jsGetSelfMessage", BasicApi.class);
        JSApiResolver.registerApi("jsGetAppLocalPhoto", BasicApi.class);
        JSApiResolver.registerApi("jsAddBookShelf", BasicApi.class);
        JSApiResolver.registerApi("jsGetAppInfo", BasicApi.class);
        JSApiResolver.registerApi("getTk", BasicApi.class);
        JSApiResolver.registerApi("detailThumbs", BasicApi.class);
        JSApiResolver.registerApi("getToken", BasicApi.class);
        JSApiResolver.registerApi("openSpecifiedPage", BasicApi.class);
        JSApiResolver.registerApi("copyToClipboard", BasicApi.class);
        JSApiResolver.registerApi("JsCallShare", BasicApi.class);
        JSApiResolver.registerApi("getCommonMsg", BasicApi.class);
    }

    public void nameSpace() {
        JSApiResolver.registerNamespace(BasicApi.class, "");
    }

}
