/*
 * Application entry that hands startup to the Tinker loader with the named delegate class, and
 * passes memory-trim callbacks to the player view.
 */
package com.selvirel.video;

import android.content.Context;

import com.cydarex.media.player.QkmPlayerView;
import com.tencent.tinker.loader.app.TinkerApplication;

public class QkdApplication  extends TinkerApplication {

    public QkdApplication() {
        super(7, "com.selvirel.video.QkdApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Runs after the default handling, giving the player the same trim level.
        QkmPlayerView.onTrimMemory(level);
    }
}
