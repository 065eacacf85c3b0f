/*
 * Binds a LockScreenVideoFragment's fields to the views under a given root, connects four
 * clickable views to its handlers, and releases all of it in unbind. The home text and the home
 * icon share one handler. The phone and camera views have no field on the fragment and are reached
 * only through their listeners. Only the two-argument constructor exists, so callers must supply
 * the root view to search.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdcontent.R;

public class LockScreenVideoFragment_ViewBinding implements Unbinder {
  private LockScreenVideoFragment target;

  /**
   * The four View fields keep each clicked view solely so unbind can detach its listener later.
   */
  private View homeTextView;

  private View homeImageView;

  private View phoneView;

  private View cameraView;

  @UiThread
  public LockScreenVideoFragment_ViewBinding(final LockScreenVideoFragment target, View source) {
    this.target = target;

    View view;
    // Any id missing from source, or a view of the wrong class, makes the constructor throw
    // IllegalStateException naming the quoted field; fields assigned before that point stay set.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_tab_recycler_view, "field 'mRecyclerView'", FrescoRecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    target.mTvRefreshTip = Utils.findRequiredViewAsType(source, R.id.tv_refresh_tip, "field 'mTvRefreshTip'", TextView.class);
    // The field named mCoordinatorlayout is typed as a CollapsingToolbarLayout found under the
    // collapsingtoolbar id; the cast, not the name, fixes its type.
    target.mCoordinatorlayout = Utils.findRequiredViewAsType(source, R.id.collapsingtoolbar, "field 'mCoordinatorlayout'", CollapsingToolbarLayout.class);
    target.mAppbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'mAppbarlayout'", AppBarLayout.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvLunar = Utils.findRequiredViewAsType(source, R.id.tv_lunar, "field 'mTvLunar'", TextView.class);
    target.mIvBatteryStatus = Utils.findRequiredViewAsType(source, R.id.iv_battery_status, "field 'mIvBatteryStatus'", ImageView.class);
    target.mTvBatteryStatus = Utils.findRequiredViewAsType(source, R.id.tv_battery_status, "field 'mTvBatteryStatus'", TextView.class);
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'mRlTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_home, "field 'mTvHome' and method 'onHomeClick'");
    target.mTvHome = Utils.castView(view, R.id.tv_home, "field 'mTvHome'", TextView.class);
    homeTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick(p0);
      }
    });
    // Home text and home icon reach the same onHomeClick, each through its own listener, and the
    // handler receives whichever view was tapped.
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'mIvHome' and method 'onHomeClick'");
    target.mIvHome = Utils.castView(view, R.id.iv_home, "field 'mIvHome'", ImageView.class);
    homeImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick(p0);
      }
    });
    // Bound for its click only, with no cast and no fragment field, so the lookup message names
    // just the method.
    view = Utils.findRequiredView(source, R.id.iv_phone, "method 'onPhoneClick'");
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera, "method 'onCameraClick'");
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clears target before anything else, so a repeated call throws; per @CallSuper, an overriding
    // unbind must call this one.
    LockScreenVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSrlRefresh = null;
    target.mTvRefreshTip = null;
    target.mCoordinatorlayout = null;
    target.mAppbarlayout = null;
    target.mTvTime = null;
    target.mTvDate = null;
    target.mTvLunar = null;
    target.mIvBatteryStatus = null;
    target.mTvBatteryStatus = null;
    target.mRlTop = null;
    target.mTvHome = null;
    target.mIvHome = null;

    // Detaches all four listeners, including those of the phone and camera views, which had no
    // fragment field to null above.
    homeTextView.setOnClickListener(null);
    homeTextView = null;
    homeImageView.setOnClickListener(null);
    homeImageView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
  }
}
