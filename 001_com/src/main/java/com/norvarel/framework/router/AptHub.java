package com.norvarel.framework.router;

import android.util.Log;

import com.norvarel.framework.router.template.RouteTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the route table and the route interceptors. The table is filled from the modules' route tables
 * {@code com.norvarel.framework.router.Module_<module>RouteTable}, loaded by name.
 */
public class AptHub {
    private static final String TAG = "AptHub";
    private static final String TABLE_PREFIX = "com.norvarel.framework.router.Module_";
    private static final String TABLE_SUFFIX = "RouteTable";

    public static Map<String, Class<?>> routeTable = new HashMap<>();
    static Map<String, RouteInterceptor> interceptorTable = new HashMap<>();

    /**
     * Loads the route tables of the given modules (e.g. "qkdbase").
     */
    public static synchronized void init(String... modules) {
        for (String module : modules) {
            try {
                RouteTable table = (RouteTable) Class.forName(TABLE_PREFIX + module + TABLE_SUFFIX).newInstance();
                table.handle(routeTable);
            } catch (Exception e) {
                Log.e(TAG, "no route table for module " + module, e);
            }
        }
    }

    public static synchronized void registerInterceptor(String name, RouteInterceptor interceptor) {
        interceptorTable.put(name, interceptor);
    }
}
