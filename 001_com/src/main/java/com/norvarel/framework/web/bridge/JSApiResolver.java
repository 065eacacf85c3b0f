package com.norvarel.framework.web.bridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the JS api: which handler class answers a JS method name, either by name
 * (registerApi) or by namespace ("ns.method", registerNamespace; "" is the namespace of plain
 * names). call runs a JS call: a new handler of the class, its public one-argument method of that
 * name; a method with a result runs on the calling thread and its result goes back as JSON, a
 * method without one runs on the main thread.
 */
public final class JSApiResolver {

    private static final Map<String, Class<?>> APIS = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> NAMESPACES = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private JSApiResolver() {
    }

    public static void registerApi(String name, Class<?> handlerClass) {
        if (!TextUtils.isEmpty(name) && handlerClass != null) {
            APIS.put(name, handlerClass);
        }
    }

    public static void registerNamespace(Class<?> handlerClass, String namespace) {
        if (handlerClass != null) {
            NAMESPACES.put(namespace == null ? "" : namespace, handlerClass);
        }
    }

    /**
     * Runs the JS call `name(args)` for the given container.
     *
     * @return the result as JSON, or null for a method without a result
     * @throws IllegalArgumentException when no handler answers the name
     */
    public static String call(JsBridge bridge, String name, String args) throws Exception {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("empty JS api name");
        }
        int dot = name.lastIndexOf('.');
        String methodName = dot < 0 ? name : name.substring(dot + 1);
        Class<?> handlerClass = APIS.get(name);
        if (handlerClass == null) {
            handlerClass = NAMESPACES.get(dot < 0 ? "" : name.substring(0, dot));
        }
        final Method method = findMethod(handlerClass, methodName);
        if (method == null) {
            throw new IllegalArgumentException("no JS api " + name);
        }
        final AbstractApiHandler handler = (AbstractApiHandler) handlerClass.newInstance();
        handler.setBridge(bridge);
        if (method.getReturnType() == void.class) {
            MAIN.post(() -> {
                try {
                    method.invoke(handler, args);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            });
            return null;
        }
        Object result;
        try {
            result = method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? (Exception) cause : e;
        }
        return result instanceof String ? (String) result : GSON.toJson(result);
    }

    private static Method findMethod(Class<?> handlerClass, String methodName) {
        if (handlerClass == null || !AbstractApiHandler.class.isAssignableFrom(handlerClass)) {
            return null;
        }
        try {
            Method method = handlerClass.getMethod(methodName, Object.class);
            Class<?> owner = method.getDeclaringClass();
            if (owner == AbstractApiHandler.class || !AbstractApiHandler.class.isAssignableFrom(owner)
                    || Modifier.isStatic(method.getModifiers())) {
                return null;
            }
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
