/*
 * Registers each JavaScript API name with JSApiResolver, all served by BasicApi, and mirrors each
 * name in a static map so getClass can say which class handles a name. The map is static and
 * shared by every instance, so it stays empty until init has run on some instance.
 */
package com.norvarel.cydarex.web;

import com.norvarel.framework.web.bridge.JSApiResolver;
import com.norvarel.cydarex.web.api.BasicApi;

import java.util.HashMap;
import java.util.Map;

public class JSApiManager {

    private static final Map<String, Class<?>> maps = new HashMap<>();

    /**
     * Returns null for a name never registered or before init has filled the map.
     */
    public Class<?> getClass(String apiName) {
        if (maps.containsKey(apiName)) {
            return maps.get(apiName);
        } else {
            return null;
        }

    }

    /**
     * Each name is registered twice, once with the resolver and once in the local map; a new API
     * needs both lines or getClass and the resolver disagree. Running init again re-puts the same
     * entries.
     */
    public void init() {
        JSApiResolver.registerApi("jsGetAppHasNew", BasicApi.class);
        maps.put("jsGetAppHasNew", BasicApi.class);
        JSApiResolver.registerApi("jsSetSelfMessage", BasicApi.class);
        maps.put("jsSetSelfMessage", BasicApi.class);
        JSApiResolver.registerApi("getAsyData", BasicApi.class);
        maps.put("getAsyData", BasicApi.class);
        JSApiResolver.registerApi("openDetailRecommend", BasicApi.class);
        maps.put("openDetailRecommend", BasicApi.class);
        JSApiResolver.registerApi("jsGetSelfMessage", BasicApi.class);
        maps.put("jsGetSelfMessage", BasicApi.class);
        JSApiResolver.registerApi("jsGetAppLocalPhoto", BasicApi.class);
        maps.put("jsGetAppLocalPhoto", BasicApi.class);
        JSApiResolver.registerApi("jsAddBookShelf", BasicApi.class);
        maps.put("jsAddBookShelf", BasicApi.class);
        JSApiResolver.registerApi("jsGetAppInfo", BasicApi.class);
        maps.put("jsGetAppInfo", BasicApi.class);
        JSApiResolver.registerApi("getTk", BasicApi.class);
        maps.put("getTk", BasicApi.class);
        JSApiResolver.registerApi("detailThumbs", BasicApi.class);
        maps.put("detailThumbs", BasicApi.class);
        JSApiResolver.registerApi("getToken", BasicApi.class);
        maps.put("getToken", BasicApi.class);
        JSApiResolver.registerApi("openSpecifiedPage", BasicApi.class);
        maps.put("openSpecifiedPage", BasicApi.class);
        JSApiResolver.registerApi("copyToClipboard", BasicApi.class);
        maps.put("copyToClipboard", BasicApi.class);
        JSApiResolver.registerApi("JsCallShare", BasicApi.class);
        maps.put("JsCallShare", BasicApi.class);
        JSApiResolver.registerApi("getCommonMsg", BasicApi.class);
        maps.put("getCommonMsg", BasicApi.class);
    }

    public void nameSpace() {
        // Registers BasicApi under an empty namespace string.
        JSApiResolver.registerNamespace(BasicApi.class, "");
    }

}
