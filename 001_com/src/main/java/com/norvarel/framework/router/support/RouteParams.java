package com.norvarel.framework.router.support;

import android.content.Intent;
import android.os.Bundle;

/**
 * Read access to the extras a page was opened with (an activity's intent or a fragment's arguments).
 */
public class RouteParams {
    private final Bundle bundle;

    private RouteParams(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public static RouteParams getInstance(Bundle bundle) {
        return new RouteParams(bundle);
    }

    public static RouteParams getInstance(Intent intent) {
        return new RouteParams(intent != null ? intent.getExtras() : null);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = bundle.get(key);
        return value != null ? String.valueOf(value) : defaultValue;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Booleans given as strings (from an url query or an H5 page) count too.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = bundle.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null ? Boolean.parseBoolean(String.valueOf(value)) : defaultValue;
    }

    public Object getObject(String key) {
        return bundle.get(key);
    }
}
