/*
 * Binds SettingFragment's views for ButterKnife: the constructor looks up each required view in
 * the inflated layout, casts it into the fragment's fields, and attaches debouncing click
 * listeners that forward to the fragment's handler methods. Clickable views are kept so unbind can
 * detach them later. unbind may run only once: it nulls the fragment's view fields, which the
 * fragment's posted cache-text updates check before touching the TextView, and it removes every
 * listener.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.switchbutton.SwitchButton;
import com.selvirel.video.qkduser.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Only views with click listeners are kept, so that unbind can detach them; views bound only as
   * fields are not kept.
   */
  private View viewLogout;

  private View viewAdolescentModel;

  private View viewSettingCache;

  private View viewSettingAccount;

  private View viewAboutUs;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.bt_logout, "field 'mLogoutBt' and method 'logout'");
    target.mLogoutBt = Utils.castView(view, R.id.bt_logout, "field 'mLogoutBt'", Button.class);
    viewLogout = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding the click to the
    // fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout(v);
      }
    });
    target.sbWifiContinue = Utils.findRequiredViewAsType(source, R.id.sb_wifi_continue, "field 'sbWifiContinue'", SwitchButton.class);
    target.mLayoutAutoPlay = Utils.findRequiredViewAsType(source, R.id.ll_wifi_auto_play, "field 'mLayoutAutoPlay'", LinearLayout.class);
    target.mLineAutoPlay = Utils.findRequiredView(source, R.id.view_line_wifi_auto_play, "field 'mLineAutoPlay'");
    target.sbWifiAutoPlay = Utils.findRequiredViewAsType(source, R.id.sb_wifi_auto_play, "field 'sbWifiAutoPlay'", SwitchButton.class);
    target.mLayoutFloatWindow = Utils.findRequiredViewAsType(source, R.id.ll_float_window, "field 'mLayoutFloatWindow'", LinearLayout.class);
    target.mLineFloatWindow = Utils.findRequiredView(source, R.id.view_line_float_window, "field 'mLineFloatWindow'");
    target.sbFloatWindow = Utils.findRequiredViewAsType(source, R.id.sb_float_window, "field 'sbFloatWindow'", SwitchButton.class);
    target.sbWifiNotify = Utils.findRequiredViewAsType(source, R.id.sb_wifi_notify, "field 'sbWifiNotify'", SwitchButton.class);
    target.mSbLockScreen = Utils.findRequiredViewAsType(source, R.id.sb_lock_screen, "field 'mSbLockScreen'", SwitchButton.class);
    target.mTvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mTvCacheSize'", TextView.class);
    target.mVSpace = Utils.findRequiredView(source, R.id.v_space, "field 'mVSpace'");
    target.mLlLockScreen = Utils.findRequiredViewAsType(source, R.id.ll_lock_screen, "field 'mLlLockScreen'", LinearLayout.class);
    // The adolescent-model row is both a field and a click target, so it is found once, cast into
    // the field and also given a listener.
    view = Utils.findRequiredView(source, R.id.ll_adolescent_model, "field 'mLlAdolescentModel' and method 'onAdelescentModelClick'");
    target.mLlAdolescentModel = Utils.castView(view, R.id.ll_adolescent_model, "field 'mLlAdolescentModel'", LinearLayout.class);
    viewAdolescentModel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdelescentModelClick(v);
      }
    });
    // The cache, account and about rows are click targets only, so they are found but not stored
    // in the fragment.
    view = Utils.findRequiredView(source, R.id.ll_setting_cache, "method 'onCacheClick'");
    viewSettingCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCacheClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_account, "method 'onAccountClick'");
    viewSettingAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_us, "method 'onAboutClick'");
    viewAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAboutClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // target is nulled right after this check, so a second call to unbind throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogoutBt = null;
    target.sbWifiContinue = null;
    target.mLayoutAutoPlay = null;
    target.mLineAutoPlay = null;
    target.sbWifiAutoPlay = null;
    target.mLayoutFloatWindow = null;
    target.mLineFloatWindow = null;
    target.sbFloatWindow = null;
    target.sbWifiNotify = null;
    target.mSbLockScreen = null;
    target.mTvCacheSize = null;
    target.mVSpace = null;
    target.mLlLockScreen = null;
    target.mLlAdolescentModel = null;

    // Clearing the listeners stops these views from holding the fragment through the anonymous
    // listener classes.
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewAdolescentModel.setOnClickListener(null);
    viewAdolescentModel = null;
    viewSettingCache.setOnClickListener(null);
    viewSettingCache = null;
    viewSettingAccount.setOnClickListener(null);
    viewSettingAccount = null;
    viewAboutUs.setOnClickListener(null);
    viewAboutUs = null;
  }
}
