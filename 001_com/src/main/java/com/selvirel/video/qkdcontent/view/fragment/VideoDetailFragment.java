/*
 * Runs a video detail page: a 16:9 player area on top, and a RecyclerView below whose row 0 is a
 * header built from the video or album plus its recommend list, with comment rows after it.
 * bindArguments reads the extras, asks VideoDetailPresenter for the detail, and after a slide-in
 * animation starts the recommend and first comment loads through CommentPresenter. The presenters
 * call back into the view methods here, which rebuild detailList; the loading overlay goes once
 * both isRecommendLoaded and isCommentLoaded are set. Switching videos reuses this fragment by
 * building new extras and running handleIntent and bindArguments again. At the end of a video,
 * attachPlayer may show an end ad, then attachPlayerWithFlag either plays the next video or shows
 * VideoEndSharePanel.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.router.Router;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.PlayerRemovedEvent;
import com.selvirel.sdk.video.model.AlbumModel;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdUtil;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.CommentEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.CountdownTextView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;
import com.selvirel.video.qkdbase.widget.timer.TimerManager;
import com.selvirel.video.qkdbase.widget.timer.model.PushRedPacketReportModel;
import com.selvirel.video.qkdbase.widget.timer.model.ReadTimerEvent;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.model.FollowAuthorEvent;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;
import com.selvirel.video.qkdcontent.model.VideoDetailModel;
import com.selvirel.video.qkdcontent.model.ViewAttr;
import com.selvirel.video.qkdcontent.presenter.impl.CommentPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.VideoDetailPresenter;
import com.selvirel.video.qkdcontent.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.util.CommentCacheUtil;
import com.selvirel.video.qkdcontent.util.GrievanceDialogHelper;
import com.selvirel.video.qkdcontent.video.VideoEndSharePanel;
import com.selvirel.video.qkdcontent.video.VideoPlayerLayout;
import com.selvirel.video.qkdcontent.view.ICommentView;
import com.selvirel.video.qkdcontent.view.IVideoDetailView;
import com.selvirel.video.qkdcontent.view.adapter.RecommendAndCommentAdapter;
import com.selvirel.video.qkdcontent.view.dialog.SmallVideoCommentDialog;
import com.selvirel.video.qkdcontent.weight.dialog.CommentDialog;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeDialog;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Registers the page under a router path. A single instance can show many videos in turn, because
 * switchToVideo and handleIntent rebind it in place. The load flags, red-packet state and
 * comment-jump flags are set again in bindArguments, not in a constructor.
 */
@Route("qkan://app/fragment/video_detail_fragment")
public class VideoDetailFragment extends BaseFragment implements ISocialShareView, ICommentView, IVideoDetailView, CommentDialog.OnSpeechPermissionListener {

    /**
     * Page size given to the load-more view and to every BaseAdapterUtil.setListData call, so both
     * use the same threshold.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Created in requestPermission on Android M and later. onRequestPermissionsResult forwards
     * results only when it exists, so on older systems results are ignored here.
     */
    private PermissionManager permissionManager;
    /**
     * The slide-in listener added by bindArguments. exitPage removes it, so a first frame still
     * pending after the user leaves does not start the enter animation.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    @BindView(R2.id.ll_root)
    LinearLayout mRoot;
    @BindView(R2.id.video_detail_player_container)
    RelativeLayout mPlayerContainer;
    @BindView(R2.id.video_detail_back_img)
    ImageView mBackImg;
    @BindView(R2.id.video_detail_algorithm)
    TextView mAlgoTv;
    @BindView(R2.id.video_detail_more_img)
    ImageView mMoreImg;
    @BindView(R2.id.video_detail_play_img)
    ImageView mPlayImg;
    @BindView(R2.id.video_detail_player_img)
    SimpleDraweeView mVideoImg;
    @BindView(R2.id.video_detail_recycler)
    RecyclerView mRecyclerView;
    @BindView(R2.id.video_detail_bottom_layout)
    LinearLayout mBottomLayout;
    @BindView(R2.id.text_video_detail_gone)
    TextView mTextVideoGone;

    @BindView(R2.id.video_detail_center_bg)
    View mCenterBgView;
    @BindView(R2.id.video_detail_progress)
    ProgressWheel mCenterProgress;
    @BindView(R2.id.player_center_progress)
    public ProgressWheel mPlayerCenterProgress;

    @BindView(R2.id.rl_comment)
    RelativeLayout mCommentLayout;
    @BindView(R2.id.video_detail_collect_tv)
    TextView mCollectTv;
    @BindView(R2.id.video_detail_comment_num_tv)
    TextView mCommentNumPop;
    @BindView(R2.id.video_detail_share_tv)
    TextView mShareTv;
    @BindView(R2.id.video_detail_comment_tv)
    LinearLayout videoDetailComment;
    @BindView(R2.id.video_detail_comment_speech)
    LinearLayout videoDetailCommentSpeech;
    /**
     * Set from isFromAlbum by switchToVideo. Every attachView call in this page passes it on.
     */
    private boolean fromAlbum;
    /**
     * Screen position read from extra_attr. onPreDraw starts mRoot offset by viewAttr.getY() minus
     * mRoot's laid-out top, then animates the offset back to 0. When it is absent there is no
     * offset and the comment bar is not faded in from zero.
     */
    private ViewAttr viewAttr;
    /**
     * Position of the item in the list that opened the page, -1 when the extras lack it. It is
     * sent with CollectEvent, DislikeEvent, ThumbsEvent and CommentAddEvent.
     */
    private int newsItemPosition;
    private boolean isPlayComplete;
    private VideoDetailPresenter videoDetailPresenter;
    private CommentPresenter commentPresenter;
    private IShareEventPresenter shareEventPresenter;
    /**
     * The two load flags are cleared on every bind. showVideoWithList or onVideoPrepared sets the
     * recommend flag, and the comment callbacks set the other. Whichever side arrives second sees
     * the other flag and hides the overlay.
     */
    private boolean isRecommendLoaded;
    private boolean isCommentLoaded;
    /**
     * Copy of openComment from the last bind. onRefresh passes it to attachView for id-only opens.
     * The end panel's replay also uses it to choose between attaching again and replaying.
     */
    private boolean autoPlay;
    /**
     * Last value given to setFullScreen. handleBackPressed checks it only after the comment detail
     * and album list.
     */
    private boolean isFullScreen;
    /**
     * True from onResume until onPause. attachPlayerWithFlag passes it into bindNextVideo's second
     * argument.
     */
    private boolean isResumed;
    private VideoEndSharePanel videoEndSharePanel;
    private CommentDetailFragment commentDetailFragment;
    private AlbumDetailItemsFragment albumDetailFragment;

    private List<VideoDetailModel> detailList;
    private RecommendAndCommentAdapter adapter;
    private boolean isEnterAnimationDone;  //是否进入动画执行完成
    /**
     * showCommentOnLoad asks scrollToCommentIfNeeded to jump to the comments once.
     * pendingCommentScroll holds the same request until the recommend row is first shown;
     * onRecommendShown then copies it back into showCommentOnLoad before trying the jump.
     */
    private boolean showCommentOnLoad;
    private boolean pendingCommentScroll;

    /**
     * Set by showError and cleared only by onRefresh. While it is set, showVideoWithList,
     * showComments, showCommentsWithReply, showLoadError and showNoMoreComments return at once, so
     * the error view is not replaced.
     */
    private boolean isError;
    /**
     * Set only by recommend action 8 and consumed by the next showVideo, which then keeps the
     * cover loaded by switchToVideo instead of loading the detail cover.
     */
    private boolean skipCoverLoad;
    /**
     * Set by every switchToVideo and never cleared in this class. After the first switch, the
     * comment id from the extras is no longer passed to commentPresenter.init.
     */
    private boolean isFromRecommend;
    //红包
    private PushRedPacketReportModel redPacketModel;
    /**
     * True only while a red-packet model with flag 1 came with the extras. Every ReadTimerEvent in
     * this class is posted only while it is true. handleIntent sets it false before each rebind.
     */
    private boolean hasRedPacket = false;

    /**
     * Push recommend items from the extras, replaced on each bind and null when the key is
     * missing. appendPushRecommend treats null and empty alike.
     */
    private List<PushCustomContentModel.PushRecommendVideo> pushRecommendVideos = new ArrayList<>();

    /**
     * Posts the one-second-delayed exposure report from onRecommendContainerShown. onDestroy
     * removes all its callbacks.
     */
    private WeakHandler handler = new WeakHandler();

    /**
     * Whether the last jump went to the comments. OnCommentScrollClick uses it to toggle between
     * the top and the first comment. scrollToCommentIfNeeded sets it too.
     */
    private boolean isCommentScrolled;
    /**
     * Comment total for the badge. showVideo sets it from the server value, and onCommentAddEvent
     * adds one for each event whose from is not 1002.
     */
    private int commentCount;
    /**
     * End-ad view created by attachPlayer. It is kept here so removeAdViews, resetAdState and
     * setFullScreen can reach it after it is attached to either container.
     */
    private AdVideoLayout adVideoLayout;
    private final int typeVideo = 1;
    private final int typeAlbum = 2;

