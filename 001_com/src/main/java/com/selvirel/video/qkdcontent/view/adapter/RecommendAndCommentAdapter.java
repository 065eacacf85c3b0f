/*
 * Binds a video detail list of four row kinds: a recommend header for the current video, an album
 * header, comment rows and a no-comment placeholder. The constructor maps each kind to a layout,
 * and convert dispatches on the holder's view type to one bind method. Both header binders fill a
 * LinearLayout with RecommendLayout children through fillRecommendList and addRecommendView,
 * showing a first batch and appending the rest when the more button is tapped. Two inner click
 * listeners turn view ids into integer action codes and forward them to callbacks registered
 * through the setters. The last bound follow button is kept so setFollowed and setUnfollowed can
 * update it together with the first data item.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.AlbumModel;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.TextUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.model.VideoDetailModel;
import com.selvirel.video.qkdcontent.weight.FolderTextView;
import com.selvirel.video.qkdcontent.weight.HighLightAnimButton;
import com.selvirel.video.qkdcontent.weight.RecommendLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One holder class, RCViewHolder, carries the view fields of all four layouts, so each bind method
 * only touches the fields its own layout provides.
 */
public class RecommendAndCommentAdapter extends BaseMultiItemQuickAdapter<VideoDetailModel, RecommendAndCommentAdapter.RCViewHolder> {
    /**
     * Row type codes; each is registered with its own layout in the constructor, and a model's
     * getItemType() selects the layout and bind method. Inside a recommend list,
     * TYPE_ALBUM_RECOMMEND on an entry also marks it to be drawn as an ad.
     */
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_COMMENT_NO_DATA = 3;
    public static final int TYPE_ALBUM_RECOMMEND = 4;

    /**
     * Action codes sent as the first argument of OnRecommendItemClickListener.onClick;
     * RecommendItemClickListener picks one from the id of the clicked view.
     */
    public static final int ACTION_SHARE_LEFT = 5;
    public static final int ACTION_SHARE_CENTER = 6;
    public static final int ACTION_SHARE_RIGHT = 7;
    public static final int ACTION_ITEM_CLICK = 8;
    public static final int ACTION_COLLECT = 9;
    public static final int ACTION_UNCOLLECT = 10;
    public static final int ACTION_ALBUM_DETAIL_ITEMS = 11;
    public static final int ACTION_RESERVED_12 = 12;

    /**
     * Number of recommend entries shown before the more button is needed. Example: with 10 normal
     * entries, the first fill adds indexes 0 to 6 and tapping more appends 7 to 9; the album
     * header does the same with 3.
     */
    public static final int NORMAL_RECOMMEND_COUNT = 7;
    public static final int ALBUM_RECOMMEND_COUNT = 3;

    /**
     * Splits the tag set on each RecommendLayout into videoId, albumId and cover URL;
     * addRecommendView and RecommendItemClickListener must keep the same field order.
     */
    private static final String TAG_SEPARATOR = ";";

    private Context context;
    /**
     * Loaded once in the constructor and applied to every comment like counter.
     */
    private Typeface typeface;

    /**
     * All four callbacks may be null; every call site checks for null before forwarding, so clicks
     * are simply dropped until a setter has run.
     */
    private OnCommentItemClickListener commentItemClickListener;
    private OnRecommendItemClickListener recommendItemClickListener;
    private OnRecommendItemShowListener recommendItemShowListener;
    private OnAuthorClickListener authorClickListener;

    /**
     * Follow TextView of the most recently bound recommend header, kept so the follow state can be
     * changed without rebinding; null until bindRecommend has run with a non-null video model.
     */
    private TextView followButton;

