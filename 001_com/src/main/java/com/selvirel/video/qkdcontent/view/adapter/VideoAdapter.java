/*
 * Drives a RecyclerView feed of video cards, small-video cards, interest pickers and list ads. It
 * picks a layout by item type and fills one shared holder class whose optional views are null in
 * layouts that lack them. Each bind wires an ItemClickListener that maps the tapped view id to a
 * CODE_ constant and forwards it with the bound position to OnVideoItemClickListener, while
 * VideoCallback hears of binds, detaches and recommended models. Ad rows go through AdManager2
 * with a shared ad cache, and trackAdPosition clears ad data from older ad positions. The holder
 * carries playback and gap-style state that outside code toggles after binding.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.norvarel.framework.router.RouterUtil;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdUtil;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.base.IAdapterLoadMoreView;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.video.PlayerViewManager;
import com.selvirel.video.qkdcontent.video.VideoEndSharePanel;
import com.selvirel.video.qkdcontent.video.VideoPlayerLayout;
import com.selvirel.video.qkdcontent.weight.ExpandRecyclerView;
import com.selvirel.video.qkdcontent.weight.RotationAnimView;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class VideoAdapter extends BaseMultiItemQuickAdapter<VideoItemModel, VideoAdapter.VideoViewHolder> implements IAdapterLoadMoreView {

    public static final String NO_AD_ID = "-10086";

    /**
     * Click codes passed as the first argument of OnVideoItemClickListener.onClick;
     * ItemClickListener yields CODE_0 when no view id matches, and bindRecommend sends CODE_12 on
     * its own.
     */
    public static final int CODE_0 = 0;//点击的控件未匹配
    public static final int CODE_1 = 1;//点击视频区域、封面或播放按钮
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;//点击视频item空白区域或播放量
    public static final int CODE_4 = 4;//点击视频item评论
    public static final int CODE_5 = 5;//点击视频item三个小圆点，更多操作item
    public static final int CODE_6 = 6;//给视频内容点赞item
    public static final int CODE_7 = 7;//取消给视频内容点赞item
    public static final int CODE_8 = 8;//点击广告布局中的“三个小圆点”
    public static final int CODE_9 = 9;//分享到微信
    public static final int CODE_10 = 10;//分享到朋友圈
    public static final int CODE_11 = 11;//点击分享按钮
    public static final int CODE_12 = 12;//点击推荐视频
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;//点击查看剧集详情
    public static final int CODE_15 = 15;//点击头像、昵称或发布时间
    public static final int CODE_16 = 16;//关注视频的更多按钮点击
    public static final int CODE_17 = 17;//小视频点击
    public static final int CODE_18 = 18;//点击兴趣选择项目

    private Activity activity;
    /**
     * Load-more ceiling set through setMaxCount; it stays 0 until set, which makes
     * isLessThanMaxCount false for any non-null list.
     */
    private int maxCount;

    /**
     * Receives every translated click; ItemClickListener does nothing while this is null, and the
     * recommendation click in bindRecommend checks it as well.
     */
    private OnVideoItemClickListener itemClickListener;

    private LayoutInflater layoutInflater;
    /**
     * Download listeners per ad view, handed to AdManager2.bindListAd; the weak keys let an entry
     * go once its ad view is no longer strongly referenced, and releaseAds clears the map.
     */
    private Map<IAdActionView, TTAppDownloadListener> downloadListeners = new WeakHashMap<>();
    /**
     * Native ad cache shared with AdManager2.bindListAd and with GdtAdUtil for resume and destroy;
     * the soft references let the collector reclaim entries under memory pressure, so a reference
     * read from it can already be empty.
     */
    private SparseArray<SoftReference<NativeUnifiedADData>> adDataCache = new SparseArray<>();
    /**
     * Data positions of recently bound ad rows, oldest first, maintained by trackAdPosition to
     * decide whose ad data to clear.
     */
    private List<Integer> recentAdPositions = new LinkedList<>();
    /**
     * Number font loaded once in the constructor and applied to counts, durations and buttons on
     * every bind.
     */
    private Typeface typeface;
    private VideoCallback callback;
    /**
     * Read once from the A/B config at construction, so a later config change only affects a newly
     * created adapter.
     */
    private boolean gifEnabled = false;

    /**
     * Registers the item-type to layout mapping the base adapter inflates from: 4 ad, 3 video, 7
     * followed video, 8 small video, 9 interest picker. mContext is replaced with the activity so
     * inflation and toasts use it, while the font is read from the application context's assets.
     */
    public VideoAdapter(Activity activity, @Nullable List<VideoItemModel> data) {
        super(data);
        this.activity = activity;
        mContext = activity;
        addItemType(4, R.layout.item_video_ad);
        addItemType(3, R.layout.item_video);
        addItemType(7, R.layout.item_attention_video);
        addItemType(8, R.layout.item_attention_small_video);
        addItemType(9, R.layout.item_hobby);
        typeface = Typeface.createFromAsset(ContextUtil.getContext().getAssets(), "DINMittelschrift.otf");
        gifEnabled = AbTestManager.getInstance().isGifImageOn();
    }

    @Override
    public void setNewData(@Nullable List data) {
        // Positions stored for the old list would point at unrelated items in the new one, so the
        // eviction history is reset before the data is swapped.
        recentAdPositions.clear();
        super.setNewData(data);
    }

    /**
     * Resumes every native ad held in adDataCache through GdtAdUtil.
     */
    public void resumeAds() {
        GdtAdUtil.resumeAds(adDataCache);
    }

    /**
     * Listeners are cleared before GdtAdUtil destroys the cached ads, so rows bound afterwards
     * start AdManager2.bindListAd with an empty listener map.
     */
    public void releaseAds() {
        downloadListeners.clear();
        GdtAdUtil.destroyAds(adDataCache);
    }

    /**
     * Entry point from the base adapter on each bind; the work is in the protected bindItem, so a
     * subclass can replace the dispatch.
     */
    @Override
    protected void convert(VideoViewHolder helper, VideoItemModel item) {
        bindItem(helper, item);
    }

    /**
     * Stores the model on the holder before dispatching, so holder methods such as
     * updateFullScreenInfo start from the bound item even when it is null. Type 1 reaches an empty
     * binder and is not registered in the constructor; any other unlisted type leaves the row as
     * inflated.
     */
    protected void bindItem(VideoViewHolder holder, VideoItemModel item) {
        holder.itemModel = item;
        switch (holder.getItemViewType()) {
            case 1:
                bindDivider(holder);
                break;
            case 3:
                bindVideoItem(holder, item);
                break;
            case 4:
                bindAdItem(holder, item);
                break;
            case 7:
                bindAttentionVideoItem(holder, item);
                break;
            case 8:
                bindSmallVideoItem(holder, item);
                break;
            case 9:
                bindHobbyItem(holder, item);
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 rows have nothing to fill.
     */
    private void bindDivider(VideoViewHolder holder) {
    }

    /**
     * Builds a fresh grid manager and HobbyGatherAdapter on every bind; the grid has 2 columns
     * when the hobby type is "sex" and 3 otherwise.
     */
    private void bindHobbyItem(VideoViewHolder holder, VideoItemModel item) {
        if (item == null) return;
        holder.hobbyTitleView.setText(item.getHobbyTitle());
        holder.hobbyHintView.setText(item.getHobbyHint());
        int spanCount = TextUtils.equals(item.getHobbyType(), "sex") ? 2 : 3;
        holder.hobbyRecycler.setLayoutManager(new CrashCatchGridManager(mContext, spanCount));
        HobbyGatherAdapter hobbyGatherAdapter = new HobbyGatherAdapter(item.getHobbyList());
        holder.hobbyRecycler.setAdapter(hobbyGatherAdapter);
        // The tapped option's index, not the row's position, is given to ItemClickListener, so
        // CODE_18 reaches the item listener with that option index as itemPosition.
        hobbyGatherAdapter.setOnHobbyItemClickListener((view, position) -> new ItemClickListener(position, holder).onClick(view));
    }

    /**
     * Binds type 8 rows. The callback is told of the bind before the null check, so it hears of
     * rows whose item is null; every wired view then shares one ItemClickListener holding the
     * position read at bind time.
     */
    private void bindSmallVideoItem(VideoViewHolder holder, VideoItemModel item) {
        int position = holder.getItemPosition();
        if (callback != null) {
            callback.onViewHolderBound(holder, position);
        }
        if (item == null) return;
        ItemClickListener itemClickListener = new ItemClickListener(position, holder);
        holder.groupLayout.setOnClickListener(itemClickListener);
        holder.emptySmallVideoView.setOnClickListener(itemClickListener);
        holder.textComment.setOnClickListener(itemClickListener);
        holder.textCommentStyle.setOnClickListener(itemClickListener);
        holder.attentionMoreView.setOnClickListener(itemClickListener);
        holder.likeView.setOnClickListener(itemClickListener);
        holder.shareWxView.setOnClickListener(itemClickListener);
        holder.shareMomentsView.setOnClickListener(itemClickListener);
        holder.shareFriendView.setOnClickListener(itemClickListener);
        holder.shareAllView.setOnClickListener(itemClickListener);
        holder.albumDetailButton.setOnClickListener(itemClickListener);
        holder.adMoreView.setOnClickListener(itemClickListener);
        holder.avatarView.setOnClickListener(itemClickListener);
        holder.authorNameView.setOnClickListener(itemClickListener);
        holder.createTimeView.setOnClickListener(itemClickListener);
        holder.smallVideoTitle.setOnClickListener(itemClickListener);
        // The share-all button follows the global share switch on every bind, since a recycled
        // holder keeps whatever visibility it had for its previous item.
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            holder.shareAllView.setVisibility(View.VISIBLE);
        } else {
            holder.shareAllView.setVisibility(View.GONE);
        }
        // Author fields are written only when an author exists; otherwise the holder keeps its
        // earlier avatar, name and time text.
        if (item.getAuthor() != null) {
            holder.avatarView.setAvatarUrl(item.getAuthor().getAvatar());
            holder.authorNameView.setText(item.getAuthor().getNickname());
            holder.createTimeView.setText(item.getSynchronizedTimeAt());
        }
        if (typeface != null) {
            holder.textComment.setTypeface(typeface);
            holder.readView.setTypeface(typeface);
            holder.likeView.setTypeface(typeface);
            holder.albumDetailButton.setTypeface(typeface);
        }
        String coverImgUrl = item.getCoverImgUrl();
        String gifImgUrl = item.getGifImgUrl();
        // The animated preview is used only when the A/B switch is on, the network type reads as
        // Wi-Fi and a GIF URL exists; otherwise the static cover loads, and with neither URL the
        // image view is left untouched. The GIF is requested at screen width by a 16:9 height,
        // e.g. 1080 wide gives 1080*9/16 = 607 by integer division.
        boolean showGif = gifEnabled && NetworkUtil.getNetworkType(ContextUtil.getContext()).toString().equals(NetworkType.NETWORK_WIFI.toString()) && !TextUtils.isEmpty(gifImgUrl);
        if (showGif) {
            LoadImageUtil.loadImage(
                    holder.picView,
                    LoadImageUtil.getUri(gifImgUrl),
                    R.color.color_aaaaaa,
                    new ResizeOptions(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth() * 9 / 16), ScalingUtils.ScaleType.CENTER_CROP, 0
            );
        } else if (!TextUtils.isEmpty(coverImgUrl)) {
            LoadImageUtil.loadImage(holder.picView, LoadImageUtil.getUri(coverImgUrl), (ScreenUtil.dp2px(0)));
        }
        // The loading wheel is hidden on every bind so a recycled holder does not keep a spinner
        // from an earlier playback.
        holder.centerProgress.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getTitle()) && holder.smallVideoTitle != null) {
            VideoUtil.bindEpisodeTitle(mContext, holder.smallVideoTitle, item.isVideoAlbum(), item.getTag(), item.getEpisode(), item.getTitle());
        }
        // With no usable video resource the method returns here, so the read, comment and like
        // views below keep their previous contents.
        VideoModel.VideoRes videoInfo = VideoUtil.getUsableVideoRes(item.getVideoInfo());
        if (videoInfo == null) return;
        holder.albumDetailButton.setVisibility(View.GONE);

        // An empty or "0" watch count clears and hides the read view; setReadVisibility still
        // turns a requested VISIBLE into INVISIBLE for rows with a top gap.
        if (!TextUtils.isEmpty(item.getWatchNum()) && !"0".equals(item.getWatchNum())) {
            holder.setReadVisibility(View.VISIBLE);
            holder.readView.setText(TextUtil.formatCount(item.getWatchNum()));
        } else {
            holder.readView.setText("");
            holder.setReadVisibility(View.GONE);
        }

        item.getAuthor();

        // Empty, "0" and the literal text "null" all blank the comment count; any other value is
        // parsed as a long, e.g. "12345" reaches formatCount as 12345.
        if (TextUtils.isEmpty(item.getCommentNum()) || TextUtils.equals(item.getCommentNum(), "0") ||TextUtils.equals(item.getCommentNum(), "null")) {
            holder.textComment.setText("");
        } else {
            holder.textComment.setText(TextUtil.formatCount(Long.parseLong(item.getCommentNum())));
            holder.textComment.setVisibility(View.VISIBLE);
        }
        VideoUtil.applyCommentStyle(holder.textComment, holder.textCommentStyle);

        // Only an empty like count blanks the text; "0" is formatted like any other number.
        if (TextUtils.isEmpty(item.getThumbsNum())) {
            holder.likeView.setText("");
        } else {
            holder.likeView.setText(TextUtil.formatCount(Long.parseLong(item.getThumbsNum())));
        }

        holder.likeView.setVisibility(View.VISIBLE);

        // Liked state comes from hasThumbs equal to 1; this selected state is what
        // ItemClickListener later reads to choose between like and unlike.
        int hasThumbs = item.getHasThumbs();
        holder.likeView.setSelected(hasThumbs == 1);
        holder.refreshRecommend();
    }

    /**
     * Binds type 7 rows: the same steps as bindVideoItem plus the author avatar, name and time,
     * without the more button, the separate like label or the gap-style switch.
     */
    private void bindAttentionVideoItem(VideoViewHolder holder, VideoItemModel item) {
        int position = holder.getItemPosition();
        if (callback != null) {
            callback.onViewHolderBound(holder, position);
        }
        if (item == null) return;
        ItemClickListener itemClickListener = new ItemClickListener(position, holder);
        holder.ivideoViewGroup.setOnClickListener(itemClickListener);
        holder.picView.setOnClickListener(itemClickListener);
        holder.playView.setOnClickListener(itemClickListener);
        holder.emptyView.setOnClickListener(itemClickListener);
        holder.commentView.setOnClickListener(itemClickListener);
        holder.commentStyleView.setOnClickListener(itemClickListener);
        holder.albumDetailButton.setOnClickListener(itemClickListener);
        holder.likeView.setOnClickListener(itemClickListener);
        holder.shareWxView.setOnClickListener(itemClickListener);
        holder.shareMomentsView.setOnClickListener(itemClickListener);
        holder.shareFriendView.setOnClickListener(itemClickListener);
        holder.shareAllView.setOnClickListener(itemClickListener);
        holder.adMoreView.setOnClickListener(itemClickListener);
        holder.avatarView.setOnClickListener(itemClickListener);
        holder.authorNameView.setOnClickListener(itemClickListener);
        holder.createTimeView.setOnClickListener(itemClickListener);
        holder.attentionMoreView.setOnClickListener(itemClickListener);
        holder.readView.setOnClickListener(itemClickListener);
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            holder.shareAllView.setVisibility(View.VISIBLE);
        } else {
            holder.shareAllView.setVisibility(View.GONE);
        }
        if (item.getAuthor() != null) {
            holder.avatarView.setAvatarUrl(item.getAuthor().getAvatar());
            holder.authorNameView.setText(item.getAuthor().getNickname());
            holder.createTimeView.setText(item.getSynchronizedTimeAt());
        }
        if (typeface != null) {
            holder.commentView.setTypeface(typeface);
            holder.readView.setTypeface(typeface);
            holder.videoTimeView.setTypeface(typeface);
            holder.likeView.setTypeface(typeface);
            holder.albumDetailButton.setTypeface(typeface);
        }
        String coverImgUrl = item.getCoverImgUrl();
        String gifImgUrl = item.getGifImgUrl();
        boolean showGif = gifEnabled && NetworkUtil.getNetworkType(ContextUtil.getContext()).toString().equals(NetworkType.NETWORK_WIFI.toString()) && !TextUtils.isEmpty(gifImgUrl);
        if (showGif) {
            LoadImageUtil.loadImage(
                    holder.picView,
                    LoadImageUtil.getUri(gifImgUrl),
                    R.color.color_aaaaaa,
                    new ResizeOptions(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth() * 9 / 16), ScalingUtils.ScaleType.CENTER_CROP, 0
            );
        } else if (!TextUtils.isEmpty(coverImgUrl)) {
            LoadImageUtil.loadImage(holder.picView, LoadImageUtil.getUri(coverImgUrl), (ScreenUtil.dp2px(0)));
        }
        holder.centerProgress.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getTitle()) && holder.titleView != null) {
            VideoUtil.bindEpisodeTitle(mContext, holder.titleView, item.isVideoAlbum(), item.getTag(), item.getEpisode(), item.getTitle());
        }
        VideoModel.VideoRes videoInfo = VideoUtil.getUsableVideoRes(item.getVideoInfo());
        if (videoInfo == null) return;
        holder.albumDetailButton.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.getWatchNum()) && !"0".equals(item.getWatchNum())) {
            holder.setReadVisibility(View.VISIBLE);
            holder.readView.setText(TextUtil.formatCount(item.getWatchNum()));
        } else {
            holder.readView.setText("");
            holder.setReadVisibility(View.GONE);
        }

        // Duration text is shown as delivered; an empty or "0" duration hides the view.
        if (!TextUtils.isEmpty(videoInfo.getDuration()) && !"0".equals(videoInfo.getDuration())) {
            holder.videoTimeView.setVisibility(View.VISIBLE);
            holder.videoTimeView.setText(videoInfo.getDuration());
        } else {
            holder.videoTimeView.setVisibility(View.GONE);
        }

        item.getAuthor();

        if (TextUtils.isEmpty(item.getCommentNum()) || TextUtils.equals(item.getCommentNum(), "0") ||TextUtils.equals(item.getCommentNum(), "null")) {
            holder.commentView.setText("");
        } else {
            holder.commentView.setText(TextUtil.formatCount(Long.parseLong(item.getCommentNum())));
            holder.commentView.setVisibility(View.VISIBLE);
        }
        VideoUtil.applyCommentStyle(holder.commentView, holder.commentStyleView);

        if (TextUtils.isEmpty(item.getThumbsNum())) {
            holder.likeView.setText("");
        } else {
            holder.likeView.setText(TextUtil.formatCount(Long.parseLong(item.getThumbsNum())));
        }

        holder.likeView.setVisibility(View.VISIBLE);

        int hasThumbs = item.getHasThumbs();
        holder.likeView.setSelected(hasThumbs == 1);
        holder.refreshRecommend();
        // A recycled holder can still host the end share panel or the inline player from an
        // earlier item as the top view's last child. The panel is removed first; if the player is
        // then the last child, or already was, playback is stopped so it does not keep running
        // over the new item's cover.
        if (holder.topView != null) {
            int removeIndex = holder.topView.getChildCount() - 1;
            View child = holder.topView.getChildAt(removeIndex);
            if (child instanceof VideoEndSharePanel) {
                holder.topView.removeView(child);
                View lastChild = holder.topView.getChildAt(holder.topView.getChildCount() - 1);
                if (lastChild instanceof VideoPlayerLayout) {
                    PlayerViewManager.getInstance().stopPlayback(true, false);
                }
            } else {
                if (child instanceof VideoPlayerLayout) {
                    PlayerViewManager.getInstance().stopPlayback(true, false);
                }
            }
        }
    }

    /**
     * Binds type 3 rows, the main feed card; compared with the followed-video card it adds the
     * more button, the like label with its own count and the gap-style switch at the end.
     */
    private void bindVideoItem(VideoViewHolder holder, VideoItemModel item) {
        int position = holder.getItemPosition();
        if (callback != null) {
            callback.onViewHolderBound(holder, position);
        }
        if (item == null) return;
        ItemClickListener itemClickListener = new ItemClickListener(position, holder);
        holder.ivideoViewGroup.setOnClickListener(itemClickListener);
        holder.picView.setOnClickListener(itemClickListener);
        holder.playView.setOnClickListener(itemClickListener);
        holder.emptyView.setOnClickListener(itemClickListener);
        holder.commentView.setOnClickListener(itemClickListener);
        holder.commentStyleView.setOnClickListener(itemClickListener);
        holder.moreView.setOnClickListener(itemClickListener);
        holder.albumDetailButton.setOnClickListener(itemClickListener);
        holder.likeView.setOnClickListener(itemClickListener);
        holder.shareWxView.setOnClickListener(itemClickListener);
        holder.shareMomentsView.setOnClickListener(itemClickListener);
        holder.shareFriendView.setOnClickListener(itemClickListener);
        holder.shareAllView.setOnClickListener(itemClickListener);
        holder.adMoreView.setOnClickListener(itemClickListener);
        holder.readView.setOnClickListener(itemClickListener);
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            holder.shareAllView.setVisibility(View.VISIBLE);
        } else {
            holder.shareAllView.setVisibility(View.GONE);

        }
        if (typeface != null) {
            holder.commentView.setTypeface(typeface);
            holder.readView.setTypeface(typeface);
            holder.videoTimeView.setTypeface(typeface);
            holder.likeView.setTypeface(typeface);
            holder.likeNewView.setTypeface(typeface);
            holder.albumDetailButton.setTypeface(typeface);
            holder.adTipWatchView.setTypeface(typeface);
        }
        String coverImgUrl = item.getCoverImgUrl();
        String gifImgUrl = item.getGifImgUrl();
        boolean showGif = gifEnabled && NetworkUtil.getNetworkType(ContextUtil.getContext()).toString().equals(NetworkType.NETWORK_WIFI.toString()) && !TextUtils.isEmpty(gifImgUrl);
        if (showGif) {
            LoadImageUtil.loadImage(
                    holder.picView,
                    LoadImageUtil.getUri(gifImgUrl),
                    R.color.color_aaaaaa,
                    new ResizeOptions(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth() * 9 / 16), ScalingUtils.ScaleType.CENTER_CROP, 0
            );
        } else if (!TextUtils.isEmpty(coverImgUrl)) {
            LoadImageUtil.loadImage(holder.picView, LoadImageUtil.getUri(coverImgUrl), (ScreenUtil.dp2px(0)));
        }
        holder.centerProgress.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getTitle()) && holder.titleView != null) {
            VideoUtil.bindEpisodeTitle(mContext, holder.titleView, item.isVideoAlbum(), item.getTag(), item.getEpisode(), item.getTitle());
        }
        VideoModel.VideoRes videoInfo = VideoUtil.getUsableVideoRes(item.getVideoInfo());
        if (videoInfo == null) return;
        holder.albumDetailButton.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.getWatchNum()) && !"0".equals(item.getWatchNum())) {
            holder.setReadVisibility(View.VISIBLE);
            holder.readView.setText(TextUtil.formatCount(item.getWatchNum()));
        } else {
            holder.readView.setText("");
            holder.setReadVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(videoInfo.getDuration()) && !"0".equals(videoInfo.getDuration())) {
            holder.videoTimeView.setVisibility(View.VISIBLE);
            holder.videoTimeView.setText(videoInfo.getDuration());
        } else {
            holder.videoTimeView.setVisibility(View.GONE);
        }

        item.getAuthor();

        if (TextUtils.isEmpty(item.getCommentNum()) || TextUtils.equals(item.getCommentNum(), "0") ||TextUtils.equals(item.getCommentNum(), "null")) {
            holder.commentView.setText("");
        } else {
            holder.commentView.setText(TextUtil.formatCount(Long.parseLong(item.getCommentNum())));
            holder.commentView.setVisibility(View.VISIBLE);
        }

        VideoUtil.applyCommentStyle(holder.commentView, holder.commentStyleView);

        // likeNewView carries the same count followed by the 赞 suffix; the gap-style switch
        // further down can still override its visibility.
        if (TextUtils.isEmpty(item.getThumbsNum())) {
            holder.likeView.setText("");
            if (holder.likeNewView != null) {
                holder.likeNewView.setVisibility(View.GONE);
            }
        } else {
            holder.likeView.setText(TextUtil.formatCount(Long.parseLong(item.getThumbsNum())));
            if (holder.likeNewView != null) {
                holder.likeNewView.setVisibility(View.VISIBLE);
                holder.likeNewView.setText(TextUtil.formatCount(Long.parseLong(item.getThumbsNum())) + "赞");
            }
        }

        holder.likeView.setVisibility(View.VISIBLE);

        int hasThumbs = item.getHasThumbs();
        holder.likeView.setSelected(hasThumbs == 1);
        holder.refreshRecommend();

        if (holder.topView != null) {
            int removeIndex = holder.topView.getChildCount() - 1;
            View child = holder.topView.getChildAt(removeIndex);
            if (child instanceof VideoEndSharePanel) {
                holder.topView.removeView(child);
                View lastChild = holder.topView.getChildAt(holder.topView.getChildCount() - 1);
                if (lastChild instanceof VideoPlayerLayout) {
                    PlayerViewManager.getInstance().stopPlayback(true, false);
                }
            } else {
                if (child instanceof VideoPlayerLayout) {
                    PlayerViewManager.getInstance().stopPlayback(true, false);
                }
            }
        }

        // Gap style sets separator and bottom bar: 0 no line with bottom bar; 1 dark 20dp line,
        // bottom bar and read hidden; 2 white 10dp line, bottom bar hidden, like label shown; 3 no
        // line, bottom bar and like label shown. Other values keep the visibilities set above.
        // Case 2 leaves the read view as setReadVisibility left it, which is INVISIBLE because
        // style 2 counts as a top gap.
        switch (item.getVideoGapStyle()) {
            case 0:
                holder.lineView.setVisibility(View.GONE);
                holder.bottomVideoLayout.setVisibility(View.VISIBLE);
                holder.setReadVisibility(View.VISIBLE);
                holder.likeNewView.setVisibility(View.GONE);
                break;
            case 1:
                holder.lineView.setVisibility(View.VISIBLE);
                holder.lineView.setBackgroundColor(ResourcesUtils.getColor(R.color.color_00132a));
                ViewGroup.LayoutParams params = holder.lineView.getLayoutParams();
                params.height = ScreenUtil.dp2px(20.0F);
                holder.bottomVideoLayout.setVisibility(View.GONE);
                holder.setReadVisibility(View.GONE);
                holder.likeNewView.setVisibility(View.GONE);
                break;
            case 2:
                holder.lineView.setVisibility(View.VISIBLE);
                holder.lineView.setBackgroundColor(ResourcesUtils.getColor(R.color.white));
                ViewGroup.LayoutParams param = holder.lineView.getLayoutParams();
                param.height = ScreenUtil.dp2px(10.0F);
                holder.bottomVideoLayout.setVisibility(View.GONE);
                holder.likeNewView.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.lineView.setVisibility(View.GONE);
                holder.bottomVideoLayout.setVisibility(View.VISIBLE);
                holder.setReadVisibility(View.VISIBLE);
                holder.likeNewView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Binds type 4 ad rows. No VideoCallback is called here; the ad source stored on the item
     * selects how AdManager2.bindListAd renders the row.
     */
    private void bindAdItem(VideoViewHolder holder, VideoItemModel item) {
        int position = holder.getItemPosition();
        ItemClickListener itemClickListener = new ItemClickListener(position, holder);
        // Layouts without an ad root view get no row-level click listener; clicks on the root are
        // mapped by its view id like any other click.
        if (holder.getAdRootView() != null) {
            holder.getAdRootView().setOnClickListener(itemClickListener);
        }
        if (holder.adTipWatchView != null) {
            holder.adTipWatchView.setTypeface(typeface);
        }
        SLog.d("FeedAd", "adapter adType =" + item.getAdFrom());
        // Ad actions that carry a URL open through the router with this adapter's activity, and an
        // empty URL is ignored. The listener map and ad cache passed in are the adapter-wide ones
        // released by releaseAds.
        AdManager2.getInstance().bindListAd(item.getAdFrom(), holder, item, downloadListeners, new OnAdActionListener() {
            @Override
            public void onAdAction(String url) {
                if (!TextUtils.isEmpty(url)) {
                    RouterUtil.openSpecifiedPage(activity, Uri.parse(url));
                }
            }
        }, item.getAdSaveFromEX(), adDataCache);
        // Recorded after binding so this position counts as the newest ad in the eviction history.
        trackAdPosition(position, item);

        // Ad rows use the same gap styles as videos; 0 and 3 both hide the line and show the
        // bottom bar, while 1 and 2 draw the dark 20dp or white 10dp line and hide it.
        switch (item.getVideoGapStyle()) {
            case 0:
            case 3:
                holder.lineView.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.lineView.setVisibility(View.VISIBLE);
                holder.lineView.setBackgroundColor(ResourcesUtils.getColor(R.color.color_00132a));
                ViewGroup.LayoutParams params = holder.lineView.getLayoutParams();
                params.height = ScreenUtil.dp2px(20.0F);
                holder.bottomLayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.lineView.setVisibility(View.VISIBLE);
                holder.lineView.setBackgroundColor(ResourcesUtils.getColor(R.color.white));
                ViewGroup.LayoutParams param = holder.lineView.getLayoutParams();
                param.height = ScreenUtil.dp2px(10.0F);
                holder.bottomLayout.setVisibility(View.GONE);
                break;
        }
    }

    // 只保留最近绑定的广告数据，超过3个时释放最早一个位置的广告数据
    private void trackAdPosition(int position, VideoItemModel item) {
        // Rebinding a position moves it to the end instead of adding a duplicate, e.g. [2, 7, 12]
        // with 7 rebound becomes [2, 12, 7] and nothing is evicted.
        int index = recentAdPositions.indexOf(position);
        if (index >= 0) {
            recentAdPositions.remove(index);
        }
        recentAdPositions.add(position);
        // Eviction example: [2, 7, 12] and a bind at 17 gives [2, 7, 12, 17]; position 2 leaves
        // the list and the item at 2 loses its ad data. An oldest entry whose index is no longer
        // valid for mData stays in the list.
        if (recentAdPositions.size() > 3) {
            int removeP = recentAdPositions.get(0);
            if (position != removeP && ListUtils.isValidIndex(removeP, mData)) {
                SLog.d("FeedAd", "delete adData when position:" + position + " removeP:" + removeP);
                recentAdPositions.remove(0);
                // An item whose isDownloading() is true keeps its ad data, though its position
                // still leaves the history.
                if (mData.get(removeP) != null && !((VideoItemModel) mData.get(removeP)).isDownloading()) {
                    ((VideoItemModel) mData.get(removeP)).setAdData(null);
                }
            }
        }
    }

    @Override
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Reports whether more can be loaded: a null list counts as below the limit; e.g. maxCount 20
     * with 15 items gives true and with 20 items gives false.
     */
    @Override
    public boolean isLessThanMaxCount() {
        return getData() == null || getData().size() < maxCount;
    }

    /**
     * Routed through onHolderDetached so the base detach handling and the callback notice run
     * together.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull VideoViewHolder holder) {
        onHolderDetached(holder);
    }

    private int getDefaultIndex() {
        return 0;
    }

    /**
     * One holder type serves every layout; findViewById returns null for ids the inflated layout
     * lacks, which is why every view field is nullable and the holder's own methods check before
     * use. Being a non-static inner class, it reads the adapter's data, header count and listeners
     * directly.
     */
    public class VideoViewHolder extends AdListViewHolder {
        @Nullable
        public TextView likeNewView;
        @Nullable
        public View lineView;
        @Nullable
        public LinearLayout bottomLayout;
        @Nullable
        ConstraintLayout groupLayout;
        @Nullable
        TextView smallVideoTitle;
        @Nullable
        View emptySmallVideoView;
        @Nullable
        TextView textComment;
        @Nullable
        public TextView textCommentStyle;
        @Nullable
        public AvatarLevelViewFresco avatarView;
        @Nullable
        public TextView authorNameView;
        @Nullable
        public TextView createTimeView;
        @Nullable
        public ConstraintLayout ivideoViewGroup;
        @Nullable
        public RelativeLayout topView;
        @Nullable
        public SimpleDraweeView picView;
        @Nullable
        public TextView titleView;
        @Nullable
        View emptyView;
        @Nullable
        public TextView commentView;
        @Nullable
        public TextView commentStyleView;
        @Nullable
        public TextView videoTimeView;
        @Nullable
        public TextView readView;
        @Nullable
        public TextView albumDetailButton;
        @Nullable
        public TextView likeView;
        @Nullable
        ImageView moreView;
        @Nullable
        ImageView attentionMoreView;
        @Nullable
        TextView shareWxView;
        @Nullable
        TextView shareMomentsView;
        @Nullable
        RotationAnimView shareFriendView;
        @Nullable
        TextView shareAllView;
        @Nullable
        public ProgressWheel centerProgress;
        @Nullable
        ExpandRecyclerView recommendRecycler;
        @Nullable
        public View topLineView;
        @Nullable
        public ImageView playView;
        @Nullable
        public LinearLayout bottomVideoLayout;
        @Nullable
        public LinearLayout bottomAdLayout;
        @Nullable
        public TextView detailView;
        @Nullable
        ImageView adMoreView;
        @Nullable
        public TextView adTipWatchView;
        @Nullable
        public LinearLayout gdtAdLayout;
        @Nullable
        public TextView adLikeView;

        @Nullable
        TextView hobbyTitleView;
        @Nullable
        TextView hobbyHintView;
        @Nullable
        RecyclerView hobbyRecycler;
        /**
         * Play-error tip over the player area.
         */
        @Nullable
        public View errorView;
        /**
         * Full-width end-ad progress row under the player, with its control part and text.
         */
        @Nullable
        public LinearLayout fullProgressLayout;
        @Nullable
        public LinearLayout fullProgressControl;
        @Nullable
        public TextView tvFullProgressText;
        /**
         * "Same album" tip shown on the cover while an album episode plays.
         */
        @Nullable
        public TextView albumTipView;
        /**
         * The model this holder was last bound to.
         */
        @Nullable
        public VideoItemModel itemModel;
        /**
         * Inline playback flag, changed only through setPlayingState and read by
         * refreshFullScreenUi to restore the overlay after a screen-mode switch.
         */
        private boolean playing;

        public boolean isPlaying() {
            return playing;
        }

        /**
         * While playing, the title and play button over the cover are hidden; they come back when
         * playback stops.
         */
        public void setPlayingState(boolean playing) {
            // Starting playback only hides the title here; hiding the play button is left to a
            // separate setPlayButtonVisible call, as refreshFullScreenUi does.
            this.playing = playing;
            if (titleView != null) {
                titleView.setVisibility(playing ? View.GONE : View.VISIBLE);
            }
            if (!playing) {
                setPlayButtonVisible(true);
            }
        }

        public void setPlayButtonVisible(boolean visible) {
            if (playView != null) {
                playView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        public void setAlbumTipVisible(boolean visible) {
            if (albumTipView != null) {
                albumTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * An end ad covers the player: the album tip goes away while it shows. The progress row is
         * the ad's own download bar then, and goes away when the ad ends.
         */
        public void setEndAdShowing(boolean showing) {
            // Showing the ad never makes the progress row visible here; the album tip is only
            // hidden when the ad starts and the row only hidden when it ends.
            if (showing) {
                setAlbumTipVisible(false);
            }
            if (fullProgressLayout != null && !showing) {
                fullProgressLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Copies the title and counts of the playing item into the holder, so the row matches
         * what the full-screen player shows when it returns inline.
         */
        public void updateFullScreenInfo(VideoItemModel item) {
            // A null item leaves both the stored model and the views untouched. A blank title or
            // an empty or "0" watch count keeps the current text rather than clearing it.
            if (item == null) {
                return;
            }
            itemModel = item;
            if (titleView != null && !TextUtils.isEmpty(item.getTitle())) {
                titleView.setText(item.getTitle());
            }
            if (readView != null && !TextUtils.isEmpty(item.getWatchNum()) && !"0".equals(item.getWatchNum())) {
                readView.setText(TextUtil.formatCount(item.getWatchNum()));
            }
        }

        /**
         * Re-applies the playing state after the player switched between inline and full screen.
         */
        public void refreshFullScreenUi() {
            // Order matters: setPlayingState restores the play button only when stopped, the next
            // step hides it while playing, and updateTopVisibility then sets title, play button,
            // duration and top line to the inverse of playing, so a playing row ends with all of
            // them gone.
            setPlayingState(playing);
            if (playing) {
                setPlayButtonVisible(false);
            }
            updateTopVisibility(!playing);
        }

        /**
         * Looks the item up by the holder's current position; any failure, such as a stale
         * position, a wrong type or a null entry, yields false.
         */
        public boolean isGapStyleOne() {
            boolean isGapStyleOne = false;
            try {
                VideoItemModel videoItemModel = (VideoItemModel) getData().get(getItemPosition());
                isGapStyleOne = videoItemModel.getVideoGapStyle() == 1;
            } catch (Exception e) {
            }
            return isGapStyleOne;
        }

        /**
         * Styles 1 and 2 put a separator line above the card; a layout without lineView never
         * reports one.
         */
        private boolean hasTopGap() {
            boolean hasTopGap = false;
            if (lineView != null) {
                try {
                    VideoItemModel videoItemModel = (VideoItemModel) getData().get(getItemPosition());
                    int gapStyle = videoItemModel.getVideoGapStyle();
                    hasTopGap = (gapStyle == 1 || gapStyle == 2);
                } catch (Exception e) {
                    hasTopGap = false;
                }
            }
            return hasTopGap;
        }

        /**
         * Styles 2 and 3 count as a bottom gap; within this adapter only updateTopVisibility uses
         * it, to decide the like label.
         */
        private boolean hasBottomGap() {
            boolean hasBottomGap = false;
            if (lineView != null) {
                try {
                    VideoItemModel videoItemModel = (VideoItemModel) getData().get(getItemPosition());
                    int gapStyle = videoItemModel.getVideoGapStyle();
                    hasBottomGap = (gapStyle == 3 || gapStyle == 2);
                } catch (Exception e) {
                    hasBottomGap = false;
                }
            }
            return hasBottomGap;
        }

        /**
         * Rows with a top gap keep the read view INVISIBLE, holding its space, whatever is
         * requested; e.g. style 1 with VISIBLE still gives INVISIBLE.
         */
        public void setReadVisibility(int visibility) {
            if (readView == null) return;
            readView.setVisibility(hasTopGap() ? View.INVISIBLE : visibility);
        }

        /**
         * Each lookup runs once per holder; ids missing from the inflated layout leave their field
         * null for the holder's lifetime.
         */
        VideoViewHolder(View holder) {
            super(holder);
            likeNewView = holder.findViewById(R.id.tv_like_new);
            lineView = holder.findViewById(R.id.v_line);
            bottomLayout = holder.findViewById(R.id.layout_bottom);
            groupLayout = holder.findViewById(R.id.cl_view_group);
            smallVideoTitle = holder.findViewById(R.id.tv_small_video_title);
            emptySmallVideoView = holder.findViewById(R.id.v_empty_small_video);
            textComment = holder.findViewById(R.id.tv_video_text_comment);
            textCommentStyle = holder.findViewById(R.id.tv_video_text_comment_style);
            avatarView = holder.findViewById(R.id.alvf_avatar);
            authorNameView = holder.findViewById(R.id.tv_author_name);
            createTimeView = holder.findViewById(R.id.tv_video_create_time);
            ivideoViewGroup = holder.findViewById(R.id.ivideo_view_group);
            topView = holder.findViewById(R.id.ivideo_view_top);
            picView = holder.findViewById(R.id.ivideo_img_pic);
            titleView = holder.findViewById(R.id.ivideo_text_title);
            emptyView = holder.findViewById(R.id.ivideo_view_empty);
            commentView = holder.findViewById(R.id.ivideo_text_comment);
            commentStyleView = holder.findViewById(R.id.ivideo_text_comment_style);
            videoTimeView = holder.findViewById(R.id.ivideo_text_video_time);
            readView = holder.findViewById(R.id.ivideo_text_video_read);
            albumDetailButton = holder.findViewById(R.id.btn_video_album_detail);
            likeView = holder.findViewById(R.id.ivideo_text_like);
            moreView = holder.findViewById(R.id.ivideo_img_more);
            attentionMoreView = holder.findViewById(R.id.iv_attention_video_more);
            shareWxView = holder.findViewById(R.id.tv_share_wx);
            shareMomentsView = holder.findViewById(R.id.tv_share_moments);
            shareFriendView = holder.findViewById(R.id.tv_share_friend);
            shareAllView = holder.findViewById(R.id.tv_share_all);
            centerProgress = holder.findViewById(R.id.player_center_progress);
            recommendRecycler = holder.findViewById(R.id.recycler_view_video_recommend);
            topLineView = holder.findViewById(R.id.v_top);
            playView = holder.findViewById(R.id.ivideo_play);
            bottomVideoLayout = holder.findViewById(R.id.layout_bottom_video);
            bottomAdLayout = holder.findViewById(R.id.layout_bottom_ad);
            detailView = holder.findViewById(R.id.tv_detail);
            adMoreView = holder.findViewById(R.id.iv_ad_more);
            adTipWatchView = holder.findViewById(R.id.tv_ad_tip_watch);
            gdtAdLayout = holder.findViewById(R.id.ll_gdt_ad);
            adLikeView = holder.findViewById(R.id.tv_ad_like);
            hobbyTitleView = holder.findViewById(R.id.tv_hobby_title);
            hobbyHintView = holder.findViewById(R.id.tv_hobby_hint);
            hobbyRecycler = holder.findViewById(R.id.rv_hobby);
            errorView = holder.findViewById(R.id.layout_play_error);
            fullProgressLayout = holder.findViewById(R.id.ll_full_progress);
            fullProgressControl = holder.findViewById(R.id.ll_full_progress_control);
            tvFullProgressText = holder.findViewById(R.id.tv_full_progress_text);
            albumTipView = holder.findViewById(R.id.tv_album_tip);
        }

        /**
         * Rotates the single share button only when the feed-only share flag is on in the A/B
         * config and this layout has that button.
         */
        public void refreshShareAnim() {
            if (AbTestManager.getInstance().getConfig().isFeedOnlyWechat() && shareFriendView != null) {
                shareFriendView.startRotation();
            }
        }

        /**
         * Switches a video row between its gap layouts when the list changes mode and writes the
         * resulting style back to the model, so a later bind draws the same state. Vertical mode
         * turns 2 into 3, growing the bottom bar from 20dp to 44dp over 500ms; the other mode
         * turns 2 or 3 into 2 with a white 10dp line. Styles 0 and 1 are redrawn unchanged.
         */
        public void updateGapLayout(boolean isVerticalMode) {
            // 对于分隔样式的动画更新
            if (lineView != null && bottomVideoLayout != null && ListUtils.isValidIndex(getItemPosition(), getData())) {
                VideoItemModel item = (VideoItemModel) getData().get(getItemPosition());
                switch (item.getVideoGapStyle()) {
                    case 0:
                        lineView.setVisibility(View.GONE);
                        LayoutTransition bottomVideoAnim = new LayoutTransition();
                        bottomVideoLayout.setLayoutTransition(bottomVideoAnim);
                        bottomVideoLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        bottomVideoLayout.setVisibility(View.GONE);
                        setReadVisibility(View.GONE);
                        lineView.setVisibility(View.VISIBLE);
                        lineView.setBackgroundColor(ResourcesUtils.getColor(R.color.color_00132a));
                        lineView.getLayoutParams().height = ScreenUtil.dp2px(20.0F);
                        break;
                    case 2:
                        if (isVerticalMode) {
                            lineView.setVisibility(View.GONE);
                            // The bar starts at a fixed 20dp with no layout transition attached,
                            // and each animator frame sets the height and requests layout; the
                            // final height stays at 44dp in the layout params.
                            bottomVideoLayout.setLayoutTransition(null);
                            bottomVideoLayout.getLayoutParams().height = ScreenUtil.dp2px(20.0F);
                            bottomVideoLayout.requestLayout();
                            bottomVideoLayout.invalidate();
                            bottomVideoLayout.setVisibility(View.VISIBLE);
                            ValueAnimator bottomLayoutAnimator = new ValueAnimator();
                            bottomLayoutAnimator = bottomLayoutAnimator.ofFloat(ScreenUtil.dp2px(20.0F), ScreenUtil.dp2px(44.0F));
                            bottomLayoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float height = (float) animation.getAnimatedValue();
                                    bottomVideoLayout.getLayoutParams().height = (int) height;
                                    bottomVideoLayout.requestLayout();
                                    bottomVideoLayout.invalidate();
                                }
                            });
                            bottomLayoutAnimator.setDuration(500);
                            bottomLayoutAnimator.start();
                            // The model now records style 3, so the next bindVideoItem hides the
                            // line and shows the bottom bar and like label.
                            item.setVideoGapStyle(3);
                        } else {
                            bottomVideoLayout.setVisibility(View.GONE);
                            LayoutTransition lineLayoutAnim = new LayoutTransition();
                            bottomVideoLayout.setLayoutTransition(lineLayoutAnim);
                            lineView.setVisibility(View.VISIBLE);
                            lineView.setBackgroundColor(ResourcesUtils.getColor(R.color.white));
                            lineView.getLayoutParams().height = ScreenUtil.dp2px(10.0F);
                            item.setVideoGapStyle(2);
                        }
                        break;
                    case 3:
                        if (isVerticalMode) {
                            lineView.setVisibility(View.GONE);
                            LayoutTransition bottomVideoAnim2 = new LayoutTransition();
                            bottomVideoLayout.setLayoutTransition(bottomVideoAnim2);
                            bottomVideoLayout.setVisibility(View.VISIBLE);
                            item.setVideoGapStyle(3);
                        } else {
                            bottomVideoLayout.setVisibility(View.GONE);
                            LayoutTransition lineLayoutAnim = new LayoutTransition();
                            bottomVideoLayout.setLayoutTransition(lineLayoutAnim);
                            lineView.setVisibility(View.VISIBLE);
                            lineView.setBackgroundColor(ResourcesUtils.getColor(R.color.white));
                            lineView.getLayoutParams().height = ScreenUtil.dp2px(10.0F);
                            item.setVideoGapStyle(2);
                        }
                        break;
                }
            }
            // 更新分享item的展示
            if (ShareEnableManager.getInstance().isShareEnabled()) {
                if (shareAllView != null) {
                    shareAllView.setVisibility(isVerticalMode ? View.GONE : View.VISIBLE);
                }
                if (AbTestManager.getInstance().getConfig().isFeedOnlyWechat()) {
                    if (shareFriendView != null) {
                        shareFriendView.setVisibility(isVerticalMode ? View.VISIBLE : View.GONE);
                    }
                } else {
                    if (shareWxView != null) {
                        shareWxView.setVisibility(isVerticalMode ? View.VISIBLE : View.GONE);
                    }
                    if (shareMomentsView != null) {
                        shareMomentsView.setVisibility(isVerticalMode ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }

        /**
         * The album button shows only when isPortrait is true and there is no top gap. The read
         * view is VISIBLE only when isPortrait is false, its text is not empty and there is no top
         * gap; every other case gives INVISIBLE.
         */
        public void updateAlbumAndRead(boolean isPortrait) {
            boolean hasTopGap = hasTopGap();
            if (albumDetailButton != null) {
                albumDetailButton.setVisibility(isPortrait && !hasTopGap ? View.VISIBLE : View.GONE);
            }
            if (readView != null) {
                readView.setVisibility(isPortrait || (TextUtils.isEmpty(readView.getText())) ? View.INVISIBLE : hasTopGap ? View.INVISIBLE : View.VISIBLE);
            }
        }

        /**
         * Swaps the two bottom bars: with isPortrait true the ad bar shows unless there is a top
         * gap, and the video bar, read view, more button and album button go away; with it false
         * the ad bar goes and the video bar, read view and more button show unless there is a top
         * gap.
         */
        public void updateBottomLayout(boolean isPortrait) {
            boolean hasTopGap = hasTopGap();
            if (bottomAdLayout != null) {
                bottomAdLayout.setVisibility(isPortrait ? hasTopGap ? View.GONE : View.VISIBLE : View.GONE);
            }
            if (bottomVideoLayout != null) {
                bottomVideoLayout.setVisibility(isPortrait ? View.GONE : hasTopGap ? View.GONE : View.VISIBLE);
            }
            if (readView != null) {
                readView.setVisibility(isPortrait ? View.INVISIBLE : hasTopGap ? View.INVISIBLE : View.VISIBLE);
            }
            if (moreView != null) {
                moreView.setVisibility(isPortrait ? View.GONE : hasTopGap ? View.GONE : View.VISIBLE);
            }
            if (isPortrait && albumDetailButton != null) {
                albumDetailButton.setVisibility(View.GONE);
            }
        }

        /**
         * Fills the recommendation strip with up to two entries from the play list, skipping the
         * one whose id matches the item; e.g. [A current, B, C, D] gives [B, C]. The callback
         * hears of each chosen model. A null item, an empty list or a layout without the strip
         * returns before anything is replaced.
         */
        public void bindRecommend(VideoItemModel item) {
            if (item == null || item.getPlayList() == null || item.getPlayList().size() == 0 || recommendRecycler == null) {
                return;
            }
            ArrayList<VideoItemModel> data = new ArrayList<>();
            for (VideoItemModel model : item.getPlayList()) {
                // 跳过当前视频，最多取2个
                if (!TextUtils.equals(model.getId(), item.getId())) {
                    data.add(model);
                    if (callback != null) {
                        callback.onVideoModelBound(model);
                    }
                }
                // The size check runs after every entry, skipped ones included, so the loop stops
                // as soon as two are collected.
                if (data.size() >= 2) {
                    break;
                }
            }
            AlbumVideoAdapter albumAdapter = new AlbumVideoAdapter(data, 2);
            LinearLayoutManager manager = new CrashCatchLinearManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recommendRecycler.setLayoutManager(manager);
            recommendRecycler.setAdapter(albumAdapter);
            recommendRecycler.resetState();
            // A tap on any recommendation sends CODE_12 with itemPosition 0 and a null holder; the
            // arguments carry neither the row nor the tapped entry.
            albumAdapter.setOnItemClickListener(new AlbumVideoAdapter.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    if (itemClickListener != null)
                        itemClickListener.onClick(CODE_12, 0, null);
                }
            });
        }

        /**
         * Called near the end of the video binders, after the counts are set.
         */
        public void refreshRecommend() {
            if (recommendRecycler != null) {
                recommendRecycler.refreshState();
            }
        }

        /**
         * Converts the layout position to a data index by removing header rows; e.g. layout
         * position 5 with one header gives 4. The layout position reflects where the row was last
         * laid out, not a pending adapter change.
         */
        public int getItemPosition() {
            return getLayoutPosition() - getHeaderLayoutCount();
        }

        /**
         * Shows or hides the cover overlay together; the like label also needs a bottom gap (style
         * 2 or 3), so it stays gone for styles 0 and 1 even when visible is true.
         */
        public void updateTopVisibility(boolean visible) {
            if (topLineView != null) {
                topLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (videoTimeView != null) {
                videoTimeView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (likeNewView != null) {
                likeNewView.setVisibility(visible ? hasBottomGap() ? View.VISIBLE : View.GONE : View.GONE);
            }
            if (titleView != null) {
                titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (playView != null) {
                playView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Being public, it can be invoked outside the RecyclerView's own detach; it runs the base
     * adapter's detach handling first and then notifies the callback.
     */
    public void onHolderDetached(@NonNull VideoViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (callback != null) {
            callback.onViewHolderDetached(holder);
        }
    }

    /**
     * Translates a view click into a CODE_ value; position and holder are fixed when the listener
     * is created during a bind, so it reports the position the row had at that bind.
     */
    private class ItemClickListener implements View.OnClickListener {
        int position;
        VideoViewHolder holder;

        ItemClickListener(int position, VideoViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // With no listener registered, nothing happens, not even the like toggle.
            if (itemClickListener == null) return;
            int code = 0;
            int id = view.getId();
            if (id == R.id.ivideo_view_group || id == R.id.ivideo_img_pic || id == R.id.ivideo_play) {
                code = CODE_1;
            } else if (id == R.id.ivideo_view_empty || id == R.id.ivideo_text_video_read) {
                code = CODE_3;
            } else if (id == R.id.btn_video_album_detail) {
                code = CODE_14;
            } else if (id == R.id.ivideo_text_comment || id == R.id.ivideo_text_comment_style) {
                code = CODE_4;
            } else if (id == R.id.ivideo_img_more) {
                code = CODE_5;
            } else if (id == R.id.iv_attention_video_more) {
                code = CODE_16;
            } else if (id == R.id.ivideo_text_like) {
                // Without a connection a like tap shows a toast and returns before the selected
                // state or count changes, so no code is sent.
                if (!NetworkUtil.isNetworkConnected(mContext)) {
                    MsgUtilsWrapper.showToast(mContext, "当前没有网络");
                    return;
                }
                // The count on screen changes at once: plain integers step by one, e.g. "12"
                // becomes "11" on unlike or "13" on like, while text containing 万 or text that
                // fails to parse, such as an empty string, stays as it is. The selected state
                // flips in either case.
                if (view.isSelected()) {
                    view.setSelected(false);
                    String likeTextStr = ((TextView) view).getText().toString();
                    if (!likeTextStr.contains("万")) {
                        try {
                            int number = Integer.parseInt(likeTextStr);
                            ((TextView) view).setText(String.valueOf(--number));
                        } catch (Throwable e) {
                        }
                    }
                    code = CODE_7;
                } else {
                    view.setSelected(true);
                    String likeTextStr = ((TextView) view).getText().toString();
                    if (!likeTextStr.contains("万")) {
                        try {
                            int number = Integer.parseInt(likeTextStr);
                            ((TextView) view).setText(String.valueOf(++number));
                        } catch (Throwable e) {
                        }
                    }
                    code = CODE_6;
                }
            } else if (id == R.id.iv_ad_more) {
                code = CODE_8;
            } else if (id == R.id.tv_share_wx || id == R.id.tv_share_friend) {
                // The share button and the rotating single share button both report CODE_9.
                code = CODE_9;
            } else if (id == R.id.tv_share_moments) {
                code = CODE_10;
            } else if (id == R.id.tv_share_all) {
                code = CODE_11;
            } else if (id == R.id.alvf_avatar || id == R.id.tv_author_name || id == R.id.tv_video_create_time) {
                code = CODE_15;
            } else if (id == R.id.cl_view_group || id == R.id.tv_small_video_title
                    || id == R.id.v_empty_small_video || id == R.id.tv_video_text_comment_style
                    || id == R.id.tv_video_text_comment) {
                // Every tappable area of the small-video card, its comment views included, reports
                // CODE_17 rather than the comment code.
                code = CODE_17;
            } else if (id == R.id.tv_hobby_item) {
                code = CODE_18;
            }
            // Unmatched ids still reach the listener, with code 0.
            itemClickListener.onClick(code, position, holder);
        }
    }

    /**
     * Replaces any earlier callback; only binds and detaches after this call reach it.
     */
    public void setCallback(VideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Bind notices from the video binders come before their null-item check, detach notices come
     * from onHolderDetached, and onVideoModelBound fires once per recommendation picked by
     * bindRecommend.
     */
    public interface VideoCallback {
        void onViewHolderBound(VideoViewHolder holder, int position);

        void onViewHolderDetached(VideoViewHolder holder);

        void onVideoModelBound(VideoItemModel item);
    }

    public void setOnVideoItemClickListener(OnVideoItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * itemPosition is the data position captured at bind, except for CODE_18, where it is the
     * option index in the interest grid, and CODE_12, where it is 0 and the holder is null.
     */
    public interface OnVideoItemClickListener {
        void onClick(int code, int itemPosition, VideoViewHolder holder);
    }
}
