package com.selvirel.util.widget.smartrefreshlayout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.util.widget.smartrefreshlayout.constant.SpinnerStyle;

/**
 * Header of a pull-down refresh layout: the layout places its view above the content and tells it
 * how far it is pulled, when it is released, and every state change.
 */
public interface RefreshHeader {

    /**
     * The view the layout adds above its content.
     */
    @NonNull
    View getView();

    /**
     * How the header moves while the content is pulled.
     */
    @NonNull
    SpinnerStyle getSpinnerStyle();

    /**
     * Theme colours of the page: the first one is the background, the second the foreground.
     */
    void setPrimaryColors(int... colors);

    /**
     * Called once the header is measured, with its height and the furthest the content can be
     * pulled.
     */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /**
     * Called on every change of the pulled distance, while dragging and while animating.
     *
     * @param percent offset / height, above 1 once pulled past the header
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /**
     * Called when the finger is lifted past the header height, before the layout settles on it.
     */
    void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * Called when the refresh starts, with the header fully shown.
     */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * Called when the refresh ends.
     *
     * @return how long, in ms, the layout keeps the header shown before hiding it
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percent, int offset, int offsetMax);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
