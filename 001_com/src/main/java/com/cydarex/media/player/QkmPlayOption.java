package com.cydarex.media.player;

/**
 * Options of one play or precache request.
 */
public class QkmPlayOption {

    /**
     * Position to start from, in milliseconds.
     */
    public long startTime;

    /**
     * The video's P2P delivery type as the server gives it; plain HTTP playback ignores it.
     */
    public int p2pType;
}
