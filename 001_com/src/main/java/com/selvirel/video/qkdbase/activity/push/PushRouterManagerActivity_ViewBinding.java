/*
 * Puts the push router activity's loading ProgressBar into its mPbLoading field and sets it back
 * to null on unbind; the one-argument constructor searches the window's decor view.
 */
package com.selvirel.video.qkdbase.activity.push;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.R;

/**
 * Binds the push router screen's loading wheel (optional: the field is @Nullable).
 */
public class PushRouterManagerActivity_ViewBinding implements Unbinder {

    private PushRouterManagerActivity target;

    @UiThread
    public PushRouterManagerActivity_ViewBinding(PushRouterManagerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PushRouterManagerActivity_ViewBinding(PushRouterManagerActivity target, View source) {
        this.target = target;

        // The optional lookup leaves the field null when the layout has no pb_loading, so code
        // using mPbLoading must check for null.
        target.mPbLoading = Utils.findOptionalViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PushRouterManagerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPbLoading = null;
    }
}
