/*
 * Connects MainActivity's three view fields to its layout: the constructor finds the tab bar, the
 * fragment container and the divider under a source view and writes them into the activity, and
 * unbind sets them back to null, once only.
 */
package com.selvirel.video.qkdbase.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabLayout;

/**
 * Binds the main screen's bottom tab bar, fragment container and divider line.
 */
public class MainActivity_ViewBinding implements Unbinder {

    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // With no source given, the search root is the window's decor view, which holds the whole
        // content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Each required lookup throws if its id is missing from the layout or has the wrong type,
        // so a layout change fails here at bind time.
        target.mBottomTabBar = Utils.findRequiredViewAsType(source, R.id.main_bottom_tab_bar, "field 'mBottomTabBar'", BottomTabLayout.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.main_fragment_container, "field 'mContainer'", FrameLayout.class);
        target.mLine = Utils.findRequiredView(source, R.id.main_line, "field 'mLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBottomTabBar = null;
        target.mContainer = null;
        target.mLine = null;
    }
}
