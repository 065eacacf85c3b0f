/*
 * Stand-in for the GDT ad SDK's com.qq.e.ads.nativ.NativeExpressADView (the SDK is not served by any registry):
 * the view of a template ("express") ad and the ad data bound to it.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {

    private final AdData boundData;

    public NativeExpressADView(Context context, AdData boundData) {
        super(context);
        this.boundData = boundData;
    }

    public AdData getBoundData() {
        return boundData;
    }
}
