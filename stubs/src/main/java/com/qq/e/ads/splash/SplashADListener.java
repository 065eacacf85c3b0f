/*
 * Stand-in for the GDT ad SDK's com.qq.e.ads.splash.SplashADListener (the SDK is not served by any registry):
 * events of a splash ad.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    /** The splash ended: skipped, or its time ran out (the last tick was under a second). */
    void onADDismissed();

    /** No ad: error code 5004 when the slot has none (an empty slot id). */
    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    /** Milliseconds left until the splash ends. */
    void onADTick(long millisUntilFinished);

    void onADExposure();
}
