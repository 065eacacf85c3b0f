/*
 * Stand-in for the GDT ad SDK's com.qq.e.ads.nativ.widget.NativeAdContainer (the SDK is not served by any
 * registry): the frame a native ad is bound to (NativeUnifiedADData.bindAdToView); the app's ad layouts extend it.
 */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context context) {
        super(context);
    }

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
