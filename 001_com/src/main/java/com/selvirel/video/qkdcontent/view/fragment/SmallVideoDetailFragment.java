/*
 * Runs a full-screen vertical pager of short videos and ads. Launch extras go into the presenter,
 * which fills the pager adapter. When a page settles, one shared player layout, or for an ad page
 * a fresh ad helper, is moved into that page's container. Halfway through a swipe, the scroll
 * callbacks swap the overlay between the video bottom bar and the ad bar. Like and collection
 * counts live in local fields, change as soon as the user acts, and are put back by the failure
 * callbacks. Share, follow, dislike and login outcomes come back through presenter callbacks and
 * EventBus subscribers, and all of them edit the same overlay views and the shared currentModel.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.cydarex.media.player.QkmPlayOption;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoMaskModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.MaskShareSuccessEvent;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdcontent.weight.ListScrollAnimView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.viewpager.VideoVerticalViewpager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.manager.SmallVideoPlayerManager;
import com.selvirel.video.qkdcontent.model.FollowAuthorEvent;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;
import com.selvirel.video.qkdcontent.presenter.ISmallVideoDetailPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.SmallVideoDetailPresenter;
import com.selvirel.video.qkdcontent.util.CommentCacheUtil;
import com.selvirel.video.qkdcontent.util.GrievanceDialogHelper;
import com.selvirel.video.qkdcontent.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.view.ISmallVideoDetailView;
import com.selvirel.video.qkdcontent.view.adapter.VerticalPageAdapter;
import com.selvirel.video.qkdcontent.view.dialog.SmallVideoCommentDialog;
import com.selvirel.video.qkdcontent.weight.LoveAnimView;
import com.selvirel.video.qkdcontent.weight.TouchLikeView;
import com.selvirel.video.qkdcontent.weight.dialog.ADDislikeDialog;
import com.selvirel.video.qkdcontent.weight.dialog.CommentDialog;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeDialog;
import com.renlenor.slog.SLog;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * One instance serves as the presenter's detail view, the share presenter's view, the player
 * manager's listener and the comment dialog's speech-permission listener, so every callback from
 * those four lands here and works on the same fields.
 */
