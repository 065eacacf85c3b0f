/*
 * Fills a comment row holder's view fields from the row view by id through ButterKnife, and
 * unbind() nulls them again. The holder and the row view are passed in together, and no click
 * handlers are bound here. A binding can be unbound only once.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdcontent.R;

/**
 * Binds a comment row's views.
 */
public class CommentAdapter$CommentViewHolder_ViewBinding implements Unbinder {

    /**
     * Null after unbind(), which is how a repeated unbind() is detected.
     */
    private CommentAdapter.CommentViewHolder target;

    @UiThread
    public CommentAdapter$CommentViewHolder_ViewBinding(CommentAdapter.CommentViewHolder target, View source) {
        this.target = target;

        // Every lookup is required: an id missing from the row layout, or a view of another type,
        // fails with IllegalStateException naming the field.
        target.mCommentAvatarImg = Utils.findRequiredViewAsType(source, R.id.comment_item_avatar_img, "field 'mCommentAvatarImg'", SimpleDraweeView.class);
        target.mCommentNameTv = Utils.findRequiredViewAsType(source, R.id.comment_item_nick_name_tv, "field 'mCommentNameTv'", TextView.class);
        target.mCommentLikeNumTv = Utils.findRequiredViewAsType(source, R.id.comment_item_like_tv, "field 'mCommentLikeNumTv'", TextView.class);
        target.mCommentContentTv = Utils.findRequiredViewAsType(source, R.id.comment_item_content_tv, "field 'mCommentContentTv'", TextView.class);
        target.mCommentRelayTv = Utils.findRequiredViewAsType(source, R.id.comment_item_relay_tv, "field 'mCommentRelayTv'", TextView.class);
        target.mCommentTimeTv = Utils.findRequiredViewAsType(source, R.id.comment_item_time_tv, "field 'mCommentTimeTv'", TextView.class);
        target.mCommentDetailReplayLayout = Utils.findRequiredViewAsType(source, R.id.comment_item_reply_ll, "field 'mCommentDetailReplayLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentAdapter.CommentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references stops the holder from keeping the row's views alive.
        target.mCommentAvatarImg = null;
        target.mCommentNameTv = null;
        target.mCommentLikeNumTv = null;
        target.mCommentContentTv = null;
        target.mCommentRelayTv = null;
        target.mCommentTimeTv = null;
        target.mCommentDetailReplayLayout = null;
    }
}
