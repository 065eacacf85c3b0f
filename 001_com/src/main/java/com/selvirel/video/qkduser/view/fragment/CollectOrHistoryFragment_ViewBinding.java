/*
 * Binds two views from the fragment's inflated layout to its fields on construction and nulls them
 * in unbind. The fragment must keep the returned Unbinder and call unbind only once.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkduser.R;

/**
 * Binds the refresh layout and the list of CollectOrHistoryFragment's layout (fragment_collect)
 * to its fields, and clears them in unbind.
 */
public class CollectOrHistoryFragment_ViewBinding implements Unbinder {
  private CollectOrHistoryFragment target;

  /**
   * No window variant exists; the fragment passes its own root view as the search root.
   */
  @UiThread
  public CollectOrHistoryFragment_ViewBinding(CollectOrHistoryFragment target, View source) {
    this.target = target;

    // Throws if either id is missing or has another type, so both fields are set once this
    // returns.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rv_swipe_refresh_view, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.collect_fragment_recycler_view, "field 'mRecyclerView'", FrescoRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectOrHistoryFragment target = this.target;
    // A repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