public class SmallVideoDetailFragment extends BaseFragment implements ISocialShareView,
        SmallVideoPlayerManager.OnSmallVideoPlayListener, ISmallVideoDetailView, CommentDialog.OnSpeechPermissionListener {

    public static final String TAG = SmallVideoDetailFragment.class.getSimpleName();
    public static final int MODE_NORMAL = 0;
    public static final int MODE_AD = 1;
    public static final int MODE_END = 2;

    /**
     * Built anew by each handleArguments call, so a later handleIntent replaces it. It is
     * detached, dismissed and nulled in onDestroy, and every caller checks it for null first.
     */
    public CommentDialog commentDialog;

    @BindView(R2.id.view_loadmore_progress)
    ProgressWheel mViewLoadmoreProgress;
    @BindView(R2.id.layout_video_vertical_viewpager)
    VideoVerticalViewpager mVerticalViewPager;
    @BindView(R2.id.layout_fragment_content)
    FrameLayout mFrameContentLayout;
    @BindView(R2.id.small_detail_title_tv)
    TextView mTitleTv;
    @BindView(R2.id.small_detail_media_layout)
    LinearLayout mLayoutMedia;
    @BindView(R2.id.small_detail_media_icon_img)
    SimpleDraweeView mMediaIconImg;
    @BindView(R2.id.small_detail_media_name_tv)
    TextView mMediaNameImg;
    @BindView(R2.id.small_detail_comment_list)
    TextView mCommentListTv;
    @BindView(R2.id.small_detail_like_nub_tv)
    TextView mLikeNubTv;
    @BindView(R2.id.small_detail_like)
    TextView mLikeTv;
    @BindView(R2.id.small_detail_collection_nub_tv)
    TextView mCollectionNubTv;
    @BindView(R2.id.small_detail_love_view)
    LoveAnimView mLoveView;
    @BindView(R2.id.small_detail_touch_view)
    TouchLikeView mTouchView;
    @BindView(R2.id.small_detail_collection)
    TextView mCollectionTv;
    @BindView(R2.id.small_detail_bottom_layout)
    LinearLayout mLayoutBottom;
    @BindView(R2.id.small_detail_ad_layout)
    LinearLayout mLayoutAd;
    @BindView(R2.id.iv_ad_logo)
    ImageView mImageViewAdLogo;
    @BindView(R2.id.tv_detail)
    TextView mTextViewAdDetail;
    @BindView(R2.id.progress_detail)
    ProgressBar mProgressbarAdDownload;
    @BindView(R2.id.tv_ad_title)
    TextView mTextViewAdDTitle;
    @BindView(R2.id.tv_ad_from)
    TextView mTextViewAdFrom;
    @BindView(R2.id.small_detail_share)
    ImageView mTopShareImg;

    @BindView(R2.id.small_detail_comment)
    LinearLayout smallDetailComment;
    @BindView(R2.id.small_detail_comment_speech)
    LinearLayout smallDetailCommentSpeech;
    @BindView(R2.id.small_detail_wechat)
    TextView mSmallDetailWechat;

    @BindView(R2.id.ll_content_ad)
    FrameLayout mRlContentAd;
    @BindView(R2.id.ll_desc)
    LinearLayout mLlDesc;
    @BindView(R2.id.tv_attention)
    TextView mTvAttention;


    /**
     * One player manager for the whole pager. Its single play layout is moved from page to page:
     * resetViewPager detaches it and attachVideoView inserts it into the new container.
     */
    private SmallVideoPlayerManager playerManager;
    /**
     * Shared by every preload call, which overwrites its p2pType before each loadUrl.
     */
    private QkmPlayOption playOption;
    private ISmallVideoDetailPresenter detailPresenter;
    private IShareEventPresenter sharePresenter;
    private VerticalPageAdapter pageAdapter;
    private SmallVideoAdViewHelper adViewHelper;
    /**
     * Holds the container of a settled page whose position is neither a video nor an ad in the
     * adapter yet. showVideoList binds data into it and attaches the player once the list arrives.
     */
    private ViewGroup pendingContainer;
    /**
     * The model last passed to showVideoWithState. The media click, follow click, follow callbacks
     * and the follow event all read or change it.
     */
    private VideoItemModel currentModel;
    private SmallVideoCommentDialog smallCommentDialog;
    private PermissionManager permissionManager;
    private WeakHandler weakHandler;

    private String commentId;
    private String authorId = "";
    private boolean newsIdOnly = false;
    /**
     * Stops the mid-swipe switch from the ad bar to the video bar from firing more than once
     * during one drag. showAdLayout and the scroll handler set it back to false each time the ad
     * bar is shown again.
     */
    private boolean adPageShown;
    /**
     * The position last reported by onPageScrolled. The page transformer compares each container's
     * id with it to find the page that has settled.
     */
    private int currentItem = -1;
    /**
     * The page whose content is attached now, -1 until the first page settles. Scroll handling,
     * preloading, paging and pendingContainer all measure against it.
     */
    private int positionIndex = -1;
    /**
     * Read from the extras with -1 as default and passed back unchanged in saveResult.
     */
    private int itemPosition = -1;
    private final int STATE_IDLE = 1;
    private final int STATE_FOLLOW = 2;
    /**
     * STATE_FOLLOW is set when the follow button is tapped. It goes back to STATE_IDLE when a
     * comment is sent or after the login-closed prompt has been shown once.
     */
    private int attentionFlag = 1;
    private int sourceFrom = 0;
    private String lastVideoId = "";
    /**
     * True after a swipe past halfway has hidden the content ad. A swipe back past halfway uses it
     * to decide whether to show the ad again.
     */
    private boolean contentAdShown;

    /**
     * Changed by CommentAddEvent, so it is the base for the next comment count label.
     */
    private int commentCount;
    /**
     * Backs the like label. likesCount backs the collection label. Both are changed locally, with
     * no round trip, by updateLikeState and updateCollectionState.
     */
    private int thumbsCount;
    private int likesCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video_detail;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Both presenters are kept in fields because handleArguments and nearly every click
        // handler call them straight away without a null check.
        detailPresenter = new SmallVideoDetailPresenter(this);
        sharePresenter = new ShareEventPresenter("page_small_video_list", this);
    }

    /**
     * Re-applies extras from a new intent through handleArguments. A null intent or an intent with
     * no extras leaves all state as it was.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            handleArguments(bundle);
        }
    }

    @Override
    protected void initView(View view) {
        // The extras come from the hosting activity's intent. A null bundle makes handleArguments
        // finish the activity.
        final Bundle bundle = activityRef.get().getIntent().getExtras();
        handleArguments(bundle);
        playerManager = new SmallVideoPlayerManager();
        playerManager.init(getContext(), this);
        playOption = new QkmPlayOption();
        mTouchView.setListener(new TouchLikeView.OnTouchContinuousListener() {
            @Override
            public void onContinuousTouch(View view, MotionEvent event) {
                onTouchLike(view, event);
            }
        });
        // setupViewPager reads sourceFrom and the presenter's list, so it must come after
        // handleArguments. setCurrentPage needs the adapter that setupViewPager installs.
        setupViewPager();
        setCurrentPage(detailPresenter.getStartIndex());
        showScrollIntro();

        // Exactly one comment entry is visible: the speech entry when the A/B flag is on, the
        // plain entry otherwise.
        if (AbTestManager.getInstance().isShowSpeech()) {
            smallDetailCommentSpeech.setVisibility(View.VISIBLE);
            smallDetailComment.setVisibility(View.GONE);
        } else {
            smallDetailCommentSpeech.setVisibility(View.GONE);
            smallDetailComment.setVisibility(View.VISIBLE);
        }
    }


    /**
     * With a null bundle only the activity is finished, and fields such as commentDialog stay
     * unset. Otherwise every call builds a new comment dialog, re-reads all extras and
     * re-initialises the presenter.
     */
    private void handleArguments(Bundle bundle) {
        if (bundle == null) {
            getActivity().finish();
        } else {
            commentDialog = new CommentDialog(activityRef.get(), true);
            commentDialog.setSpeechPermissionListener(this);
            commentDialog.setLoginFrom("9");
            commentDialog.setSendClickListener(sendClickListener);
            commentId = bundle.getString("extra_news_comment_id");
            newsIdOnly = bundle.getBoolean("extra_news_id_only");
            authorId = bundle.getString("extra_author_id");
            sourceFrom = bundle.getInt("extra_news_from");
            lastVideoId = bundle.getString("extra_last_video_id");
            // The pager index defaults to 0 when absent. The source code is passed from the same
            // extra that was just stored in sourceFrom, and the two fixed string arguments are the
            // same on every call.
            detailPresenter.init(
                    (VideoItemModel) bundle.getSerializable("extra_news_item_model"),
                    (Pager) bundle.getSerializable("extra_pager_model"),
                    newsIdOnly,
                    bundle.getString("extra_news_video_id"),
                    bundle.getInt("extra_pager_index", 0),
                    bundle.getInt("extra_news_from"),
                    "0",
                    "3", authorId,
                    lastVideoId
            );
            // The share presenter takes its pv id from the presenter only after init, so this line
            // must stay below the init call.
            sharePresenter.setPvId(detailPresenter.getPvId());
            itemPosition = bundle.getInt("extra_news_item_position", -1);
            // The share switch decides both whether the WeChat button shows and where the count
            // badges sit, so the visibility and the margins always change together.
            if (ShareEnableManager.getInstance().isShareEnabled()) {
                mSmallDetailWechat.setVisibility(View.VISIBLE);
                adjustNubMargins(true);
            } else {
                mSmallDetailWechat.setVisibility(View.GONE);
                adjustNubMargins(false);
            }
            if (detailPresenter != null) {
                detailPresenter.requestSpeechToken();
            }
        }
    }

    /**
     * With the WeChat button present, each badge moves one slot further from the right edge: like
     * goes from 68dp to 112dp and collection from 23dp to 68dp. The layout params are changed in
     * place and are not set back on the views.
     */
    private void adjustNubMargins(boolean isWechat) {
        ConstraintLayout.LayoutParams likeLp = (ConstraintLayout.LayoutParams) mLikeNubTv.getLayoutParams();
        ConstraintLayout.LayoutParams collectionLp = (ConstraintLayout.LayoutParams) mCollectionNubTv.getLayoutParams();
        likeLp.rightMargin = ScreenUtil.dp2px(isWechat ? 112.0F : 68.0F);
        collectionLp.rightMargin = ScreenUtil.dp2px(isWechat ? 68.0F : 23.0F);
    }

    /**
     * Shows the swipe hint at most once. The preference flag is written before the view is added,
     * so the hint never returns even if the fragment goes away early, and it is never shown in
     * id-only mode.
     */
    private void showScrollIntro() {
        if (!newsIdOnly && !SpUtil.getData("key_intro_small_video_scroll", false) && getContext() != null) {
            SpUtil.putData("key_intro_small_video_scroll", true);
            final ListScrollAnimView animView = new ListScrollAnimView(getContext());
            int width = DensityUtil.dp2px(184.0F);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, DensityUtil.dp2px(44.0F));
            // The hint is centred horizontally. On a 1080px screen at 3x density it is 552px wide,
            // so x is (1080 - 552) / 2 = 264. It sits at 74% of the screen height.
            animView.setX((DensityUtil.getScreenWidth(getContext()) - width) / 2);
            animView.setY((float) (DensityUtil.getScreenHeight(getContext()) * 0.74));
            // Removes itself after 4000 ms, but only if it still has a parent.
            animView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animView.getParent() != null && animView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) animView.getParent()).removeView(animView);
                    }
                }
            },4000);
            mFrameContentLayout.addView(animView, params);
        }
    }

    private void setupViewPager() {
        // Covers are decoded at a third of the screen size, for example 360x640 on a 1080x1920
        // screen, which keeps memory down while three pages on each side stay alive.
        pageAdapter = new VerticalPageAdapter(new ResizeOptions(ScreenUtil.getScreenWidth()/3, ScreenUtil.getScreenHeight()/3));
        mVerticalViewPager.setOffscreenPageLimit(3);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateContentAdVisibility(position, positionOffset);
                if (mLayoutAd.getVisibility() == View.VISIBLE) {
                    // positionIndex > position means the drag is going back, and offset < 0.5
                    // means the earlier page covers more than half the screen.
                    if (positionIndex > position && positionOffset < 0.5) {
                        List<VideoItemModel> itemModels = detailPresenter.getVideoList();
                        if (ListUtils.isValidIndex(position, itemModels)) {
                            VideoItemModel videoItemModel = itemModels.get(position);
                            if (!adPageShown && videoItemModel.getItemType() == 3) {
                                showVideoWithState(videoItemModel, false);
                                showBottomViews();
                                adPageShown = true;
                            }
                        }
                    } else if (positionIndex == position && positionOffset > 0.5) {
                        List<VideoItemModel> itemModels = detailPresenter.getVideoList();
                        if (ListUtils.isValidIndex(position + 1, itemModels)) {
                            VideoItemModel videoItemModel = itemModels.get(position + 1);
                            if (!adPageShown && videoItemModel.getItemType() == 3) {
                                showVideoWithState(videoItemModel, false);
                                showBottomViews();
                                adPageShown = true;
                            }
                        }
                    }
                } else {
                    // While the video bar shows and the settled page is type 4, a drag that
                    // returns past halfway to that page brings the ad bar back and re-arms
                    // adPageShown.
                    List<VideoItemModel> itemModels = detailPresenter.getVideoList();
                    if (ListUtils.isValidIndex(positionIndex, itemModels) &&
                            itemModels.get(positionIndex).getItemType() == 4) {
                        if ((positionIndex > position && positionOffset > 0.5) ||
                                (positionIndex == position && positionOffset < 0.5)) {
                            mLayoutAd.setVisibility(View.VISIBLE);
                            mLayoutBottom.setVisibility(View.GONE);
                            mLayoutMedia.setVisibility(View.GONE);
                            mTitleTv.setVisibility(View.GONE);
                            adPageShown = false;
                        }
                    }
                }
                currentItem = position;
            }
        });

        // The transformer runs for every page on every scroll frame, so it also clears pending
        // taps. The switch fires only for the container whose id equals currentItem, once it is
        // fully settled (position 0) and not yet attached, so each page change triggers it once.
        mVerticalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                mTouchView.resetTaps();
                ViewGroup container = (ViewGroup) page;
                if (container.getId() == currentItem && position == 0 && currentItem != positionIndex) {
                    // The order matters: the old ad timer is cancelled, the cover and spinner are
                    // reset on the old page, then resetViewPager detaches everything before
                    // switchVideoView attaches to the new container.
                    cancelAdTimer();
                    setSmallVideoVisibility(View.VISIBLE);
                    onLoadingStateChanged(false);
                    resetViewPager();
                    switchVideoView(container, currentItem);
                }
            }
        });
        mVerticalViewPager.setAdapter(pageAdapter);
        // For sources 20 and 19 the refresh flag is hasMore. For all others it is the inverse of
        // isIdOnly.
        if (sourceFrom != 20 && sourceFrom != 19) {
            showVideoList(detailPresenter.getVideoList(), !detailPresenter.isIdOnly());
        } else {
            showVideoList(detailPresenter.getVideoList(), detailPresenter.hasMore());
        }
    }

    /**
     * The player layout can have only one parent, so it must come out of the old page before
     * attachVideoView adds it to the new one, or addView would throw. removeViewInLayout detaches
     * it without asking for a new layout pass.
     */
    private void resetViewPager() {
        SLog.d(TAG, "2====resetViewPager mCurrentItem:"+currentItem + " mPositionIndex:"+ positionIndex);
        hideContentAd();
        resetViews();
        playerManager.stop();
        if (playerManager.getPlayLayout().getParent() != null && playerManager.getPlayLayout().getParent() instanceof ViewGroup) {
            ((ViewGroup)playerManager.getPlayLayout().getParent()).removeViewInLayout(playerManager.getPlayLayout());
        }
        if (adViewHelper != null) {
            adViewHelper.removeVideoView();
            adViewHelper = null;
        }
        // Clears any draft typed for the previous video so it is not sent against the next one.
        if (commentDialog != null) {
            commentDialog.clearText();
        }
    }

    /**
     * The "reset" tag makes sure the avatar comparison in showVideoWithState never matches, so the
     * next avatar always loads even if its URL is the same as before. Only thumbsCount is zeroed
     * here; likesCount is left for showVideoWithState to overwrite.
     */
    private void resetViews() {
        mTitleTv.setText("");
        mMediaIconImg.setImageURI("");
        mMediaIconImg.setTag("reset");
        mMediaNameImg.setText("");
        mCommentListTv.setText("评论");
        thumbsCount = 0;
        mLikeTv.setText("点赞");
        mLikeTv.setSelected(false);
        mCollectionTv.setText("收藏");
        mCollectionTv.setSelected(false);
        mLayoutBottom.setVisibility(View.GONE);
        mLayoutMedia.setVisibility(View.GONE);
        mLayoutAd.setVisibility(View.GONE);
    }

    private void showBottomViews() {
        mLayoutAd.setVisibility(View.GONE);
        mLayoutBottom.setVisibility(View.VISIBLE);
        mLayoutMedia.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing adPageShown lets the next drag toward a type-3 page switch the overlay again.
     */
    private void showAdLayout() {
        adPageShown = false;
        mLayoutBottom.setVisibility(View.GONE);
        mLayoutMedia.setVisibility(View.GONE);
        mLayoutAd.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_in);
        mLayoutAd.startAnimation(animation);
    }

    /**
     * positionIndex is set first because isVideoPosition, isAdPosition, switchVideo and
     * preloading all read it. A page with neither video nor ad data is kept in pendingContainer
     * with the spinner showing until showVideoList arrives.
     */
    private void switchVideoView(final ViewGroup container, int position) {
        SLog.d(TAG, "3==== changeOtherSmallVod vId:"+container.getId() + " mCurrentItem:"+currentItem + " mPositionIndex:" + positionIndex);
        // Runs for every settled page, video or ad, before any other work.
        ICpcAdManager.SMALL_VIDEO_AD_MANAGER.onAdShown();
        positionIndex = position;
        mViewLoadmoreProgress.setVisibility(View.GONE);
        pendingContainer = null;
        // Clears any padding the page container had before the player or ad views are placed in
        // it.
        container.setPadding(0,0,0,0);
        if (pageAdapter.isVideoPosition(positionIndex)) {
            attachVideoView(container);
        } else if (pageAdapter.isAdPosition(positionIndex)) {
            attachAdView(container);
        } else {
            pendingContainer = container;
            mViewLoadmoreProgress.setVisibility(View.VISIBLE);
        }
        // For sources 20 and 19 the presenter hears of the new position only while hasMore
        // holds. All other sources always hear of it.
        if (sourceFrom == 20 || sourceFrom == 19) {
            if (detailPresenter.hasMore()) {
                notifyPositionChanged();
            }
        } else {
            notifyPositionChanged();
        }
    }

    /**
     * Video pages allow double-tap likes. notifyBreak is sent to the player before the presenter
     * moves to the new position.
     */
    private void attachVideoView(ViewGroup container) {
        mTouchView.setEnable(true);
        playerManager.notifyBreak();
        detailPresenter.switchVideo(
                activityRef.get(), pageAdapter.getCount(), positionIndex,
                null
        );
        showBottomViews();
        // Index 0 puts the player below the page's other children. setSmallVideoVisibility and
        // onLoadingStateChanged look among those children for the cover image and the spinner.
        container.addView(playerManager.getPlayLayout(), 0);
        // prepareVideo reads getCurrentVideo, so it runs after switchVideo has received the new
        // positionIndex.
        prepareVideo();
        // The full detail is requested after the player is set up. showVideoWithState later fills
        // the overlay from its result.
        detailPresenter.requestVideoDetail();
        preloadAdjacent();
    }

    /**
     * Double-tap likes are turned off on ad pages. The player is reset instead of given a new
     * item, and getCurrentVideo is read only after switchVideo has moved the presenter to this
     * position.
     */
    private void attachAdView(ViewGroup container) {
        mTouchView.setEnable(false);
        detailPresenter.switchVideo(
                activityRef.get(), pageAdapter.getCount(), positionIndex,
                null
        );
        showAdLayout();
        playerManager.resetPlayer();
        VideoItemModel videoItemModel = detailPresenter.getCurrentVideo();
        // The helper wires the page container and every view of the ad bar together. It stays in
        // adViewHelper until resetViewPager removes its video view and drops it, and while it
        // exists the cover and spinner lookups search its itemView.
        adViewHelper = new SmallVideoAdViewHelper.Builder()
                .addItem(container)
                .addTitleView(mTextViewAdDTitle)
                .addLogoView(mImageViewAdLogo)
                .addDetailView(mTextViewAdDetail)
                .addLoadingProgressView(mViewLoadmoreProgress)
                .addDownloadProgressBar(mProgressbarAdDownload)
                .addFromNameView(mTextViewAdFrom)
                .build();
        AdManager2.getInstance().bindSmallVideoAd(
                videoItemModel,
                adViewHelper,
                videoItemModel.getAdSaveFromEX()
        );
        preloadAdjacent();
    }

    /**
     * The show is reported before the player receives the item, so the report refers to the video
     * about to play. onDetailLoaded calls this again for id-only launches.
     */
    private void prepareVideo() {
        detailPresenter.reportCurrentVideoShow();
        playerManager.setCurrentVideoItem(
                detailPresenter.getCurrentVideo(),
                detailPresenter.getPlayerInfo()
        );
    }

    /**
     * Asks the player to load the next video, then the previous one. An index out of range, such
     * as -1 on the first page, is dropped inside preloadVideoAt.
     */
    private void preloadAdjacent() {
        preloadVideoAt(positionIndex + 1);
        preloadVideoAt(positionIndex - 1);
    }

    private void notifyPositionChanged() {
        detailPresenter.loadMoreIfNeeded(positionIndex);
    }


    /**
     * The parameter hides the field of the same name. Items with no video info, such as ad pages,
     * or with no usable resolution are skipped without any effect.
     */
    private void preloadVideoAt(int positionIndex) {
        if (detailPresenter == null || !ListUtils.isValidIndex(positionIndex, detailPresenter.getVideoList())) {
            return;
        }
        VideoItemModel videoItemModel = detailPresenter.getVideoList().get(positionIndex);
        if (videoItemModel == null) {
            return;
        }
        VideoModel video = videoItemModel.getVideoInfo();
        if (video == null) {
            return;
        }
        VideoModel.VideoRes videoRes = VideoUtil.getUsableVideoRes(video);
        if (videoRes == null) {
            return;
        }
        if (playOption != null) {
            playOption.p2pType = videoItemModel.getP2pType();
            playerManager.loadUrl(videoRes.getUrl(), playOption);
        }
    }

    /**
     * Writes ViewPager's private current item through reflection before refreshing, so the pager
     * is already on the start page when it rebuilds its pages and does not build page 0 first. If
     * reflection fails, the trace is printed and setCurrentItem still runs. A start index of 0 or
     * less does nothing, since the pager already starts at 0.
     */
    private void setCurrentPage(int currentItem) {
        if (currentItem > 0) {
            try {
                Field field = ViewPager.class.getDeclaredField("mCurItem");
                field.setAccessible(true);
                field.setInt(mVerticalViewPager, currentItem);
            }catch (Exception e) {
                e.printStackTrace();
            }
            pageAdapter.notifyDataSetChanged();
            mVerticalViewPager.setCurrentItem(currentItem);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * The heart animation plays at the touch point every time, but a like is sent only when the
     * video is not yet liked, so double taps never unlike.
     */
    public void onTouchLike(View view, MotionEvent event) {
        mLoveView.startAnim(mLikeTv, event);
        if (!mLikeTv.isSelected()) {
            detailPresenter.likeCurrentVideo();
            playLikeAnimation(true, true);
            detailPresenter.reportShareChannel("4", "1");
        }
    }

    /**
     * The ad helper's item view takes priority over the player's parent. Only the first
     * SimpleDraweeView child, the cover, is changed. If neither container exists, nothing happens.
     */
    private void setSmallVideoVisibility(int visibility) {
        ViewGroup viewGroup = null;
        if (playerManager.getPlayLayout().getParent() != null && playerManager.getPlayLayout().getParent() instanceof ViewGroup) {
            viewGroup = (ViewGroup) playerManager.getPlayLayout().getParent();
        }
        if (adViewHelper != null) {
            viewGroup = adViewHelper.itemView;
        }

        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) != null && viewGroup.getChildAt(i) instanceof SimpleDraweeView) {
                    viewGroup.getChildAt(i).setVisibility(visibility);
                    break;
                }
            }
        }
    }

    /**
     * The player is released and the presenters are torn down before the dialogs go, then the
     * adapter is destroyed and loadAd is called on the shared small-video ad manager.
     */
    @Override
    public void onDestroy() {
        if (playerManager != null) {
            playerManager.release();
        }
        if (detailPresenter != null) {
            detailPresenter.onDestroy();
        }
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }
        if(commentDialog != null){
            commentDialog.detachEditText();
            if(commentDialog.isShowing()){
                commentDialog.dismiss();
            }
            commentDialog = null;
        }
        if(smallCommentDialog != null){
            if(smallCommentDialog.isShowing()){
                smallCommentDialog.dismiss();
            }
            smallCommentDialog = null;
        }
        if (pageAdapter != null) {
            pageAdapter.destroy();
        }
        ICpcAdManager.SMALL_VIDEO_AD_MANAGER.loadAd();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // startStayTime here pairs with reportStayTime in onStop, so each visible stretch is timed
        // once.
        if (detailPresenter != null) {
            detailPresenter.startStayTime();
        }
        if (playerManager != null) {
            playerManager.resume();
        }
        ICpcAdManager.SMALL_VIDEO_AD_MANAGER.pause();
        ICpcAdManager.SMALL_VIDEO_AD_MANAGER.onAdClicked();
    }

    @Override
    public void onStop() {
        if (detailPresenter != null) {
            detailPresenter.reportStayTime();
        }
        if (playerManager != null) {
            // Pauses with true. resume in onResume picks playback back up.
            playerManager.pause(true);
        }

        ICpcAdManager.SMALL_VIDEO_AD_MANAGER.setAutoPlay(true);
        super.onStop();
    }

    /**
     * isDetail is false when the scroll handler gives a preview during a drag, so the follow
     * button is left alone until the real detail arrives.
     */
    @Override
    public void showVideoWithState(VideoItemModel videoItemModel, boolean isDetail) {
        currentModel = videoItemModel;
        SLog.d(TAG, "5==== updateUi vId:"+videoItemModel.getId() + " title:"+videoItemModel.getTitle());

        mTitleTv.setVisibility(View.VISIBLE);
        mLayoutMedia.setVisibility(View.VISIBLE);

        Author author = videoItemModel.getAuthor();
        if (author != null) {
            if (!TextUtils.isEmpty(author.getAvatar())) {
                // The avatar URL is kept in the view's tag, so an unchanged URL is not loaded
                // again. A null or non-string tag counts as empty.
                Object old = mMediaIconImg.getTag();
                String currentViewTag = old != null && old instanceof String ? (String) old : "";
                if (!TextUtils.isEmpty(author.getAvatar()) && !TextUtils.equals(currentViewTag, author.getAvatar())) {
                    mMediaIconImg.setTag(author.getAvatar());
                    mMediaIconImg.setImageURI(author.getAvatar());
                }
            } else {
                mMediaIconImg.setImageResource(PortraitUtil.getDefaultPortrait());
            }
            if (!TextUtils.isEmpty(author.getNickname())) {
                mMediaNameImg.setText(author.getNickname());
            } else {
                mMediaNameImg.setText("");
            }
        }

        if (!TextUtils.isEmpty(videoItemModel.getTitle())) {
            mTitleTv.setText(videoItemModel.getTitle());
        } else {
            mTitleTv.setText("");
        }

        // When the server count is empty or "0", a logged-in user's locally cached comments fill
        // in. For example, with the server at "0" and 2 cached comments, the model's count is set
        // to "2" and the label reads "2条评论".
        boolean hasComment = !TextUtils.isEmpty(videoItemModel.getCommentNum()) && !videoItemModel.getCommentNum().equals("0");
        if (!hasComment && !TextUtils.isEmpty(AccountUtil.getInstance().getToken())) {
            UserModel userModel = AccountUtil.getInstance().getUser();
            if (AccountUtil.getInstance().isLogin(userModel)) {
                List<CommentItemModel> comments = CommentCacheUtil.getInstance().getCachedComments(CommentCacheUtil.CacheFrom.SMALL_VIDEO, videoItemModel.getId(), userModel.getMemberId(), null);
                if (comments != null && !comments.isEmpty()) {
                    videoItemModel.setCommentNum(String.valueOf(comments.size()));
                }
            }
        }
        if (!TextUtils.isEmpty(videoItemModel.getCommentNum())) {
            // The parsed count is kept in commentCount so that CommentAddEvent can increment it
            // later.
            commentCount = Integer.parseInt(videoItemModel.getCommentNum());
            if (commentCount <= 0) {
                mCommentListTv.setText("评论");
            } else {
                mCommentListTv.setText(String.format("%s条评论", TextUtil.formatCount(Long.parseLong(videoItemModel.getCommentNum()))));
            }
        } else {
            mCommentListTv.setText("评论");
        }
        String thumbsNumStr = videoItemModel.getThumbsNum();
        if (TextUtils.isEmpty(thumbsNumStr)) {
            thumbsCount = 0;
        } else {
            thumbsCount = Integer.parseInt(thumbsNumStr);
        }

        String likesNumStr = videoItemModel.getLikesNum();
        if (TextUtils.isEmpty(likesNumStr)) {
            likesCount = 0;
        } else {
            likesCount = Integer.parseInt(likesNumStr);
        }

        // Passing false means the counts parsed above are shown as they are and not changed by
        // one.
        updateLikeState(videoItemModel.isLike(), false);
        updateCollectionState(videoItemModel.isFavorite(), false);

        // 显示关注按钮
        if (isDetail) {
            // Only "2" shows the follow button, unselected. Any other value hides it.
            if ("2".equals(videoItemModel.getHasFollow())) {
                mTvAttention.setSelected(false);
                mTvAttention.setVisibility(View.VISIBLE);
            } else {
                mTvAttention.setVisibility(View.GONE);
            }
        }

        syncModelState(videoItemModel);


    }

    /**
     * Copies like and favorite flags and both counts onto every list item with the same id, so
     * paging back to it later shows the same state. isLike goes to hasThumbs and isFavorite goes
     * to hasLike. Items with an empty id are never matched.
     */
    private void syncModelState(VideoItemModel model) {
        if (model == null) {
            return;
        }
        List<VideoItemModel> list = detailPresenter.getVideoList();
        if (ListUtils.isEmpty(list)) {
            return;
        }
        for (VideoItemModel videoItemModel : list) {
            if (!TextUtils.isEmpty(videoItemModel.getId()) && videoItemModel.getId().equals(model.getId())) {
                videoItemModel.setHasThumbs(model.isLike() ? 1 : 0);
                videoItemModel.setHasLike(model.isFavorite() ? 1 : 0);
                videoItemModel.setThumbsNum(model.getThumbsNum());
                videoItemModel.setLikesNum(model.getLikesNum());
            }
        }
    }

    @Override
    public void onDetailLoaded() {
        // Only runs while isIdOnly holds. The comment dialog opens at commentId unless it is
        // empty or "-1".
        if(detailPresenter != null && activityRef != null && activityRef.get() != null && detailPresenter.isIdOnly()){
            sharePresenter.setPvId(detailPresenter.getPvId());
            if(!TextUtils.isEmpty(commentId) && !commentId.equals("-1") && !activityRef.get().isFinishing()){
                smallCommentDialog = new SmallVideoCommentDialog(activityRef.get(), detailPresenter.getCurrentVideo(), detailPresenter.getPvId(), 2, commentId, this);
                smallCommentDialog.show();
            }
            // prepareVideo runs again here so the player gets the model now that the id-only
            // detail has been loaded.
            prepareVideo();
        }
    }

    /**
     * Only error code -4000 is acted on. It stops and resets the player, hides the title and
     * author row, and shows the player layout with the cover and spinner hidden. Every other code
     * is ignored.
     */
    @Override
    public void showError(int errorCode, String errorMsg) {
        if (errorCode == -4000) {
            playerManager.stop();
            playerManager.resetPlayer();
            mTitleTv.setVisibility(View.GONE);
            mLayoutMedia.setVisibility(View.GONE);
            playerManager.setLayoutVisible(true);
            mViewLoadmoreProgress.setVisibility(View.GONE);
            setSmallVideoVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showVideoList(List<VideoItemModel> videoItemModels, boolean isRefresh) {
        SLog.e(TAG, "=== onLoadVideoListSuccess mPositionIndex:"+positionIndex);
        mViewLoadmoreProgress.setVisibility(View.GONE);
        // Handles a page that settled before its data existed. The item is bound only if the index
        // is in range of the new list, but the player is attached anyway, before setData gives the
        // adapter the new list.
        if(pendingContainer != null && !pageAdapter.isVideoPosition(positionIndex)){
            if (videoItemModels != null && positionIndex >= 0 && positionIndex < videoItemModels.size()) {
                pageAdapter.bindVideoView(pendingContainer, videoItemModels.get(positionIndex));
            }
            attachVideoView(pendingContainer);
            pendingContainer = null;
        }
        pageAdapter.setData(videoItemModels, isRefresh);
    }

    @Override
    public void showMore() {

    }

    @Override
    public void showLoading() {
        // Hidden again by showVideoList once the detail of the only known id arrives.
        mViewLoadmoreProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed() {
        ToastUtil.show(R.string.network_error);
    }

    @Override
    public void onNoMoreData() {
        SLog.d(TAG, "=== hasNoMoreData currentlistSize:"+detailPresenter.getVideoList().size() + " mPositionIndex:"+positionIndex);
        ToastUtil.show(R.string.loading_end);
        // For sources 20 and 19 the presenter's has-more flag is cleared and the adapter is told the list has
        // ended.
        if (sourceFrom == 20 || sourceFrom == 19) {
            detailPresenter.setHasMore(false);
            pageAdapter.onNoMoreData();
        }
    }

    /**
     * Pager swiping is turned on or off whenever the player reports a change in its visibility.
     */
    @Override
    public void onVideoVisibilityChanged(boolean isVisible) {
        mVerticalViewPager.setCanSlid(isVisible);
    }

    /**
     * The cover image is hidden once playback starts, so the first frames are not covered.
     */
    @Override
    public void onPlayStarted() {
        setSmallVideoVisibility(View.INVISIBLE);
    }

    @Override
    public void onPlayAction(SmallVideoPlayerManager.Action action, String value, String count, String position) {
        if (detailPresenter != null) {
            detailPresenter.reportAction(action, value, count, position);
        }
    }

    @Override
    public void onPlayStats(String eventName, String eventValue) {
        if (detailPresenter != null) {
            detailPresenter.reportPlayDuration(eventName, eventValue);
        }
    }

    @Override
    public void onPlayError(VideoReportInfo playInfo, VideoItemModel videoInfo) {
        if (detailPresenter != null) {
            detailPresenter.reportPlayError(playInfo, videoInfo);
        }
    }

    @Override
    public void onPlayReport(VideoReportInfo reportInfo) {
        if (detailPresenter != null) {
            detailPresenter.reportPlayData(reportInfo);
        }
    }

    /**
     * Saves the result before finishing, so the caller gets its result through setResult.
     */
    @Override
    public void onMaskClick(View view) {
        saveResult();
        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    /**
     * Uses the same container lookup as setSmallVideoVisibility, the ad helper first, and changes
     * only the first ProgressWheel child. INVISIBLE keeps its space in the layout.
     */
    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        ViewGroup viewGroup = null;
        if (playerManager.getPlayLayout().getParent() != null && playerManager.getPlayLayout().getParent() instanceof ViewGroup) {
            viewGroup = (ViewGroup) playerManager.getPlayLayout().getParent();
        }
        if (adViewHelper != null) {
            viewGroup = adViewHelper.itemView;
        }

        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) != null && viewGroup.getChildAt(i) instanceof ProgressWheel) {
                    viewGroup.getChildAt(i).setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
                    break;
                }
            }
        }
    }

    @Override
    public void onShareResult(int result) {
        // Shares the current video on the channel that result names. The business body carries the
        // user's nickname and avatar, the pv id and the video id. When there is no current video,
        // nothing happens.
        VideoItemModel videoItemModel = detailPresenter.getCurrentVideo();
        if (videoItemModel != null) {
            sharePresenter.share(
                    getActivity(),
                    "video",
                    result,
                    videoItemModel.getShareUrl(),
                    videoItemModel.getTitle(),
                    "",
                    videoItemModel.getCoverImgUrl(),
                    new BusinessBody()
                            .nickName(AccountUtil.getInstance().getUser().getNickname())
                            .avatar(AccountUtil.getInstance().getUser().getAvatar())
                            .pvId(detailPresenter.getPvId())
                            .id(videoItemModel.getId())
                            .extra(new String[]{"200", "14"})
            );
        }
    }

    @OnClick(R2.id.small_detail_share)
    public void onTopShareClick(View view) {
        VideoItemModel videoItemModel = detailPresenter.getCurrentVideo();
        if (videoItemModel != null) {
            // Item type 4 opens the ad dislike dialog, whose button only shows a toast. Every
            // other type opens the share panel, and its platform list depends on whether the
            // presenter has a download URL.
            if (videoItemModel.getItemType() == 4) {
                ADDislikeDialog addislikedialog = new ADDislikeDialog(getActivity());
                addislikedialog.show();
                addislikedialog.setOnADDislikeClickListener(new ADDislikeDialog.OnADDislikeClickListener() {
                    @Override
                    public void onDislikeClick(View view) {
                        ToastUtil.show(ContextUtil.getContext().getResources().getString(R.string.recommend_content_more_little));
                    }
                });
            } else {
                sharePresenter.shareWithList(
                        getActivity(),
                        "video",
                        0,
                        videoItemModel.getShareUrl(),
                        videoItemModel.getTitle(),
                        "",
                        null,
                        videoItemModel.getCoverImgUrl(),
                        SocialUtils.getSharePlatforms(detailPresenter.hasDownloadUrl()),
                        new BusinessBody()
                                .like(videoItemModel.isLike())
                                .favorite(videoItemModel.isFavorite())
                                .id(videoItemModel.getId())
                                .copy(videoItemModel.getShareUrl())
                                .from("video")
                                .nickName(AccountUtil.getInstance().getUser().getNickname())
                                .avatar(AccountUtil.getInstance().getUser().getAvatar())
                                .pvId(detailPresenter.getPvId())
                                .download(detailPresenter.getDownloadInfo())
                                .extra(new String[]{"200", "6"})
                );
            }
        }
    }

    /**
     * Both bound views open the input dialog with speech turned on. The plain comment entry below
     * opens it with speech off.
     */
    @OnClick({2131493514, R2.id.small_detail_comment_speech})
    public void onCommentSpeechClick(View view) {
        showCommentDialog(true, true);
    }

    @OnClick({R2.id.small_detail_comment})
    public void onCommentClick(View view) {
        showCommentDialog(true, false);
    }

    @OnClick(R2.id.small_detail_media_layout)
    public void onMediaClick(View view) {
        // Goes to the author's home page only when there is an author id and hasFollow is not "0".
        if (currentModel != null && currentModel.getAuthor() != null && !TextUtils.isEmpty(currentModel.getAuthor().getId())) {
            if (!currentModel.getHasFollow().equals("0")) {
                Router.build("qkan://app/author_home_page")
                        .with("extra_author_id", currentModel.getAuthor().getId())
                        .go(activityRef.get());
            }
        }
    }

    @OnClick(R2.id.tv_attention)
    public void onAttentionClick(View view) {
        // The flag is set before the login check, so if login is needed and its screen is closed,
        // onLoginClosedEvent can show its prompt.
        attentionFlag = STATE_FOLLOW;
        if (currentModel != null && currentModel.getAuthor() != null && !TextUtils.isEmpty(currentModel.getAuthor().getId())) {
            if (checkLogin("22")) {
                // hasFollow becomes "1" in onFollowSuccess and "2" in onUnfollowSuccess. "1" calls
                // unfollowAuthor and reports action "0". "2" calls followAuthor and reports action
                // "1". A failed login check reports "2".
                if (currentModel.getHasFollow().equals("1")) {
                    detailPresenter.unfollowAuthor(currentModel.getAuthor().getId());
                    ReportUtil.reportFollow(new ReportInfo().setAction("0").setPage("3"));
                } else if (currentModel.getHasFollow().equals("2")) {
                    detailPresenter.followAuthor(currentModel.getAuthor().getId());
                    ReportUtil.reportFollow(new ReportInfo().setAction("1").setPage("3"));
                }
            } else {
                ReportUtil.reportFollow(new ReportInfo().setAction("2").setPage("3"));
            }
        }
    }

    /**
     * Posts a FollowAuthorEvent that this fragment also receives in onCheckAttentionStatus, then
     * asks channel lists to reload with false.
     */
    @Override
    public void onFollowSuccess() {
        MsgUtilsWrapper.showToast(activityRef.get(), "关注成功");
        if (currentModel != null) {
            currentModel.setHasFollow("1");
            mTvAttention.setVisibility(View.GONE);
        }
        EventBus.getDefault().post(FollowAuthorEvent.newInstance(true, shownAuthorId()));
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
    }

    @Override
    public void onFollowFailed(int errorCode, String message) {
        MsgUtilsWrapper.showToast(activityRef.get(), message);
    }

    /**
     * Mirrors onFollowSuccess: the button shows again unselected and the same two events are
     * posted, with false for following.
     */
    @Override
    public void onUnfollowSuccess() {
        if (currentModel != null) {
            currentModel.setHasFollow("2");
            mTvAttention.setVisibility(View.VISIBLE);
            mTvAttention.setSelected(false);
        }
        EventBus.getDefault().post(FollowAuthorEvent.newInstance(false, shownAuthorId()));
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance(false));
    }

    /**
     * The id of the shown video's author, null when there is none.
     */
    private String shownAuthorId() {
        return currentModel != null && currentModel.getAuthor() != null ? currentModel.getAuthor().getId() : null;
    }

    @Override
    public void onUnfollowFailed(int errorCode, String errorMsg) {
        MsgUtilsWrapper.showToast(activityRef.get(), errorMsg);
    }

    @Override
    public void showContentAd(VideoItemModel videoItemModel) {
        // Nothing happens if the activity is gone or finishing, or either ad view is unbound. Any
        // earlier content ad is removed before the new layout is added.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && mRlContentAd != null && mLlDesc != null) {
            AdContentLayout contentLayout = new AdContentLayout(activityRef.get());
            mRlContentAd.removeAllViews();
            mRlContentAd.addView(contentLayout);
            mRlContentAd.setVisibility(View.VISIBLE);
            mLlDesc.setVisibility(View.VISIBLE);

            contentLayout.setTipsIcon(videoItemModel.getContentAd().getAdContentIconUrl());
            AdManager2.getInstance().bindContentAd(videoItemModel, contentLayout, videoItemModel.getAdSaveFromEX(), new OnContentAdActionListener() {
                @Override
                public void onAdClose() {
                    // Closing the ad also cancels the pending slide-in timer, so it cannot bring
                    // the ad back.
                    hideContentAd();
                    cancelAdTimer();
                }

                @Override
                public void onAdHide() {
                    if (contentLayout != null) {
                        contentLayout.startTranslateAnimation(false, 300);
                    }
                    AdUtil.animateSlideIn(false, mLlDesc, 300);
                }
            });

            if (weakHandler == null) {
                weakHandler = new WeakHandler();
            }
            // Callbacks left over from an earlier content ad are cleared, so only one slide-in can
            // be waiting.
            weakHandler.removeCallbacksAndMessages(null);
            int playSeconds = AdManager2.getInstance().getContentAdPlaySeconds();
            // A negative setting becomes 3 seconds. 0 pops the ad at once and hides the
            // description. Any other value waits that many seconds, for example 5 gives 5000 ms,
            // then slides the ad in and the description out over 300 ms.
            if (playSeconds < 0) {
                playSeconds = 3;
            }
            if (playSeconds == 0) {
                if (mLlDesc != null) {
                    mLlDesc.setVisibility(View.GONE);
                }
                contentLayout.showPopImmediately();
            } else {
                weakHandler.postDelayed(() -> {
                    if (contentLayout != null) {
                        contentLayout.startTranslateAnimation(true, 300);
                    }
                    AdUtil.animateSlideIn(true, mLlDesc,300);
                }, playSeconds * 1000);
            }
        }
    }

    /**
     * Clears every pending callback on the handler. It does nothing until the first content ad has
     * created the handler.
     */
    private void cancelAdTimer() {
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Removes the ad view and its container but leaves the description visible. contentAdShown is
     * not touched.
     */
    private void hideContentAd() {
        if (mRlContentAd != null && mLlDesc != null) {
            mRlContentAd.removeAllViews();
            mRlContentAd.setVisibility(View.GONE);
            mLlDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same halfway test as the overlay swap. A drag away past half hides a visible
     * content ad and remembers that. A drag back past half shows it again only if the drag was
     * what hid it.
     */
    private void updateContentAdVisibility(int position, float positionOffset) {
        if (mRlContentAd != null) {
            if (mRlContentAd.getVisibility() == View.VISIBLE) {
                if (positionIndex > position && positionOffset < 0.5) {
                    mRlContentAd.setVisibility(View.GONE);
                    contentAdShown = true;
                } else if (positionIndex == position && positionOffset > 0.5) {
                    mRlContentAd.setVisibility(View.GONE);
                    contentAdShown = true;
                }
            } else {
                if ((positionIndex > position && positionOffset > 0.5) ||
                        (positionIndex == position && positionOffset < 0.5)) {
                    if (contentAdShown) {
                        contentAdShown = false;
                        mRlContentAd.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @OnClick(R2.id.small_detail_comment_list)
    public void onCommentListClick(View view) {
        if(detailPresenter != null && activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()){
            detailPresenter.reportMoreClick();
            // With hasComments false the input dialog opens. Otherwise the list dialog opens, and its
            // pause state mutes the player.
            if(!detailPresenter.hasComments()){
                showCommentDialog(true, false);
            }else{
                smallCommentDialog = new SmallVideoCommentDialog(activityRef.get(), detailPresenter.getCurrentVideo(), detailPresenter.getPvId(), 2, null, this);
                smallCommentDialog.setOnActionVideoListener(new SmallVideoCommentDialog.OnActionVideoListener() {
                    @Override
                    public void onActionChanged(boolean isPause) {
                        if (playerManager != null) {
                            playerManager.setMuted(isPause);
                        }
                    }
                });
                // The speech token is requested again before the list dialog opens, as it is
                // before the input dialog in showCommentDialog.
                if (detailPresenter != null) {
                    detailPresenter.requestSpeechToken();
                }
                smallCommentDialog.show();
            }
        }
    }

    /**
     * show false dismisses the input dialog. Nothing happens when the dialog is null or the
     * activity is finishing.
     */
    public void showCommentDialog(boolean show, boolean openSpeech) {
        if(commentDialog != null && activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()){
            if(show){
                if (detailPresenter != null) {
                    detailPresenter.requestSpeechToken();
                }
                commentDialog.showInput(openSpeech);
            }else{
                commentDialog.dismiss();
            }
        }
    }


    @OnClick(R2.id.small_detail_like)
    public void onLikeClick(View view) {
        // A fast double tap is ignored. The like or unlike is decided by the label's selected
        // state at the moment of the click.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        final boolean willLike = !mLikeTv.isSelected();
        if (willLike) {
            detailPresenter.likeCurrentVideo();
            detailPresenter.reportShareChannel("3", "1");
        } else {
            detailPresenter.cancelLikeCurrentVideo();
            detailPresenter.reportShareChannel("3", "2");
        }
        // The UI changes before the server answers: the label flips and the count moves by one,
        // with the badge popping only on a like. onLikeFailed and onCancelLikeFailed undo this.
        playLikeAnimation(willLike, true);

    }

    @OnClick(R2.id.small_detail_collection)
    public void onCollectionClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // The label changes at once, and the favorite failure callbacks undo it. The same report
        // code goes out in both directions.
        final boolean shouldFavorite = !mCollectionTv.isSelected();
        if (mCollectionTv.isSelected()) {
            detailPresenter.cancelCollectCurrentVideo();
            detailPresenter.reportDownload("9");
        } else {
            detailPresenter.collectCurrentVideo();
            detailPresenter.reportDownload("9");
        }

        updateCollectionState(shouldFavorite, true);
        playCollectionAnimation(shouldFavorite, shouldFavorite);
    }

    @OnClick(R2.id.small_detail_friend)
    public void onFriendShareClick(View view) {
        // Shares on channel 2 once storage permission is granted. If it is denied, only the
        // storage tip is shown. The WeChat button below does the same on channel 1.
        checkStoragePermission(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                VideoItemModel videoItemModel = detailPresenter.getCurrentVideo();
                if (videoItemModel != null) {

                    BusinessBody businessBody = new BusinessBody()
                            .nickName(AccountUtil.getInstance().getUser().getNickname())
                            .avatar(AccountUtil.getInstance().getUser().getAvatar())
                            .pvId(detailPresenter.getPvId())
                            .id(videoItemModel.getId())
                            .extra(new String[]{"200", "7"});
                    sharePresenter.share(
                            getActivity(),
                            "video",
                            2,
                            videoItemModel.getShareUrl(),
                            videoItemModel.getTitle(),
                            "",
                            videoItemModel.getCoverImgUrl(),
                            businessBody
                    );
                }
            }

            @Override
            public void onDenied() {
                PermissionManager.showStorageTip(getContext());
            }
        });

    }

    @OnClick(R2.id.small_detail_wechat)
    public void onWechatShareClick(View view) {
        checkStoragePermission(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                VideoItemModel videoItemModel = detailPresenter.getCurrentVideo();
                if (videoItemModel != null) {

                    BusinessBody businessBody = new BusinessBody()
                            .nickName(AccountUtil.getInstance().getUser().getNickname())
                            .avatar(AccountUtil.getInstance().getUser().getAvatar())
                            .pvId(detailPresenter.getPvId())
                            .id(videoItemModel.getId())
                            .extra(new String[]{"200", "7"});
                    sharePresenter.share(
                            getActivity(),
                            "video",
                            1,
                            videoItemModel.getShareUrl(),
                            videoItemModel.getTitle(),
                            "",
                            videoItemModel.getCoverImgUrl(),
                            businessBody
                    );
                }
            }

            @Override
            public void onDenied() {
                PermissionManager.showStorageTip(getContext());
            }
        });
    }

    @OnClick(R2.id.small_detail_back)
    public void onBackClickView(View view) {
        saveResult();
        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    /**
     * Saves the result and always returns true.
     */
    public boolean handleBackPress() {
        saveResult();
        return true;
    }

    public void saveResult() {
        // Nothing is returned while isIdOnly holds. The result code is 1001, and
        // extra_pager_index carries getPageIndex.
        if(activityRef.get() != null && detailPresenter != null && !detailPresenter.isIdOnly()){
            Intent intent = new Intent();
            intent.putExtra("extra_news_pv_id", detailPresenter.getVideoId());
            intent.putExtra("extra_pager_index", detailPresenter.getPageIndex());
            intent.putExtra("extra_news_item_position", itemPosition);
            VideoItemModel mlItemModel = detailPresenter.getCurrentVideo();
            // A type-3 item goes back to the caller only when it is not disliked, and its ad data
            // is cleared first. That clears it on the presenter's own model.
            if(mlItemModel != null && mlItemModel.getItemType() == 3){
                if(!mlItemModel.isDisLike()){
                    mlItemModel.setAdData(null);
                    intent.putExtra("extra_news_item_model", mlItemModel);
                }
            }
            activityRef.get().setResult(1001, intent);
        }
    }

    @Override
    public void onLikeSuccess(String ext) {

    }

    /**
     * Undoes the optimistic like: the label is unselected and the count drops by one, with no
     * badge and no toast. For example, 10 becomes 11 on the tap and 10 again here.
     */
    @Override
    public void onLikeFailed(String msg) {
        playLikeAnimation(false, false);
    }


    @Override
    public void onCancelLikeSuccess(String ext) {

    }

    /**
     * Undoes an optimistic unlike: a toast shows, the label is selected again and the count goes
     * back up by one.
     */
    @Override
    public void onCancelLikeFailed(String msg) {
        MsgUtilsWrapper.showToast(getContext(), msg);
        playLikeAnimation(true, false);
    }

    @Override
    public void onFavoriteSuccess() {
        MsgUtilsWrapper.showToast(getContext(), "收藏成功");
    }

    @Override
    public void onFavoriteFailed(String msg) {
        MsgUtilsWrapper.showToast(getContext(), msg);
        // Collection count -1. onCancelFavoriteFailed below gives +1.
        updateCollectionState(false, true);
    }

    @Override
    public void onCancelFavoriteSuccess() {
        MsgUtilsWrapper.showToast(getContext(), "已取消收藏");
    }

    @Override
    public void onCancelFavoriteFailed(String msg) {
        MsgUtilsWrapper.showToast(getContext(), msg);
        updateCollectionState(true, true);
    }

    @Override
    public void showPager(Pager pager) {

    }

    @Override
    public void showForbiddenDialog(SendCommentResponse sendCommentResponse) {
        GrievanceDialogHelper.showForbiddenDialog(sendCommentResponse.getData().getForbidden(), sendCommentResponse.getMessage(), activityRef.get());
    }

    @Override
    public void onCommentSuccess(VideoItemModel videoItemModel) {
        MsgUtilsWrapper.showToast(getContext(), "评论成功");
    }

    /**
     * Only status "-8002" also sends the forbidden-dialog report. Nothing happens at all once the
     * fragment has no context.
     */
    @Override
    public void onCommentFailed(String status, String msg) {
        if(getContext() != null){
            MsgUtilsWrapper.showToast(getContext(), msg);
            if(status.equals("-8002")){
                ReportUtil.reportForbiddenDialog(new ReportInfo().setType("3").setAction("0").setTime(""));
            }
        }
    }

    /**
     * shouldAnimate only decides whether the badge pops. The count always changes by one through
     * updateLikeState with hasAnim true. The badge scales from 0 to 1 on both axes over 200 ms and
     * is hidden when the animation ends.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void playLikeAnimation(boolean isAddLike, boolean shouldAnimate) {
        if (isAddLike && shouldAnimate) {
            mLikeNubTv.setVisibility(View.VISIBLE);
            ObjectAnimator animator0 = ObjectAnimator.ofFloat(mLikeNubTv, "scaleX", 0, 1, 1);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLikeNubTv, "scaleY", 0, 1, 1);
            AnimatorSet set = new AnimatorSet();
            set.play(animator0).with(animator1);
            set.setDuration(200);
            set.start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mLikeNubTv != null) {
                        mLikeNubTv.setVisibility(View.GONE);
                    }
                }
            });
        }

        updateLikeState(isAddLike, true);
    }

    /**
     * Unlike playLikeAnimation, this only animates the badge. Callers change the count themselves
     * through updateCollectionState.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void playCollectionAnimation(boolean isAddFavorite, boolean shouldAnimate) {
        if (isAddFavorite && shouldAnimate) {
            mCollectionNubTv.setVisibility(View.VISIBLE);
            ObjectAnimator animator0 = ObjectAnimator.ofFloat(mCollectionNubTv, "scaleX", 0, 1, 1);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mCollectionNubTv, "scaleY", 0, 1, 1);
            AnimatorSet set = new AnimatorSet();
            set.play(animator0).with(animator1);
            set.setDuration(200);
            set.start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mCollectionNubTv != null) {
                        mCollectionNubTv.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    @Override
    public void onShareBusiness(final String id, int which, int postion, String source, BusinessBody body, String from) {
        // Does nothing when the presenter, body, id or context is missing. postion picks the
        // action chosen in the share panel.
        if (detailPresenter == null || body == null
                || TextUtils.isEmpty(id) || getContext() == null) {
            return;
        }
        switch (postion) {
            // Copies the body's copy text to the clipboard and shows a toast, but only when that
            // text is not empty.
            case 5:
                if (!TextUtils.isEmpty(body.copyStr)) {
                    PhoneUtils.copyToClipboard(mContext, body.copyStr);
                    ToastUtil.show(R.string.copy_success);
                }
                break;
            case 7:
                showDislikeDialog(body.id);
                detailPresenter.reportShareShow();
                break;
            // Marks the item disliked, posts a DislikeEvent and reports it at once, without the
            // dialog that case 7 opens.
            case 8:
                ToastUtil.show(R.string.report_action_success);

                if (detailPresenter != null) {
                    detailPresenter.markDisliked(body.id);
                }
                EventBus.getDefault().post(new DislikeEvent(body.id, 1));
                detailPresenter.reportDislike();
                break;
            // isAddFavorite is the state at the moment the panel was built, so true cancels and
            // false collects. The label and count are then set to the opposite state.
            case 9:
                if (body.isAddFavorite) {
                    detailPresenter.cancelCollect(body.id);
                } else {
                    detailPresenter.collect(body.id);
                }
                updateCollectionState(!body.isAddFavorite, true);
                playCollectionAnimation(!body.isAddFavorite, !body.isAddFavorite);
                detailPresenter.reportDownload("10");
                break;
            // Toggles the like from the panel's isAddLike flag. The label and count change, but no
            // badge pops.
            case 10:
                if (body.isAddLike) {
                    detailPresenter.cancelLike(body.id);
                    detailPresenter.reportShareChannel("5", "2");
                } else {
                    detailPresenter.like(body.id);
                    detailPresenter.reportShareChannel("5", "1");
                }
                playLikeAnimation(!body.isAddLike, false);
                break;
            case 11:
                if (detailPresenter != null) {
                    detailPresenter.reportCommentClick(body.id);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareStateChanged(int type) {
        // Type 0 tells the player the share worked. Types 1, 2 and 4 pass their code to the
        // player's failure display. Any other type is ignored.
        switch (type) {
            case 0:
                if (playerManager != null) {
                    playerManager.onShareSuccess();
                }
                break;
            case 1:
            case 2:
            case 4:
                if (playerManager != null) {
                    playerManager.showShareFailure(type);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A negative count is clamped to 0 before the change. hasAnim adds or subtracts one. For
     * example, a count of 0 that is unliked becomes -1 and shows the plain label, and the next
     * call clamps it back to 0.
     */
    private void updateLikeState(boolean liked, boolean hasAnim) {
        if(thumbsCount < 0){
            thumbsCount = 0;
        }
        if (hasAnim) {
            thumbsCount = liked ? thumbsCount + 1 : thumbsCount - 1;
        }
        mLikeTv.setSelected(liked);
        if (thumbsCount <= 0) {
            mLikeTv.setText("点赞");
        } else {
            mLikeTv.setText(String.format("%s赞",TextUtil.formatCount(thumbsCount)));
        }
    }

    /**
     * Works the same way as updateLikeState, but on likesCount and the collection label.
     */
    private void updateCollectionState(boolean collected, boolean hasAnim) {
        if(likesCount < 0){
            likesCount = 0;
        }
        if (hasAnim) {
            likesCount = collected ? likesCount + 1 : likesCount - 1;
        }
        mCollectionTv.setSelected(collected);
        if(likesCount <= 0){
            mCollectionTv.setText("收藏");
        }else{
            mCollectionTv.setText(String.format("%s收藏", TextUtil.formatCount(likesCount)));
        }
    }

    /**
     * The dialog is created only while the activity is alive. Its click marks the item disliked
     * and posts the same DislikeEvent as the direct panel action, without the toast or the report.
     */
    private void showDislikeDialog(final String id) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            DislikeDialog dislikeDialog = new DislikeDialog(activityRef.get(), 1, detailPresenter.getPvId(), id);
            dislikeDialog.show();
            dislikeDialog.setOnDislikeClickListener(new DislikeDialog.OnDislikeClickListener() {
                @Override
                public void onClick(View view) {
                    if (detailPresenter != null) {
                        detailPresenter.markDisliked(id);
                    }
                    EventBus.getDefault().post(new DislikeEvent(id, 1));
                }
            });
        }
    }

    private CommentDialog.OnSendClickListener sendClickListener = new CommentDialog.OnSendClickListener() {
        @Override
        public void onSend(String content, int inputType) {
            // Sending a comment clears the follow flag, so a login screen closed later does not
            // show the follow prompt.
            attentionFlag = STATE_IDLE;
            detailPresenter.sendComment(content, inputType);
        }

        @Override
        public void onRecordingChanged(boolean recording) {
            // The player is muted while voice input records and unmuted when recording stops.
            if (playerManager != null) {
                playerManager.setMuted(recording);
            }
        }
    };

    /**
     * Every CommentAddEvent whose source is not 1001 raises commentCount before formatting, so a
     * count of 4 shows "5条评论".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CommentAddEvent event) {

        if (event.getFrom() != 1001) {
            if(mCommentListTv != null){
                mCommentListTv.setText(String.format("%s条评论", TextUtil.formatCount(++commentCount)));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Login (type 0) and logout (type 1) both request the detail again, so the overlay is
        // refreshed for the current account. Other types are ignored.
        switch (event.type) {
            case 0:
            case 1:
                if (detailPresenter != null) {
                    detailPresenter.requestVideoDetail();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent event) {
        // The prompt shows only when the OS id check fails and a follow tap started the login. It
        // then clears the flag, so it shows once.
        if (!OS.isOsIdPresent(ContextUtil.getContext())) {
            if (attentionFlag == STATE_FOLLOW) {
                ToastUtil.show("登录后关注该作者");
                attentionFlag = STATE_IDLE;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaskShareSuccessEvent(MaskShareSuccessEvent event) {
        // Only the first list item with the event's video id is looked at. Its mask is closed if
        // its action is SHARE, and the loop stops there whether or not a mask exists.
        List<VideoItemModel> videoItemModels = detailPresenter.getVideoList();
        if (videoItemModels == null || TextUtils.isEmpty(event.getVideoId())) {
            return;
        }

        for (VideoItemModel videoItemModel : videoItemModels) {
            if (TextUtils.equals(videoItemModel.getId(), event.getVideoId())) {
                VideoMaskModel videoMaskModel = videoItemModel.getVideoMask();
                if (videoMaskModel != null && videoMaskModel.getAction() == VideoMaskModel.Action.SHARE) {
                    videoMaskModel.closeSwitch();
                }
                return;
            }
        }
    }

    /**
     * POSTING mode runs on the poster's thread and touches views, so this event must be posted
     * from the main thread. onFollowSuccess and onUnfollowSuccess post it too. On follow the button is hidden
     * even with no current model. On unfollow it is shown only when there is one.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCheckAttentionStatus(FollowAuthorEvent event) {
        // Returns early only when a current model with an author exists and the ids differ. With
        // no model or no author, the event is applied.
        if (currentModel != null && currentModel.getAuthor() != null && !TextUtils.equals(currentModel.getAuthor().getId(), event.getAuthorId())) {
            return;
        }
        if (event.ismIsFollow()) {
            if (currentModel != null) {
                currentModel.setHasFollow("1");
            }
            mTvAttention.setVisibility(View.GONE);
        } else {
            if (currentModel != null) {
                currentModel.setHasFollow("2");
                mTvAttention.setVisibility(View.VISIBLE);
            }
            mTvAttention.setSelected(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is always passed on with code 1004, the code requestPermission uses, whatever
        // requestCode arrived. permissionManager stays null until a request has been made on API
        // 23 or newer.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(1004, permissions, grantResults, false, false);
        }
    }

    @Override
    public void requestPermission(PermissionManager.OnPermissionListener permissionListener) {
        // Below API 23 permissions are granted at install, so the listener is told at once. Newer
        // systems ask for storage read and write and audio recording together, and each request
        // replaces the previous manager.
        if (Build.VERSION.SDK_INT < 23) {
            if (permissionListener != null) {
                permissionListener.onGranted();
            }
        } else {
            String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
            permissionManager = new PermissionManager(this);
            permissionManager.requestPermissions(permissions, 1004, permissionListener);
        }
    }
}
