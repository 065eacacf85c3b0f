/*
 * Binds WebActivity's views and a click handler by resource id, following ButterKnife's Unbinder
 * pattern. The constructor writes the found views straight into the activity's fields and keeps
 * the load-button view, so that unbind can detach its listener later. unbind clears those fields
 * and may run only once, since a second call throws.
 */
package com.selvirel.video.qkdbase.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.cydarex.web.QkdWebView;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;
  private View viewWebTestLoadBtn;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    // The window's decor view is the search root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(final WebActivity activity, View source) {
    this.target = activity;
    activity.mProgressBar = Utils.findRequiredViewAsType(source, R.id.web_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    activity.mWebView = Utils.findRequiredViewAsType(source, R.id.web_webview, "field 'mWebView'", QkdWebView.class);
    activity.mWebTestLayout = Utils.findRequiredViewAsType(source, R.id.web_test_layout, "field 'mWebTestLayout'", LinearLayout.class);
    activity.mWebTestEdt = Utils.findRequiredViewAsType(source, R.id.web_test_edt, "field 'mWebTestEdt'", EditTextWithClear.class);
    // source is switched to the button only after the four field lookups, which searched the
    // original root.
    source = Utils.findRequiredView(source, R.id.web_test_load_btn, "method 'onWebTestClick'");
    this.viewWebTestLoadBtn = source;
    // The listener forwards each accepted click to onWebTestClick on the activity captured at bind
    // time.
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.onWebTestClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity boundTarget = this.target;
    // target serves as the bound flag: null means unbind has already run.
    if (boundTarget == null)
      throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
    boundTarget.mProgressBar = null;
    boundTarget.mWebView = null;
    boundTarget.mWebTestLayout = null;
    boundTarget.mWebTestEdt = null;
    // Removing the listener drops the anonymous class's reference to the activity.
    this.viewWebTestLoadBtn.setOnClickListener(null);
    this.viewWebTestLoadBtn = null;
  }
}
