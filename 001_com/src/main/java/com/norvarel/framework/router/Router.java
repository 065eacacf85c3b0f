/*
 * Carries out one navigation request per url. build starts the request; with, addFlags and
 * requestCode fill its extras and settings; go or getFragment finishes it. Both resolve the class
 * through target, which first copies the url's query parameters into the extras. go also runs
 * prepare, which calls the target's interceptors before building the intent.
 */
package com.norvarel.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.annotation.Route;

import java.io.Serializable;

/**
 * Opens pages by route url ("qkan://app/main"): looks the url up in {@link AptHub#routeTable}, runs the target's
 * interceptors, then starts the activity or creates the fragment with the extras. Query parameters of the url are
 * passed on as string extras.
 */
public class Router implements IRouter {
    private static final String TAG = "Router";

    private final String url;
    /**
     * One bundle serves with, the query parameters, the interceptors and the final intent or
     * fragment arguments, so an interceptor can change what the page receives.
     */
    private final Bundle extras = new Bundle();
    private int flags;
    /**
     * -1 means no result is requested; 0 and up ask for one.
     */
    private int requestCode = -1;

    private Router(String url) {
        this.url = url;
    }

    public static IRouter build(String url) {
        return new Router(url);
    }

    @Override
    public IRouter with(String key, Object value) {
        // Order matters: Bundle is tested before Parcelable, which a Bundle also is, and
        // Parcelable before Serializable; other types fall back to toString. Example: with("id",
        // 5) stores an int, while with("id", 5L) stores a long.
        if (value == null) {
            extras.putString(key, null);
        } else if (value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            extras.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            extras.putFloat(key, (Float) value);
        } else if (value instanceof Bundle) {
            extras.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            extras.putString(key, value.toString());
        }
        return this;
    }

    @Override
    public IRouter with(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    @Override
    public IRouter addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    @Override
    public IRouter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public boolean go(Context context) {
        Intent intent = prepare(context);
        if (intent == null) {
            return false;
        }
        // The request code needs an Activity; from any other context it is ignored and
        // FLAG_ACTIVITY_NEW_TASK is added, which Android requires when starting from outside an
        // activity.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean go(Fragment fragment) {
        // A detached fragment has no context, so prepare returns null and this method returns
        // false.
        Intent intent = prepare(fragment.getContext());
        if (intent == null) {
            return false;
        }
        if (requestCode >= 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
        return true;
    }

    @Override
    public Object getFragment(Context context) {
        Class<?> target = target();
        if (target == null || !Fragment.class.isAssignableFrom(target)) {
            Log.w(TAG, "no fragment for " + url);
            return null;
        }
        try {
            // The target needs a public no-argument constructor; any failure is logged and gives
            // null.
            Fragment fragment = (Fragment) target.newInstance();
            fragment.setArguments(extras);
            return fragment;
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + target, e);
            return null;
        }
    }

    /**
     * The intent for an activity target, or null when there is none or an interceptor took over.
     */
    private Intent prepare(Context context) {
        Class<?> target = target();
        if (context == null || target == null || !Activity.class.isAssignableFrom(target)) {
            Log.w(TAG, "no activity for " + url);
            return null;
        }
        Route route = target.getAnnotation(Route.class);
        if (route != null && !TextUtils.isEmpty(route.interceptors())) {
            // Names run in listed order after trimming, so "login, vip" asks login first;
            // unregistered names are skipped, and the first interceptor that returns true stops
            // the navigation.
            for (String name : route.interceptors().split(",")) {
                RouteInterceptor interceptor = AptHub.interceptorTable.get(name.trim());
                if (interceptor != null && interceptor.intercept(context, url, extras)) {
                    return null;
                }
            }
        }
        // The intent is built after the interceptors run, so changes they made to the extras reach
        // the page.
        Intent intent = new Intent(context, target);
        intent.putExtras(extras);
        intent.addFlags(flags);
        return intent;
    }

    private Class<?> target() {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getQuery() != null) {
            for (String name : uri.getQueryParameterNames()) {
                if (!extras.containsKey(name)) {
                    extras.putString(name, uri.getQueryParameter(name));
                }
            }
        }
        int query = url.indexOf('?');
        return AptHub.routeTable.get(query < 0 ? url : url.substring(0, query));
    }
}
