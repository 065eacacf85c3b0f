/*
 * Static helpers that turn request parameters into a signature string, into Base64 text of
 * InnoSecureUtils.secureSo output, or into a debug log line. signParams sorts keys and joins them
 * as k=v pairs before handing the string to NativeUtils.a. The three encrypt methods share one
 * pattern: build the input text, call secureSo with the application context and key, and
 * Base64-encode the bytes without line wraps, returning "" when no bytes come back. logRequest
 * records the calling frame in static fields and then logs url, headers and params together.
 */
package com.selvirel.sdk.http;

import android.util.Base64;
import android.util.Log;

import com.inno.innosecure.InnoSecureUtils;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.util.ContextUtil;
import com.renlenor.slog.SLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class HttpManager {

    /**
     * Copying into a TreeMap orders keys by natural String order, so the result does not depend on
     * the caller's map order; for {b=2, a=null} the joined text is "a=&b=2". A null or empty map
     * returns "" without calling NativeUtils.a.
     */
    public static String signParams(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        TreeMap<String, Object> paramsTreeMap = new TreeMap<String, Object>(params);
        StringBuilder stringBuilder = new StringBuilder();

        try {
            String value;
            for (Map.Entry<String, Object> stringObjectEntry : paramsTreeMap.entrySet()) {
                String k = stringObjectEntry.getKey();
                if (stringObjectEntry.getValue() == null) {
                    value = "";
                } else {
                    value = stringObjectEntry.getValue().toString();
                }
                stringBuilder.append(k).append("=").append(value).append("&");
            }

            // Drops the trailing '&'; the non-empty check above guarantees at least one pair, so
            // the length is never zero here.
            String str = stringBuilder.substring(0, stringBuilder.length() - 1);
            return NativeUtils.a(str);
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }


    public static String encryptParams(Map<String, Object> params, String secureAppKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The loop sits inside the try, so an entry that JSONObject.put rejects stops copying
            // the rest, yet the entries already copied are still encoded below.
            for (Map.Entry<String, Object> stringStringEntry : params.entrySet()) {
                jsonObject.put(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("encrypt", "encrypt exception = " + e.toString());
        }

        String encodeString = "";
        String str = jsonObject.toString();
        byte[] bytes = InnoSecureUtils.secureSo(ContextUtil.getContext(), str, secureAppKey);

        // A null or empty result gets exactly one more secureSo call with the same input before
        // giving up.
        if (bytes == null || bytes.length == 0) {
            SLog.e("NetLog", "inno secure second");
            Log.e("encrypt", "inno secure second");
            bytes = InnoSecureUtils.secureSo(ContextUtil.getContext(), str, secureAppKey);
        }
        if (bytes == null) {
            SLog.e("NetLog", "inno secure failed");
            Log.e("encrypt", "inno secure failed");
            encodeString = "";
        } else if (bytes.length == 0) {
            SLog.e("NetLog", "inno secure failed~~ encode length = 0");
            Log.e("encrypt", "inno secure failed~~ encode length = 0");
        } else {
            encodeString = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        return encodeString;
    }

    /**
     * Encodes the given string directly with a single secureSo call; unlike encryptParams there is
     * no retry, and an empty byte array Base64-encodes to "".
     */
    public static String encryptString(String encrypt, String secureAppKey) {
        byte[] bytes = InnoSecureUtils.secureSo(ContextUtil.getContext(), encrypt, secureAppKey);
        String encodeString = "";
        if (bytes == null) {
            SLog.e("NetLog", "inno secure failed");
            encodeString = "";
        } else {
            encodeString = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        return encodeString;
    }


    /**
     * Same JSON-then-secureSo path as encryptParams but for String values, with no retry and no
     * separate empty-array case.
     */
    public static String encryptMap(Map<String, String> map, String secureAppKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
                jsonObject.put(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String str = jsonObject.toString();
        byte[] bytes = InnoSecureUtils.secureSo(ContextUtil.getContext(), str, secureAppKey);

        String encodeString = "";
        if (bytes == null) {
            SLog.e("NetLog", "inno secure failed");
            encodeString = "";
        } else {
            encodeString = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }

        return encodeString;
    }


    /**
     * Shared by every call: recordCaller writes them and buildCallerTag reads them immediately
     * afterwards.
     */
    private static String callerFile;
    private static String callerMethod;
    private static int callerLine;

    /**
     * Does nothing unless App.debug is set, so release builds skip the stack capture and JSON
     * serialization.
     */
    public static void logRequest(String url, Map<String, String> setHeaders, Map<String, Object> formatter) {
        if (App.debug) {
            StringBuilder stringBuilder = new StringBuilder();

            // In a Throwable created here, frame 0 is logRequest itself, so index 3 tags the frame
            // three calls above logRequest.
            stringBuilder.append(HttpManager.buildCallerTag(new Throwable().getStackTrace(), 3));
            stringBuilder.append("url:" + url).append("\r\n");
            stringBuilder.append("header:" + JSONUtils.toJson(setHeaders)).append("\r\n");
            stringBuilder.append("params:" + JSONUtils.toJson(formatter));
            SLog.d("NetLog", stringBuilder.toString());
        }
    }

    private static String buildCallerTag(StackTraceElement[] stackTraceElements, int index) {
        recordCaller(stackTraceElements, index);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[").append(callerFile).append("-").append(callerMethod).append("-").append(callerLine).append("]");
        return stringBuffer.toString();
    }

    /**
     * An out-of-range index is caught and logged; the fields then keep whatever the last
     * successful call stored (null and 0 before any).
     */
    private static void recordCaller(StackTraceElement[] stackTraceElements, int index) {
        try {
            callerFile = stackTraceElements[index].getFileName();
            callerMethod = stackTraceElements[index].getMethodName();
            callerLine = stackTraceElements[index].getLineNumber();
        } catch (Exception e) {
            SLog.e("NetLog", "Http Request getMethodNames error" + e.getMessage());
        }
    }
}
