package com.selvirel.video.qkdbase.widget.timer;

/**
 * Callbacks of the floating timer's touch listeners (FloatTouchListener, CustomFloatTouchListener).
 * Every step is a no-op by default, so a caller overrides only the steps it handles.
 */
public abstract class FloatTouchCallBack {

    /** The finger went down on the floating view. */
    public void onTouchDonw() {
    }

    /** The floating view is being dragged. */
    public void onTouchMove() {
    }

    /** The finger was lifted after a drag. */
    public void onTouchUp() {
    }

    /** The floating view was tapped without a drag. */
    public void onTouchClick() {
    }

    /** The view finished sliding back to the screen edge. */
    public void onAnimationEnd() {
    }
}
