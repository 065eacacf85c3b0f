/*
 * Connects a BottomTabBar's fields to views found under a source view, and routes taps on the
 * three tab layouts to its onClick through ButterKnife's DebouncingOnClickListener. The
 * constructor must finish before the tab bar touches any bound field. unbind reverses every
 * assignment and listener it made. The three layout views are kept in their own fields so that
 * unbind can detach their listeners.
 */
package com.selvirel.video.qkdbase.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.R;

/**
 * description ：底部 TabBar 绑定事件
 */
public class BottomTabBar_ViewBinding implements Unbinder {

    private BottomTabBar target;

    private View videoLayoutView;
    private View smallVideoLayoutView;
    private View personLayoutView;

    @UiThread
    public BottomTabBar_ViewBinding(BottomTabBar target) {
        // Uses the tab bar itself as the view to search, since its layout is inflated into it.
        this(target, target);
    }

    @UiThread
    public BottomTabBar_ViewBinding(final BottomTabBar target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, and the description string names the
        // field and method in that error. castView then checks that the found view is a
        // RelativeLayout.
        view = Utils.findRequiredView(source, R.id.tab_video_layout, "field 'mVideoLayout' and method 'onClick'");
        target.mVideoLayout = Utils.castView(view, R.id.tab_video_layout, "field 'mVideoLayout'", RelativeLayout.class);
        videoLayoutView = view;
        // The debouncing listener filters rapid repeats before doClick runs, in addition to the
        // ClickUtil check inside onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_small_video_layout, "field 'mSmallVideoLayout' and method 'onClick'");
        target.mSmallVideoLayout = Utils.castView(view, R.id.tab_small_video_layout, "field 'mSmallVideoLayout'", RelativeLayout.class);
        smallVideoLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_person_layout, "field 'mPersonLayout' and method 'onClick'");
        target.mPersonLayout = Utils.castView(view, R.id.tab_person_layout, "field 'mPersonLayout'", RelativeLayout.class);
        personLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // These views get no listener, so each is looked up and type-checked in one call.
        target.mVideoImg = Utils.findRequiredViewAsType(source, R.id.tab_video_img, "field 'mVideoImg'", ImageView.class);
        target.mSmallVideoImg = Utils.findRequiredViewAsType(source, R.id.tab_small_video_img, "field 'mSmallVideoImg'", ImageView.class);
        target.mPersonImg = Utils.findRequiredViewAsType(source, R.id.tab_person_img, "field 'mPersonImg'", ImageView.class);
        target.mVideoTv = Utils.findRequiredViewAsType(source, R.id.tab_video_tv, "field 'mVideoTv'", TextView.class);
        target.mSmallVideoTv = Utils.findRequiredViewAsType(source, R.id.tab_small_video_tv, "field 'mSmallVideoTv'", TextView.class);
        target.mPersonTv = Utils.findRequiredViewAsType(source, R.id.tab_person_tv, "field 'mPersonTv'", TextView.class);
        target.mPersonDotView = Utils.findRequiredViewAsType(source, R.id.tab_person_dot, "field 'mPersonDotView'", DotView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BottomTabBar target = this.target;
        // Clearing target first makes a second unbind throw rather than null the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoLayout = null;
        target.mSmallVideoLayout = null;
        target.mPersonLayout = null;
        target.mVideoImg = null;
        target.mSmallVideoImg = null;
        target.mPersonImg = null;
        target.mVideoTv = null;
        target.mSmallVideoTv = null;
        target.mPersonTv = null;
        target.mPersonDotView = null;

        // Detaching the listeners drops the layouts' references, through the anonymous listeners,
        // to the tab bar.
        videoLayoutView.setOnClickListener(null);
        videoLayoutView = null;
        smallVideoLayoutView.setOnClickListener(null);
        smallVideoLayoutView = null;
        personLayoutView.setOnClickListener(null);
        personLayoutView = null;
    }
}
