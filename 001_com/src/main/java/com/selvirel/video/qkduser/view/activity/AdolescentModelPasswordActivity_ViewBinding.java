/*
 * Fills the activity's two view fields from its window when the binding is built and nulls them in
 * unbind. No click handlers are set, so unbind only clears fields.
 */
package com.selvirel.video.qkduser.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.PasswordView;
import com.selvirel.video.qkduser.R;

/**
 * Binds AdolescentModelPasswordActivity's tip text and PIN entry.
 */
public class AdolescentModelPasswordActivity_ViewBinding implements Unbinder {
  private AdolescentModelPasswordActivity target;

  @UiThread
  public AdolescentModelPasswordActivity_ViewBinding(AdolescentModelPasswordActivity target) {
    // Searches the decor view, so the ids may sit anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdolescentModelPasswordActivity_ViewBinding(AdolescentModelPasswordActivity target, View source) {
    this.target = target;

    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    // Fails at bind time unless pv_password is a PasswordView, so the activity can use it without
    // a cast.
    target.mPvPassword = Utils.findRequiredViewAsType(source, R.id.pv_password, "field 'mPvPassword'", PasswordView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdolescentModelPasswordActivity target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
    target.mPvPassword = null;
  }
}
