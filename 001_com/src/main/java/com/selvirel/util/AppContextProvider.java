package com.selvirel.util;

import android.content.Context;

/**
 * Gives library code the application context without a Context parameter; it is the one
 * ContextUtil keeps.
 */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    public static Context getAppContext() {
        return ContextUtil.getContext();
    }
}
