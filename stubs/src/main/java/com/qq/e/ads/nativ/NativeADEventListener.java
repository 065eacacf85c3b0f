/*
 * Stand-in for the GDT ad SDK's com.qq.e.ads.nativ.NativeADEventListener (the SDK is not served by any
 * registry): events of a bound native ad.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {

    /** The bound container was shown. */
    void onADExposed();

    /** One of the click views was clicked. */
    void onADClicked();

    void onADError(AdError error);

    /** An app ad's status or download progress changed (NativeUnifiedADData.getAppStatus/getProgress). */
    void onADStatusChanged();
}
