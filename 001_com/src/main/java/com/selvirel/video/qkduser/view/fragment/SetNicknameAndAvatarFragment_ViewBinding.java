/*
 * Looks up SetNicknameAndAvatarFragment's views by id inside the given root view, stores them in
 * the fragment's fields, and attaches click listeners that forward to the fragment's onClick.
 * unbind() reverses this exactly once. The constructor needs an inflated layout, because any
 * missing id throws. A second unbind throws instead of silently doing nothing.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkduser.R;

/**
 * Binds SetNicknameAndAvatarFragment's avatar, nickname input, save button and underline. The
 * avatar, the upload tip and the save button all route their clicks to onClick.
 */
public class SetNicknameAndAvatarFragment_ViewBinding implements Unbinder {
  private SetNicknameAndAvatarFragment target;

  /**
   * The clicked views are kept here only so unbind can take their listeners off again.
   */
  private View viewAvatar;

  private View viewSave;

  private View viewUploadAvatarTip;

  @UiThread
  public SetNicknameAndAvatarFragment_ViewBinding(final SetNicknameAndAvatarFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the message names the field and method so the
    // error points at the binding.
    view = Utils.findRequiredView(source, R.id.sdv_avatar, "field 'mSdvAvatar' and method 'onClick'");
    target.mSdvAvatar = Utils.castView(view, R.id.sdv_avatar, "field 'mSdvAvatar'", SimpleDraweeView.class);
    viewAvatar = view;
    // A debouncing listener lets a fast double tap reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtwcNickname = Utils.findRequiredViewAsType(source, R.id.etwc_nickname, "field 'mEtwcNickname'", EditTextWithClear.class);
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'mBtSave' and method 'onClick'");
    target.mBtSave = Utils.castView(view, R.id.bt_save, "field 'mBtSave'", Button.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mVLine = Utils.findRequiredView(source, R.id.v_line, "field 'mVLine'");
    // The upload tip has no field in the fragment; it is bound for its click alone, so
    // viewUploadAvatarTip is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.tv_upload_avatar_tip, "method 'onClick'");
    viewUploadAvatarTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetNicknameAndAvatarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else means a repeated call fails at the null check above.
    this.target = null;

    target.mSdvAvatar = null;
    target.mEtwcNickname = null;
    target.mBtSave = null;
    target.mVLine = null;

    // The listeners capture the fragment, so removing them stops the views from keeping it alive
    // after unbind.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewUploadAvatarTip.setOnClickListener(null);
    viewUploadAvatarTip = null;
  }
}
