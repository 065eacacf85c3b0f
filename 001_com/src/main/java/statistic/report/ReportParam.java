/*
 * Holds one key/value pair and converts it into a single-entry map for reporting.
 */
package statistic.report;

import android.text.TextUtils;

import java.util.HashMap;

public class ReportParam {

    private String key;
    private Object value;

    /**
     * One key and value, e.g. ReportParam.create("menu_key", "7").toMap().
     */
    public static ReportParam create(String key, Object value) {
        return new ReportParam().setKey(key).setValue(value);
    }

    public ReportParam setKey(String key) {
        this.key = key;
        return this;
    }

    public ReportParam setValue(Object value) {
        this.value = value;
        return this;
    }

    /**
     * Returns null, not an empty map, when the key is null or empty or the value is null, so
     * callers must check the result.
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = null;
        if (!TextUtils.isEmpty(key) && value != null) {
            map = new HashMap<>();
            map.put(key, value);
        }
        return map;
    }
}
