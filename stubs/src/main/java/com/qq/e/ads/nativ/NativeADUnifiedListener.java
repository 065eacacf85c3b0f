/*
 * Stand-in for the GDT ad SDK's com.qq.e.ads.nativ.NativeADUnifiedListener (the SDK is not served by any
 * registry): the answer to NativeUnifiedAD.loadData.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {

    void onADLoaded(List<NativeUnifiedADData> ads);

    /** No ad: error code 5004 when the slot has none (an empty slot id). */
    void onNoAD(AdError error);
}
