/*
 * Stand-in for the GDT ad SDK's com.qq.e.ads.nativ.MediaView (the SDK is not served by any registry): the frame
 * a video ad is played in (NativeUnifiedADData.bindMediaView).
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
