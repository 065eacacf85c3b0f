/*
 * Connects SmallVideoCommentDialog to the comment sheet's views through ButterKnife. The
 * constructor looks up each field's view by id. For the reply input, the detail reply bar and the
 * two close buttons, it also installs a debounced listener that calls the matching dialog method.
 * Each of those views is kept in its own field so unbind() can detach the listener. unbind() then
 * nulls the dialog's fields and these four references, and throws if the binding was already
 * cleared.
 */
package com.selvirel.video.qkdcontent.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

/**
 * Binds the small-video comment sheet's list, reply panel and bars (layout fragment_comment) and
 * its four click handlers; unbind() undoes both.
 */
public class SmallVideoCommentDialog_ViewBinding implements Unbinder {

    private SmallVideoCommentDialog target;

    /**
     * The four views below are kept only to remove their click listeners in unbind(); each
     * listener captures the dialog.
     */
    private View viewReply;

    private View viewDetailReply;

    private View viewClose;

    private View viewDetailClose;

    /**
     * Looks up from the dialog's decor view, so setContentView must already have run.
     */
    @UiThread
    public SmallVideoCommentDialog_ViewBinding(SmallVideoCommentDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SmallVideoCommentDialog_ViewBinding(final SmallVideoCommentDialog target, View source) {
        this.target = target;

        View view;
        target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_layout, "field 'mTopLayout'", RelativeLayout.class);
        target.mReplyLayout = Utils.findRequiredViewAsType(source, R.id.ll_reply, "field 'mReplyLayout'", LinearLayout.class);
        // The reply input is both a field and a click source, so one lookup serves both. A missing
        // id, or a view that is not a TextView, fails with IllegalStateException naming the field.
        view = Utils.findRequiredView(source, R.id.et_reply, "field 'mReplyTv' and method 'onReplyClick'");
        target.mReplyTv = Utils.castView(view, R.id.et_reply, "field 'mReplyTv'", TextView.class);
        viewReply = view;
        // After one click is handled, further clicks on any debounced view are dropped until a
        // posted re-enable runs on the main thread, so a double tap calls onReplyClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onReplyClick(clickedView);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_comments, "field 'mRecyclerView'", RecyclerView.class);
        target.mDetailLayout = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'mDetailLayout'", RelativeLayout.class);
        target.mDetailTopTitleTv = Utils.findRequiredViewAsType(source, R.id.detail_top_title_tv, "field 'mDetailTopTitleTv'", TextView.class);
        target.mDetailTopLayout = Utils.findRequiredViewAsType(source, R.id.detail_top_layout, "field 'mDetailTopLayout'", RelativeLayout.class);
        // The whole detail reply bar takes the tap and calls onCommentClick; mDetailReplyTv below
        // is bound separately as a plain field.
        view = Utils.findRequiredView(source, R.id.detail_reply_layout, "field 'mDetailReplyLayout' and method 'onCommentClick'");
        target.mDetailReplyLayout = Utils.castView(view, R.id.detail_reply_layout, "field 'mDetailReplyLayout'", LinearLayout.class);
        viewDetailReply = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCommentClick(clickedView);
            }
        });
        target.mDetailReplyTv = Utils.findRequiredViewAsType(source, R.id.detail_reply_tv, "field 'mDetailReplyTv'", TextView.class);
        target.mDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_detail_comment, "field 'mDetailRecyclerView'", RecyclerView.class);
        target.mTopTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'mTopTitleTv'", TextView.class);
        target.mLoadingRl = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingRl'", RelativeLayout.class);
        // Bound only for their click methods; this class holds the only reference.
        view = Utils.findRequiredView(source, R.id.img_top_close, "method 'onCloseClick'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCloseClick(clickedView);
            }
        });
        // The detail close button has its own handler, separate from the top close button's
        // onCloseClick.
        view = Utils.findRequiredView(source, R.id.detail_close_iv, "method 'onDetailCloseClick'");
        viewDetailClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDetailCloseClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SmallVideoCommentDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes a repeated unbind() fail here before touching
        // released views.
        this.target = null;

        target.mTopLayout = null;
        target.mReplyLayout = null;
        target.mReplyTv = null;
        target.mRecyclerView = null;
        target.mDetailLayout = null;
        target.mDetailTopTitleTv = null;
        target.mDetailTopLayout = null;
        target.mDetailReplyLayout = null;
        target.mDetailReplyTv = null;
        target.mDetailRecyclerView = null;
        target.mTopTitleTv = null;
        target.mLoadingRl = null;

        // Detaching the listeners removes the views' references to the dialog through the captured
        // target.
        viewReply.setOnClickListener(null);
        viewReply = null;
        viewDetailReply.setOnClickListener(null);
        viewDetailReply = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewDetailClose.setOnClickListener(null);
        viewDetailClose = null;
    }
}