    /**
     * The font is read from the app assets here, and Typeface.createFromAsset throws if it cannot
     * be found. Each addItemType call tells the base adapter which layout to inflate for a row
     * type.
     */
    public RecommendAndCommentAdapter(Context context, List<VideoDetailModel> data) {
        super(data);
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "DINMittelschrift.otf");
        addItemType(TYPE_COMMENT, R.layout.item_comment);
        addItemType(TYPE_RECOMMEND, R.layout.item_video_detail_recommend);
        addItemType(TYPE_COMMENT_NO_DATA, R.layout.item_comment_no_data);
        addItemType(TYPE_ALBUM_RECOMMEND, R.layout.item_video_detail_album_recommend);
    }

    @Override
    protected void convert(RCViewHolder helper, VideoDetailModel item) {
        bindHolder(helper, item);
    }

    /**
     * Switches on the holder's view type rather than on the model; a type not listed below leaves
     * the holder unbound.
     */
    protected void bindHolder(RCViewHolder viewHolder, VideoDetailModel model) {
        switch (viewHolder.getItemViewType()) {
            case TYPE_RECOMMEND:
                bindRecommend(viewHolder, model);
                break;
            case TYPE_COMMENT:
                bindComment(viewHolder, model);
                break;
            case TYPE_COMMENT_NO_DATA:
                bindCommentNoData(viewHolder);
                break;
            case TYPE_ALBUM_RECOMMEND:
                bindAlbumRecommend(viewHolder, model);
                break;
        }
    }

    /**
     * The adapter position is captured at bind time and stored in the click listener, so callbacks
     * report the position the row had when it was last bound.
     */
    private void bindRecommend(RCViewHolder viewHolder, VideoDetailModel model) {
        int position = viewHolder.getAdapterPosition();
        if (model != null) {
            final VideoItemModel videoModel = model.getVideoDetailModel();
            RecommendItemClickListener listener = new RecommendItemClickListener(position, videoModel, viewHolder);
            if (null != videoModel) {
                // The share row follows a global switch, not anything in the model.
                if (ShareEnableManager.getInstance().isShareEnabled()) {
                    viewHolder.shareLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.shareLayout.setVisibility(View.GONE);
                }
                // Only the value "0" hides the author row; any other value, including the "2"
                // written by setUnfollowed, shows it. The value is dereferenced, so getHasFollow
                // must not return null.
                if (videoModel.getHasFollow().equals("0")) {
                    viewHolder.authorLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.authorLayout.setVisibility(View.VISIBLE);
                }
                // Stored in the adapter field so setFollowed and setUnfollowed can reach this
                // button later.
                followButton = viewHolder.attentionTv;
                followButton.setSelected(videoModel.getHasFollow().equals("1"));
                followButton.setText(videoModel.getHasFollow().equals("1") ? "已关注" : "关注");

                // Both lambdas read the author and follow state from videoModel when tapped, so a
                // state written into the model after binding is what onAuthorClick and
                // onFollowClick receive.
                viewHolder.authorLayout.setOnClickListener(view -> {
                    if (authorClickListener != null && videoModel.getAuthor() != null) {
                        authorClickListener.onAuthorClick(videoModel.getAuthor().getId());
                    }
                });

                // The boolean passed is the follow state before the tap: true when the model holds
                // "1".
                followButton.setOnClickListener(view -> {
                    if (authorClickListener != null && videoModel.getAuthor() != null) {
                        authorClickListener.onFollowClick(videoModel.getAuthor().getId(), videoModel.getHasFollow().equals("1"));
                    }
                });
                viewHolder.titleTv.setText(videoModel.getTitle());
                Author author = videoModel.getAuthor();
                if (author != null) {
                    viewHolder.authorNameTv.setText(author.getNickname());
                    if (!TextUtils.isEmpty(author.getAvatar())) {
                        viewHolder.authorIconImg.setImageURI(author.getAvatar());
                    } else {
                        viewHolder.authorIconImg.setImageResource(PortraitUtil.getDefaultPortrait());
                    }
                }
                // Keeps only the text before the first space. Example: "day 12:30" becomes "day";
                // an empty or missing value leaves time empty.
                String time = "";
                if (!TextUtils.isEmpty(videoModel.getSynchronizedTime())) {
                    time = videoModel.getSynchronizedTime();
                    if (time.contains(" ")) {
                        time = time.split(" ")[0];
                    }
                }
                // Combines the trimmed time, a publish suffix and the formatted watch count into
                // one line. With an empty time the line starts directly with the suffix.
                viewHolder.authorTimeTv.setText(String.format("%s发布 · %s", time, TextUtil.formatCount(videoModel.getWatchNum())));
            }

            // The more button is made visible first; fillRecommendList hides it again when the
            // list fits in NORMAL_RECOMMEND_COUNT entries.
            List<VideoItemModel> modelList = model.getVideoRecommendList();
            if (modelList != null) {
                viewHolder.moreImg.setVisibility(View.VISIBLE);
                fillRecommendList(false, NORMAL_RECOMMEND_COUNT, RecommendLayout.Type.NORMAL, viewHolder.recommendContainer, viewHolder.moreImg, modelList, listener);
                // All three share icons use the same listener, which tells them apart by view id
                // and reports ACTION_SHARE_LEFT, CENTER or RIGHT.
                viewHolder.shareLeftImg.setImageResource(R.drawable.detail_share_friend);
                viewHolder.shareCenterImg.setImageResource(R.drawable.detail_share_wechat);
                viewHolder.shareRightImg.setImageResource(R.drawable.detail_share_qq);
                viewHolder.shareLeftImg.setOnClickListener(listener);
                viewHolder.shareCenterImg.setOnClickListener(listener);
                viewHolder.shareRightImg.setOnClickListener(listener);
                // Passing more as true appends only the entries beyond the first batch and hides
                // the button. The container is not cleared, so the first seven entries stay above
                // the new ones.
                viewHolder.moreImg.setOnClickListener((view) -> {
                    fillRecommendList(true, NORMAL_RECOMMEND_COUNT, RecommendLayout.Type.NORMAL, viewHolder.recommendContainer, viewHolder.moreImg, modelList, listener);
                });
            }
        }
    }

    /**
     * Clicks on the placeholder text reach CommentItemClickListener, which maps its view id to
     * type 4.
     */
    private void bindCommentNoData(RCViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        CommentItemClickListener listener = new CommentItemClickListener(position, viewHolder);
        viewHolder.noDataTv.setOnClickListener(listener);
    }

    /**
     * Adapter position 0 holds the header, so a comment at position 0 is skipped. Every other
     * position is shifted down by one to give a comment index: adapter position 3 is reported as
     * 2.
     */
    private void bindComment(RCViewHolder viewHolder, VideoDetailModel model) {
        int position = viewHolder.getAdapterPosition();
        if (model != null) {
            CommentItemModel commentItemModel = model.getCommentItemModel();
            if (commentItemModel == null || position == 0) {
                return;
            }
            position -= 1;

            // Avatar, like counter and whole row share one listener. The row itself matches no
            // special id and is reported as type 1.
            CommentItemClickListener listener = new CommentItemClickListener(position, viewHolder);
            viewHolder.commentAvatarImg.setOnClickListener(listener);
            viewHolder.commentLikeTv.setOnClickListener(listener);
            viewHolder.itemView.setOnClickListener(listener);

            if (typeface != null) {
                viewHolder.commentLikeTv.setTypeface(typeface);
            }

            // The member is dereferenced without a check, so every comment must carry one.
            CommentItemModel.CommentMember commentMember = commentItemModel.getMember();
            if (!TextUtils.isEmpty(commentMember.getAvatar())) {
                viewHolder.commentAvatarImg.setImageURI(commentMember.getAvatar());
            } else {
                viewHolder.commentAvatarImg.setImageResource(PortraitUtil.getDefaultPortrait());
            }

            if (!TextUtils.isEmpty(commentMember.getNickName())) {
                viewHolder.commentNameTv.setText(commentMember.getNickName());
            }

            // The like count string is parsed as a long before formatting; a non-numeric value
            // throws NumberFormatException.
            if (!TextUtils.isEmpty(commentItemModel.getLikeNum())) {
                viewHolder.commentLikeTv.setText(TextUtil.formatCount(Long.parseLong(commentItemModel.getLikeNum())));
            }

            // Selected marks a comment the user has already liked; CommentItemClickListener reads
            // this state to refuse a second like.
            viewHolder.commentLikeTv.setSelected(commentItemModel.getHasLike() == 1);

            if (!TextUtils.isEmpty(commentItemModel.getComment())) {
                viewHolder.commentContentTv.setText(commentItemModel.getComment());
            }

            // Comment text is clamped to five lines with a trailing ellipsis.
            viewHolder.commentContentTv.setMaxLines(5);
            viewHolder.commentContentTv.setEllipsize(TextUtils.TruncateAt.END);

            if (!TextUtils.isEmpty(commentItemModel.getCreatAt())) {
                viewHolder.commentTimeTv.setText(commentItemModel.getCreatAt());
            }

            // An empty count or "0" shows the plain reply label; otherwise, for example, "12"
            // becomes the formatted count followed by the replies suffix.
            if (!TextUtils.isEmpty(commentItemModel.getReplyNum()) && !commentItemModel.getReplyNum().equals("0")) {
                viewHolder.commentReplyTv.setText(TextUtil.formatCount(Long.parseLong(commentItemModel.getReplyNum())) + "条回复");
            } else {
                viewHolder.commentReplyTv.setText("回复");
            }
        }
    }

    /**
     * Returns early without a video model, because the collect button, play list and recommend
     * list all come from it.
     */
    private void bindAlbumRecommend(RCViewHolder viewHolder, VideoDetailModel model) {
        int position = viewHolder.getAdapterPosition();
        if (model != null) {
            final VideoItemModel videoModel = model.getVideoDetailModel();
            if (videoModel == null) {
                return;
            }

            RecommendItemClickListener listener = new RecommendItemClickListener(position, videoModel, viewHolder);

            AlbumModel albumModel = videoModel.getAlbum();
            if (albumModel != null) {
                if (!TextUtils.isEmpty(albumModel.getTitle())) {
                    viewHolder.albumTitleTv.setText(albumModel.getTitle());
                }
                if (!TextUtils.isEmpty(albumModel.getCoverImage())) {
                    viewHolder.albumCoverImg.setImageURI(albumModel.getCoverImage());
                }
                if (!TextUtils.isEmpty(albumModel.getIntro())) {
                    viewHolder.albumDesTv.setText(albumModel.getIntro(), TextView.BufferType.NORMAL);
                }
                // Equal updated and total episode counts give the "complete" label. Example: 12 of
                // 12 shows it complete, while 8 of 12 shows the "updated to episode 8" label.
                int curEpNum = albumModel.getUpdateEpValue();
                if (curEpNum == albumModel.getTotalEpValue()) {
                    viewHolder.albumItemsTv.setText(String.format("%s集全", curEpNum));
                } else {
                    viewHolder.albumItemsTv.setText(String.format("更新至第%s集", curEpNum));
                }
                // Tapping the episode label reports ACTION_ALBUM_DETAIL_ITEMS.
                viewHolder.albumItemsTv.setOnClickListener(listener);
                String tags = albumModel.getTags();
                if (!TextUtils.isEmpty(tags)) {
                    // Comma-separated tags are rejoined with a tab-dot-tab separator: "a,b"
                    // becomes "a\t·\tb".
                    viewHolder.albumLabelTv.setText(tags.replace(",", "\t·\t"));
                }
            }

            // A new horizontal episode adapter and layout manager are attached on every bind of
            // this row.
            List<VideoItemModel> items = videoModel.getPlayList();
            if (items != null && items.size() > 0) {
                int playingPosition = videoModel.getAlbumPlayingPosition();
                AlbumDetailItemsAdapter adapter = new AlbumDetailItemsAdapter(AlbumDetailItemsAdapter.From.DETAIL, items);
                LinearLayoutManager layoutManager = new CrashCatchLinearManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                viewHolder.albumItemsRecycler.setLayoutManager(layoutManager);
                viewHolder.albumItemsRecycler.setAdapter(adapter);
                // Scrolls so the playing episode sits two places from the left edge. Example:
                // playing position 5 scrolls to 3, while positions 0 to 2 leave the list at its
                // start.
                if (playingPosition - 2 > 0) {
                    viewHolder.albumItemsRecycler.scrollToPosition(playingPosition - 2);
                }
                // Episode clicks skip the action-code path and go straight to onRecommendItemClick
                // with this holder.
                adapter.setOnItemClickListener((view, pos, id, url, title) -> {
                    if (recommendItemClickListener != null) {
                        recommendItemClickListener.onRecommendItemClick(id, url, title, pos, viewHolder);
                    }
                });
            }

            // A missing watch count is treated as "0"; the value is parsed as an int, so text that
            // is not a number in int range throws.
            String watchCount = !TextUtils.isEmpty(videoModel.getWatchNum()) ? videoModel.getWatchNum() : "0";
            viewHolder.albumWatchTv.setText(String.format("%s次播放", TextUtil.formatCount(Integer.parseInt(watchCount))));

            // The collect button shows the saved favorite state here; RecommendItemClickListener
            // toggles it locally on click.
            viewHolder.albumCollectBtn.setSelected(videoModel.isAlbumFavorite());
            viewHolder.albumCollectBtn.setText(videoModel.isAlbumFavorite() ? "已收藏" : "收藏");
            viewHolder.albumCollectBtn.setBackgroundResource(R.drawable.selector_album_collect_btn);
            viewHolder.albumCollectBtn.setTextColor(context.getResources().getColor(R.color.white));

            viewHolder.albumCollectBtn.setOnClickListener(listener);

            // The album author row is always hidden in this header.
            viewHolder.albumAuthorLayout.setVisibility(View.GONE);

            // Follows the same more-button flow as the normal header, with a first batch of
            // ALBUM_RECOMMEND_COUNT entries and the ALBUM layout type.
            List<VideoItemModel> modelList = model.getVideoRecommendList();
            if (modelList != null) {
                viewHolder.albumMoreImg.setVisibility(View.VISIBLE);
                fillRecommendList(false, ALBUM_RECOMMEND_COUNT, RecommendLayout.Type.ALBUM, viewHolder.albumRecommendContainer, viewHolder.albumMoreImg, modelList, listener);
                viewHolder.albumMoreImg.setOnClickListener((view) -> {
                    fillRecommendList(true, ALBUM_RECOMMEND_COUNT, RecommendLayout.Type.ALBUM, viewHolder.albumRecommendContainer, viewHolder.albumMoreImg, modelList, listener);
                });
            }
        }
    }

    /**
     * Builds a comment row from the new comment and edits the adapter's own data list in place.
     * The first no-data placeholder is removed, the comment is inserted at index 1 just under the
     * header, and a copy of the whole list goes to the listener. No notify call is made here, so
     * the caller refreshes the view from onDataUpdate.
     */
    public void addComment(CommentItemModel commentItemModel, OnUpdateDataListener listener) {
        VideoDetailModel model = new VideoDetailModel();
        model.setItemType(RecommendAndCommentAdapter.TYPE_COMMENT);
        model.setCommentItemModel(commentItemModel);

        List<VideoDetailModel> _modelList = new ArrayList<>();
        List<VideoDetailModel> modelList = getData();
        // The loop breaks right after remove; iterating further over a list changed this way would
        // throw ConcurrentModificationException.
        for (VideoDetailModel _model : modelList) {
            if (_model.getItemType() == TYPE_COMMENT_NO_DATA) {
                modelList.remove(_model);
                break;
            }
        }
        // With an empty data list nothing is inserted and the listener receives an empty list.
        if (modelList != null && modelList.size() > 0) {
            modelList.add(1, model);
            _modelList.addAll(modelList);
        }
        listener.onDataUpdate(_modelList);
    }

    /**
     * Three cases: a list that fits in maxSize is redrawn in full and the more button is hidden; a
     * longer list on the first fill shows entries 0 to maxSize-1; a longer list with more set
     * appends the remainder. Any entry whose item type equals TYPE_ALBUM_RECOMMEND is drawn as AD
     * whatever type was passed.
     */
    private void fillRecommendList(boolean more, int maxSize, RecommendLayout.Type type, LinearLayout container, ImageView moreBtn, List<VideoItemModel> modelList, RecommendItemClickListener listener) {
        if (modelList == null || modelList.size() == 0) {
            return;
        }
        // The show listener is told on every fill, including the append after a more click, but
        // not for an empty list because that returns first.
        if (recommendItemShowListener != null) {
            recommendItemShowListener.onRecommendContainerShown(container, type == RecommendLayout.Type.ALBUM);
        }

        if (modelList.size() <= maxSize) {
            container.removeAllViews();
            moreBtn.setVisibility(View.GONE);
            for (int i = 0; i < modelList.size(); i++) {
                VideoItemModel model = modelList.get(i);
                addRecommendView(model, model.getItemType() == TYPE_ALBUM_RECOMMEND ? RecommendLayout.Type.AD : type, modelList, container, listener);
            }
        } else {
            if (!more) {
                container.removeAllViews();
                for (int i = 0; i < maxSize; i++) {
                    addRecommendView(modelList.get(i), modelList.get(i).getItemType() == TYPE_ALBUM_RECOMMEND ? RecommendLayout.Type.AD : type, modelList, container, listener);
                }
            } else {
                moreBtn.setVisibility(View.GONE);
                for (int i = maxSize; i < modelList.size(); i++) {
                    addRecommendView(modelList.get(i), modelList.get(i).getItemType() == TYPE_ALBUM_RECOMMEND ? RecommendLayout.Type.AD : type, modelList, container, listener);
                }
            }
        }
    }

    /**
     * Builds one RecommendLayout for an entry and appends it to the container. NORMAL and ALBUM
     * entries get a packed tag and the shared click listener; an AD entry gets a separate ad view.
     */
    private void addRecommendView(VideoItemModel videoModel, RecommendLayout.Type type, List<VideoItemModel> modelList, LinearLayout container, RecommendItemClickListener listener) {
        RecommendLayout recommend = new RecommendLayout(context);
        recommend.setType(type);
        // Stays "0" for normal entries and for album entries without album data.
        String albumId = "0";
        switch (type) {
            case NORMAL:
                recommend.setVideoImg(videoModel.getCoverImgUrl());
                recommend.setTitle(videoModel.getTitle());
                if (!TextUtils.isEmpty(videoModel.getDuration())) {
                    recommend.setTime(videoModel.getDuration());
                }
                if (videoModel.getAuthor() != null && !TextUtils.isEmpty(videoModel.getAuthor().getNickname())) {
                    recommend.setNickName(videoModel.getAuthor().getNickname());
                }
                if (!TextUtils.isEmpty(videoModel.getWatchNum())) {
                    // Only set when the watch count is present, so an entry without one shows no
                    // count.
                    recommend.setWatchNum(TextUtil.formatCount(videoModel.getWatchNum()));
                }

                if (!TextUtils.isEmpty(videoModel.getWatchNum())) {
                    recommend.setWatchNum(TextUtil.formatCount(videoModel.getWatchNum()));
                }
                if (recommendItemShowListener != null) {
                    recommendItemShowListener.onRecommendItemShown(false, videoModel);
                }

                // tag format: videoId;albumId;coverUrl
                recommend.setTag(videoModel.getId() + TAG_SEPARATOR + 0 + TAG_SEPARATOR + videoModel.getCoverImgUrl());

                container.addView(recommend);

                if (null != listener) {
                    recommend.setOnClickListener(listener);
                }
                break;
            case ALBUM:
                // For album entries the cover and title come from the album, not from the video,
                // while the tag still carries the video id and video cover.
                AlbumModel albumModel = videoModel.getAlbum();
                if (albumModel != null) {
                    recommend.setEpisodeInfo(albumModel.getUpdateEpValue(), albumModel.getTotalEpValue());
                    albumId = albumModel.getId();

                    recommend.setVideoImg(albumModel.getCoverImage());
                    recommend.setTitle(albumModel.getTitle());
                }

                if (recommendItemShowListener != null) {
                    recommendItemShowListener.onRecommendItemShown(true, videoModel);
                }

                recommend.setTag(videoModel.getId() + TAG_SEPARATOR + albumId + TAG_SEPARATOR + videoModel.getCoverImgUrl());

                container.addView(recommend);

                if (null != listener) {
                    recommend.setOnClickListener(listener);
                }
                break;
            case AD:
                // An AD entry adds a FeedSmallPicAdView with no tag or click listener, so ad
                // clicks never reach the tag parsing in RecommendItemClickListener. An ad source
                // of -99 adds no view.
                if (videoModel != null) {
                    if (videoModel.getAdFrom() != -99) {
                        FeedSmallPicAdView adView = new FeedSmallPicAdView(context);
                        container.addView(adView);
                        AdManager2.getInstance().bindDetailAd(videoModel.getAdFrom(), videoModel.getAdData(), adView, videoModel.getAdSaveFromEX());
                    }
                }
                break;
        }
    }

    /**
     * Puts an empty ad view at the top of the recommend container when the ad source is neither 0
     * nor -99. The first-child check makes sure repeated calls add at most one.
     */
    private void addAdView(RCViewHolder viewHolder, VideoItemModel videoModel) {
        if (videoModel != null && videoModel.getAdFrom() != 0 && videoModel.getAdFrom() != -99) {
            LinearLayout container = viewHolder.recommendContainer;
            View firstView = container.getChildAt(0);
            if (firstView == null || !(firstView instanceof FeedSmallPicAdView)) {
                container.addView(new FeedSmallPicAdView(context), 0);
            }
        }
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener commentItemClickListener) {
        this.commentItemClickListener = commentItemClickListener;
    }

    public void setOnRecommendItemClickListener(OnRecommendItemClickListener recommendItemClickListener) {
        this.recommendItemClickListener = recommendItemClickListener;
    }


    public void setOnAuthorClickListener(OnAuthorClickListener authorClickListener) {
        this.authorClickListener = authorClickListener;
    }

    public void setOnRecommendItemShowListener(OnRecommendItemShowListener recommendItemShowListener) {
        this.recommendItemShowListener = recommendItemShowListener;
    }

    /**
     * Expects data index 0 to be the header row with a non-null video model. It writes "1" into
     * the model so later binds and follow clicks see the new state, and updates the stored button
     * only if a header has been bound.
     */
    public void setFollowed() {
        getData().get(0).getVideoDetailModel().setHasFollow("1");
        if (followButton != null) {
            followButton.setSelected(true);
            followButton.setText("已关注");
        }
    }

    /**
     * Writes "2" rather than "0", so the author row stays visible on the next bind.
     */
    public void setUnfollowed() {
        getData().get(0).getVideoDetailModel().setHasFollow("2");
        if (followButton != null) {
            followButton.setSelected(false);
            followButton.setText("关注");
        }
    }

    /**
     * Sends type 1 for a row click, 2 for the avatar, 3 for a new like and 4 for the no-data
     * placeholder, together with the comment index fixed at bind time.
     */
    private class CommentItemClickListener implements View.OnClickListener {
        int position;
        RCViewHolder holder;

        CommentItemClickListener(int position, RCViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (commentItemClickListener != null) {
                int type = 1;
                int id = v.getId();
                if (id == R.id.comment_item_like_tv) {
                    // A like without a stored id opens the login route and stops; no callback is
                    // made.
                    if (!OS.isOsIdPresent(context)) {
                        Router.build("qkan://app/account_login").with("from", "8").go(context);
                        return;
                    }
                    // The like is shown optimistically before the callback. The counter text must
                    // be a plain integer for parseInt: "41" becomes "42".
                    if (!v.isSelected()) {
                        if (v instanceof TextView) {
                            v.setSelected(true);
                            TextView textView = (TextView) v;
                            int count = Integer.parseInt(textView.getText().toString());
                            count = count + 1;
                            textView.setText(String.valueOf(count));
                        }
                        type = 3;
                    } else {
                        // A second like only shows a toast and makes no callback.
                        MsgUtilsWrapper.showToast(context, "您已经点过赞");
                        return;
                    }
                } else if (id == R.id.comment_item_avatar_img) {
                    type = 2;
                } else if (id == R.id.comment_item_no_data_tv) {
                    type = 4;
                }
                commentItemClickListener.onClick(type, position, holder);
            }
        }
    }

    /**
     * Ignores quick repeated taps through ClickUtil. It then maps share icons, the collect button
     * and the episode label to action codes, and treats any other view as a recommend entry whose
     * tag is parsed.
     */
    private class RecommendItemClickListener implements View.OnClickListener {
        int position;
        RCViewHolder holder;
        VideoItemModel videoModel;

        RecommendItemClickListener(int position, VideoItemModel videoModel, RCViewHolder viewHolder) {
            this.position = position;
            this.holder = viewHolder;
            this.videoModel = videoModel;
        }

        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (null != recommendItemClickListener) {
                int type = 0;
                int viewId = v.getId();
                if (viewId == R.id.recommend_share_left) {
                    type = ACTION_SHARE_LEFT;
                } else if (viewId == R.id.recommend_share_center) {
                    type = ACTION_SHARE_CENTER;
                } else if (viewId == R.id.recommend_share_right) {
                    type = ACTION_SHARE_RIGHT;
                } else if (viewId == R.id.btn_album_detail_collect) {
                    // The action comes from the state before the tap: a selected button sends
                    // ACTION_UNCOLLECT, then text and selection are flipped locally.
                    if (v instanceof HighLightAnimButton) {
                        HighLightAnimButton btn = (HighLightAnimButton) v;
                        boolean selected = btn.isSelected();
                        type = selected ? ACTION_UNCOLLECT : ACTION_COLLECT;
                        btn.setText(selected ? "收藏" : "已收藏");
                        btn.setSelected(!selected);
                    }
                } else if (viewId == R.id.text_text_album_detail_items) {
                    type = ACTION_ALBUM_DETAIL_ITEMS;
                } else {
                    // The tag is split on the separator. Example: "123;0;cover" gives id "123",
                    // albumId "0" and coverUrl "cover", sent with ACTION_ITEM_CLICK.
                    String tag = (String) v.getTag();
                    String id = tag.split(TAG_SEPARATOR)[0];
                    String albumId = tag.split(TAG_SEPARATOR)[1];
                    String coverUrl = tag.split(TAG_SEPARATOR)[2];
                    recommendItemClickListener.onClick(ACTION_ITEM_CLICK, id, albumId, coverUrl, position, holder);
                    return;
                }
                // Share, collect and episode-label actions carry null ids, so the receiver
                // identifies them only by the action code.
                recommendItemClickListener.onClick(type, null, null, null, position, holder);
            }
        }
    }

    /**
     * Receives a type (1 row, 2 avatar, 3 like, 4 no-data), the comment index and the holder.
     */
    public interface OnCommentItemClickListener {
        void onClick(int type, int position, RCViewHolder rcViewHolder);
    }

    /**
     * onClick receives the action codes; onRecommendItemClick is called for episode taps in the
     * album header.
     */
    public interface OnRecommendItemClickListener {
        void onClick(int action, String id, String albumId, String coverUrl, int position, RCViewHolder holder);

        void onRecommendFollowClick(String authorId, boolean followed);

        void onRecommendItemClick(String id, String videoTitle, String url, int position, RCViewHolder holder);
    }

    /**
     * onRecommendContainerShown fires once per fill and onRecommendItemShown once per normal or
     * album entry added.
     */
    public interface OnRecommendItemShowListener {
        void onRecommendItemShown(boolean isAlbum, VideoItemModel videoItemModel);

        void onRecommendShown();

        void onRecommendContainerShown(LinearLayout container, boolean isAlbum);
    }

    /**
     * Receives the updated data list built by addComment.
     */
    public interface OnUpdateDataListener {
        void onDataUpdate(List<VideoDetailModel> dataList);
    }

    /**
     * onFollowClick receives the follow state before the tap.
     */
    public interface OnAuthorClickListener {
        void onAuthorClick(String authorId);

        void onFollowClick(String authorId, boolean hasFollowed);
    }

    /**
     * findViewById returns null for ids absent from the inflated layout, so for any row only the
     * fields of its own layout are non-null.
     */
    public class RCViewHolder extends BaseViewHolder {
        RelativeLayout authorLayout;
        TextView attentionTv;
        TextView titleTv;
        SimpleDraweeView authorIconImg;
        TextView authorNameTv;
        TextView authorTimeTv;
        SimpleDraweeView shareLeftImg;
        SimpleDraweeView shareCenterImg;
        SimpleDraweeView shareRightImg;
        ImageView moreImg;
        public LinearLayout recommendContainer;
        LinearLayout recommendLayout;
        LinearLayout shareLayout;

        SimpleDraweeView albumCoverImg;
        TextView albumTitleTv;
        TextView albumWatchTv;
        FolderTextView albumDesTv;
        SimpleDraweeView albumAuthorIconImg;
        TextView albumAuthorNameTv;
        public HighLightAnimButton albumCollectBtn;
        TextView albumLabelTv;
        RecyclerView albumItemsRecycler;
        TextView albumItemsTv;
        ImageView albumMoreImg;
        public LinearLayout albumRecommendContainer;
        LinearLayout albumLayout;
        LinearLayout albumAuthorLayout;

        SimpleDraweeView commentAvatarImg;
        TextView commentNameTv;
        TextView commentLikeTv;
        TextView commentContentTv;
        TextView commentTimeTv;
        TextView commentReplyTv;
        LinearLayout commentReplyLayout;
        TextView noDataTv;

        public RCViewHolder(View view) {
            super(view);

            this.authorLayout = (RelativeLayout) view.findViewById(R.id.rl_author);
            this.attentionTv = (TextView) view.findViewById(R.id.tv_attention);
            this.titleTv = (TextView) view.findViewById(R.id.recommend_title_tv);
            this.authorIconImg = (SimpleDraweeView) view.findViewById(R.id.recommend_author_icon_img);
            this.authorNameTv = (TextView) view.findViewById(R.id.recommend_author_name_tv);
            this.authorTimeTv = (TextView) view.findViewById(R.id.recommend_author_time_tv);
            this.shareLeftImg = (SimpleDraweeView) view.findViewById(R.id.recommend_share_left);
            this.shareCenterImg = (SimpleDraweeView) view.findViewById(R.id.recommend_share_center);
            this.shareRightImg = (SimpleDraweeView) view.findViewById(R.id.recommend_share_right);
            this.moreImg = (ImageView) view.findViewById(R.id.recommend_more_img);
            this.recommendContainer = (LinearLayout) view.findViewById(R.id.recommend_container_layout);
            this.recommendLayout = (LinearLayout) view.findViewById(R.id.recommend_layout);
            this.shareLayout = (LinearLayout) view.findViewById(R.id.ll_share);

            this.albumCoverImg = (SimpleDraweeView) view.findViewById(R.id.img_album_detail_cover);
            this.albumTitleTv = (TextView) view.findViewById(R.id.text_album_detail_title);
            this.albumWatchTv = (TextView) view.findViewById(R.id.text_album_detail_watch);
            this.albumDesTv = (FolderTextView) view.findViewById(R.id.text_album_detail_des);
            this.albumAuthorIconImg = (SimpleDraweeView) view.findViewById(R.id.img_album_detail_author_icon);
            this.albumAuthorNameTv = (TextView) view.findViewById(R.id.text_recommend_author_name);
            this.albumCollectBtn = (HighLightAnimButton) view.findViewById(R.id.btn_album_detail_collect);
            this.albumLabelTv = (TextView) view.findViewById(R.id.text_album_detail_label);
            this.albumItemsRecycler = (RecyclerView) view.findViewById(R.id.recycler_text_album_detail_items);
            this.albumItemsTv = (TextView) view.findViewById(R.id.text_text_album_detail_items);
            this.albumMoreImg = (ImageView) view.findViewById(R.id.album_recommend_more_img);
            this.albumRecommendContainer = (LinearLayout) view.findViewById(R.id.album_recommend_container_layout);
            this.albumLayout = (LinearLayout) view.findViewById(R.id.layout_album);
            this.albumAuthorLayout = (LinearLayout) view.findViewById(R.id.layout_album_author);

            this.commentAvatarImg = (SimpleDraweeView) view.findViewById(R.id.comment_item_avatar_img);
            this.commentNameTv = (TextView) view.findViewById(R.id.comment_item_nick_name_tv);
            this.commentLikeTv = (TextView) view.findViewById(R.id.comment_item_like_tv);
            this.commentContentTv = (TextView) view.findViewById(R.id.comment_item_content_tv);
            this.commentTimeTv = (TextView) view.findViewById(R.id.comment_item_time_tv);
            this.commentReplyTv = (TextView) view.findViewById(R.id.comment_item_relay_tv);
            this.commentReplyLayout = (LinearLayout) view.findViewById(R.id.comment_item_reply_ll);
            this.commentReplyLayout = (LinearLayout) view.findViewById(R.id.comment_item_reply_ll);
            this.noDataTv = (TextView) view.findViewById(R.id.comment_item_no_data_tv);

            // Sets the header roots, when present, to full width (-1, match parent) and content
            // height (-2, wrap content).
            if (this.recommendLayout != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                recommendLayout.setLayoutParams(layoutParams);
            }

            if (this.albumLayout != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                albumLayout.setLayoutParams(layoutParams);
            }
        }
    }
}
