/*
 * Renders the overlay shown when a video finishes: a replay button, an optional row of share
 * buttons, and one of three end cards: an album card with next and collect buttons, a next-video
 * card with a three-second countdown, or an invite card. The host calls show first to store the
 * current video, report source and callback. It then calls bindNextVideo, which uses that state to
 * pick the card. Every button forwards to VideoShareCallback, and album-mode clicks are also
 * reported through ReportUtil. The countdown runs on a WeakHandler and is cancelled by
 * resetCountdown, hide, the close button and detaching from the window.
 */
package com.selvirel.video.qkdcontent.video;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.share.model.ShareBtnItem;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;

import java.util.List;

import statistic.report.ReportUtil;

public class VideoEndSharePanel extends FrameLayout implements View.OnClickListener {

    private TextView replayTv,shareTitle;
    private LinearLayout shareLayout;
    private RecyclerView shareRecyclerView;
    private View shareLine;
    private ImageView backImg;

    /**
     * Set in show; each click path checks it for null, so clicks before show only change the
     * panel's own views.
     */
    private VideoShareCallback callback;
    private String videoId;
    private List<ShareBtnItem> shareWays;
    private LinearLayout continueLayout;
    private LinearLayout continueBtnLayout;
    private SimpleDraweeView continueImg;
    private TextView countdownTv;
    private TextView continueTitleTv;
    private WeakHandler handler;
    /**
     * Starting value of the countdown; tickCountdown and the reset paths restore countdown to it.
     */
    private static final int countdownSeconds = 3;
    private final int modeZero = 0;
    private final int modeOne = 1;
    /**
     * Seconds still shown on the continue card; counts down from countdownSeconds by one per tick.
     */
    private int countdown = countdownSeconds;
    private ImageView continueClose;
    private RelativeLayout inviteLayout;
    private TextView inviteReplayTv;
    private TextView inviteDetailTv;
    private Button inviteBtn;
    private String reportSource;

    private RelativeLayout albumLayout;
    private TextView albumTitleTv;
    private TextView albumDescTv;
    private Button nextButton;
    private TextView collectButton;
    private TextView continueDescTv;
    private VideoItemModel currentVideo;
    private VideoItemModel nextVideo;
    /**
     * When true, showContinueCard hides the next-video card whatever the Wi-Fi setting.
     */
    private boolean feedContinuePlay;

    public VideoEndSharePanel(Context context) {
        this(context, null);
    }

