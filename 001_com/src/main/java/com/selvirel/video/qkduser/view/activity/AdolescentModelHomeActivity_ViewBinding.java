/*
 * Wires the activity's layout to its fields and its two tappable texts to the activity's handlers
 * when the binding is built, and undoes all of it in unbind. The constructor looks up each view in
 * the source tree and casts it. It stores the two clickable views so unbind can detach their
 * listeners later. The activity must keep the returned Unbinder and call unbind once, after which
 * the fields are null again.
 */
package com.selvirel.video.qkduser.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkduser.R;

/**
 * Binds AdolescentModelHomeActivity's views and its confirm / change-password click handlers.
 */
public class AdolescentModelHomeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses null here to tell a second
   * call.
   */
  private AdolescentModelHomeActivity target;

  /**
   * Kept only so unbind can remove the listener it set; the activity's own field is nulled
   * separately.
   */
  private View viewConfirm;

  private View viewChangePassword;

  @UiThread
  public AdolescentModelHomeActivity_ViewBinding(AdolescentModelHomeActivity target) {
    // Uses the window's decor view as the search root, so any view in the whole window tree can be
    // found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdolescentModelHomeActivity_ViewBinding(final AdolescentModelHomeActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the id is missing from the tree or the view is not an ImageView, so a
    // layout change fails fast instead of leaving a null field.
    target.mIvTopImage = Utils.findRequiredViewAsType(source, R.id.iv_top_image, "field 'mIvTopImage'", ImageView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    // One lookup serves both the field and the click handler, so the same view instance gets both.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onConfirm'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    viewConfirm = view;
    // The debouncing listener ignores further taps until the main thread has handled the current
    // one, so a double tap calls onConfirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirm(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_password, "field 'mTvChangePassword' and method 'onChangePasswordClick'");
    target.mTvChangePassword = Utils.castView(view, R.id.tv_change_password, "field 'mTvChangePassword'", TextView.class);
    viewChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangePasswordClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdolescentModelHomeActivity target = this.target;
    // A second unbind throws rather than being ignored, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTopImage = null;
    target.mTvStatus = null;
    target.mTvContent = null;
    target.mTvConfirm = null;
    target.mTvChangePassword = null;

    // The anonymous listeners hold the activity, so detaching them lets the views stop referencing
    // it.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
  }
}
