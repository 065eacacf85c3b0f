package com.selvirel.video.qkdbase.ad.listener;

/**
 * Told what happens to the splash ad. The splash ends on a failure, a skip, the end of the
 * countdown or a click (the landing page takes over).
 */
public interface OnSplashAdListener {

    /**
     * No source could show an ad (no ad, error or timeout).
     */
    void onAdFailed();

    void onAdShow();

    void onAdClick();

    void onAdSkip();

    /**
     * The countdown ran out.
     */
    void onAdTimeOver();
}
