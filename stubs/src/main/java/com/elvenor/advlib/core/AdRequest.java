/*
 * Stand-in for the in-house CPC ad library's com.elvenor.advlib.core.AdRequest (its SDK part is not in the
 * tree): one ad request. InvokeADV answers on the main thread with a plain image ad built from the slot id, the
 * asked size and the extras (every second ad is an app ad), or with lastError "no fill" when the slot id is
 * empty.
 */
package com.elvenor.advlib.core;

import android.os.Bundle;
import android.text.TextUtils;

import stubs.ads.AdStandIn;

public class AdRequest {

    private final ICliUtils.AdContentListener listener;

    AdRequest(ICliUtils.AdContentListener listener) {
        this.listener = listener;
    }

    /**
     * @param count  ads asked for; the listener takes one bundle, so one ad is answered
     * @param width  the image's width ratio
     * @param height the image's height ratio
     * @param extras memberid, register_time, coin_type: carried into the ad's tbundle for its landing page
     */
    public void InvokeADV(String slotId, int count, int width, int height, Bundle extras) {
        AdStandIn.MAIN.post(() -> {
            if (listener != null) {
                listener.onContentDelivered(answer(slotId, width, height, extras));
            }
        });
    }

    private static ICliBundle answer(String slotId, int width, int height, Bundle extras) {
        ICliBundle bundle = new ICliBundle();
        if (TextUtils.isEmpty(slotId)) {
            bundle.lastError = "no fill";
            return bundle;
        }
        int serial = AdStandIn.nextSerial("cpc", slotId);
        String name = AdStandIn.adName("cpc", slotId, serial);
        boolean appAd = serial % 2 == 0;
        bundle.title = (appAd ? "应用推荐 " : "推广 ") + slotId + " #" + serial;
        bundle.bmpurlarr = new String[]{AdStandIn.imageUrl(name)};
        bundle.DataContent = 1;
        bundle.onClickURL = AdStandIn.pageUrl(name);
        bundle.img_width = width;
        bundle.img_height = height;
        Bundle data = extras != null ? new Bundle(extras) : new Bundle();
        data.putString("search_id", name);
        data.putInt("interaction_type", appAd ? 2 : 1);
        if (appAd) {
            Bundle appInfo = new Bundle();
            appInfo.putString("apppackage", "cpc.ad." + name);
            data.putBundle("appInfo", appInfo);
        }
        bundle.tbundle = data;
        return bundle;
    }
}
