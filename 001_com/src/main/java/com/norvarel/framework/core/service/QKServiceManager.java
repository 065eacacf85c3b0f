package com.norvarel.framework.core.service;

import java.lang.reflect.Modifier;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's service registry: get(api) returns the one shared implementation of a service type.
 * Implementations are found by name the first time they are asked for: the type itself when it is
 * a concrete class, otherwise the class of the same package named without the leading "I"
 * (IFooList -> FooList) or with an "Impl" suffix (IFooList -> IFooListImpl). Each needs a public
 * no-arg constructor.
 */
public final class QKServiceManager {

    private static final ConcurrentHashMap<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private QKServiceManager() {
    }

    /**
     * Returns the shared implementation of api, creating it on first use.
     *
     * @throws IllegalStateException when no implementation class can be found or created
     */
    public static <T> T get(Class<T> api) {
        Object service = SERVICES.get(api);
        if (service == null) {
            synchronized (SERVICES) {
                service = SERVICES.get(api);
                if (service == null) {
                    service = create(api);
                    SERVICES.put(api, service);
                }
            }
        }
        return api.cast(service);
    }

    private static Object create(Class<?> api) {
        String pkg = api.getPackage() == null ? "" : api.getPackage().getName() + ".";
        String name = api.getSimpleName();
        String[] candidates = {
                api.getName(),
                name.length() > 1 && name.charAt(0) == 'I' ? pkg + name.substring(1) : null,
                pkg + name + "Impl"
        };
        for (String candidate : candidates) {
            if (candidate == null) {
                continue;
            }
            try {
                Class<?> impl = Class.forName(candidate);
                if (impl.isInterface() || Modifier.isAbstract(impl.getModifiers()) || !api.isAssignableFrom(impl)) {
                    continue;
                }
                return impl.newInstance();
            } catch (ClassNotFoundException e) {
                // try the next name
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create service " + candidate, e);
            }
        }
        throw new IllegalStateException("no implementation of service " + api.getName());
    }
}
