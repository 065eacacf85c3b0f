package com.norvarel.framework.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Conversions between objects and collections.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * The object's fields as a map, keyed by their JSON names (so @SerializedName applies). Null
     * fields are left out; an object with no fields gives an empty map.
     */
    public static Map<String, Object> toMap(Object object) {
        Gson gson = new Gson();
        Map<String, Object> map = gson.fromJson(gson.toJsonTree(object), new TypeToken<Map<String, Object>>() {
        }.getType());
        return map != null ? map : new HashMap<String, Object>();
    }
}
