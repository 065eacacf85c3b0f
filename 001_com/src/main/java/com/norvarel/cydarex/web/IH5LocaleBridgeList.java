package com.norvarel.cydarex.web;

/**
 * The locale bridges of the open web containers, by bridge type (the key a container registers its
 * bridge under). The JS api finds the bridge of the calling container here; the implementation is
 * H5LocaleBridgeList, found by QKServiceManager.
 */
public interface IH5LocaleBridgeList {

    void register(String type, IH5LocaleBridge bridge);

    void unregister(String type);

    /**
     * The bridge registered under type, or a bridge that answers nothing (null/false) when the
     * container is gone.
     */
    IH5LocaleBridge getLocaleBridge(String type);
}
