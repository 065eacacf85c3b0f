/*
 * Stand-in for the Pangolin-style ad SDK's com.bdtt.sdk.wmsdk.TTFeedAd (the SDK is not served by any registry):
 * a feed ad. The stand-in's ads are image ads, so they have no video view and never play.
 */
package com.bdtt.sdk.wmsdk;

import android.view.View;

public class TTFeedAd extends TTNativeAd {

    private VideoAdListener videoAdListener;

    TTFeedAd(String codeId, int serial) {
        super(codeId, serial);
    }

    /** The video view of a video ad (image mode 5); null for the stand-in's image ads. */
    public View getAdView() {
        return null;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoAdListener = listener;
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);
    }
}
