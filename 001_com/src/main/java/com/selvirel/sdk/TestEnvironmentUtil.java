package com.selvirel.sdk;

import com.selvirel.util.SpUtil;

/**
 * Remembers whether this install runs as a test device (debug build, or switched on in the hidden
 * panel of the about page, SP key_is_test_device) and gives the environment code sent with
 * reports: "1" for test, "0" for production.
 */
public class TestEnvironmentUtil {

    private static final String KEY_IS_TEST_DEVICE = "key_is_test_device";

    public static boolean isTestDevice = false;

    public static void initEnvironment(boolean debug) {
        isTestDevice = debug || SpUtil.getData(KEY_IS_TEST_DEVICE, false);
    }

    public static String getEnvironmentCode() {
        return isTestDevice ? "1" : "0";
    }
}
