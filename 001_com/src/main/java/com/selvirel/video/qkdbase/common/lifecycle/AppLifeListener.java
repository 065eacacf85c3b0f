package com.selvirel.video.qkdbase.common.lifecycle;

/**
 * Callbacks of AppLifeBroker when the app as a whole changes between foreground and background.
 */
public interface AppLifeListener {

    void onAppCreate();

    void onMoveForeground();

    void onMoveBackground();
}
