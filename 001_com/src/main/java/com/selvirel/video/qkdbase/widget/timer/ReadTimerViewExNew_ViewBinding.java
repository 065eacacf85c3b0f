/*
 * Connects the view's layout children to the ReadTimerViewExNew fields and disconnects them again.
 * ButterKnife.bind in the view's init reaches the two-argument constructor with the view as both
 * target and source; that constructor looks up each field's id and assigns the view. unbind nulls
 * the same fields and may be called only once.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.R;

public class ReadTimerViewExNew_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null marks the bindings as cleared.
   */
  private ReadTimerViewExNew target;

  @UiThread
  public ReadTimerViewExNew_ViewBinding(ReadTimerViewExNew target) {
    this(target, target);
  }

  @UiThread
  public ReadTimerViewExNew_ViewBinding(ReadTimerViewExNew target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing or the view has
    // another type, so construction never leaves a field null.
    target.mIvTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'mIvTip'", ImageView.class);
    target.mRlMoney = Utils.findRequiredViewAsType(source, R.id.rl_money, "field 'mRlMoney'", RelativeLayout.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mIvBgMain = Utils.findRequiredViewAsType(source, R.id.iv_bg_main, "field 'mIvBgMain'", ImageView.class);
    target.mIvBgTop = Utils.findRequiredViewAsType(source, R.id.iv_bg_top, "field 'mIvBgTop'", ImageView.class);
    target.mIvCoinSmall = Utils.findRequiredViewAsType(source, R.id.iv_coin_small, "field 'mIvCoinSmall'", ImageView.class);
    target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
    target.mLlCountDown = Utils.findRequiredViewAsType(source, R.id.ll_count_down, "field 'mLlCountDown'", LinearLayout.class);
    target.mFlStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'mFlStatus'", FrameLayout.class);
    target.mTvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
    target.mPbCountDown = Utils.findRequiredViewAsType(source, R.id.pb_count_down, "field 'mPbCountDown'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadTimerViewExNew target = this.target;
    // A second unbind throws instead of silently doing nothing, because the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTip = null;
    target.mRlMoney = null;
    target.mTvMoney = null;
    target.mIvBgMain = null;
    target.mIvBgTop = null;
    target.mIvCoinSmall = null;
    target.mIvStatus = null;
    target.mLlCountDown = null;
    target.mFlStatus = null;
    target.mTvCountDown = null;
    target.mPbCountDown = null;
  }
}
