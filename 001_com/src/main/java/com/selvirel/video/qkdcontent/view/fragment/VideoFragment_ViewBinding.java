/*
 * Binds a VideoFragment's list, pull-to-refresh layout, refresh tip text and tip bar with its
 * close icon to the fragment's fields through ButterKnife. It also routes taps on the tip bar and
 * on the close icon to two fragment handlers. unbind clears those fields and detaches both
 * listeners, and it may run only once.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdcontent.R;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  /**
   * Kept so unbind can remove the click listeners after it has nulled the fragment's mLlTip and
   * mIvTipClose.
   */
  private View tipView;
  private View tipCloseView;

  /**
   * A missing id or a wrong view class throws IllegalStateException here, with the quoted field or
   * method in the message.
   */
  @UiThread
  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_tab_recycler_view, "field 'mRecyclerView'", FrescoRecyclerView.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    target.mTvRefreshTip = Utils.findRequiredViewAsType(source, R.id.tv_refresh_tip, "field 'mTvRefreshTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tip, "field 'mLlTip' and method 'onTipClick'");
    target.mLlTip = Utils.castView(view, R.id.ll_tip, "field 'mLlTip'", LinearLayout.class);
    tipView = view;
    // Debounced: taps in quick succession on the tip bar or its close icon run only one handler
    // until the main thread resets the shared flag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tip_close, "field 'mIvTipClose' and method 'onTipCloseClick'");
    target.mIvTipClose = Utils.castView(view, R.id.iv_tip_close, "field 'mIvTipClose'", ImageView.class);
    tipCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipCloseClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    // target is null after the first unbind, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSrlRefresh = null;
    target.mTvRefreshTip = null;
    target.mLlTip = null;
    target.mIvTipClose = null;

    tipView.setOnClickListener(null);
    tipView = null;
    tipCloseView.setOnClickListener(null);
    tipCloseView = null;
  }
}
