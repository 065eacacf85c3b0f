/*
 * Stand-in for the GDT ad SDK's com.qq.e.ads.nativ.NativeUnifiedAD (the SDK is not served by any registry):
 * loads native ads for a slot. It answers on the main thread with the asked number of plain ads built from the
 * slot id, or with "no ad" (5004) when the slot id is empty.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.AdStandIn;

public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        AdStandIn.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5004, "no ad for an empty slot id"));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeUnifiedADData(posId, AdStandIn.nextSerial("gdt", posId)));
            }
            listener.onADLoaded(ads);
        });
    }
}
