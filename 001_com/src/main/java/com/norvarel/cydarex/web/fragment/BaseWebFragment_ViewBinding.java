/*
 * Does for BaseWebFragment what BaseQuWebFragment_ViewBinding does for its fragment, with other
 * ids. Each view is found in source by id and written into the fragment's fields, and the go
 * button's clicks are routed to onWebTestClick. unbind sets the fields back to null and detaches
 * the listener.
 */
package com.norvarel.cydarex.web.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.cydarex.web.QkdWebView;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;

/**
 * Binds BaseWebFragment's views of fragment_web (also for RedPacketWebFragment and its subclasses)
 * and the web-test "go" button to onWebTestClick.
 */
public class BaseWebFragment_ViewBinding implements Unbinder {
  private BaseWebFragment target;

  /**
   * Kept so unbind can detach the listener from the go button.
   */
  private View webGoView;

  @UiThread
  public BaseWebFragment_ViewBinding(final BaseWebFragment target, View source) {
    this.target = target;

    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mProgressBar'", ProgressBar.class);
    // The view must be a QkdWebView; any other type at web_view makes the lookup throw.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", QkdWebView.class);
    target.mWebTestEdt = Utils.findRequiredViewAsType(source, R.id.et_web_test, "field 'mWebTestEdt'", EditTextWithClear.class);
    target.mWebTestLayout = Utils.findRequiredViewAsType(source, R.id.ll_web_test, "field 'mWebTestLayout'", LinearLayout.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_web_go, "method 'onWebTestClick'");
    webGoView = view;
    // Taps that arrive before the previous tap has been handled are dropped, so onWebTestClick is
    // not run twice for a fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebTestClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWebFragment target = this.target;
    // Unbinding twice throws, because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mWebView = null;
    target.mWebTestEdt = null;
    target.mWebTestLayout = null;
    target.mSrlRefresh = null;

    webGoView.setOnClickListener(null);
    webGoView = null;
  }
}