    // 1：评论 2：作者「关注/取消关注」
    private int loginActionType = 1;
    /**
     * Native ads keyed by int and held through soft references. showVideoEndDetailAd receives it,
     * onResume resumes it and onDestroy destroys it.
     */
    private SparseArray<SoftReference<NativeUnifiedADData>> adCache = new SparseArray<>();
    private RecyclerView.OnScrollListener recyclerScrollListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_detail;
    }

    @Override
    protected void initPresenter() {
        // Works only while the host activity is still referenced. When it is, the window
        // background is made transparent and all three presenters are created. Later methods call
        // the presenters without null checks, so they rely on this having run.
        super.initPresenter();
        if (activityRef.get() != null) {
            Window window = getActivity().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            videoDetailPresenter = new VideoDetailPresenter(this);
            commentPresenter = new CommentPresenter(this);
            BaseActivity activity = activityRef.get();
            // The share presenter gets a page name that depends on the host. A MainActivity host
            // gets the _main variant.
            String pageName = activity instanceof MainActivity ? "page_video_detail_main" : "page_video_detail";
            shareEventPresenter = new ShareEventPresenter(pageName, this);
            if (videoDetailPresenter != null) {
                // The speech token is requested here and again before each comment input or
                // comment detail opens.
                videoDetailPresenter.requestSpeechToken();
            }
        }
    }

    /**
     * Rebinds the page to new extras without recreating it. A running red-packet timer is first
     * closed with operation 4. Then the old rows are cleared, looping play is stopped and the end
     * panel removed before bindArguments starts the new load. Nothing happens when the intent or
     * its extras are null.
     */
    public void handleIntent(Intent intent, boolean openComment) {
        if (hasRedPacket) {
            EventBus.getDefault().post(ReadTimerEvent.newInstance(getActivity()).setmPushId(redPacketModel.getmRedPacketId())
                    .setmRedPacketType(1).setmOperationType(4));
        }
        hasRedPacket = false;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (detailList != null) {
                    detailList.clear();
                }

                // When openComment is true, stopPlayback is skipped. playVideo reaches here with
                // true for continuous play.
                if (!openComment) {
                    videoDetailPresenter.stopPlayback();
                }
                if (commentDetailFragment != null && !commentDetailFragment.isAttached()) {
                    commentDetailFragment.close();
                }
                // Looping play is cleared on every rebind, whatever openComment is.
                videoDetailPresenter.clearLoopPlay();
                removeEndPanel();
                bindArguments(bundle, openComment);
            }
        }
    }

    @Override
    protected void initView(View view) {
        // The player height is 9/16 of the screen width. Example: 1080 px wide gives 1080 / 16 * 9
        // = 607.5, which is cut to 607.
        int videoImgHeight = (int) (ScreenUtil.getScreenWidth(mContext) / 16f * 9);
        mPlayerContainer.getLayoutParams().height = videoImgHeight;
        mVideoImg.getLayoutParams().height = videoImgHeight;
        // The cover starts hidden. bindArguments shows it later only when extra_video_is_playing
        // is false.
        mVideoImg.setVisibility(View.GONE);
        videoEndSharePanel = new VideoEndSharePanel(getContext());
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        Bundle bundle = getArguments();
        // Fragment arguments win. Without them the host activity's intent extras are read, so
        // activityRef must hold the activity at this point.
        bindArguments(bundle == null ? activityRef.get().getIntent().getExtras() : bundle, false);
        // The AB setting picks exactly one of the two comment entries: the speech entry or the
        // plain text entry.
        if (AbTestManager.getInstance().isShowSpeech()) {
            videoDetailCommentSpeech.setVisibility(View.VISIBLE);
            videoDetailComment.setVisibility(View.GONE);
        } else {
            videoDetailCommentSpeech.setVisibility(View.GONE);
            videoDetailComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 页面预处理
     *
     * @param bundle
     */
    private void bindArguments(Bundle bundle, boolean openComment) {
        if (bundle == null) {
            // No extras means there is no video to show, so the page tries to exit. exitPage
            // itself does nothing before the enter animation has finished.
            exitPage();
        } else {
            isRecommendLoaded = false;
            isCommentLoaded = false;
            // getParcelableArrayList returns null for a missing key. That null is kept here and
            // handled by appendPushRecommend.
            pushRecommendVideos = bundle.getParcelableArrayList("extra_push_recommend_video");
            redPacketModel = (PushRedPacketReportModel) bundle.getParcelable("extra_push_red_packet");
            if (redPacketModel != null) {
                // Only flag value 1 turns the red-packet timer on. Any other value leaves
                // hasRedPacket false.
                hasRedPacket = (redPacketModel.getmRedPacketFlag() == 1);
            }

            if (hasRedPacket) {
                // The timer manager is initialised from the model, then operation 1 is posted to
                // start the timer for this video.
                TimerManager.getInstance().init(redPacketModel);
                EventBus.getDefault().post(ReadTimerEvent.newInstance(getActivity()).setmPushId(redPacketModel.getmRedPacketId())
                        .setmRedPacketType(1).setmOperationType(1));
            }

            // A new comment dialog is made on every bind, with login source 8 and the shared send
            // listener. onDestroy detaches it, dismisses it and drops it.
            autoPlay = openComment;
            commentDialog = new CommentDialog(mContext, true);
            commentDialog.setSpeechPermissionListener(this);
            commentDialog.setLoginFrom("8");
            commentDialog.setSendClickListener(sendClickListener);
            // Passing false shows the centre background and spinner. They stay until both loads
            // report in.
            setLoadingState(false);
            // Replaces detailList and the adapter. Rows and listeners from the previous video
            // therefore cannot reach the new one.
            initAdapter();
            initAdapterListeners();
            final VideoItemModel item = (VideoItemModel) bundle.getSerializable("extra_news_item_model");
            if (item != null) {
                // Only items whose isWhite is exactly "1" show the algorithm label. Tapping it
                // opens a dialog listing the item ids, category, algorithm fields, account member
                // id, device code and AB group.
                if (!TextUtils.isEmpty(item.getIsWhite()) && item.getIsWhite().equals("1")) {
                    mAlgoTv.setVisibility(View.VISIBLE);
                    mAlgoTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new SweetAlertDialog(getActivity()).setTitleText(item.getTitle())
                                    .setContentText("id:  " + item.getId() + "\n" + "title:  " + item.getTitle() + "\n" + "categoryId:  " + item.getCategory() + "\n" + "is_original_desc:  " + item.getIsOriginalDesc()
                                            + "\n" + "author_id:  " + (item.getAuthor() != null ? item.getAuthor().getId() : "") + "\n" + "algorithm_id:  " + item.getAlgorithmId() + "\n" + "algorithm_desc:  " + item.getAlgorithmDesc()
                                            + "\n" + "uid:  " + AccountUtil.getInstance().getUser().getMemberId() + "\n" + "devicecode:  " + DeviceUtil.getDeviceCode(mContext) + "\n" + "ab_group:  " + ColdStartCacheManager.getInstance().getAbGroup()
                                    )
                                    .show();
                        }
                    });
                }
            }

            // The comment-open request is stored in two flags. showCommentOnLoad serves a list
            // that already has rows, and pendingCommentScroll waits for the recommend row to be
            // shown.
            showCommentOnLoad = bundle.getBoolean("extra_news_detail_comment", false);
            isPlayComplete = bundle.getBoolean("extra_is_play_complete", false);
            newsItemPosition = bundle.getInt("extra_news_item_position", -1);
            pendingCommentScroll = showCommentOnLoad;
            // The presenter gets the item, pv id, channel, id-only flag, video and album ids,
            // source, play state, completion and album progress. The item is read from the extras
            // again here, so it is the same object as item above.
            videoDetailPresenter.loadVideoDetail((VideoItemModel) bundle.getSerializable("extra_news_item_model"),
                    bundle.getString("extra_news_pv_id"),
                    (ChannelModel) bundle.getSerializable("extra_news_channel"),
                    bundle.getBoolean("extra_news_id_only"),
                    bundle.getString("extra_news_video_id"),
                    bundle.getString("extra_news_album_id"),
                    bundle.getInt("extra_news_from"), bundle.getBoolean("extra_video_is_playing"), isPlayComplete, bundle.getLong("extra_album_play_progress"));
            boolean isVideoPlaying = bundle.getBoolean("extra_video_is_playing");
            // The cover is shown only when the extras say the video was not playing.
            mVideoImg.setVisibility(isVideoPlaying ? View.GONE : View.VISIBLE);
            viewAttr = bundle.getParcelable("extra_attr");
            // Runs on the next pre-draw pass. It removes itself so it fires once per bind, offsets
            // mRoot to the opener's position and animates it back. After ANIMATION_DURATION it
            // starts the recommend and comment loads and marks the enter animation done.
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (mRoot != null) {
                        mRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                        int[] currentLocation = new int[2];
                        mRoot.getLocationOnScreen(currentLocation);
                        if (viewAttr != null) {
                            // Example: an opener row at y 800 and mRoot laid out at y 0 give a
                            // start offset of 800, which animates to 0. The comment bar starts
                            // fully transparent only in this case.
                            mRoot.setTranslationY(viewAttr.getY() - currentLocation[1]);
                            mCommentLayout.setAlpha(0);
                        }

                        mRoot.animate().translationY(0)
                                .setDuration(MainActivity.ANIMATION_DURATION)
                                .setInterpolator(new DecelerateInterpolator())
                                .withLayer();
                        mCommentLayout.animate().alpha(1)
                                .setDuration(MainActivity.ANIMATION_DURATION)
                                .withLayer();

                        // The loads wait for the slide-in to finish. isEnterAnimationDone is set
                        // last, and exitPage refuses to leave until it is true.
                        mRoot.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Id-only opens skip requestRecommendList here.
                                if (!videoDetailPresenter.isIdOnly()) {
                                    videoDetailPresenter.requestRecommendList();
                                }
                                shareEventPresenter.setPvId(videoDetailPresenter.getPvId());
                                // Requests the first comment page. A comment id from the extras is
                                // passed only for an external open. When the page was rebound
                                // through switchToVideo, isFromRecommend is true and null is
                                // passed.
                                commentPresenter.init(videoDetailPresenter.getCurrentVideo(), videoDetailPresenter.getPvId(), 1, isFromRecommend ? null : bundle.getString("extra_news_comment_id"));
                                commentPresenter.loadComments(true);
                                isEnterAnimationDone = true;
                            }
                        }, MainActivity.ANIMATION_DURATION);
                        // The player attaches here only when the page has the full item. For an
                        // id-only open, onRefresh attaches it later.
                        if (!videoDetailPresenter.isIdOnly()) {
                            videoDetailPresenter.attachView(activityRef.get(), mPlayerContainer, openComment, fromAlbum);
                        }
                    }
                    // Returning false cancels the current drawing pass, so the frame is not drawn
                    // before the offset and animation take effect.
                    return false;
                }
            };
            mRoot.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            // The detail request starts at once and does not wait for the enter animation.
            videoDetailPresenter.requestDetail();
            // The share button follows the global share switch on every bind.
            if (ShareEnableManager.getInstance().isShareEnabled()) {
                mShareTv.setVisibility(View.VISIBLE);
            } else {
                mShareTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置评论、推荐适配器数据
     */
    private void initAdapter() {
        // A new list and adapter are made each bind. The load-more view hides its end view and
        // uses PAGE_SIZE to decide when a page was the last.
        detailList = new ArrayList<>();
        adapter = new RecommendAndCommentAdapter(getContext(), detailList);
        adapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(adapter, PAGE_SIZE).setShowEndView(false));
        initEmptyView();
        mRecyclerView.setAdapter(adapter);
    }

    private void initEmptyView() {
        // The empty view is inflated against the RecyclerView's parent for layout params only,
        // without attaching it there.
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false));
    }

    /**
     * 适配器监听事件
     */
    private void initAdapterListeners() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more always asks for the next comment page, with false meaning not the
                // first. Recommends load once per bind.
                commentPresenter.loadComments(false);
            }
        }, mRecyclerView);
        adapter.setOnCommentItemClickListener(new RecommendAndCommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onClick(int id, int position, RecommendAndCommentAdapter.RCViewHolder holder) {
                // Comment row actions by id: 1 and 2 open the comment detail for that position, 3
                // likes it and 4 opens the comment input. Any other id is ignored.
                switch (id) {
                    case 1:
                    case 2:
                        showCommentItemDetail(position);
                        break;
                    case 3:
                        commentPresenter.likeComment(position);
                        break;
                    case 4:
                        showCommentDialog(true, false);
                        break;
                }
            }
        });

        adapter.setOnRecommendItemClickListener(new RecommendAndCommentAdapter.OnRecommendItemClickListener() {
            @Override
            public void onClick(int id, String videoId, String albumId, String coverUrl, int position, RecommendAndCommentAdapter.RCViewHolder holder) {
                // Any recommend-row action hides the end panel first.
                if (videoEndSharePanel != null) {
                    videoEndSharePanel.hide();
                }
                // Ids 5, 6 and 7 share with business types 2, 1 and 3. Id 8 switches video and
                // keeps the given cover. Ids 9 and 10 collect or uncollect the current album and
                // set the collect button at once. Id 11 opens the album item list.
                switch (id) {
                    case 5:
                        shareWithBusiness(2);
                        break;
                    case 6:
                        shareWithBusiness(1);
                        break;
                    case 7:
                        shareWithBusiness(3);
                        break;
                    case 8:
                        // Keeps the cover loaded by switchToVideo from being replaced when the
                        // next detail arrives.
                        skipCoverLoad = true;
                        switchToVideo(videoId, albumId, 4, coverUrl, true, false, false);
                        break;
                    case 9:
                        // The album is collected with a null video id, so only the album id is
                        // passed.
                        videoDetailPresenter.collect(null, videoDetailPresenter.getAlbumId());
                        if (mCollectTv != null) {
                            mCollectTv.setSelected(true);
                        }
                        videoDetailPresenter.reportTitle("7");
                        break;
                    case 10:
                        videoDetailPresenter.cancelCollect(null, videoDetailPresenter.getAlbumId());
                        if (mCollectTv != null) {
                            mCollectTv.setSelected(false);
                        }
                        videoDetailPresenter.reportTitle("7");
                        break;
                    case 11:
                        showAlbumItems();
                        break;
                }
            }

            @Override
            public void onRecommendItemClick(String id, String albumId, String coverUrl, int position, RecommendAndCommentAdapter.RCViewHolder holder) {
                // The cover is first set to a black shape. switchToVideo then loads the small
                // cover URL over it.
                mVideoImg.setImageResource(R.drawable.shape_rect_black);
                switchToVideo(id, albumId, 1, coverUrl, true, false, false);
            }

            @Override
            public void onRecommendFollowClick(String id, boolean isFollow) {
                if (videoEndSharePanel != null) {
                    videoEndSharePanel.hide();
                }
                // A follow toggle on a recommend row goes through collect and cancelCollect with
                // the row's id, not through followAuthor, and is reported with title 8.
                if (isFollow) {
                    videoDetailPresenter.collect(null, id);
                } else {
                    videoDetailPresenter.cancelCollect(null, id);
                }
                videoDetailPresenter.reportTitle("8");
            }
        });
        adapter.setOnRecommendItemShowListener(new RecommendAndCommentAdapter.OnRecommendItemShowListener() {
            @Override
            public void onRecommendItemShown(boolean isAlbum, VideoItemModel videoItemModel) {
                // Album rows report album exposure and others report a recommend show, both with
                // false as the last argument. reportVisibleItems makes the same calls with true.
                if (isAlbum) {
                    videoDetailPresenter.reportAlbumExposure(videoItemModel.getAlbumId(), false);
                } else {
                    videoDetailPresenter.reportRecommendShow(videoItemModel, false);
                }
            }

            @Override
            public void onRecommendShown() {
                // The recommend row is now on screen, so a waiting comment request becomes active
                // and is tried at once.
                if (pendingCommentScroll) {
                    showCommentOnLoad = true;
                    pendingCommentScroll = false;
                }
                scrollToCommentIfNeeded();
            }

            @Override
            public void onRecommendContainerShown(LinearLayout containerView, boolean isReportShown) {
                if (containerView != null) {
                    // The handler is recreated if it is null, so the delayed report can still be
                    // posted.
                    if (handler == null) {
                        handler = new WeakHandler();
                    }
                    // The visible children are reported one second later. By then the presenter
                    // must still exist, which the check inside the lambda ensures.
                    handler.postDelayed(() -> {
                        if (containerView != null && videoDetailPresenter != null) {
                            reportVisibleItems(containerView);
                        }
                    }, 1000);
                }
            }
        });
        // initAdapterListeners runs on every bind. The previous scroll listener is removed first;
        // otherwise each earlier bind would leave one more listener on the RecyclerView.
        if (recyclerScrollListener != null) {
            mRecyclerView.removeOnScrollListener(recyclerScrollListener);
        }
        recyclerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll movement hides the end panel.
                if (videoEndSharePanel != null) {
                    videoEndSharePanel.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, row 0's recommend container, or its album container when
                // there is none, is checked for visible items. findViewHolderForAdapterPosition
                // gives null once row 0 is not laid out, and then nothing is reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                    if (viewHolder instanceof RecommendAndCommentAdapter.RCViewHolder) {
                        RecommendAndCommentAdapter.RCViewHolder rcViewHolder = (RecommendAndCommentAdapter.RCViewHolder) viewHolder;
                        if (rcViewHolder.recommendContainer != null) {
                            reportVisibleItems(rcViewHolder.recommendContainer);
                        } else if (rcViewHolder.albumRecommendContainer != null) {
                            reportVisibleItems(rcViewHolder.albumRecommendContainer);
                        }
                    }
                }
            }
        };
        mRecyclerView.addOnScrollListener(recyclerScrollListener);

        BaseActivity activity = activityRef.get();
        // Only a MainActivity host routes back presses here. The callback always returns true, so
        // the press counts as handled whatever handleBackPressed did.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setBackPressedCallback(new MainActivity.BackPressedCallback() {
                @Override
                public boolean onBackPressed() {
                    if (handleBackPressed()) {
                        exitPage();
                    }
                    return true;
                }
            });
        }

        adapter.setOnAuthorClickListener(new RecommendAndCommentAdapter.OnAuthorClickListener() {
            @Override
            public void onAuthorClick(String authorId) {
                // Opens the author page with the author id, using the host activity as the
                // context.
                Router.build("qkan://app/author_home_page")
                        .with("extra_author_id", authorId)
                        .go(activityRef.get());
            }

            @Override
            public void onFollowClick(String authorId, boolean isFollow) {
                // The action type is set to 2 before the login check. If the login screen then
                // closes, onLoginClosedEvent shows the follow hint instead of staying silent.
                loginActionType = 2;
                // The follow report action is 0 for unfollow and 1 for follow, both after a passed
                // login check. It is 2 when the check fails.
                if (checkLogin("21")) {
                    if (isFollow) {
                        videoDetailPresenter.unfollowAuthor(authorId);
                        ReportUtil.reportFollow(new ReportInfo().setAction("0").setPage("1"));
                    } else {
                        videoDetailPresenter.followAuthor(authorId);
                        ReportUtil.reportFollow(new ReportInfo().setAction("1").setPage("1"));
                    }
                } else {
                    ReportUtil.reportFollow(new ReportInfo().setAction("2").setPage("1"));
                }
            }
        });
    }

    /**
     * Opens the comment detail for a comment id. showCommentsWithReply uses it after a comment
     * list loads. The detail is a child fragment in the comment container. Its onActionChanged
     * value goes straight to setMuted. On dismiss it is closed and the field cleared, so
     * handleBackPressed stops seeing it.
     */
    private void showCommentDetail(final String id) {
        if (videoDetailPresenter != null) {
            videoDetailPresenter.requestSpeechToken();
        }
        commentDetailFragment = CommentDetailFragment.newInstance(videoDetailPresenter.getCurrentVideo(), null, id, videoDetailPresenter.getPvId(), 1, newsItemPosition);
        commentDetailFragment.setOnActionVideoListener(new SmallVideoCommentDialog.OnActionVideoListener() {
            @Override
            public void onActionChanged(boolean show) {
                if (videoDetailPresenter != null) {
                    videoDetailPresenter.setMuted(show);
                }
            }
        });
        commentDetailFragment.showInContainer(R.id.video_detail_comment_container, getChildFragmentManager(), "-1");
        commentDetailFragment.setOnDismissListener(new CommentDetailFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (commentDetailFragment != null) {
                    commentDetailFragment.close();
                    commentDetailFragment = null;
                }
            }
        });
    }

    /**
     * Opens the comment detail for the comment at an adapter position. Nothing opens when
     * commentPresenter has no comment there. Unlike showCommentDetail, no mute listener is set.
     */
    private void showCommentItemDetail(final int position) {
        if (videoDetailPresenter != null) {
            videoDetailPresenter.requestSpeechToken();
        }
        CommentItemModel commentModel = commentPresenter.getComment(position);
        if (commentModel != null) {
            commentDetailFragment = CommentDetailFragment.newInstance(videoDetailPresenter.getCurrentVideo(), commentModel, null, videoDetailPresenter.getPvId(), 1, newsItemPosition);
            commentDetailFragment.showInContainer(R.id.video_detail_comment_container, getChildFragmentManager(), "-1");
            commentDetailFragment.setOnDismissListener(new CommentDetailFragment.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (commentDetailFragment != null) {
                        commentDetailFragment.close();
                        commentDetailFragment = null;
                    }
                }
            });
        }
    }

    /**
     * Shows the current video's album play list in the comment container, starting at its playing
     * position. Nothing happens without a presenter, a current video or a play list. Picking an
     * item blanks the cover and switches video with source 1.
     */
    private void showAlbumItems() {
        if (null != videoDetailPresenter) {
            VideoItemModel currentVideo = videoDetailPresenter.getCurrentVideo();
            if (null != currentVideo) {
                List<VideoItemModel> playList = currentVideo.getPlayList();
                if (null != playList) {
                    VideoListModel videoListModel = new VideoListModel();
                    videoListModel.setItems(playList);
                    albumDetailFragment = AlbumDetailItemsFragment.newInstance(videoListModel, currentVideo.getAlbumPlayingPosition());
                    albumDetailFragment.showInContainer(R.id.video_detail_comment_container, getChildFragmentManager(), "-1");
                    albumDetailFragment.setOnSwitchToDetailClickListener(new AlbumDetailItemsFragment.onSwitchToDetailClickListener() {
                        @Override
                        public void onSwitchToDetail(int position, String id, String albumId, String coverUrl) {
                            mVideoImg.setImageResource(R.drawable.shape_rect_black);
                            switchToVideo(id, albumId, 1, coverUrl, true, false, false);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Calls only exitFullScreen. handleBackPressed and the ad back button use it to leave full
     * screen.
     */
    public void stopPlayback() {
        videoDetailPresenter.exitFullScreen();
    }

    /**
     * Hiding the cover also hides the play button. Showing the cover leaves the play button as it
     * was.
     */
    @Override
    public void setCoverHidden(boolean hidden) {
        if (mVideoImg != null) {
            mVideoImg.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        if (hidden) {
            if (mPlayImg != null) {
                mPlayImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activityRef != null) {
            BaseActivity activity = activityRef.get();
            if (videoDetailPresenter != null && activity != null) {
                // The presenter is told the page is in front, with 1004 for a MainActivity host
                // and 1002 otherwise. onStop uses the same codes, and onPlayerRemovedEvent checks
                // the same values.
                videoDetailPresenter.onForeground(activity instanceof MainActivity ? 1004 : 1002);
            }
        }
        isResumed = true;
        // Native ads held in adCache are resumed with the page.
        GdtAdUtil.resumeAds(adCache);
    }

    @Override
    public void onPause() {
        // The end panel is hidden. isResumed becomes false before the superclass call, so an end
        // panel bound from now on gets false.
        if (videoEndSharePanel != null) {
            videoEndSharePanel.hide();
        }
        isResumed = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        if (activityRef != null) {
            BaseActivity activity = activityRef.get();
            if (videoDetailPresenter != null && activity != null) {
                // The presenter is told the page stopped, with the same host code as onResume.
                videoDetailPresenter.setPlayingState(true, activity instanceof MainActivity ? 1004 : 1002);
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Teardown order: end panel, presenters, comment dialog, delayed callbacks, red-packet
        // timer close (operation 4), RecyclerView children, then the video ad load and ad release.
        // videoDetailPresenter is used without a null check, so initPresenter must have created
        // it.
        removeEndPanel();
        videoDetailPresenter.onDestroy();
        if (shareEventPresenter != null) {
            shareEventPresenter.onDestroy();
        }
        if (commentDialog != null) {
            commentDialog.detachEditText();
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (hasRedPacket) {
            EventBus.getDefault().post(ReadTimerEvent.newInstance(getActivity()).setmPushId(redPacketModel.getmRedPacketId())
                    .setmRedPacketType(1).setmOperationType(4));
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeAllViewsInLayout();
        }
        // The video ad manager loads its next ad as the page is destroyed.
        ICpcAdManager.VIDEO_AD_MANAGER.loadAd();
        GdtAdUtil.destroyAds(adCache);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void attachPlayer(boolean isFullScreen, boolean autoPlay, VideoPlayerLayout videoPlayerLayout) {
        // Shows an end ad before the end panel when the presenter has an end-ad video and the ad
        // manager accepts it. Otherwise the end handling runs at once with playNext false.
        VideoItemModel playingVideo = videoDetailPresenter.getEndAdVideo();
        if (null == playingVideo) {
            attachPlayerWithFlag(isFullScreen, autoPlay, videoPlayerLayout, false);
            return;
        }
        // The Wi-Fi continue setting decides whether the ad layout checks its size. Together with
        // the AB flag, it also sets continuePlay, which is passed as playNext once the ad
        // finishes.
        boolean isAutoPlay = VideoUtil.isWifiContinuePlay();
        adVideoLayout = new AdVideoLayout(getContext());
        if (isAutoPlay) {
            adVideoLayout.checkWidthAndHeight();
        }
        final boolean continuePlay = AbTestManager.getInstance().isContinueSkipShare() && isAutoPlay;
        final OnAdVideoPlayListener mAdPlayListener = new OnAdVideoPlayListener() {
            @Override
            public void onAdStartPlay() {

            }

            @Override
            public void onAdPausePlay() {

            }

            @Override
            public void onAdStopPlay() {
                // When the ad stops, the play listener is cleared, the ad views are removed and
                // the ad state is reset before the end handling continues.
                SLog.d("VideoAdManager", "onAdStopPlay");
                AdManager2.getInstance().clearVideoPlayListener();
                removeAdViews();
                resetAdState();
                attachPlayerWithFlag(isFullScreen, autoPlay, videoPlayerLayout, continuePlay);
            }
        };
        //显示广告失败
        if (!AdManager2.getInstance().showVideoEndDetailAd(playingVideo, adVideoLayout, mAdPlayListener, adCache)) {
            attachPlayerWithFlag(isFullScreen, autoPlay, videoPlayerLayout, false);
        } else {
            // Any ad or end panel already on top of the player container is removed before the new
            // ad is added. The ad fills the full-screen layout or the normal container.
            removeAdViews();
            ViewGroup container = isFullScreen ? videoPlayerLayout : mPlayerContainer;
            container.addView(adVideoLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adVideoLayout.setOnCountdownListener(new CountdownTextView.OnCountdownListener() {
                @Override
                public void onStart() {
                    // The video play listener is cleared when the countdown starts. From then on,
                    // onFinish leads to attachPlayerWithFlag.
                    AdManager2.getInstance().clearVideoPlayListener();
                }

                @Override
                public void onFinish() {
                    SLog.d("VideoAdManager", "Countdown onFinish");
                    removeAdViews();
                    resetAdState();
                    attachPlayerWithFlag(isFullScreen, autoPlay, videoPlayerLayout, continuePlay);
                }
            });
            // The ad's back button leaves full screen. It is shown only when the ad starts in full
            // screen, and setFullScreen updates it later.
            adVideoLayout.getBack().setOnClickListener(view -> stopPlayback());
            adVideoLayout.setBackVisibility(isFullScreen);
        }
    }

    @Override
    public void attachPlayerWithFlag(boolean isFullScreen, boolean autoPlay, VideoPlayerLayout videoPlayerLayout, boolean playNext) {
        // Ends a video: either plays the next one at once or shows VideoEndSharePanel in the
        // full-screen or normal container.
        ViewGroup container = isFullScreen ? videoPlayerLayout : mPlayerContainer;
        if (container == null) {
            return;
        }
        // If the container already ends with the panel, nothing is done, so repeated calls never
        // stack panels.
        boolean shouldRevert = container.getChildAt(container.getChildCount() - 1) instanceof VideoEndSharePanel;
        if (shouldRevert) {
            return;
        }
        removeEndPanel();
        // With autoPlay true there is no next video, so only the panel can show.
        final VideoItemModel nextVideo = prepareNextVideo(autoPlay);
        // From attachPlayer, playNext is true only after an end ad when continuePlay holds. Even
        // then, a missing next video falls back to the panel.
        if (playNext && nextVideo != null) {
            playVideo(nextVideo, isFullScreen);
        } else {
            String pvId = videoDetailPresenter != null ? videoDetailPresenter.getPvId() : null;
            if (getContext() != null) {
                if (videoEndSharePanel == null) {
                    videoEndSharePanel = new VideoEndSharePanel(getContext());
                }
                videoEndSharePanel.show(isFullScreen, videoDetailPresenter.getCurrentVideo(), pvId, new VideoEndSharePanel.VideoShareCallback() {
                    @Override
                    public void onReplayClick() {
                        // Replay removes the panel. With autoPlay the player is attached again
                        // without autoplay; otherwise the presenter replays.
                        container.removeView(videoEndSharePanel);
                        if (autoPlay) {
                            videoDetailPresenter.attachView(activityRef.get(), mPlayerContainer, false, fromAlbum);
                        } else {
                            videoDetailPresenter.replay();
                        }
                    }

                    @Override
                    public void onShareItemClick(int type, String coverUrl, int record) {
                        shareVideo("8", type, SocialUtils.getSharePlatforms(false));
                    }

                    // While the continue countdown is on screen, the next video is preloaded.
                    @Override
                    public void onContinueShow() {
                        if (videoDetailPresenter != null && null != nextVideo) {
                            videoDetailPresenter.preloadVideo(nextVideo);
                        }
                    }

                    @Override
                    public void onContinueCancel() {
                        // This calls playVideo with the next video. playVideo does nothing when it
                        // is null.
                        playVideo(nextVideo, isFullScreen);
                    }

                    @Override
                    public void onInviteDetailClick() {
                        // Opens the invite web page with channel 4 appended to the invite URL.
                        Router.build("qkan://app/web_activity")
                                .with("extra_web_url", H5PathUtil.getH5UrlBody(getContext()).getActInvite() + "?channel=4")
                                .go(getContext());
                    }

                    @Override
                    public void onInviteClick() {
                        // The share platforms include download only when the presenter has a
                        // download URL.
                        shareVideo("12", 0, SocialUtils.getSharePlatforms(videoDetailPresenter != null && videoDetailPresenter.hasDownloadUrl()));
                    }

                    @Override
                    public void onNextClick(boolean showDownload, VideoItemModel recommend) {
                        if (recommend != null) {
                            final AlbumModel album = recommend.getAlbum();
                            String albumId = null != album ? album.getId() : null;
                            // In full screen, the recommend goes into the history only when no
                            // history cursor is set.
                            if (isFullScreen && CacheVideoListUtil.getHistoryCursor() == null) {
                                CacheVideoListUtil.addHistory(recommend);
                            }
                            switchToVideo(recommend.getId(), albumId, 1, recommend.getCoverImgUrl(), true, false, false);
                        }
                    }

                    @Override
                    public void onCollectToggle(boolean isCollected) {
                        if (videoDetailPresenter == null) {
                            return;
                        }
                        if (isCollected) {
                            if (videoDetailPresenter.getCurrentVideo() != null) {
                                videoDetailPresenter.collect(videoDetailPresenter.getCurrentVideo().getId(), videoDetailPresenter.getAlbumId());
                            }
                        } else {
                            if (videoDetailPresenter.getCurrentVideo() != null) {
                                videoDetailPresenter.cancelCollect(videoDetailPresenter.getCurrentVideo().getId(), videoDetailPresenter.getAlbumId());
                            }
                        }
                    }

                    @Override
                    public void onBackClick() {
                        videoDetailPresenter.exitFullScreen();
                    }
                });
                // The second argument is true only while the page is resumed, the comment dialog
                // exists and is hidden, and the comment detail is absent or reports isAttached.
                // Otherwise the panel is bound with false.
                videoEndSharePanel.bindNextVideo(nextVideo, isResumed && commentDialog != null && !commentDialog.isShowing() && (commentDetailFragment == null || commentDetailFragment.isAttached()));
                container.addView(videoEndSharePanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Returns null when autoPlay is true; otherwise returns the presenter's next video. When Wi-Fi
     * continue is on and a next video exists, a continue click is also reported.
     */
    private VideoItemModel prepareNextVideo(boolean autoPlay) {
        VideoItemModel nextVideo;
        if (autoPlay) {
            nextVideo = null;
        } else {
            nextVideo = videoDetailPresenter.getNextVideo();
            if (VideoUtil.isWifiContinuePlay() && nextVideo != null) {
                videoDetailPresenter.reportContinueClick(nextVideo);
            }
        }
        return nextVideo;
    }

    /**
     * Switches to the given next video and keeps its album id when it has an album. A null video
     * does nothing.
     */
    private void playVideo(VideoItemModel nextVideo, boolean isFullScreen) {
        if (nextVideo != null) {
            AlbumModel album = nextVideo.getAlbum();
            String albumId = null;
            if (album != null) {
                albumId = album.getId();
            }
            // In full screen, the video goes into the history only when no history cursor is set,
            // as in onNextClick.
            if (isFullScreen && CacheVideoListUtil.getHistoryCursor() == null) {
                CacheVideoListUtil.addHistory(nextVideo);
            }
            // clearCache true reaches handleIntent as openComment, so this rebind skips the
            // stopPlayback call and sets autoPlay.
            switchToVideo(nextVideo.getId(), albumId, 1, nextVideo.getCoverImgUrl(),
                    false, true, false);
        }
    }

    /**
     * Removes the panel from whichever parent holds it, the normal container or the full-screen
     * layout.
     */
    void removeEndPanel() {
        if (videoEndSharePanel != null) {
            ViewGroup parent = (ViewGroup) videoEndSharePanel.getParent();
            if (parent != null) {
                parent.removeView(videoEndSharePanel);
            }
        }
    }

    /**
     * Checks only the top child of mPlayerContainer. An end panel or ad found there is removed,
     * and an ad's countdown listener is dropped first. The stored adVideoLayout is then detached
     * from any parent, which also covers the full-screen layout.
     */
    private void removeAdViews() {
        if (mPlayerContainer != null) {
            View lastView = mPlayerContainer.getChildAt(mPlayerContainer.getChildCount() - 1);
            if (lastView instanceof VideoEndSharePanel || lastView instanceof AdVideoLayout) {
                if (lastView instanceof AdVideoLayout) {
                    AdVideoLayout adLayout = (AdVideoLayout) lastView;
                    adLayout.removeCountdownListener();
                }
                mPlayerContainer.removeView(lastView);
            }
        }
        if (adVideoLayout != null) {
            ViewGroup parent = (ViewGroup) adVideoLayout.getParent();
            if (null != parent) {
                parent.removeView(adVideoLayout);
            }
        }
    }

    /**
     * Drops the ad's click listener and tells the video ad manager the ad was shown.
     */
    private void resetAdState() {
        SLog.d("VideoAdManager", "removeEndAdListener resetVideo~~");
        if (adVideoLayout != null) {
            adVideoLayout.removeAdClickListener();
        }
        ICpcAdManager.VIDEO_AD_MANAGER.onAdShown();
    }

    @OnClick({R2.id.video_detail_back_img})
    public void onBackClick(View view) {
        exitPage();
    }

    private void exitPage() {
        removeEndPanel();
        if (videoEndSharePanel != null) {
            videoEndSharePanel.hide();
        }
        // The end panel is cleared even when leaving is refused. Leaving is refused before the
        // enter animation is done, after the root view is gone, or on a fast repeat tap.
        if (!isEnterAnimationDone || mRoot == null || ClickUtil.isFastDoubleClick()) {
            return;
        }
        // The pre-draw listener is removed so a rebind still waiting for its first frame does not
        // animate after leaving.
        mRoot.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        final BaseActivity activity = activityRef.get();
        if (mVideoImg != null) {
            mVideoImg.setVisibility(View.VISIBLE);
        }
        if (shareEventPresenter != null) {
            shareEventPresenter.onDestroy();
        }
        if (videoDetailPresenter != null) {
            videoDetailPresenter.onDestroy();
        }
        // Inside MainActivity the activity is not finished. The recommend views are cleared, the
        // back callback removed and the bottom tab shown again. Any other host activity is
        // finished instead.
        if (activity != null && !activity.isFinishing() && activity instanceof MainActivity) {
            clearRecommendViews();
            // Activity.isDestroyed exists only from API 17, so older systems skip that check.
            if (Build.VERSION.SDK_INT > 16) {
                if (!activity.isDestroyed()) {
                    ((MainActivity) activity).setBackPressedCallback(null);
                    ((MainActivity) activity).showBottomTab();
                }
            } else {
                ((MainActivity) activity).setBackPressedCallback(null);
                ((MainActivity) activity).showBottomTab();
            }
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Empties row 0's recommend and album containers when that row is laid out. A row that is not
     * laid out is left alone.
     */
    private void clearRecommendViews() {
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder instanceof RecommendAndCommentAdapter.RCViewHolder) {
            RecommendAndCommentAdapter.RCViewHolder rcViewHolder = (RecommendAndCommentAdapter.RCViewHolder) viewHolder;
            if (rcViewHolder.recommendContainer != null) {
                rcViewHolder.recommendContainer.removeAllViews();
            }
            if (rcViewHolder.albumRecommendContainer != null) {
                rcViewHolder.albumRecommendContainer.removeAllViews();
            }
        }
    }

    @OnClick({R2.id.video_detail_collect_tv})
    public void onCollectClick(View view) {
        // Ignores fast repeat taps and taps before the current video and channel are known.
        if (ClickUtil.isFastDoubleClick() || videoDetailPresenter.getCurrentVideo() == null || videoDetailPresenter.getChannel() == null) {
            return;
        }
        // The collect button flips at once. onCollectSuccess, onCancelCollectSuccess,
        // showCollectError and showCancelCollectError set it again from the server response.
        boolean selected = mCollectTv.isSelected();
        if (selected) {
            videoDetailPresenter.cancelCollect(videoDetailPresenter.getCurrentVideo().getId(), videoDetailPresenter.getAlbumId());

        } else {
            videoDetailPresenter.collect(videoDetailPresenter.getCurrentVideo().getId(), videoDetailPresenter.getAlbumId());
        }
        mCollectTv.setSelected(!selected);
        // The tap is reported with title 3, whether it collected or uncollected.
        videoDetailPresenter.reportTitle("3");
    }

    @OnClick(R2.id.video_detail_share_tv)
    public void onShareViewClick(View view) {
        // Sharing needs a loaded video and channel. It hides the end panel and opens the default
        // channels with source 4 only when sharing is enabled.
        if (videoDetailPresenter.getCurrentVideo() == null || videoDetailPresenter.getChannel() == null) {
            return;
        }
        if (videoEndSharePanel != null) {
            videoEndSharePanel.hide();
        }
        if (ShareEnableManager.getInstance().isShareEnabled()) {
            shareVideo("4", 0, SocialUtils.getDefaultShareChannels());
        }
    }

    /**
     * Opens the share list for the current video. Type 0 shares at once; any other type first asks
     * for storage permission, shares only on grant and shows a tip on denial. The business body
     * carries like, favorite (the album favorite for albums), id, copy link, account nickname and
     * avatar, pv id, download info, and the channel id and source string as extras.
     */
    private void shareVideo(String fromString, final int shareType, final ArrayList<Integer> showChannels) {
        if (shareType == 0) {
            final VideoItemModel videoItemModel = videoDetailPresenter.getCurrentVideo();
            shareEventPresenter.shareWithList(getActivity(), "video", shareType, videoItemModel.getShareUrl(), videoItemModel.getTitle(), "", null,
                    videoItemModel.getCoverImgUrl(), showChannels, new BusinessBody().like(videoItemModel.isLike()).favorite(videoDetailPresenter.isAlbum() ? videoItemModel.isAlbumFavorite() : videoItemModel.isFavorite()).id(videoItemModel.getId()).copy(videoItemModel.getShareUrl()).from("video")
                            .nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar()).pvId(videoDetailPresenter.getPvId()).download(videoDetailPresenter.getDownloadInfo()).extra(new String[]{videoDetailPresenter.getChannel() != null ? String.valueOf(videoDetailPresenter.getChannel().getId()) : null, fromString}));
        } else {
            checkStoragePermission(new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    final VideoItemModel videoItemModel = videoDetailPresenter.getCurrentVideo();
                    shareEventPresenter.shareWithList(getActivity(), "video", shareType, videoItemModel.getShareUrl(), videoItemModel.getTitle(), "", null,
                            videoItemModel.getCoverImgUrl(), showChannels, new BusinessBody().like(videoItemModel.isLike()).favorite(videoDetailPresenter.isAlbum() ? videoItemModel.isAlbumFavorite() : videoItemModel.isFavorite()).id(videoItemModel.getId()).copy(videoItemModel.getShareUrl()).from("video")
                                    .nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar()).pvId(videoDetailPresenter.getPvId()).download(videoDetailPresenter.getDownloadInfo()).extra(new String[]{videoDetailPresenter.getChannel() != null ? String.valueOf(videoDetailPresenter.getChannel().getId()) : null, fromString}));
                }

                @Override
                public void onDenied() {
                    PermissionManager.showStorageTip(getContext());
                }
            });
        }
    }

    @OnClick({R2.id.video_detail_comment_tv})
    public void onCommentClick(View view) {
        // Opens the text comment input once the video and channel are known, after hiding the end
        // panel.
        if (videoDetailPresenter.getCurrentVideo() == null || videoDetailPresenter.getChannel() == null) {
            return;
        }
        if (videoEndSharePanel != null) {
            videoEndSharePanel.hide();
        }
        showCommentDialog(true, false);
    }

    @OnClick({R2.id.video_detail_speech, R2.id.video_detail_comment_speech})
    public void onCommentSpeechClick(View view) {
        // Same as onCommentClick, but opens the input in speech mode.
        if (videoDetailPresenter.getCurrentVideo() == null || videoDetailPresenter.getChannel() == null) {
            return;
        }
        if (videoEndSharePanel != null) {
            videoEndSharePanel.hide();
        }
        showCommentDialog(true, true);
    }

    @OnClick({R2.id.video_detail_comment_icon})
    public void OnCommentScrollClick(View view) {
        // Needs more than one row, a header and at least one more. Each tap reports start playback
        // and then toggles the list between the top and row 1 at the top edge.
        if (videoDetailPresenter.getCurrentVideo() == null || videoDetailPresenter.getChannel() == null) {
            return;
        }
        videoDetailPresenter.reportStartPlayback();
        if (adapter.getItemCount() > 1) {
            if (isCommentScrolled) {
                isCommentScrolled = false;
                mRecyclerView.scrollToPosition(0);
            } else {
                isCommentScrolled = true;
                ((CrashCatchLinearManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
            }
        }
    }

    /**
     * 显示评论弹窗
     *
     * @param isShow
     * @param isSpeech 是否语音评论
     */
    public void showCommentDialog(boolean isShow, boolean isSpeech) {
        // Ignored without a dialog or while the activity is finishing. Showing also calls
        // requestSpeechToken first.
        if (commentDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            if (isShow) {
                if (videoDetailPresenter != null) {
                    videoDetailPresenter.requestSpeechToken();
                }
                // isSpeech picks speech input over text when the dialog opens.
                commentDialog.showInput(isSpeech);
            } else {
                commentDialog.dismiss();
            }
        }
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        // Full screen is stored and pushed to the end panel and the ad. Leaving full screen also
        // takes the ad out of its full-screen mode.
        this.isFullScreen = isFullScreen;
        if (videoEndSharePanel != null) {
            videoEndSharePanel.setContinueFullScreenUi(isFullScreen);
            videoEndSharePanel.setPlayBackViewVisibility(isFullScreen);
        }
        if (adVideoLayout != null) {
            if (!isFullScreen) {
                adVideoLayout.exitFullScreen();
            }
            adVideoLayout.setBackVisibility(isFullScreen);
        }
        // Entering full screen starts a new history with the current video; leaving only clears
        // the cursor.
        if(isFullScreen){
            CacheVideoListUtil.clearHistoryCursor();
            CacheVideoListUtil.addHistory(videoDetailPresenter.getCurrentVideo());
        }else{
            CacheVideoListUtil.clearHistoryCursor();
        }
        // On any change the comment detail hides its dialog and the page's comment input closes.
        if (commentDetailFragment != null) {
            commentDetailFragment.setCommentDialogVisible(false);
        }
        showCommentDialog(false, false);
    }

    @Override
    public void setCenterProgressVisible(boolean visible) {
        if (mPlayerCenterProgress != null) {
            mPlayerCenterProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setMoreVisible(boolean visible) {
        if (mMoreImg != null) {
            mMoreImg.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick({R2.id.video_detail_more_img})
    public void onMoreClick() {
        // The more button shares with source 3, listing download only when the presenter has a
        // download URL.
        shareVideo("3", 0, SocialUtils.getSharePlatforms(videoDetailPresenter.hasDownloadUrl()));
    }

    @Override
    public void finishActivity() {
        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    @Override
    public BaseActivity getHostActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public void onCollectSuccess(boolean isAlbum) {
        // Confirms a collect with a toast and a CollectEvent carrying newsItemPosition. For
        // albums, it also marks row 0's model and, when that row is laid out, its collect button,
        // plus the end panel's album state. The bottom button ends selected.
        if (getContext() != null && videoDetailPresenter != null) {
            MsgUtilsWrapper.showToast(getContext(), "收藏成功");
            EventBus.getDefault().post(new CollectEvent(newsItemPosition, true, isAlbum));
            if (isAlbum && ListUtils.isValidIndex(0, detailList)) {
                detailList.get(0).getVideoDetailModel().setAlbumHasFavorite(1);
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(0);
                if (viewHolder instanceof RecommendAndCommentAdapter.RCViewHolder) {
                    RecommendAndCommentAdapter.RCViewHolder rcViewHolder = (RecommendAndCommentAdapter.RCViewHolder) viewHolder;
                    rcViewHolder.albumCollectBtn.setSelected(true);
                    rcViewHolder.albumCollectBtn.setText("已收藏");
                }
            }
            if (videoEndSharePanel != null && isAlbum) {
                videoEndSharePanel.setAlbumCollectState(true);
            }
            mCollectTv.setSelected(true);
        }
    }

    @Override
    public void showCollectError(String tip) {
        if (getContext() != null) {
            MsgUtilsWrapper.showToast(getContext(), tip);
            // A failed collect returns the optimistically selected button to not selected.
            mCollectTv.setSelected(false);
        }
    }

    @Override
    public void onCancelCollectSuccess(boolean isAlbum) {
        // Mirrors onCollectSuccess for a removal: favorite 0 on row 0 for albums, the button text
        // reset and the bottom button cleared.
        if (videoDetailPresenter != null) {
            ToastUtil.show("已取消收藏");
            EventBus.getDefault().post(new CollectEvent(newsItemPosition, false, isAlbum));
            if (isAlbum && ListUtils.isValidIndex(0, detailList)) {
                detailList.get(0).getVideoDetailModel().setAlbumHasFavorite(0);
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(0);
                if (viewHolder instanceof RecommendAndCommentAdapter.RCViewHolder) {
                    RecommendAndCommentAdapter.RCViewHolder rcViewHolder = (RecommendAndCommentAdapter.RCViewHolder) viewHolder;
                    rcViewHolder.albumCollectBtn.setSelected(false);
                    rcViewHolder.albumCollectBtn.setText("收藏");
                }
            }
            if (videoEndSharePanel != null && isAlbum) {
                videoEndSharePanel.setAlbumCollectState(false);
            }
            mCollectTv.setSelected(false);
        }
    }

    @Override
    public void showCancelCollectError(String title) {
        if (getContext() != null) {
            MsgUtilsWrapper.showToast(getContext(), title);
            // A failed removal sets the button back to selected.
            mCollectTv.setSelected(true);
        }
    }

    @Override
    public void showVideo(VideoItemModel videoItemModel) {
        // An empty or "0" count hides the badge and sets commentCount to 0. Otherwise the badge
        // shows the count through TextUtil.formatCount; for example, "12500" is parsed once as a
        // long for display and once as an int, 12500, for commentCount.
        if (TextUtils.isEmpty(videoItemModel.getCommentNum()) || videoItemModel.getCommentNum().equals("0")) {
            commentCount = 0;
            mCommentNumPop.setVisibility(View.GONE);
        } else {
            mCommentNumPop.setVisibility(View.VISIBLE);
            mCommentNumPop.setText(TextUtil.formatCount(Long.parseLong(videoItemModel.getCommentNum())));
            commentCount = Integer.valueOf(videoItemModel.getCommentNum());
        }
        // The collect button follows the album favorite for albums and the video favorite
        // otherwise.
        mCollectTv.setSelected(videoDetailPresenter.isAlbum() ? videoItemModel.isAlbumFavorite() : videoItemModel.isFavorite());
        // 不为空设置图片，失败也不置空
        if (!skipCoverLoad) {
            if (videoItemModel != null && !TextUtils.isEmpty(videoItemModel.getCoverImgUrl())) {
                LoadImageUtil.loadRoundImage(mVideoImg, LoadImageUtil.getLargeUrl(videoItemModel.getCoverImgUrl()), com.selvirel.util.ScreenUtil.dp2px(0));
            }
        } else {
            // A skip is consumed once. Only the next detail after a recommend tap of type 8 keeps
            // the cover already set by switchToVideo.
            skipCoverLoad = false;
        }
    }

    @Override
    public void onRefresh() {
        // Clears the error flag, so list callbacks work again. For id-only opens, this is where
        // the player attaches, with autoPlay from the bind.
        isError = false;
        if (videoDetailPresenter != null && activityRef.get() != null && videoDetailPresenter.isIdOnly()) {
            videoDetailPresenter.attachView(activityRef.get(), mPlayerContainer, autoPlay, fromAlbum);
        }
    }

    @Override
    public void showError(int code, String msg) {
        isError = true;
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // true hides the overlay so the error view can be seen.
        setLoadingState(true);
        // Code -4000 switches to the removed-video layout: the bottom bar is hidden, the gone text
        // takes the 16:9 player height, the list error view gets a button that exits the page, and
        // playback stops.
        if (code == -4000) {
            if (mBottomLayout != null && mTextVideoGone != null) {
                mBottomLayout.setVisibility(View.GONE);
                int videoImgHeight = (int) (ScreenUtil.getScreenWidth(mContext) / 16f * 9);
                mTextVideoGone.getLayoutParams().height = videoImgHeight;
                mTextVideoGone.setVisibility(View.VISIBLE);
                BaseAdapterUtil.showErrorView(adapter, activityRef.get(), true, null, "该视频已被删除", R.drawable.icon_error_video_gone, true, "点击返回", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitPage();
                    }
                });
                if (videoDetailPresenter != null) {
                    videoDetailPresenter.stopPlayback();
                }
            }
        } else {
            // Any other code shows msg with a retry that calls requestDetail again. isError stays
            // set until onRefresh clears it.
            BaseAdapterUtil.showErrorView(adapter, activityRef.get(), true, null, msg, R.drawable.img_no_data, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videoDetailPresenter != null) {
                        videoDetailPresenter.requestDetail();
                    }
                }
            });
        }
    }

    @Override
    public void setAuthorFollowed(boolean isFollowed) {
        if (adapter != null) {
            if (isFollowed) {
                adapter.setFollowed();
            } else {
                adapter.setUnfollowed();
            }
        }
    }

    @Override
    public void showRefreshError(int code, String msg) {
    }

    /**
     * Converts push items to VideoItemModels, skipping nulls, and inserts them at the front in
     * push order. Example: push items [A, B] and recommends [X, Y] give [A, B, X, Y].
     */
    private void appendPushRecommend(List<VideoItemModel> videoItemModels) {
        if (pushRecommendVideos == null || pushRecommendVideos.isEmpty()) {
            return;
        }
        List<VideoItemModel> pushRecommendVideoItems = new ArrayList<>();
        for (PushCustomContentModel.PushRecommendVideo pushRecommendVideo : pushRecommendVideos) {
            if (pushRecommendVideo != null) {
                pushRecommendVideoItems.add(pushRecommendVideo.generateVideoItemModelFromInstance());
            }
        }
        videoItemModels.addAll(0, pushRecommendVideoItems);
    }

    @Override
    public void showVideoWithList(final VideoItemModel videoItemModel, final List<VideoItemModel> videoItemModels) {
        // Builds the header in row 0 from the detail and its recommends, with type 4 for albums
        // and 1 otherwise. It does nothing after showError.
        if (isError) {
            return;
        }
        isRecommendLoaded = true;
        adapter.loadMoreComplete();
        if (detailList == null) {
            detailList = new ArrayList<>();
        }
        VideoDetailModel model = new VideoDetailModel();
        if (videoDetailPresenter.isAlbum()) {
            model.setItemType(4);
        } else {
            model.setItemType(1);
        }
        VideoItemModel itemModel = VideoItemModel.replace(videoItemModel);
        // Ads are prepared on the server list before the push items are added, so the size passed
        // counts only server recommends.
        AdManager2.getInstance().prepareListAds(AdConstants.AdPlot.VIDEO_DETAIL, false, 0, videoItemModels.size(), videoItemModels);
        model.setVideoDetailModel(itemModel);
        appendPushRecommend(videoItemModels);
        model.setVideoRecommendList(videoItemModels);
        // The header goes in at index 0, so comment rows that arrived first stay below it.
        detailList.add(0, model);
        BaseAdapterUtil.setListData(true, detailList, PAGE_SIZE, adapter, "还没有评论", R.drawable.img_no_data,
                false, null, mRecyclerView, null, true);
        // When comments are already in, the overlay goes and any waiting comment jump runs.
        if (isCommentLoaded) {
            setLoadingState(true);
            scrollToCommentIfNeeded();
        }
    }

    @Override
    public void showRelatedVideo(final VideoItemModel videoItemModel) {
        // Only an album header, type 4, takes the new play list, and only row 0 is redrawn. Any
        // other header is left as it is.
        List<VideoDetailModel> videoDetailModelList = adapter.getData();
        if (videoDetailModelList != null && !videoDetailModelList.isEmpty()) {
            VideoDetailModel model = videoDetailModelList.get(0);
            if (model.getItemType() == 4) {
                model.getVideoDetailModel().setPlayList(videoItemModel.getPlayList());
                adapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public void onVideoPrepared() {
        // Sets the same flag as showVideoWithList, so the overlay can also clear on video prepare
        // once comments are in.
        isRecommendLoaded = true;
        if (isCommentLoaded) {
            setLoadingState(true);
        }
    }

    /**
     * Closes one layer per call, in this order: comment detail, album item list, full screen,
     * comment dialog. Only when none of them applies does it exit and return true. Example: with
     * the album list open, the first back closes it and returns false, and the next back exits.
     */
    public boolean handleBackPressed() {
        boolean exitPage = false;
        if (commentDetailFragment != null && !commentDetailFragment.isAttached()) {
            commentDetailFragment.close();
        } else if (null != albumDetailFragment && !albumDetailFragment.isAttached()) {
            albumDetailFragment.close();
        } else if (isFullScreen) {
            stopPlayback();
        } else if (commentDialog != null && commentDialog.isShowing()) {
            showCommentDialog(false, false);
        } else {
            exitPage = true;
            exitPage();
        }
        return exitPage;
    }

    @Override
    public void showComments(List<CommentItemModel> commentList, boolean isFirst, int page) {
        // Ignored after an error or once the fragment is detached.
        if (isError || isDetached()) {
            return;
        }
        adapter.loadMoreComplete();
        isCommentLoaded = true;
        if (detailList == null) {
            detailList = new ArrayList<>();
        }
        // Row 0 is kept only when it is a header of type 4 or 1. Every other row is dropped, so
        // after this call the rows are exactly that header plus commentList.
        if (ListUtils.isValidIndex(0, detailList)) {
            VideoDetailModel model = detailList.get(0);
            if (model.getItemType() != 4
                    && model.getItemType() != 1) {
                model = null;
            }
            detailList.clear();
            if (model != null) {
                detailList.add(model);
            }
        }
        // Only the first page goes through the comment cache merge, keyed by the current video id.
        // getCurrentVideo must be non-null here.
        if (isFirst) {
            CommentCacheUtil.getInstance().mergeCachedComments(CommentCacheUtil.CacheFrom.VIDEO, commentList, page, videoDetailPresenter.getCurrentVideo().getId(), null);
        }
        for (CommentItemModel commentItemModel : commentList) {
            VideoDetailModel model = new VideoDetailModel();
            model.setItemType(2);
            model.setCommentItemModel(commentItemModel);
            detailList.add(model);
        }
        BaseAdapterUtil.setListData(true, detailList, PAGE_SIZE, adapter, "还没有评论", R.drawable.img_no_data,
                false, null, mRecyclerView, null, true);
        // When recommends are already in, the overlay goes and any waiting comment jump runs.
        if (isRecommendLoaded) {
            setLoadingState(true);
            scrollToCommentIfNeeded();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent event) {
        // Acts only when no OS id is present. A follow attempt shows a login hint, and the action
        // type always falls back to 1.
        Context context = ContextUtil.getContext();
        if (!OS.isOsIdPresent(context)) {
            switch (loginActionType) {
                case 1:
                    break;
                case 2:
                    ToastUtil.show("登录后关注该作者");
                    break;
            }
            loginActionType = 1;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCheckAttentionStatus(FollowAuthorEvent event) {
        // Follow changes from elsewhere. An event for a different author is ignored; when the
        // current video or its author is unknown, the event is applied anyway.
        VideoItemModel video = videoDetailPresenter != null ? videoDetailPresenter.getCurrentVideo() : null;
        if (video != null && video.getAuthor() != null && !TextUtils.equals(video.getAuthor().getId(), event.getAuthorId())) {
            return;
        }
        if (null != adapter) {
            if (event.ismIsFollow()) {
                adapter.setFollowed();
            } else {
                adapter.setUnfollowed();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Event types 0 and 1 refresh the detail. Every other type is ignored.
        switch (event.type) {
            case 0:
            case 1:
                if (null != videoDetailPresenter) {
                    videoDetailPresenter.refreshDetail();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        // Finds the first comment row whose id matches the event. A non-empty like count is copied
        // and the row marked liked; a non-empty reply count is copied too. The whole list is
        // redrawn even when no row matched.
        if (isDetached()) {
            return;
        }
        List<VideoDetailModel> videoDetailModelList = adapter.getData();
        if (videoDetailModelList == null) {
            return;
        }
        String id = event.getCommentId();
        for (VideoDetailModel videoDetailModel : videoDetailModelList) {
            CommentItemModel model = videoDetailModel.getCommentItemModel();
            if (model == null) {
                continue;
            }
            if (!TextUtils.isEmpty(model.getId()) && model.getId().equals(id)) {
                if (!TextUtils.isEmpty(event.getDetailAuthorThumbs())) {
                    model.setHasLike(1);
                    model.setLikeNum(event.getDetailAuthorThumbs());
                }

                if (!TextUtils.isEmpty(event.getReplyNumAdd())) {
                    model.setReplyNum(event.getReplyNumAdd());
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载评论后弹出评论详情
     *
     * @param commentList
     * @param id
     */
    @Override
    public void showCommentsWithReply(List<CommentItemModel> commentList, String id) {
        // Same rebuild as showComments, but without the cache merge or the comment jump. After the
        // list is set, the comment detail for id opens.
        if (isError) {
            return;
        }
        adapter.loadMoreComplete();
        isCommentLoaded = true;
        if (this.detailList == null) {
            this.detailList = new ArrayList<>();
        }
        if (ListUtils.isValidIndex(0, this.detailList)) {
            VideoDetailModel model = this.detailList.get(0);
            if (model.getItemType() != 4
                    && model.getItemType() != 1) {
                model = null;
            }
            this.detailList.clear();
            if (model != null) {
                this.detailList.add(model);
            }
        }
        for (CommentItemModel commentItemModel : commentList) {
            VideoDetailModel model = new VideoDetailModel();
            model.setItemType(2);
            model.setCommentItemModel(commentItemModel);
            this.detailList.add(model);
        }
        BaseAdapterUtil.setListData(true, this.detailList, PAGE_SIZE, adapter, "还没有评论", R.drawable.img_no_data,
                false, null, mRecyclerView, null, true);
        showCommentDetail(id);
        if (isRecommendLoaded) {
            setLoadingState(true);
        }
    }

    @Override
    public void showLoadError(String msg) {
        if (isError) {
            return;
        }
        // Counts as comments loaded, so the overlay can still clear when recommends are in.
        isCommentLoaded = true;
        adapter.loadMoreFail();
        BaseAdapterUtil.showErrorView(adapter, getActivity(), true, null,
                mContext.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry shows the overlay again and asks for the next page, not the first.
                        setLoadingState(false);
                        commentPresenter.loadComments(false);
                    }
                });
        if (isRecommendLoaded) {
            setLoadingState(true);
        }
    }

    private void scrollToCommentIfNeeded() {
        // Runs a comment jump at most once per request. It needs the flag and at least two rows, a
        // header plus one more. It then clears the flag, marks the list as scrolled and puts row 1
        // at the top with zero offset.
        if (!showCommentOnLoad || adapter.getItemCount() < 2) {
            return;
        }
        showCommentOnLoad = false;
        isCommentScrolled = true;
        if (mRecyclerView != null) {
            CrashCatchLinearManager layoutManager = (CrashCatchLinearManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(1, 0);
            }
        }
    }

    @Override
    public void showNoMoreComments(List<CommentItemModel> commentList, int page) {
        if (isError) {
            return;
        }
        // Ends load-more. A last page that still has comments changes nothing else. A null or
        // empty page rebuilds the list as the kept header plus one type 3 row holding an empty
        // comment.
        adapter.loadMoreEnd();
        if (commentList == null || commentList.size() <= 0) {
            // Even an empty last page goes through the comment cache merge with the current video
            // id.
            CommentCacheUtil.getInstance().mergeCachedComments(CommentCacheUtil.CacheFrom.VIDEO, commentList, page, videoDetailPresenter.getCurrentVideo().getId(), null);
            if (detailList == null) {
                detailList = new ArrayList<>();
            }
            if (ListUtils.isValidIndex(0, detailList)) {
                VideoDetailModel model = detailList.get(0);
                if (model.getItemType() != 4
                        && model.getItemType() != 1) {
                    model = null;
                }
                detailList.clear();
                if (model != null) {
                    detailList.add(model);
                }
            }
            if (commentList != null && commentList.size() > 0) {
                for (CommentItemModel commentItemModel : commentList) {
                    VideoDetailModel model = new VideoDetailModel();
                    model.setItemType(2);
                    model.setCommentItemModel(commentItemModel);
                    detailList.add(model);
                }
            } else {
                CommentItemModel model = new CommentItemModel();
                VideoDetailModel detailModel = new VideoDetailModel();
                detailModel.setItemType(3);
                detailModel.setCommentItemModel(model);
                detailList.add(detailModel);
            }
            BaseAdapterUtil.setListData(true, detailList, PAGE_SIZE, adapter, "还没有评论", R.drawable.img_no_data,
                    false, null, mRecyclerView, null, true);
        }
    }

    @Override
    public void showThumbsSuccess() {
    }

    @Override
    public void showThumbsError(String msg) {
        // Only failures show a toast; a successful like has no handler here.
        if (getContext() != null) {
            MsgUtilsWrapper.showToast(getContext(), msg);
        }
    }

    @Override
    public void addComment(CommentItemModel commentItemModel) {
        // The new comment is cached under the video source, then added through the adapter. The
        // adapter's callback runs setListData on the list it returns.
        CommentCacheUtil.getInstance().cacheComment(CommentCacheUtil.CacheFrom.VIDEO, commentItemModel);
        adapter.addComment(commentItemModel,
                list -> BaseAdapterUtil.setListData(true, list, PAGE_SIZE, adapter, getString(R.string.empty_comment), R.drawable.img_no_data,
                        false, null, null, null));
        // Scrolls to row 2, and a CommentAddEvent with from 1001 is posted. onCommentAddEvent
        // counts any event whose from is not 1002.
        mRecyclerView.scrollToPosition(2);
        MsgUtilsWrapper.showToast(getContext(), "评论成功");
        EventBus.getDefault().post(new CommentAddEvent(1001, newsItemPosition));
    }

    @Override
    public void showForbidden(SendCommentResponse response) {
        // Shows the forbidden dialog from the response's data and message.
        GrievanceDialogHelper.showForbiddenDialog(response.getData().getForbidden(), response.getMessage(), activityRef.get());
    }

    @Override
    public void showSendError(String id, String msg) {
        if (getContext() != null) {
            MsgUtilsWrapper.showToast(getContext(), msg);
            // Send error id "-8002" also sends a forbidden-dialog report with type 3 and action 0.
            if (id.equals("-8002")) {
                ReportUtil.reportForbiddenDialog(new ReportInfo().setType("3").setAction("0").setTime(""));
            }
        }
    }

    private void setLoadingState(boolean isVisible) {
        if (mCenterBgView != null && mCenterProgress != null) {
            // true hides the centre background and spinner, and false shows them.
            mCenterBgView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            mCenterProgress.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 分享完回调
     *
     * @param id
     * @param campaignId
     * @param shareType
     * @param type
     * @param body
     * @param couponCode
     */
    @Override
    public void onShareBusiness(String id, int campaignId, int shareType, String type, BusinessBody body, String couponCode) {
        // Ignored without a presenter, a business body or an id.
        if (videoDetailPresenter == null || body == null || TextUtils.isEmpty(id)) {
            return;
        }
        // 5 copies the link, 7 opens the dislike dialog, 8 reports, 9 toggles favorite, 10 toggles
        // like, and 11 is passed to reportSource.
        switch (shareType) {
            case 5:
                if (!TextUtils.isEmpty(body.copyStr)) {
                    PhoneUtils.copyToClipboard(mContext, body.copyStr);
                    ToastUtil.show(R.string.copy_success);
                }
                break;
            // Dislike also reloads the detail.
            case 7:
                showDislikeDialog(body.id);
                videoDetailPresenter.requestDetail();
                break;
            // Reporting posts a DislikeEvent with type 2 for newsItemPosition and tells the
            // presenter.
            case 8:
                ToastUtil.show(R.string.report_action_success);
                EventBus.getDefault().post(new DislikeEvent(newsItemPosition, 2));
                videoDetailPresenter.onReportClick();
                break;
            case 9:
                // body.isAddFavorite is the state before the tap. The new state is its negation,
                // posted with body.videoPosition rather than newsItemPosition, and the bottom
                // button follows it.
                if (body.isAddFavorite) {
                    videoDetailPresenter.cancelCollect(body.id, videoDetailPresenter.getAlbumId());
                } else {
                    videoDetailPresenter.collect(body.id, videoDetailPresenter.getAlbumId());
                }
                EventBus.getDefault().post(new CollectEvent(body.videoPosition, !body.isAddFavorite, videoDetailPresenter.isAlbum()));
                if (mCollectTv != null) {
                    mCollectTv.setSelected(!body.isAddFavorite);
                }
                videoDetailPresenter.reportTitle("2");
                break;
            case 10:
                // The like toggle works the same way: the old state picks cancelLike or like, and
                // the ThumbsEvent carries the negated state.
                if (body.isAddLike) {
                    videoDetailPresenter.cancelLike();
                    videoDetailPresenter.reportPlay("5", "2");
                } else {
                    videoDetailPresenter.like();
                    videoDetailPresenter.reportPlay("5", "1");
                }
                EventBus.getDefault().post(new ThumbsEvent(newsItemPosition, !body.isAddLike));
                break;
            case 11:
                if (videoDetailPresenter != null && videoDetailPresenter.getCurrentVideo() != null) {
                    // "4" when isAlbum is true, "2" otherwise.
                    String type1 = videoDetailPresenter.isAlbum() ? "4" : "2";
                    videoDetailPresenter.reportSource(videoDetailPresenter.getCurrentVideo().getId(), type1);
                }
                break;
        }
    }

    @Override
    public void onShareStateChanged(int from) {

    }

    private void showDislikeDialog(String dislikeId) {
        // Skipped when the activity is gone or finishing. The dialog gets type 1, the pv id and
        // the id to dislike. Picking a reason posts a DislikeEvent with type 2.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        DislikeDialog dislikeDialog = new DislikeDialog(activityRef.get(), 1, videoDetailPresenter.getPvId(), dislikeId);
        dislikeDialog.show();
        dislikeDialog.setOnDislikeClickListener(new DislikeDialog.OnDislikeClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new DislikeEvent(newsItemPosition, 2));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddEvent(CommentAddEvent event) {
        // Events whose from is 1002 do not change the count. Any other event adds one and shows
        // the badge.
        if (event.getFrom() != 1002) {
            commentCount++;
            if (mCommentNumPop != null) {
                mCommentNumPop.setText(TextUtil.formatCount(commentCount));
                mCommentNumPop.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void switchToVideo(final String id, String albumId, int from, String coverUrl, boolean isSmallPlayer, boolean clearCache, boolean isFromAlbum) {
        // Loads another video in this same page. It shows the new cover, closes the album list,
        // resets the video ad manager and marks the page as reached from a recommend.
        if (mVideoImg == null) {
            return;
        }
        // The small cover URL is used for the small player and the large one otherwise.
        LoadImageUtil.loadImage(mVideoImg, isSmallPlayer ? LoadImageUtil.getSmallUrl(coverUrl) : LoadImageUtil.getLargeUrl(coverUrl));
        if (albumDetailFragment != null && !albumDetailFragment.isAttached()) {
            albumDetailFragment.close();
        }
        ICpcAdManager.VIDEO_AD_MANAGER.reset();
        fromAlbum = isFromAlbum;
        isFromRecommend = true;
        Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        // The album id goes into the extras only when it is non-empty and not "0". With "0", a
        // plain video is opened.
        if (!TextUtils.isEmpty(albumId) && !TextUtils.equals(albumId, "0")) {
            bundle.putString("extra_news_album_id", albumId);
        }
        // These id-only extras with playing false keep the cover visible. The player then attaches
        // from onRefresh, not from the enter animation.
        bundle.putBoolean("extra_video_is_playing", false);
        bundle.putBoolean("extra_news_id_only", true);
        bundle.putInt("extra_news_from", from);
        bundle.putString("extra_news_video_id", id);
        intent.putExtras(bundle);
        // clearCache is passed as openComment, so true skips stopPlayback in handleIntent.
        handleIntent(intent, clearCache);
    }

    private void shareWithBusiness(int shareType) {
        // Shares the current video on one platform, with "5" as the source extra. Type 0 shares at
        // once; other types share only after storage permission is granted. The end panel is
        // hidden after the share starts.
        final VideoItemModel videoItemModel = videoDetailPresenter.getCurrentVideo();
        if (videoItemModel == null) {
            return;
        }
        if (shareType == 0) {
            final BusinessBody businessBody = new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar()).pvId(videoDetailPresenter.getPvId()).id(videoItemModel.getId())
                    .extra(new String[]{videoDetailPresenter.getChannel() != null ? String.valueOf(videoDetailPresenter.getChannel().getId()) : null, "5"});
            shareEventPresenter.share(getActivity(), "video", shareType, videoItemModel.getShareUrl(), videoItemModel.getTitle(), "", videoItemModel.getCoverImgUrl(), businessBody);
            if (videoEndSharePanel != null) {
                videoEndSharePanel.hide();
            }
        } else {
            checkStoragePermission(new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    final BusinessBody businessBody = new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar()).pvId(videoDetailPresenter.getPvId()).id(videoItemModel.getId())
                            .extra(new String[]{videoDetailPresenter.getChannel() != null ? String.valueOf(videoDetailPresenter.getChannel().getId()) : null, "5"});
                    shareEventPresenter.share(getActivity(), "video", shareType, videoItemModel.getShareUrl(), videoItemModel.getTitle(), "", videoItemModel.getCoverImgUrl(), businessBody);
                    if (videoEndSharePanel != null) {
                        videoEndSharePanel.hide();
                    }
                }

                @Override
                public void onDenied() {
                    PermissionManager.showStorageTip(getContext());
                }
            });
        }
    }

    @Override
    public void updateRedPacketTimer(boolean isShow) {
        // Red-packet operations: 1 at bind, 2 and 3 here, 4 on rebind and destroy, 5 from
        // onRecommendError.
        if (hasRedPacket) {
            if (isShow) {
                EventBus.getDefault().post(ReadTimerEvent.newInstance(getActivity()).setmPushId(redPacketModel.getmRedPacketId())
                        .setmRedPacketType(1).setmOperationType(2));
            } else {
                EventBus.getDefault().post(ReadTimerEvent.newInstance(getActivity()).setmPushId(redPacketModel.getmRedPacketId())
                        .setmRedPacketType(1).setmOperationType(3));
            }
        }
    }

    @Override
    public void onDetailRefreshed(boolean isFollowed) {

    }

    @Override
    public void onRecommendError() {
        // Recommend errors close the red-packet timer round with operation 5.
        if (hasRedPacket) {
            EventBus.getDefault().post(ReadTimerEvent.newInstance(getActivity()).setmPushId(redPacketModel.getmRedPacketId())
                    .setmRedPacketType(1).setmOperationType(5));
        }
    }

    @Override
    public void onFollowSuccess() {
        // A follow shows a toast, marks the header as followed, and broadcasts both the follow
        // state for the current author and a channel-list reload with false.
        MsgUtilsWrapper.showToast(activityRef.get(), "关注成功");
        adapter.setFollowed();
        EventBus.getDefault().post(FollowAuthorEvent.newInstance(true, currentAuthorId()));
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));

    }

    @Override
    public void showFollowError(int code, String msg) {
        MsgUtilsWrapper.showToast(activityRef.get(), msg);
    }

    @Override
    public void onUnfollowSuccess() {
        // Same as onFollowSuccess for an unfollow, without the toast.
        adapter.setUnfollowed();
        EventBus.getDefault().post(FollowAuthorEvent.newInstance(false, currentAuthorId()));
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
    }

    /**
     * The id of the current video's author, null when there is none.
     */
    private String currentAuthorId() {
        VideoItemModel video = videoDetailPresenter.getCurrentVideo();
        return video != null && video.getAuthor() != null ? video.getAuthor().getId() : null;
    }

    @Override
    public void showUnfollowError(int code, String msg) {
        MsgUtilsWrapper.showToast(activityRef.get(), msg);
    }

    /**
     * Reports each recommend child that is at least partly on screen. Children map to getVideoList
     * by index, and after a FeedSmallPicAdView every later index is one lower. Example: children
     * [v0, ad, v1, v2] map to list indexes 0, 1 and 2. Indexes outside the list are skipped.
     */
    public void reportVisibleItems(LinearLayout containerView) {
        if (containerView == null) {
            return;
        }
        if (videoDetailPresenter == null) {
            return;
        }
        List<VideoItemModel> recommendList = videoDetailPresenter.getVideoList();
        boolean isAd = false;
        for (int i = 0; i < containerView.getChildCount(); i ++) {
            View itemView = containerView.getChildAt(i);
            if (itemView == null) {
                continue;
            }
            if (itemView instanceof FeedSmallPicAdView) {
                isAd = true;
                continue;
            }
            // 广告之后的条目下标需减去广告所占位置
            int position = i;
            if (isAd) {
                position = i - 1;
            }
            if (!ListUtils.isValidIndex(position, recommendList)) {
                continue;
            }
            // getLocalVisibleRect is true when any part of the child is on screen.
            if (itemView.getLocalVisibleRect(new Rect())) {
                VideoItemModel videoItemModel = recommendList.get(position);
                if (videoItemModel == null) {
                    continue;
                }
                // Albums report album exposure and others report a recommend show, both with true
                // as the last argument.
                if (videoDetailPresenter.isAlbum()) {
                    videoDetailPresenter.reportAlbumExposure(videoItemModel.getAlbumId(), true);
                } else {
                    videoDetailPresenter.reportRecommendShow(videoItemModel, true);
                }
                SLog.d("recommendReport", String.format("childView show, title = %s ", videoItemModel.getTitle()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPlayerRemovedEvent(PlayerRemovedEvent event) {
        if (mPlayImg != null && mVideoImg != null) {
            // Player removal for host codes 1002 or 1004 brings back the play button and the cover
            // and removes any ad views.
            if (event.type == 1002 || event.type == 1004) {
                mPlayImg.setVisibility(View.VISIBLE);
                mVideoImg.setVisibility(View.VISIBLE);
                removeAdViews();
            }
        }
    }

    @OnClick({R2.id.video_detail_play_img, R2.id.video_detail_player_img})
    public void onPlayClick(View view) {
        // Tapping the play button or the cover stops looping play and attaches the player without
        // autoplay.
        if (videoDetailPresenter != null && mPlayerContainer != null) {
            mPlayImg.setVisibility(View.GONE);
            videoDetailPresenter.clearLoopPlay();
            videoDetailPresenter.attachView(activityRef.get(), mPlayerContainer, false, fromAlbum);
        }
    }

    /**
     * 回调申请权限结果
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 权限申请结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are forwarded with request code 1004 whatever code arrived, matching the code
        // requestPermission uses.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(1004, permissions, grantResults, false, false);
        }
    }

    /**
     * 请求权限
     *
     * @param permissionListener
     */
    @Override
    public void requestPermission(PermissionManager.OnPermissionListener permissionListener) {
        // Below Android M the listener is granted at once. Otherwise storage read and write plus
        // audio recording are requested with code 1004, and a new manager replaces any earlier
        // one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (permissionListener != null) {
                permissionListener.onGranted();
            }
        } else {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
            permissionManager = new PermissionManager(this);
            permissionManager.requestPermissions(permissions, 1004, permissionListener);
        }
    }

    /**
     * Replaced on every bind and set to null in onDestroy. showCommentDialog checks it for null.
     */
    public CommentDialog commentDialog;
    private CommentDialog.OnSendClickListener sendClickListener = new CommentDialog.OnSendClickListener() {
        @Override
        public void onSend(String content, int inputType) {
            // The action type is reset to 1 before sending, so a login prompt from sending counts
            // as a comment action.
            loginActionType = 1;
            commentPresenter.sendComment(content, inputType);
        }

        @Override
        public void onRecordingChanged(boolean isRecording) {
            if (videoDetailPresenter != null) {
                // The player is muted while speech is recording.
                videoDetailPresenter.setMuted(isRecording);
            }
        }
    };
}
