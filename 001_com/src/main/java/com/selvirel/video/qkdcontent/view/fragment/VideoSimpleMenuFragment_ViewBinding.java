/*
 * Looks up five views of a VideoSimpleMenuFragment under a root view and stores them in its
 * fields, with no click handlers; unbind nulls those fields again.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.weight.MainTabViewPager;

public class VideoSimpleMenuFragment_ViewBinding implements Unbinder {
  private VideoSimpleMenuFragment target;

  @UiThread
  public VideoSimpleMenuFragment_ViewBinding(VideoSimpleMenuFragment target, View source) {
    this.target = target;

    // A missing id or a view of another class throws IllegalStateException here; for example, the
    // view under video_viewPager must be a MainTabViewPager.
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.view_sliding_tabs, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.video_viewPager, "field 'mViewPager'", MainTabViewPager.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.rl_menu_root, "field 'mRoot'", ConstraintLayout.class);
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    target.mSdvAdImage = Utils.findRequiredViewAsType(source, R.id.sdv_ad_image, "field 'mSdvAdImage'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target null and throws, because the first call cleared it before nulling
    // the fields.
    VideoSimpleMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicIndicator = null;
    target.mViewPager = null;
    target.mRoot = null;
    target.mIvClose = null;
    target.mSdvAdImage = null;
  }
}
