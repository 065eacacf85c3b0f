package com.selvirel.video.qkdbase.widget.highlight.position;

import android.graphics.RectF;

/**
 * Places a highlight tip below its target: left-aligned with the target and offset pixels under
 * its bottom edge.
 */
public class OnBottomPosCallback {

    private final float offset;

    public OnBottomPosCallback(float offset) {
        this.offset = offset;
    }

    /**
     * Left edge of the tip for the target's bounds (in the overlay's coordinates).
     */
    public float getLeft(RectF target) {
        return target.left;
    }

    /**
     * Top edge of the tip for the target's bounds (in the overlay's coordinates).
     */
    public float getTop(RectF target) {
        return target.bottom + offset;
    }
}
