/*
 * Looks up the tab indicator and pager by id when constructed and assigns them to the activity.
 * unbind clears both fields and the stored target. It must be called at most once.
 */
package com.selvirel.video.qkduser.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;
import com.selvirel.video.qkduser.R;

/**
 * Binds the tab indicator and the pager of CollectOrHistoryActivity's layout
 * (activity_collect_or_history) to its fields, and clears them in unbind.
 */
public class CollectOrHistoryActivity_ViewBinding implements Unbinder {
  private CollectOrHistoryActivity target;

  @UiThread
  public CollectOrHistoryActivity_ViewBinding(CollectOrHistoryActivity target) {
    // Binds against the whole window by starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectOrHistoryActivity_ViewBinding(CollectOrHistoryActivity target, View source) {
    this.target = target;

    // Both lookups throw if the id is absent or the view has another type, so after construction
    // neither field is null.
    target.mMiMenu = Utils.findRequiredViewAsType(source, R.id.mi_menu, "field 'mMiMenu'", MagicIndicator.class);
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", ViewPagerFixed.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectOrHistoryActivity target = this.target;
    // Guards against a repeated unbind by throwing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMiMenu = null;
    target.mVpContent = null;
  }
}
