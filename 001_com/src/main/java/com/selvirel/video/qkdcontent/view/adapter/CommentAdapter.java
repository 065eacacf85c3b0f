/*
 * Shows comments in one list, binding avatar, nickname, like count, text, time and reply count.
 * The text can carry a highlighted quote of the comment being replied to. Taps on the avatar, like
 * count and row all go through one ItemClickListener. It maps the tapped view to a click type and
 * passes it, with the bound position, item type and holder, to the outside
 * OnCommentItemClickListener. A like tap must pass an OS id check and find the like view
 * unselected; it then marks the like and raises the shown number before reporting. addComment and
 * insertComment leave the adapter unchanged: they build a new list and hand it to an
 * OnUpdateDataListener.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.util.TextUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdcontent.R;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseMultiItemQuickAdapter<CommentItemModel, CommentAdapter.CommentViewHolder> {

    /**
     * This is the only item type given a layout in the constructor, and it has the same value as
     * TYPE_COMMENT.
     */
    public static final int TYPE_COMMENT_ITEM = 1;

    /**
     * This value is sent as "from" when a like tap must first open the account login route. It
     * stays "8" until setFromSource changes it.
     */
    private String fromSource = "8";

    public static final int TYPE_WEB_VIEW = 0;
    /**
     * TYPE_COMMENT and TYPE_REPLY are compared with the model's getType(); only TYPE_COMMENT shows
     * the reply row.
     */
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_REPLY = 2;
    public static final int TYPE_LOADING = 3;

    private OnCommentItemClickListener itemClickListener;

    private LayoutInflater inflater;
    private Context context;

    public CommentAdapter(Context context, List<CommentItemModel> data) {
        super(data);
        this.context = context;
        addItemType(TYPE_COMMENT_ITEM, R.layout.item_comment);
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    @Override
    protected void convert(CommentViewHolder helper, CommentItemModel item) {
        convertComment(helper, item);
    }

    protected void convertComment(CommentViewHolder holder, CommentItemModel model) {
        bindCommentData(holder, model);
    }

    private void bindCommentData(final CommentViewHolder holder, final CommentItemModel data) {
        // The position is read at bind time, so a click reports where the item was when it was
        // last bound, not where it is at click time.
        ItemClickListener listener = new ItemClickListener(holder.getAdapterPosition(), data.getType(), holder);
        holder.mCommentAvatarImg.setOnClickListener(listener);
        holder.mCommentLikeNumTv.setOnClickListener(listener);
        // One listener serves all three views, and onClick tells them apart by view id.
        holder.itemView.setOnClickListener(listener);

        if (data.getType() == TYPE_COMMENT) {
            holder.mCommentDetailReplayLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mCommentDetailReplayLayout.setVisibility(View.GONE);
        }

        final CommentItemModel.CommentMember member = data.getMember();
        // An empty avatar URL falls back to the default portrait.
        if (!TextUtils.isEmpty(member.getAvatar())) {
            holder.mCommentAvatarImg.setImageURI(member.getAvatar());
        } else {
            holder.mCommentAvatarImg.setImageResource(PortraitUtil.getDefaultPortrait());
        }

        // An empty like count leaves whatever text the recycled view already held; an empty
        // nickname or time clears it.
        if (!TextUtils.isEmpty(member.getNickName())) {
            holder.mCommentNameTv.setText(member.getNickName());
        } else {
            holder.mCommentNameTv.setText("");
        }

        if (!TextUtils.isEmpty(data.getLikeNum())) {
            // The like count must be numeric text; otherwise Long.parseLong throws
            // NumberFormatException.
            holder.mCommentLikeNumTv.setText(TextUtil.formatCount(Long.parseLong(data.getLikeNum())));
        }

        // The selected state marks an existing like, and the click handler reads it to refuse a
        // second like.
        holder.mCommentLikeNumTv.setSelected(data.getHasLike() == 1);
        //@评论
        CommentItemModel.CommentRefMember refMember = data.getRefMember();
        String refComment = data.getRefComment();
        String comment = data.getComment();

        if (!TextUtils.isEmpty(comment)) {
            // The quote is added only when both the referenced comment and its member are present;
            // otherwise the plain comment is shown.
            if (!TextUtils.isEmpty(refComment) && refMember != null) {
                String refName = refMember.getNickName();

                String commentString = String.format("%s //@%s %s", comment, refName, refComment);
                SpannableString spannableString = new SpannableString(commentString);
                // The span covers "@" plus the nickname. For comment "hi" and nickname "Bo" the
                // text is "hi //@Bo ..."; the span starts at 2 + 3 = 5 ("@") and ends before 2 + 4
                // + 2 = 8, giving "@Bo".
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.video_detail_text)),
                        comment.length() + 3,//前面有个空格，颜色要除开
                        comment.length() + 4 + refName.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //正常的@颜色改变
                holder.mCommentContentTv.setText(spannableString);
            } else {
                holder.mCommentContentTv.setText(comment);
            }
        } else {
            holder.mCommentContentTv.setText("");
        }

        if (!TextUtils.isEmpty(data.getCreatAt())) {
            holder.mCommentTimeTv.setText(data.getCreatAt());
        } else {
            holder.mCommentTimeTv.setText("");
        }

        // An empty count or "0" shows the plain reply label. Any other count is put before it.
        if (!TextUtils.isEmpty(data.getReplyNum()) && !data.getReplyNum().equals("0")) {
            holder.mCommentRelayTv.setText(data.getReplyNum() + "条回复");
        } else {
            holder.mCommentRelayTv.setText("回复");
        }
    }

    public void addComment(CommentItemModel data, OnUpdateDataListener listener) {
        // The new comment goes first, followed by every existing item.
        List<CommentItemModel> realItemList = new ArrayList<>();
        List<CommentItemModel> originList = getData();

        //在第一条插入数据
        realItemList.add(data);
        if (originList != null && originList.size() > 0) {
            realItemList.addAll(originList);
        }
        // The adapter's own data is not changed here; only the listener receives the new list.
        listener.onDataUpdated(realItemList);
    }

    public void insertComment(CommentItemModel data, OnUpdateDataListener listener) {
        List<CommentItemModel> originList = getData();
        List<CommentItemModel> realItemList = new ArrayList<>();
        // With no existing data nothing is added, so the listener gets an empty list without the
        // new comment. With one item, the new comment is appended after it.
        if (originList != null && originList.size() > 0) {
            realItemList.addAll(originList);
            //在第一条评论下插入数据
            realItemList.add(1, data);
        }
        listener.onDataUpdated(realItemList);
    }

    /**
     * Holds the position, item type and holder from bind time so they can be passed on with the
     * click.
     */
    private class ItemClickListener implements View.OnClickListener {

        int position;
        int itemType;
        CommentViewHolder holder;

        ItemClickListener(int position, int itemType, CommentViewHolder holder) {
            this.position = position;
            this.itemType = itemType;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // Without an outside listener, taps do nothing at all, including the login and like
            // checks below.
            if (null != itemClickListener) {
                // Row taps keep type 1, avatar taps give 2 and like taps give 3.
                int cmdType = 1;
                switch (view.getId()) {
                    case R.id.comment_item_avatar_img:
                        cmdType = 2;
                        break;
                    case R.id.comment_item_like_tv://这个要注意判断是不是点过赞了
                        // When OS.isOsIdPresent is false, the account login route opens with
                        // fromSource and the outside listener is not called.
                        if (!OS.isOsIdPresent(context)) {
                            Router.build("qkan://app/account_login")
                                    .with("from", fromSource)
                                    .go(context);
                            return;
                        }
                        // The view can be selected by hasLike at bind or by an earlier tap. Either
                        // way the tap shows a toast and stops before the callback.
                        if (view.isSelected()) {//点过赞了不再点
                            MsgUtilsWrapper.showToast(context, "您已经点过赞");
                            return;
                        }
                        if (view instanceof TextView) {
                            // The like shows at once: the view is selected, and plain whole
                            // numbers go up by one, so "12" becomes "13". Text containing 万, or
                            // text that fails to parse, is left as it is.
                            view.setSelected(true);
                            TextView textView = (TextView) view;
                            String string = textView.getText().toString();
                            if (!string.contains("万")) {
                                try {
                                    int num = Integer.parseInt(string);
                                    textView.setText(String.format("%s", ++num));
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                        cmdType = 3;
                        break;
                    default:
                        break;
                }
                itemClickListener.onClick(cmdType, position, itemType, holder);
            }
        }
    }

    /**
     * ButterKnife.bind fills the annotated fields from their ids, so the inflated layout must
     * contain each id.
     */
    public class CommentViewHolder extends BaseViewHolder {
        public CommentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.comment_item_avatar_img)
        SimpleDraweeView mCommentAvatarImg;
        @BindView(R.id.comment_item_nick_name_tv)
        TextView mCommentNameTv;
        @BindView(R.id.comment_item_like_tv)
        TextView mCommentLikeNumTv;
        @BindView(R.id.comment_item_content_tv)
        TextView mCommentContentTv;
        @BindView(R.id.comment_item_relay_tv)
        TextView mCommentRelayTv;
        @BindView(R.id.comment_item_time_tv)
        TextView mCommentTimeTv;
        @BindView(R.id.comment_item_reply_ll)
        LinearLayout mCommentDetailReplayLayout;
    }

    public class WebViewHolder extends RecyclerView.ViewHolder {

        public WebViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 数据更新监听器
     */
    public interface OnUpdateDataListener {
        /**
         * This receives the complete list built by addComment or insertComment.
         */
        void onDataUpdated(List<CommentItemModel> list);
    }

    /***
     * recyclerview 条目点击
     */
    public interface OnCommentItemClickListener {

        /**
         * clickType is 1 for the row, 2 for the avatar, and 3 for a like that passed the checks.
         * position is the adapter position at bind time.
         */
        void onClick(int clickType, int position, int itemType, CommentViewHolder holder);
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener commentItemClickListener) {
        this.itemClickListener = commentItemClickListener;
    }

}