    public VideoEndSharePanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEndSharePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below can resolve them.
        LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.view_video_end_share_panel, this, true);
        backImg = findViewById(R.id.player_back_img);
        shareTitle = findViewById(R.id.video_share_title);
        shareLayout = findViewById(R.id.video_share_layout);
        replayTv = findViewById(R.id.video_share_replay_tv);

        shareLine = findViewById(R.id.video_share_line);
        shareRecyclerView = findViewById(R.id.video_share_recyclerView);
        continueLayout = findViewById(R.id.video_continue_layout);
        continueBtnLayout = findViewById(R.id.video_continue_btn_layout);
        continueImg = findViewById(R.id.video_continue_img);
        countdownTv = findViewById(R.id.video_continue_countdown_tv);
        continueTitleTv = findViewById(R.id.video_continue_title_tv);
        continueDescTv = findViewById(R.id.video_continue_desc_tv);
        continueClose = findViewById(R.id.video_continue_close);
        inviteLayout = findViewById(R.id.video_invite_layout);
        inviteReplayTv = findViewById(R.id.video_invite_replay_tv);
        inviteDetailTv = findViewById(R.id.video_invite_detail_tv);
        inviteBtn = findViewById(R.id.video_invite_btn);
        albumLayout = findViewById(R.id.layout_video_album);
        albumTitleTv = findViewById(R.id.tv_album_title);
        albumDescTv = findViewById(R.id.tv_album_desc);
        nextButton = findViewById(R.id.btn_video_next);
        collectButton = findViewById(R.id.btn_video_collect);

        // Share buttons are laid out in one horizontal row.
        CrashCatchLinearManager layoutManager = new CrashCatchLinearManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        shareRecyclerView.setLayoutManager(layoutManager);

        backImg.setOnClickListener(this);
        replayTv.setOnClickListener(this);
        continueClose.setOnClickListener(this);
        continueBtnLayout.setOnClickListener(this);
        continueImg.setOnClickListener(this);
        inviteReplayTv.setOnClickListener(this);
        inviteDetailTv.setOnClickListener(this);
        inviteBtn.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        // Share visibility is read once here; show checks the same flag again before attaching an
        // adapter.
        updateShareVisibility();
    }

    private void updateShareVisibility() {
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            shareLine.setVisibility(VISIBLE);
            shareRecyclerView.setVisibility(VISIBLE);
            shareTitle.setVisibility(VISIBLE);
        }else {
            shareLine.setVisibility(GONE);
            shareRecyclerView.setVisibility(GONE);
            shareTitle.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves every button, and it branches on the clicked view's id.
        if (view.getId() == R.id.player_back_img) {
            setPlayBackViewVisibility(false);
            if (callback != null) {
                callback.onBackClick();
            }
        } else if (view.getId() == R.id.video_share_replay_tv
                ||view.getId() == R.id.video_invite_replay_tv) {
            if (callback != null) {
                callback.onReplayClick();
            }
            // Replay is reported with code "4" only in album mode, because only then are
            // currentVideo and its album id known to be present.
            if (isAlbumShareMode()) {
                ReportUtil.reportAlbumEndPanelClick(reportSource, currentVideo.getId(), currentVideo.getAlbumId(), "4");
            }
        } else if (view.getId() == R.id.video_continue_btn_layout
                ||view.getId() == R.id.video_continue_img) {
            if (callback != null) {
                callback.onContinueCancel();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages((Object) null);
            }
            countdown = countdownSeconds;
            countdownTv.setText("");
            continueTitleTv.setText("");
            continueDescTv.setText("");
        } else if (view.getId() == R.id.video_continue_close) {
            // Closing hides the card, which recentres the share area, and resets the countdown
            // label.
            setContinueVisibility(GONE);
            resetCountdown();
        } else if(view.getId() == R.id.video_invite_detail_tv) {
            if (callback != null) {
                callback.onInviteDetailClick();
            }
        } else if(view.getId() == R.id.video_invite_btn) {
            if (callback != null) {
                callback.onInviteClick();
            }
        } else if(view.getId() == R.id.btn_video_next) {
            if (callback != null) {
                callback.onNextClick(isSameAlbumNext(), nextVideo);
                // The report code is "1" when the next video is in the same album and "2"
                // otherwise.
                ReportUtil.reportAlbumEndPanelClick(reportSource, currentVideo.getId(), currentVideo.getAlbumId(), isSameAlbumNext() ? "1" : "2");
            }
        } else if(view.getId() == R.id.btn_video_collect) {
            // Fast repeated taps are ignored, so one double tap cannot toggle the state twice.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            // The new state is the flipped selection of the button itself, and it is copied into
            // currentVideo so that a later showAlbumCard draws it the same way.
            boolean selected = !collectButton.isSelected();
            collectButton.setSelected(selected);
            if (currentVideo != null) {
                currentVideo.setAlbumHasFavorite(selected);
            }
            // Selected shows the collected label, red text and the pressed icon; unselected shows
            // the plain label, white text and the normal icon, the same as setAlbumCollectState.
            collectButton.setText(selected ? "已收藏" : "收藏");
            if (selected) {
                collectButton.setTextColor(getResources().getColor(R.color.color_fa2640));
                collectButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.icon_collect_small_pressed), null, null, null);
            } else {
                collectButton.setTextColor(getResources().getColor(R.color.white));
                collectButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.icon_collect_small_normal), null, null, null);
            }
            if (callback != null) {
                callback.onCollectToggle(selected);
            }
            ReportUtil.reportAlbumEndPanelClick(reportSource, currentVideo.getId(), currentVideo.getAlbumId(), "3");
        }
    }

    /**
     * True only when both videos exist, the current one is an album video, and both album ids are
     * equal (TextUtils.equals also treats two nulls as equal).
     */
    private boolean isSameAlbumNext() {
        return currentVideo != null && nextVideo != null && currentVideo.isVideoAlbum()
                && TextUtils.equals(currentVideo.getAlbumId(), nextVideo.getAlbumId());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so taps on empty parts of the panel do not reach the views below
        // it.
        return true;
    }

    /**
     * Stores the state that bindNextVideo and the click reports need, so it must run before them.
     * The back arrow shows only in full screen.
     */
    public void show(boolean isFullScreen, VideoItemModel videoItem, String reportSource, VideoShareCallback callback) {
        this.videoId = videoItem.getId();
        this.callback = callback;
        this.currentVideo = videoItem;
        shareWays = getShareWays();
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            // The adapter is attached only when sharing is enabled; otherwise the list stays
            // hidden with no adapter.
            shareRecyclerView.setAdapter(new MyAdapter(getContext(), shareWays));
        }

        this.reportSource = reportSource;
        setContinueFullScreenUi(isFullScreen);
        setPlayBackViewVisibility(isFullScreen);
    }

    public void setPlayBackViewVisibility(boolean visible) {
        if (backImg != null) {
            backImg.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Reads the saved share config JSON. An empty value falls back to four built-in entries with
     * ids 1 to 4.
     */
    private List<ShareBtnItem> getShareWays() {
        String shareConfig = SpUtil.getData("key_share_config", "");
        if (TextUtils.isEmpty(shareConfig)) {
            shareConfig = "[{\"id\":1,\"name\":\"朋友圈\",\"is_show\":1},{\"id\":2,\"name\":\"微信\",\"is_show\":1},{\"id\":3,\"name\":\"QQ\",\"is_show\":1},{\"id\":4,\"name\":\"QQ空间\",\"is_show\":1}]";
        }
        List<ShareBtnItem> shareItems = JSONUtils.parseList(shareConfig, ShareBtnItem.class);
        // Iterates from the end so that a removal does not shift entries that are still to be
        // checked. Entries whose is_show is not 1 and entries with id 5 are dropped.
        for (int i = shareItems.size() - 1; i >= 0; i--) {
            if (shareItems.get(i).getIsShow() != 1) {
                shareItems.remove(i);
                continue;
            }
            if (shareItems.get(i).getId() == 5) {
                shareItems.remove(i);
                continue;
            }
        }
        return shareItems;
    }

    public void setContinueVisibility(int visibility) {
        continueLayout.setVisibility(visibility);
        // Hiding the card recentres the share area and clears its padding. Making it visible
        // leaves the share area's gravity and padding as they were.
        if (visibility == GONE) {
            shareLayout.setGravity(Gravity.CENTER);
            shareLayout.setPadding(0, 0, 0, 0);
        }
    }

    public void setContinueCover(String coverImgUrl) {
        LoadImageUtil.loadImage(continueImg, buildCoverUrl(coverImgUrl));
    }

    private String buildCoverUrl(String cover) {
        // Appends a fixed image-processing query to the URL, so "a.jpg" becomes
        // "a.jpg?imageView2/1/w/300/h/196/q/75".
        return cover + "?imageView2/1/w/300/h/196/q/75";
    }

    /**
     * Shows the starting count and schedules the first tick one second later. It does not reset
     * the countdown field, which tickCountdown then decreases.
     */
    public void startCountdown() {
        handler = new WeakHandler();
        countdownTv.setText(String.format("%s秒后自动播放", countdownSeconds));
        handler.postDelayed(() -> tickCountdown(), 1000);
    }

    /**
     * Starting from 3: the first tick shows 2, the second shows 1, and the third finds countdown
     * at 1. That restores 3, clears the texts and calls onContinueCancel, about three seconds
     * after startCountdown. If callback is null at that point, nothing is posted again and the
     * count stays at 1.
     */
    private void tickCountdown() {
        if (countdown <= 1) {
            if (callback != null) {
                countdown = countdownSeconds;
                countdownTv.setText("");
                continueTitleTv.setText("");
                callback.onContinueCancel();
            }
        } else {
            countdown--;
            countdownTv.setText(String.format("%s秒后自动播放", countdown));
            // Each tick posts the next one, so removing the handler's messages stops the chain.
            handler.postDelayed(() -> tickCountdown(), 1000);
        }
    }

    /**
     * Takes the panel off the player it covers and stops the next-video countdown.
     */
    public void hide() {
        // The countdown is stopped before the panel is removed, so no tick fires against a
        // detached panel.
        resetCountdown();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Drops any pending tick, restores the starting count and replaces the countdown text with the
     * next-video label.
     */
    public void resetCountdown() {
        countdown = countdownSeconds;
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object) null);
        }
        if (countdownTv != null) {
            countdownTv.setText("下一个视频");
        }
    }

    /**
     * Chooses the card. Album mode shows the album card and the share area and logs a show report.
     * The invite branch hides everything except the invite layout. Otherwise the share area is
     * shown and showContinueCard decides about the next-video card.
     */
    public void bindNextVideo(VideoItemModel nextVideo, boolean changeNextVideo) {
        this.nextVideo = nextVideo;
        if (isAlbumShareMode()) {
            showAlbumCard();
            shareLayout.setVisibility(VISIBLE);
            continueLayout.setVisibility(GONE);
            inviteLayout.setVisibility(GONE);
            ReportUtil.reportAlbumEndPanelShow(reportSource, currentVideo.getId(), currentVideo.getAlbumId());
        } else if (isInviteVisible()) {
            shareLayout.setVisibility(GONE);
            continueLayout.setVisibility(GONE);
            albumLayout.setVisibility(GONE);
            inviteLayout.setVisibility(VISIBLE);
            showContinueCard(nextVideo, changeNextVideo);
        } else {
            shareLayout.setVisibility(VISIBLE);
            inviteLayout.setVisibility(GONE);
            albumLayout.setVisibility(GONE);
            showContinueCard(nextVideo, changeNextVideo);
        }
    }

    private boolean isInviteVisible() {
        return false;
    }

    /**
     * Full screen puts the card at the top and the share area at the bottom, and gives the close
     * button a 15dp top margin. Otherwise the card is centred vertically and the margin is 0.
     */
    public void setContinueFullScreenUi(boolean isFullScreen) {
        continueLayout.setGravity(isFullScreen ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
        shareLayout.setGravity(isFullScreen ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) continueClose.getLayoutParams();
        lp.setMargins(0, isFullScreen ? ScreenUtil.dp2px(15.0F) : 0, 0, 0);
    }

    /**
     * Album mode needs a non-null current video that has an album and is flagged as an album
     * video, and it applies only while VideoUtil.isWifiContinuePlay() returns false.
     */
    private boolean isAlbumShareMode() {
        return currentVideo != null && currentVideo.getAlbum() != null
                && currentVideo.isVideoAlbum() && !VideoUtil.isWifiContinuePlay();
    }

    /**
     * Without a current video, a next video or the next video's album, the album card is hidden
     * and the share area shows alone.
     */
    private void showAlbumCard() {
        if (currentVideo == null || nextVideo == null || nextVideo.getAlbum() == null) {
            albumLayout.setVisibility(GONE);
        } else {
            String nextAlbumTitle = isSameAlbumNext() ? "下一集" : "下一部";
            // Starts a full fetch of the next video's cover ahead of time.
            LoadImageUtil.prefetchImage(LoadImageUtil.getUri(nextVideo.getCoverImgUrl()), ScreenUtil.dp2px(0), ImageRequest.RequestLevel.FULL_FETCH);
            albumTitleTv.setText(nextVideo.getAlbum().getSimpleTitle(8));
            // The episode number is formatted into the episode label.
            albumDescTv.setText(String.format("第%s集", nextVideo.getEpisode()));
            // The collect button starts from the favourite flag stored on currentVideo.
            collectButton.setSelected(currentVideo.isAlbumFavorite());
            collectButton.setText(currentVideo.isAlbumFavorite() ? "已收藏" : "收藏");
            if (collectButton.isSelected()) {
                collectButton.setTextColor(getResources().getColor(R.color.color_fa2640));
                collectButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.icon_collect_small_pressed), null, null, null);
            } else {
                collectButton.setTextColor(getResources().getColor(R.color.white));
                collectButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.icon_collect_small_normal), null, null, null);
            }

            nextButton.setText(nextAlbumTitle);
            albumLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Lets the host push the collect state, for example after its own request finishes. It updates
     * only the button, not currentVideo.
     */
    public void setAlbumCollectState(boolean selected) {
        collectButton.setSelected(selected);
        collectButton.setText(selected ? "已收藏" : "收藏");
        if (collectButton.isSelected()) {
            collectButton.setTextColor(getResources().getColor(R.color.color_fa2640));
            collectButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.icon_collect_small_pressed), null, null, null);
        } else {
            collectButton.setTextColor(getResources().getColor(R.color.white));
            collectButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.icon_collect_small_normal), null, null, null);
        }
    }

    public void setFeedContinuePlay(boolean feedContinuePlay) {
        this.feedContinuePlay = feedContinuePlay;
    }

    /**
     * The card shows only when feed continue play is off, VideoUtil.isWifiContinuePlay() is true
     * and a next video exists. In every other case it is hidden.
     */
    private void showContinueCard(VideoItemModel nextVideo, boolean changeNextVideo) {
        if (feedContinuePlay) {
            setContinueVisibility(GONE);
        } else if (VideoUtil.isWifiContinuePlay() && nextVideo != null) {
            setContinueVisibility(VISIBLE);
            if(callback != null) {
                // onContinueShow fires before the countdown starts and before the cover and titles
                // are set.
                callback.onContinueShow();
            }
            startCountdown();
            setContinueCover(nextVideo.getCoverImgUrl());
            // Album videos get a one-line title plus an episode line; other videos get a two-line
            // title and no description.
            if (nextVideo.isVideoAlbum()) {
                continueTitleTv.setMaxLines(1);
                continueDescTv.setText(String.format("第%s集", nextVideo.getEpisode()));
                continueDescTv.setVisibility(VISIBLE);
            } else {
                continueTitleTv.setMaxLines(2);
                continueDescTv.setVisibility(GONE);
            }
            continueTitleTv.setText(nextVideo.getTitle());
            // With changeNextVideo false, the tick that startCountdown just posted is removed
            // again, so the card shows the next-video label and does not count down.
            if (!changeNextVideo) {
                resetCountdown();
            }
        } else {
            setContinueVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object) null);
        }
        if (countdownTv != null) {
            countdownTv.setText("下一个视频");
        }
    }

    /**
     * Binds the filtered share entries to icon-and-name cells. Clicks go to
     * VideoShareCallback.onShareItemClick with a channel number derived from the entry id.
     */
    class MyAdapter extends RecyclerView.Adapter {

        LayoutInflater inflater;

        Context context;

        SparseIntArray iconResIds;

        List<ShareBtnItem> shareItems;

        MyAdapter(Context cxt, List<ShareBtnItem> items) {
            context = cxt;
            shareItems = items;
            inflater = LayoutInflater.from(cxt);
            // Icons are keyed by entry id. Any id outside 1 to 4 gets 0 from SparseIntArray.get.
            iconResIds = new SparseIntArray(items.size());
            iconResIds.put(1, R.drawable.icon_feed_share_friend);
            iconResIds.put(2, R.drawable.icon_feed_share_wechat);
            iconResIds.put(3, R.drawable.icon_feed_share_qq);
            iconResIds.put(4, R.drawable.icon_feed_share_qqzone);
        }

        @Override
        public int getItemCount() {
            return shareItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public MyViewHolder createHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(inflater.inflate(R.layout.item_video_end_share_panel, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MyViewHolder)holder, position);
        }

        public void bindHolder(MyViewHolder holder, int position) {
            ShareBtnItem item = shareItems.get(position);
            // The listener captures this binding's item and position and replaces the listener
            // from any earlier binding of the holder.
            holder.shareContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share channel is chosen by the item's id, so it stays right when
                    // getShareWays has filtered entries out
                    int channel;
                    // The mapping swaps the first two ids: id 1 gives channel 2, id 2 gives
                    // channel 1, ids 3 and 4 keep their number, and any other id gives 0.
                    switch (item.getId()) {
                        case 1:
                            channel = 2;
                            break;
                        case 2:
                            channel = 1;
                            break;
                        case 3:
                            channel = 3;
                            break;
                        case 4:
                            channel = 4;
                            break;
                        default:
                            channel = 0;
                    }
                    if (callback != null) {
                        // An empty string is passed as the share URL, together with the adapter
                        // position.
                        callback.onShareItemClick(channel, "", position);
                    }
                    // Any share tap also stops the next-video countdown.
                    resetCountdown();
                }
            });
            holder.iconImg.setImageResource(iconResIds.get(item.getId()));
            holder.nameTv.setText(item.getName());
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iconImg;
        TextView nameTv;
        LinearLayout shareContainer;

        public MyViewHolder(View itemView) {
            super(itemView);
            shareContainer = itemView.findViewById(R.id.ll_share_container);
            iconImg = itemView.findViewById(R.id.iv_icon);
            nameTv = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Implemented by the host player; the panel only reports clicks and countdown events and never
     * plays, shares or saves anything itself.
     */
    public interface VideoShareCallback {
        void onShareItemClick(int channel, String shareUrl, int position);

        void onCollectToggle(boolean selected);

        void onReplayClick();

        void onContinueCancel();

        void onContinueShow();

        /**
         * isSameAlbum is computed by isSameAlbumNext when the next button is clicked.
         */
        void onNextClick(boolean isSameAlbum, VideoItemModel nextVideo);

        void onInviteDetailClick();

        void onInviteClick();

        void onBackClick();
    }

}
