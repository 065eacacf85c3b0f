package com.selvirel.video.qkduser.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkduser.R;

/**
 * Binds the views of one item_history row to HistoryAdapter.ViewHolder. ButterKnife finds it by
 * the holder's binary name plus "_ViewBinding", hence the '$' in the class name.
 */
public class HistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HistoryAdapter.ViewHolder target;

    @UiThread
    public HistoryAdapter$ViewHolder_ViewBinding(HistoryAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws if a view is missing from the row layout or has another type, so all three
        // fields are non-null after binding.
        target.mHistoryImg = Utils.findRequiredViewAsType(source, R.id.history_img, "field 'mHistoryImg'", SimpleDraweeView.class);
        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTimeTv'", TextView.class);
        target.mContentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'mContentTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HistoryAdapter.ViewHolder target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHistoryImg = null;
        target.mTimeTv = null;
        target.mContentTv = null;
    }
}
