package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay app on the phone (the start's and the tests'), in place of the served Alipay SDK's entry
 * AuthTask on the test classpath: the SDK reaches the Alipay app only after checking the app's signing key against
 * Alipay's, which no stand-in carries, and Robolectric cannot shadow the served class (its bytecode fails the
 * instrumenter's frame computation). authV2 answers as the Alipay app does when the user authorises the params handed
 * to it: resultStatus 9000 and a result with result_code 200, an auth_code of its own and the params' app_id, scope
 * and target_id. After cancelNext() the next auth is answered as cancelled by the user (6001).
 */
public class AuthTask {
    private static boolean cancelNext;
    private static int codes;

    public AuthTask(Activity activity) {
    }

    /** The user cancels the next auth in Alipay. */
    public static void cancelNext() {
        cancelNext = true;
    }

    public synchronized Map<String, String> authV2(String params, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        if (cancelNext) {
            cancelNext = false;
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
            result.put("result", "");
            return result;
        }
        Uri asked = Uri.parse("alipays://auth?" + params);
        result.put("resultStatus", "9000");
        result.put("memo", "处理成功");
        result.put("result", "success=true&result_code=200&app_id=" + asked.getQueryParameter("app_id")
                + "&auth_code=ap" + System.currentTimeMillis() + "_" + ++codes + "&scope=" + asked.getQueryParameter("scope")
                + "&target_id=" + asked.getQueryParameter("target_id"));
        return result;
    }
}
