package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The album "收藏" button of the video detail page. Turning it selected (collected) plays a short
 * pop so the change is noticed; unselecting just switches the state.
 */
public class HighLightAnimButton extends AppCompatTextView {

    private static final long POP_DURATION = 150;

    public HighLightAnimButton(Context context) {
        this(context, null);
    }

    public HighLightAnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        boolean becameSelected = selected && !isSelected();
        super.setSelected(selected);
        if (becameSelected && isAttachedToWindow()) {
            animate().cancel();
            animate().scaleX(1.15f).scaleY(1.15f).setDuration(POP_DURATION)
                    .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(POP_DURATION).start())
                    .start();
        }
    }
}
