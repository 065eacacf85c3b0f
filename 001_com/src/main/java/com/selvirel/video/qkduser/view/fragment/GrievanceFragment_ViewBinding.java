/*
 * Looks up the fragment's views in its root view and assigns them to its fields. It hooks the
 * apply button to onApply through a debouncing listener and keeps that button for later. unbind
 * nulls all the fields and removes the listener. unbind must run only once.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkduser.R;

/**
 * Binds GrievanceFragment's views and the apply button's click handler.
 */
public class GrievanceFragment_ViewBinding implements Unbinder {
  private GrievanceFragment target;

  /**
   * Held only to detach the apply listener in unbind.
   */
  private View viewApply;

  @UiThread
  public GrievanceFragment_ViewBinding(final GrievanceFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws on a missing id or wrong type, so the fields are non-null after
    // construction.
    target.mAlvfHeadImg = Utils.findRequiredViewAsType(source, R.id.alvf_head_img, "field 'mAlvfHeadImg'", AvatarLevelViewFresco.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvPunishmentType = Utils.findRequiredViewAsType(source, R.id.tv_punishment_type, "field 'mTvPunishmentType'", TextView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditTextWithClear.class);
    target.mTvInfluenceTime = Utils.findRequiredViewAsType(source, R.id.tv_influence_time, "field 'mTvInfluenceTime'", TextView.class);
    // The same view serves as the Button field and as the click source.
    view = Utils.findRequiredView(source, R.id.btn_apply, "field 'mBtnApply' and method 'onApply'");
    target.mBtnApply = Utils.castView(view, R.id.btn_apply, "field 'mBtnApply'", Button.class);
    viewApply = view;
    // Repeated taps before the first is handled reach onApply once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onApply(v);
      }
    });
    // Bound after the button, but order does not matter since each lookup is independent.
    target.mTvContentAmount = Utils.findRequiredViewAsType(source, R.id.tv_content_amount, "field 'mTvContentAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrievanceFragment target = this.target;
    // Throws if called again after the bindings were cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlvfHeadImg = null;
    target.mTvNickname = null;
    target.mTvPunishmentType = null;
    target.mEtContent = null;
    target.mTvInfluenceTime = null;
    target.mBtnApply = null;
    target.mTvContentAmount = null;

    // Removing the listener drops the captured fragment from the button.
    viewApply.setOnClickListener(null);
    viewApply = null;
  }
}
