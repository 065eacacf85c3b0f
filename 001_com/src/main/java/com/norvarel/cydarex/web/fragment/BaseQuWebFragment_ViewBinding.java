/*
 * Connects BaseQuWebFragment to its inflated layout. The constructor finds each required view in
 * source by id, stores it in the matching fragment field and sets the test button's click
 * listener. unbind undoes all of this, so the fields are usable only between the two.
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

import com.norvarel.qu.open.QWebView;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;

/**
 * Binds BaseQuWebFragment's views of fragment_qu_web and the web-test button to onWebTestClick.
 */
public class BaseQuWebFragment_ViewBinding implements Unbinder {
  private BaseQuWebFragment target;

  /**
   * Held only so unbind can take the click listener off the button.
   */
  private View webTestBtnView;

  @UiThread
  public BaseQuWebFragment_ViewBinding(final BaseQuWebFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type; the quoted text names the field in that error message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", QWebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mSrlRefresh = Utils.findRequiredViewAsType(source, R.id.mSrlRefresh, "field 'mSrlRefresh'", SmartRefreshLayout.class);
    target.mWebTestEdt = Utils.findRequiredViewAsType(source, R.id.mWebTestEdt, "field 'mWebTestEdt'", EditTextWithClear.class);
    target.mWebTestLayout = Utils.findRequiredViewAsType(source, R.id.mWebTestLayout, "field 'mWebTestLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.mWebTestBtn, "method 'onWebTestClick'");
    webTestBtnView = view;
    // The debouncing listener passes on only the first of several taps that arrive before the
    // previous tap has been handled.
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
    BaseQuWebFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
    target.mSrlRefresh = null;
    target.mWebTestEdt = null;
    target.mWebTestLayout = null;

    // Removing the listener stops the button from keeping the fragment reachable after unbinding.
    webTestBtnView.setOnClickListener(null);
    webTestBtnView = null;
  }
}
