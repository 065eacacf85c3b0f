package com.norvarel.framework.web.bridge;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the classes that answer JS calls (registered in JSApiResolver). One instance serves one
 * call: getBridge() is the container the call came from, parseParams reads the call's JSON argument
 * and getResp wraps a result as {"code":1,"msg":"","data":result} for the page.
 */
public abstract class AbstractApiHandler {

    private static final Gson GSON = new Gson();

    private JsBridge bridge;

    void setBridge(JsBridge bridge) {
        this.bridge = bridge;
    }

    public JsBridge getBridge() {
        return bridge;
    }

    /**
     * The call's argument (a JSON string or an object) read as the given type; an empty argument
     * gives an instance with no fields set.
     */
    public <T> T parseParams(Object args, Class<T> clazz) {
        String json;
        if (args == null) {
            json = "{}";
        } else if (args instanceof String) {
            json = ((String) args).trim().isEmpty() ? "{}" : (String) args;
        } else {
            json = GSON.toJson(args);
        }
        return GSON.fromJson(json, clazz);
    }

    public Object getResp(Object data) {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("code", 1);
        resp.put("msg", "");
        resp.put("data", data);
        return resp;
    }
}
