/*
 * Binds a video's comment list in a multi-type list adapter with three row kinds: comment rows, a
 * single embedded web view row and a "no data" placeholder. Each item's item type picks a
 * registered layout, and convertByType sends the holder to the matching bind method. Comment rows
 * share one ItemClickListener that turns the tapped view into a numeric click type and reports it
 * through OnCommentItemClickListener. Likes are checked against login state and shown as liked
 * locally before the listener is called. addCommentItem builds a new list and hands it to the
 * caller instead of changing the adapter itself.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.norvarel.cydarex.web.QkdWebView;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.util.TextUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdcontent.R;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailCommentAdapter extends BaseMultiItemQuickAdapter<CommentItemModel, VideoDetailCommentAdapter.VideoCommentViewHolder> {

    /**
     * View-type codes compared against each item's item type; TYPE_COMMENT and TYPE_WEB match the
     * private commentType and webType values used when the layouts are registered.
     */
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_WEB = 2;
    public static final int TYPE_NO_DATA = 3;

    /**
     * Click type reported for taps on the no-data text. The other codes are 1 for the row itself,
     * 2 for the avatar and 3 for the like view.
     */
    public static final int CLICK_TYPE_NO_DATA = 4;

    /**
     * comment
     */
    private final int commentType = 1;

    /**
     * web
     */
    private final int webType = 2;

    /**
     * Font loaded once in the constructor and applied to the like count on every comment bind.
     */
    private Typeface typeface;
    private Context context;
    private OnCommentItemClickListener itemClickListener;
    private QkdWebViewCallback webViewCallback;

    @Override
    protected void convert(VideoCommentViewHolder holder, CommentItemModel item) {
        convertByType(holder, item);
    }

    /**
     * Registers one layout per item type; an item whose type matches none of the three has no
     * registered layout.
     */
    public VideoDetailCommentAdapter(Context context, List<CommentItemModel> data) {
        super(data);
        this.context = context;

        typeface = Typeface.createFromAsset(this.context.getAssets(), "DINMittelschrift.otf");
        addItemType(webType, R.layout.item_comment_web);
        addItemType(commentType, R.layout.item_comment);
        addItemType(TYPE_NO_DATA, R.layout.item_comment_no_data);
    }

    /**
     * Dispatches on the holder's view type, so the holder's fields that belong to other layouts
     * stay null and are never touched here.
     */
    protected void convertByType(VideoCommentViewHolder holder, CommentItemModel item) {
        switch (holder.getItemViewType()) {
            case commentType:
                bindComment(holder, item);
                break;
            case webType:
                bindWeb(holder, item);
                break;
            case TYPE_NO_DATA:
                bindNoData(holder, item);
            default:
                break;
        }
    }

    /**
     * The position is captured at bind time, so the listener reports the position the row had when
     * it was last bound.
     */
    public void bindNoData(VideoCommentViewHolder holder, CommentItemModel item) {
        int position = holder.getAdapterPosition();
        ItemClickListener clickListener = new ItemClickListener(position, item.getType(),
                holder);
        holder.noDataText.setOnClickListener(clickListener);
    }

    /**
     * Hands the row's web view to the callback on every bind; with no callback set, the row stays
     * as inflated.
     */
    public void bindWeb(VideoCommentViewHolder holder, CommentItemModel item) {
        if (webViewCallback != null) {
            webViewCallback.onWebViewReady(holder.webView);
        }
    }

    public void bindComment(VideoCommentViewHolder holder, CommentItemModel item) {
        int position = holder.getAdapterPosition();
        // Position 0 is never bound as a comment, so a comment item placed first keeps whatever
        // its recycled holder last showed.
        if (item == null || position == 0) {
            return;
        }
        // One listener serves the avatar, the like text and the whole row; onClick tells them
        // apart by view id.
        ItemClickListener clickListener = new ItemClickListener(position, item.getType(),
                holder);
        holder.avatarImage.setOnClickListener(clickListener);
        CommentItemModel.CommentMember member = item.getMember();

        holder.likeText.setOnClickListener(clickListener);

        holder.itemView.setOnClickListener(clickListener);

        if (typeface != null) {
            holder.likeText.setTypeface(typeface);
        }

        if (member != null && !TextUtils.isEmpty(member.getAvatar())) {
            holder.avatarImage.setImageURI(member.getAvatar());
        } else {
            holder.avatarImage.setImageResource(PortraitUtil.getDefaultPortrait());
        }

        // Empty fields are reset to "" so that a recycled holder never keeps an earlier comment's
        // text.
        if (member != null && !TextUtils.isEmpty(member.getNickName())) {
            holder.nameText.setText(member.getNickName());
        } else {
            holder.nameText.setText("");
        }

        // The like count must be a decimal integer string because it goes through Long.parseLong.
        // An empty count leaves the previous text in place.
        if (!TextUtils.isEmpty(item.getLikeNum())) {
            holder.likeText.setText(TextUtil.formatCount(Long.parseLong(item.getLikeNum())));
        }
        // Selected marks "already liked". Only hasLike == 1 selects it, and ItemClickListener
        // reads this state to refuse a second like.
        holder.likeText.setSelected(item.getHasLike() != 1 ? false : true);

        if (!TextUtils.isEmpty(item.getComment())) {
            holder.contentText.setText(item.getComment());
        } else {
            holder.contentText.setText("");
        }

        holder.contentText.setMaxLines(5);
        holder.contentText.setEllipsize(TextUtils.TruncateAt.END);

        if (!TextUtils.isEmpty(item.getCreatAt())) {
            holder.timeText.setText(item.getCreatAt());
        } else {
            holder.timeText.setText("");
        }

        // A reply count of "0" is treated like an empty count and shows the plain reply label.
        // Otherwise the formatted count gets a suffix.
        if (!TextUtils.isEmpty(item.getReplyNum()) && !item.getReplyNum().equals("0")) {
            holder.replyText.setText(TextUtil.formatCount(Long.parseLong(item.getReplyNum())) + "条回复");
        } else {
            holder.replyText.setText("回复");
        }
    }

    /**
     * Removes the first no-data placeholder directly from the adapter's backing list, then copies
     * that list and inserts the new comment at index 1. For example, [web, noData] becomes [web,
     * new]. If nothing is left after the removal, the listener receives an empty list without the
     * new comment.
     */
    public void addCommentItem(CommentItemModel commentItem, OnUpdateDataListener listener) {
        List<CommentItemModel> mData = new ArrayList<>();
        List<CommentItemModel> list = getData();
        for (CommentItemModel item : list) {
            if (item.getItemType() == TYPE_NO_DATA) {
                // The break right after the removal stops the for-each before its iterator
                // advances over the changed list.
                list.remove(item);
                break;
            }
        }
        if (list != null && list.size() > 0) {
            mData.addAll(list);
            mData.add(1, commentItem);
        }
        listener.onDataUpdated(mData);
    }

    /**
     * Looks up every row kind's views by id; views that are missing from the inflated layout
     * remain null, such as webView on comment rows.
     */
    public class VideoCommentViewHolder extends BaseViewHolder {
        SimpleDraweeView avatarImage;
        TextView nameText;
        public TextView likeText;
        TextView contentText;
        TextView timeText;
        TextView replyText;
        LinearLayout replyLayout;
        public QkdWebView webView;
        TextView noDataText;


        public VideoCommentViewHolder(View view) {
            super(view);
            avatarImage = view.findViewById(R.id.comment_item_avatar_img);
            nameText = view.findViewById(R.id.comment_item_nick_name_tv);
            likeText = view.findViewById(R.id.comment_item_like_tv);
            contentText = view.findViewById(R.id.comment_item_content_tv);
            timeText = view.findViewById(R.id.comment_item_time_tv);
            replyText = view.findViewById(R.id.comment_item_relay_tv);
            replyLayout = view.findViewById(R.id.comment_item_reply_ll);
            replyLayout = view.findViewById(R.id.comment_item_reply_ll);
            noDataText = view.findViewById(R.id.comment_item_no_data_tv);

            webView = view.findViewById(R.id.comment_detail_web_view);

            // Gives the web view full width and content height, so its height follows the loaded
            // page.
            if (webView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.
                        LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                webView.setLayoutParams(params);
            }

        }
    }

    public class WebViewHolder extends BaseViewHolder {
        public QkdWebView webView;

        public WebViewHolder(View view) {
            super(view);
            // The web view is captured only when the root view is itself a QkdWebView; otherwise
            // the field stays null.
            if (view instanceof QkdWebView) {
                webView = (QkdWebView) view;
            }
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        int position;
        VideoCommentViewHolder holder;
        int itemType;

        ItemClickListener(int position, int itemType, VideoCommentViewHolder holder) {
            this.position = position;
            this.itemType = itemType;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                int type = 1;

                // The type defaults to 1 for a row tap and is replaced by the matching code when
                // the avatar, like text or no-data text was tapped.
                int id = v.getId();
                if (id == R.id.comment_item_avatar_img) {
                    type = 2;

                } else if (id == R.id.comment_item_like_tv) {
                    // A like without login opens the login route and returns, so the listener is
                    // not called.
                    boolean isLogin = OS.isOsIdPresent(context);
                    if (!isLogin) {
                        Router.build("qkan://app/account_login")
                                .with("from", "8")
                                .go(context);
                        return;
                    } else {
                        // A like view that is already selected shows a toast and stops, so each
                        // row can report only one like.
                        if (v.isSelected()) {
                            MsgUtilsWrapper.showToast(context, "您已经点过赞");
                            return;
                        }
                        if (v instanceof TextView) {
                            v.setSelected(true);

                            TextView textView = (TextView) v;
                            String likeNum = ((TextView) v).getText().toString();

                            // Text containing this unit character is left as is. Other text is
                            // parsed as an int and increased by one, so "12" becomes "13", and a
                            // parse failure leaves the text unchanged.
                            if (!likeNum.contains("万")) {
                                try {
                                    int likeNumInt = Integer.parseInt(likeNum);
                                    textView.setText(likeNumInt + 1 + "");
                                } catch (Throwable e) {

                                }
                            }
                        }
                    }
                    type = 3;

                } else if (id == R.id.comment_item_no_data_tv) {
                    type = CLICK_TYPE_NO_DATA;

                }

                // Reports the item's getType(), not its item type, together with the bound
                // position and holder.
                itemClickListener.onClick(type, position, itemType, holder);
            }
        }
    }

    /**
     * The listener is read at click time, so setting it after rows are bound still takes effect.
     */
    public void setItemClickListener(OnCommentItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Read on each web-row bind, so it must be set before that row binds to receive the web view.
     */
    public void setWebViewCallback(QkdWebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    public interface QkdWebViewCallback {
        void onWebViewReady(QkdWebView webView);
    }

    public interface OnCommentItemClickListener {
        public void onClick(int clickType, int position, int itemType, VideoCommentViewHolder holder);
    }

    /**
     * Receives the list built by addCommentItem; applying it to the adapter is left to the
     * implementer.
     */
    public interface OnUpdateDataListener {
        public void onDataUpdated(List<CommentItemModel> list);
    }

}
