/*
 * Wires CommentDetailFragment's reply list, top bar and reply bar from the inflated layout into
 * the fragment's fields and hooks two views to its click methods. The constructor does all lookups
 * at once; findRequiredView fails when an id is absent, so the layout must contain every one. The
 * two clickable views are kept in fields only so unbind() can detach their listeners. unbind()
 * clears the fragment's fields and listeners and may run just once per binding.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

/**
 * Binds CommentDetailFragment's reply list, top bar and reply bar (layout fragment_comment) and its
 * two click handlers; unbind() undoes both.
 */
public class CommentDetailFragment_ViewBinding implements Unbinder {

    /**
     * Becomes null in unbind(), which is what marks the binding as cleared.
     */
    private CommentDetailFragment target;

    private View viewReply;

    private View viewClose;

    @UiThread
    public CommentDetailFragment_ViewBinding(final CommentDetailFragment target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_comments, "field 'mRecyclerView'", RecyclerView.class);
        // The reply bar is both bound to a field and made clickable, so the raw view is fetched
        // once and then cast.
        view = Utils.findRequiredView(source, R.id.ll_reply, "field 'mReplyLayout' and method 'onCommentClick'");
        target.mReplyLayout = Utils.castView(view, R.id.ll_reply, "field 'mReplyLayout'", LinearLayout.class);
        viewReply = view;
        // Debounced so that several fast taps do not reach onCommentClick together.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCommentClick(clickedView);
            }
        });
        target.mReplyTv = Utils.findRequiredViewAsType(source, R.id.et_reply, "field 'mReplyTv'", TextView.class);
        target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_layout, "field 'mTopLayout'", RelativeLayout.class);
        target.mTopTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'mTopTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_top_close, "field 'mTopCloseImg' and method 'onCloseClick'");
        target.mTopCloseImg = Utils.castView(view, R.id.img_top_close, "field 'mTopCloseImg'", ImageView.class);
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCloseClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentDetailFragment target = this.target;
        // A second unbind() throws instead of silently clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mReplyLayout = null;
        target.mReplyTv = null;
        target.mTopLayout = null;
        target.mTopTitleTv = null;
        target.mTopCloseImg = null;

        // Detaching the listeners drops the anonymous classes' references to the fragment, so the
        // views no longer hold it.
        viewReply.setOnClickListener(null);
        viewReply = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
