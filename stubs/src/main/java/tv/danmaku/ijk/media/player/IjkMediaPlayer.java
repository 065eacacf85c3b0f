/*
 * Stand-in for the native decoder core (the ijkplayer build with the XY VOD SDK) that the app
 * downloads as libxyvodsdk.so and loads on the device. Only the two static calls the app makes are
 * here; they record the settings. Playback itself goes through android.media.MediaPlayer in
 * com.cydarex.media.player.QkmPlayerView.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {

    private static volatile String sXySdkSOPath;
    private static volatile boolean sXySdkLog;

    public static void setXySdkSOPath(String path) {
        sXySdkSOPath = path;
    }

    public static void setXySdkLog(boolean enable) {
        sXySdkLog = enable;
    }
}
