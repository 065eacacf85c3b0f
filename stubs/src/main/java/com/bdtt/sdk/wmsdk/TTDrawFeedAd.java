/*
 * Stand-in for the Pangolin-style ad SDK's com.bdtt.sdk.wmsdk.TTDrawFeedAd (the SDK is not served by any
 * registry): a full-screen ("draw") feed ad.
 */
package com.bdtt.sdk.wmsdk;

public class TTDrawFeedAd extends TTFeedAd {

    private boolean canInterruptVideoPlay;

    TTDrawFeedAd(String codeId, int serial) {
        super(codeId, serial);
    }

    /** Whether a tap on the video pauses it. */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        this.canInterruptVideoPlay = canInterrupt;
    }
}
