/*
 * Stand-in for the Huawei receiver-whitelist hook library (not served by any registry). The real library patches
 * a Huawei-only field of the framework's LoadedApk so that registering many broadcast receivers doesn't crash on
 * EMUI; other devices have nothing to patch, and this stand-in patches nothing.
 */
package com.llew.huawei.verifier;

import android.app.Application;

public final class LoadedApkHuaWei {
    private LoadedApkHuaWei() {
    }

    public static void hookHuaWeiVerifier(Application application) {
    }
}
