/*
 * Declares a playback contract: start a path from a list position or millisecond offset, query
 * state, then pause, stop and release.
 */
package com.selvirel.video.qkdcontent.video;

import android.support.annotation.NonNull;

public interface IPlayer {
    void setDataSource(@NonNull String path);

    boolean startPlayback(@NonNull String path, int position);

    boolean startPlaybackAt(@NonNull String path, long timeInMs);

    boolean isPrepared();

    int getCurrentPosition();

    void pause();

    void stop();

    void release();
}
