/*
 * Keeps a concurrent map from bridge type to bridge; null keys and null bridges are ignored
 * because ConcurrentHashMap rejects nulls. Registering a type again replaces its bridge. A lookup
 * never returns null: unknown or null types all get the single shared EMPTY_BRIDGE.
 */
package com.norvarel.cydarex.web;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's IH5LocaleBridgeList: a map of bridge type to locale bridge.
 */
public class H5LocaleBridgeList implements IH5LocaleBridgeList {

    private static final IH5LocaleBridge EMPTY_BRIDGE = new IH5LocaleBridge() {
    };

    private final Map<String, IH5LocaleBridge> bridges = new ConcurrentHashMap<>();

    @Override
    public void register(String type, IH5LocaleBridge bridge) {
        if (type != null && bridge != null) {
            bridges.put(type, bridge);
        }
    }

    @Override
    public void unregister(String type) {
        if (type != null) {
            bridges.remove(type);
        }
    }

    @Override
    public IH5LocaleBridge getLocaleBridge(String type) {
        IH5LocaleBridge bridge = type != null ? bridges.get(type) : null;
        return bridge != null ? bridge : EMPTY_BRIDGE;
    }
}
