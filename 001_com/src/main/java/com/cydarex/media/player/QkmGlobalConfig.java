package com.cydarex.media.player;

/**
 * Process-wide player settings given to QkmPlayerView.GlobalInit: where the downloaded player
 * library and the precached media files live.
 */
public class QkmGlobalConfig {

    /**
     * Private app dir (Context.getDir) for the player's downloaded native library.
     */
    public String playerLibDirName = "qkmplayer_lib";

    /**
     * Dir under the app's cache dir for precached media files.
     */
    public String cacheDirName = "qkmplayer_cache";
}
