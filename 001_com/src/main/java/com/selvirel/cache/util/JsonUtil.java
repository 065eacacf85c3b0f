package com.selvirel.cache.util;

import com.norvarel.framework.core.utils.JSONUtils;

import java.lang.reflect.Type;

/**
 * JSON conversion for cached values; the work is done by the framework's JSONUtils.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return JSONUtils.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSONUtils.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return JSONUtils.fromJson(json, type);
    }
}
