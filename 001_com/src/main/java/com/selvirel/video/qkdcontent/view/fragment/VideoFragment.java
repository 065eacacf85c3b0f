/*
 * Shows one channel's video feed in a pull-to-refresh list, plays videos inline and handles what
 * follows the end of each video. Loading is lazy: nothing is fetched until both the view exists
 * and the page is visible. Then data comes either from a cached JSON string or from
 * VideoPresenter, which calls back through onListLoaded, onLoadFailed, onPlayComplete and the
 * other view methods. The playing row is tracked in currentHolder, currentPosition and
 * currentVideo, and releasePlayer tears that state down. A finished video leads to an end ad, the
 * share panel, or automatic continuation to the next row. EventBus subscribers keep like, favorite
 * and comment state in the list in step with other screens.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.model.HobbyItemModel;
import com.selvirel.sdk.config.model.TopToolTip;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.PlayerRemovedEvent;
import com.selvirel.sdk.video.model.AlbumBannerModel;
import com.selvirel.sdk.video.model.AlbumHotModel;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdUtil;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.PlayerRestEvent;
import com.selvirel.video.qkdbase.event.RadRedWalletStatusEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.model.LockScreenAlertConfigModel;
import com.selvirel.video.qkdbase.permission.activity.ContinuePermissionActivity;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.util.LastDateHelper;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.OpenPermissionPageUtils;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.CountdownTextView;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.VideoItemAnimator;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.FloatPermissionAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.LockScreenAlertDialog;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.manager.VideoAutoPlayHelper;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;
import com.selvirel.video.qkdcontent.model.ViewAttr;
import com.selvirel.video.qkdcontent.presenter.impl.VideoPresenter;
import com.selvirel.video.qkdcontent.util.AutoRefreshHelper;
import com.selvirel.video.qkdcontent.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.util.ContinuePlayUtil;
import com.selvirel.video.qkdcontent.util.HobbyGatherHelper;
import com.selvirel.video.qkdcontent.video.VideoEndSharePanel;
import com.selvirel.video.qkdcontent.video.VideoPlayerInfo;
import com.selvirel.video.qkdcontent.video.VideoPlayerLayout;
import com.selvirel.video.qkdcontent.view.IVideoView;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;
import com.selvirel.video.qkdcontent.weight.AlbumVideoHeader;
import com.selvirel.video.qkdcontent.weight.dialog.ADDislikeDialog;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeDialog;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Acts as the view for two presenters. VideoPresenter drives list data and playback through the
 * IVideoView callbacks. ShareEventPresenter reports share-sheet choices back through
 * onShareBusiness, onActionSuccess and onRequestSuccess.
 */
public class VideoFragment extends BaseFragment implements ISocialShareView, IVideoView {

    /**
     * What codes MyHandler.handleMessage understands: MSG_HIDE_TIP hides the refresh tip text, and
     * MSG_FINISH_REFRESH ends the pull-to-refresh animation.
     */
    private static final int MSG_HIDE_TIP = 1;
    private static final int MSG_FINISH_REFRESH = 2;
    /**
     * The lock-screen tip row. Its view id is the same one onTipClick is bound to, so tapping the
     * row opens the lock-screen dialog; the close icon below shares its id with onTipCloseClick.
     */
    @BindView(2131493292)
    LinearLayout mLlTip;
    @BindView(2131493197)
    ImageView mIvTipClose;
    @BindView(2131493540)
    SmartRefreshLayout mSrlRefresh;
    @BindView(2131493760)
    TextView mTvRefreshTip;
    @BindView(2131493836)
    FrescoRecyclerView mRecyclerView;

    /**
     * Adapter position of the row last started by playVideo or by continue-play, or -1 before any.
     * showEndSharePanel continues at currentPosition + 1, and openDetailFromHolder compares
     * against it to decide whether isPlayComplete still applies.
     */
    private int currentPosition = -1;
    /**
     * Refreshed on every scroll state change. onAlbumItemUpdated reads firstVisiblePos to tell
     * whether the album header's history section is still at the top of the list.
     */
    private int firstVisiblePos, lastVisiblePos;
    private VideoAdapter adapter;
    private VideoPresenter presenter;
    private IShareEventPresenter shareEventPresenter;

    private Bundle arguments;
    /**
     * Set to true only by the error-view retry click. onLoadStart then shows the adapter's loading
     * status. Every other refresh path clears it first, so pull-to-refresh keeps its own header
     * animation instead.
     */
    private AtomicBoolean isLoadingRefresh = new AtomicBoolean(false);
    /**
     * hasScrolled goes true on the first scroll state change and is passed to presenter.playVideo
     * and replay. isThumbsEnabled is held false for 500 ms by playNextVideo so like taps are
     * ignored while the row is being swapped. isPendingRefresh is set by refreshData and makes the
     * next onListLoaded release itemLayout.
     */
    private boolean hasScrolled, isDetailOpened, isPlayComplete, isThumbsEnabled = true, isAutoPlayOn = true, isPendingRefresh;
    /**
     * The player container of the row last passed to startPlay. It outlives currentHolder, so
     * onListLoaded and onPlayerRestEvent can still release it after the holder has been cleared.
     */
    private RelativeLayout itemLayout;
    private LinearLayoutManager layoutManager;
    private MyHandler handler;
    private VideoEndSharePanel sharePanel;
    private VideoAutoPlayHelper autoPlayHelper;
    private TextView thumbsView;
    /**
     * The holder whose row owns the running player. It is null when nothing plays, because
     * releasePlayer sets it to null at its end.
     */
    private VideoAdapter.VideoViewHolder currentHolder;
    private boolean hasContinuePlayed;
    /**
     * The most recent end-of-video ad layout built in onPlayComplete. The field is kept after the
     * view is removed, so pause, resume and listener removal calls are made on whichever layout
     * was built last.
     */
    private AdVideoLayout adVideoLayout;
    private ChannelModel channelModel;
    /**
     * isFastScrolling goes true on any scroll state change and back to false on a pageType 2 load
     * or clearScrollFlag. While it is true, onViewHolderBound skips the delayed show report.
     * isInitialTabReady is not read by the code shown here.
     */
    private boolean isInitialTabReady = true, isFastScrolling;
    private ViewAttr itemAttr;
    /**
     * The model of the playing row. Thumbs events whose id matches it update currentHolder's like
     * view directly instead of rebinding the row.
     */
    private VideoItemModel currentVideo;
    private ReportInfo reportInfo;

    /**
     * Counts non-refresh pageType 2 loads since the view was created, and is reset in
     * onDestroyView. onFirstPageLoaded shows the permission dialog when it equals the A/B day
     * limit.
     */
    private int highlightCount;
    private boolean isReady, isVisibleToUser;
    /**
     * Set by refreshData so that the first idle scroll after a refresh skips the per-row show
     * reports. The idle handler then clears it, so later idles report again.
     */
    private boolean shouldSkipPreload;
    /**
     * Soft references to native ads keyed by int. The cache is handed to showVideoEndFeedAd for
     * reuse, resumed in onResume and destroyed in onDestroy.
     */
    private SparseArray<SoftReference<NativeUnifiedADData>> adCache = new SparseArray<>();
    private ShimmerFrameLayout placeholderLayout;
    private boolean isViewCreated;
    private boolean isPageVisible;
    private AlbumVideoHeader albumHeader;
    /**
     * Created on the first non-fast bind and used to post delayed show reports. onDestroyView
     * drops all its callbacks and nulls it, so no report can fire for a dead view.
     */
    private WeakHandler delayHandler;
    private HobbyGatherHelper hobbyHelper;


    /**
     * Returns null once the fragment is detached, so callers through ISocialShareView must allow
     * for a missing host.
     */
    @Override
    @Nullable
    public Activity getHostActivity() {
        return super.getActivity();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_tab;
    }

    /**
     * The channel is stored under "extra_tab_menu", which is the key initPresenter reads back.
     */
    public static VideoFragment newInstance(ChannelModel channelModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_tab_menu", channelModel);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Retargets the fragment at another channel without recreating it. It feeds the new channel to
     * both presenters and removes every header. Nulling albumHeader lets onListLoaded build a
     * fresh one. When the list view exists it then starts a refresh reported with style "5". A
     * null argument changes nothing.
     */
    public void updateChannel(ChannelModel channelModel) {
        if (channelModel != null) {
            this.channelModel = channelModel;
            if (presenter != null) {
                presenter.setChannel(channelModel);
            }
            if (shareEventPresenter != null) {
                shareEventPresenter.setAppId("page_video_list" + channelModel.getId());
            }
            if (adapter != null) {
                adapter.removeAllHeaderView();
                adapter.setHeaderAndEmpty(false);
            }
            if (albumHeader != null) {
                albumHeader = null;
            }
            if (mRecyclerView != null) {
                refreshWithStyle("5");
            }
        }
    }

    @Override
    protected void initPresenter() {
        reportInfo = new ReportInfo();
        if (arguments == null) {
            arguments = getArguments();
        }
        if (handler == null) {
            handler = new MyHandler(this);
        }
        if (channelModel == null) {
            channelModel = (ChannelModel) arguments.getSerializable("extra_tab_menu");
        }

        // The gap setting from A/B config decides how rows are drawn. Album channels force it off
        // whatever the config says.
        mIsVideoGapHide = AbTestManager.getInstance().isVideoGapShouldHide();
        Log.e("--showme", "mIsVideoGapHide =" + mIsVideoGapHide);
        if (channelModel != null && channelModel.isAlbumChannel()) {
            mIsVideoGapHide = false;
        }
        if (presenter == null) {
            presenter = new VideoPresenter(this);
        }
        presenter.setChannel(channelModel);
        // The gap style is 2 when gaps are hidden and 0 otherwise. The same mapping is used in
        // setUserVisibleHint, playNextVideo and onHideLayoutEvent.
        presenter.setHideLayout(mIsVideoGapHide ? 2 : 0);


        if (shareEventPresenter == null) {
            // The app id combines a fixed prefix with the channel id, for example channel 7 gives
            // "page_video_list7". updateChannel rewrites it in the same way.
            shareEventPresenter = new ShareEventPresenter("page_video_list" + channelModel.getId(), this);
        }

        if (adapter == null) {
            // Starts with an empty list; rows arrive later through BaseAdapterUtil.setListData in
            // onListLoaded.
            adapter = new VideoAdapter(getActivity(), new ArrayList<>());
        }
        if (channelModel != null && channelModel.isDeepNight()) {
            MainTabIntroManager.getInstance().markDeepNightShown();
        }


    }

    @Override
    protected void initView(View view) {
        initEmptyView();
        showLockScreenTip();
        setupListeners();
    }

    // The stored value keeps the interval in days above 10^15 and the base time below it.
    private boolean isTipExpired() {
        boolean result = false;
        LockScreenAlertConfigModel model = LockScreenAlertConfigModel.getModelFromSp();
        // For example, a stored value of 3 × 10^15 + T means an interval of 3 days counted from T,
        // so the tip counts as expired once now − T reaches 259,200,000 ms.
        long time = model.getShowTipsTimeStamp();
        // Values below 10^15 carry no interval. In that case −1 starts the schedule by writing a
        // 1-day interval, and any other value is treated as a bare base time with a fixed 3-day
        // interval.
        if (time < 1000_0000_0000_0000L) {
            long time1 = time % 1000_0000_0000_0000L;
            if (time1 == -1) {
                updateTipTimeStamp();
            } else if (System.currentTimeMillis() - time1 >= 3 * 24 * 60 * 60 * 1000) {
                result = true;
            }
        } else {
            // Integer division gives the day count and the remainder gives the base time. For the
            // intervals updateTipTimeStamp writes (1, 3, 6 or 11), the int product of days and
            // milliseconds stays within int range.
            int prefix = (int) (time / 1000_0000_0000_0000L);
            long time2 = time % 1000_0000_0000_0000L;
            if (System.currentTimeMillis() - time2 >= prefix * 24 * 60 * 60 * 1000) {
                result = true;
            }
        }
        return result;
    }

    // Moves the next tip interval on: 1, 3, 6 and then 11 days.
    private void updateTipTimeStamp() {
        LockScreenAlertConfigModel model = LockScreenAlertConfigModel.getModelFromSp();
        long time = model.getShowTipsTimeStamp();
        // The new value is always now plus the next interval times 10^15, so the old base time is
        // discarded on every step.
        if (time < 1000_0000_0000_0000L) {
            if (time == -1) {
                // A stored −1 moves to a 1-day interval. Any other bare timestamp moves straight
                // to 3 days.
                time = System.currentTimeMillis() + 1000_0000_0000_0000L;
            } else {
                time = System.currentTimeMillis() + 3000_0000_0000_0000L;
            }
        } else {
            int prefix = (int) (time / 1000_0000_0000_0000L);
            // A prefix of 1 moves to 3 and a prefix of 3 moves to 6. Every other prefix, 6 and 11
            // included, moves to 11, so the interval stops growing at 11 days.
            switch (prefix) {
                case 1:
                    time = System.currentTimeMillis() + 3000_0000_0000_0000L;
                    break;
                case 3:
                    time = System.currentTimeMillis() + 6000_0000_0000_0000L;
                    break;
                default:
                    time = System.currentTimeMillis() + 11000_0000_0000_0000L;
                    break;
            }
        }
        model.saveShowTipsTimeStamp(time);
    }

    private void showLockScreenTip() {
        // A daily limit of zero or less turns the tip off entirely before any stored state is
        // read.
        DailyLimitModel limitModel = DailyLimitModel.getModelFromSp("key_lock_screen_limit");
        if (limitModel.getDailyLimit() <= 0) {
            return;
        }
        // Only the channel that passes isRecommend shows the tip.
        if (channelModel != null && channelModel.isRecommend()) {
            try {
                // The stored string has the form "<versionCode>-<flag>". Flag 1 keeps the tip
                // showing and flag 0, written by hideLockScreenTip, keeps it hidden. For example,
                // on version 120, "120-0" stays hidden, while "119-0" shows again and is rewritten
                // as "120-1".
                String tip = SpUtil.getData("lock_screen_tip", "");
                if (!TextUtils.isEmpty(tip)) {
                    String[] values = tip.split("-");
                    // Same version: the tip shows only if it was not dismissed. Each show sends
                    // one report with action "0".
                    if (Integer.valueOf(values[0]) == AppUtil.getVersionCode()) {
                        if (Integer.valueOf(values[1]) == 1) {
                            if (mLlTip != null) {
                                mLlTip.setVisibility(View.VISIBLE);
                            }
                            ReportUtil.reportLockScreenTip(new ReportInfo().setAction("0"));
                        }
                    } else {
                        if (mLlTip != null) {
                            mLlTip.setVisibility(View.VISIBLE);
                        }
                        ReportUtil.reportLockScreenTip(new ReportInfo().setAction("0"));
                        SpUtil.putData("lock_screen_tip", AppUtil.getVersionCode() + "-1");
                    }
                } else {
                    if (mLlTip != null) {
                        mLlTip.setVisibility(View.VISIBLE);
                    }
                    ReportUtil.reportLockScreenTip(new ReportInfo().setAction("0"));
                    SpUtil.putData("lock_screen_tip", AppUtil.getVersionCode() + "-1");
                }
            } catch (Exception e) {
            }
        }
    }


    private void initAdapter() {
        // Sets up paging, the animator and the adapter binding. initRecyclerView reads the
        // animator set here, so initAdapter must run before it.
        adapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(adapter));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paging uses the id of the last loaded row as its cursor. An empty list sends an
                // empty string.
                String lastItemId = "";
                if (adapter != null && !ListUtils.isEmpty(adapter.getData())) {
                    lastItemId = adapter.getData().get(adapter.getData().size() - 1).getId();
                }
                presenter.loadMore(lastItemId);
                if (channelModel != null) {
                    if (reportInfo == null) {
                        reportInfo = new ReportInfo();
                    }
                    // Load-more is reported with style "3". Elsewhere, "1" marks pull-to-refresh
                    // or retry and "5" marks the lazy first load or a channel switch.
                    reportInfo.setStyle("3")
                            .setFrom("1")
                            .setChannel(String.valueOf(channelModel.getId()));
                    ReportUtil.reportRefresh(reportInfo);
                }
            }
        }, mRecyclerView);
        // Keeps load-more from firing while the first page does not fill the screen.
        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        // Asks the adapter to request the next page while 4 rows are still left below the visible
        // area, not only at the very bottom.
        adapter.setPreLoadNumber(4);
        VideoItemAnimator videoItemAnimator = new VideoItemAnimator();
        // Inserted rows fade in over 1000 ms. Change animations are switched off later in
        // initRecyclerView.
        videoItemAnimator.setAddDuration(1000);
        mRecyclerView.setItemAnimator(videoItemAnimator);
        mRecyclerView.setAdapter(adapter);
    }

    private void initEmptyView() {
        // Inflated against the list's parent without attaching, then handed to the adapter. The
        // adapter shows it while the data list is empty.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        RelativeLayout loadingEmptyView = emptyView.findViewById(R.id.loading_empty_view);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_video_list_place_holder, loadingEmptyView, true);
        placeholderLayout = view.findViewById(R.id.sfl_container);
        // The shimmer runs until onListLoaded, onLoadFailed or onDestroyView stops it.
        placeholderLayout.startShimmer();
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isPageVisible = true;
            lazyLoad();
        } else {
            isPageVisible = false;
            if (null != adapter && !ListUtils.isEmpty(adapter.getData())) {
                // Every row is reset to the current gap style and the whole list is redrawn, so
                // when the page returns no row shows a style left over from playback.
                for (VideoItemModel item : adapter.getData()) {
                    item.setVideoGapStyle(mIsVideoGapHide ? 2 : 0);
                }
                adapter.notifyDataSetChanged();
            }
            if (currentHolder != null) {
                releasePlayer(currentHolder.topView);
            }
            if (sharePanel != null) {
                sharePanel.hide();
            }
            // ContinuePlayUtil is a shared instance, so it is released here so that it cannot
            // advance rows on a page that is no longer seen.
            ContinuePlayUtil.getInstance().release();
            AutoRefreshHelper.getInstance().removeAutoRefresh("1");
        }
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onDestroyView() {
        // Ad containers are detached from the list before the base class tears down the view.
        GdtAdUtil.removeAdContainers(mRecyclerView);
        super.onDestroyView();
        isViewCreated = false;
        isPageVisible = false;
        isVisibleToUser = false;
        refreshFinished.set(false);
        // The data list is cleared before the adapter is dropped. refreshFinished is cleared twice
        // in this method with the same effect.
        adapter.getData().clear();
        // initPresenter makes a new adapter only while this field is null.
        adapter = null;
        albumHeader = null;
        isLoadingRefresh.set(false);
        hasScrolled = false;
        isFastScrolling = false;
        highlightCount = 0;
        isRefreshing = false;
        refreshFinished.set(false);
        if (placeholderLayout != null) {
            placeholderLayout.stopShimmer();
        }
        if (delayHandler != null) {
            // Passing null removes every pending callback, including the delayed show reports
            // posted from onViewHolderBound.
            delayHandler.removeCallbacksAndMessages((Object) null);
            delayHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        // Runs after the view is gone. It frees presenter, handler and ad resources whose lifetime
        // is the fragment's, not the view's.
        if (null != shareEventPresenter) {
            shareEventPresenter.onDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            adapter.releaseAds();
        }
        GdtAdUtil.destroyAds(adCache);

        // The shared CPC ad manager gets its exposure call when the fragment is destroyed.
        ICpcAdManager.VIDEO_AD_MANAGER.onAdExposed();
        super.onDestroy();
    }


    private void initRecyclerView() {
        // activityRef comes from the base fragment. The custom header is set before the adapter
        // and layout manager exist.
        mSrlRefresh.setRefreshHeader((RefreshHeader) new CustomRefreshLayoutHeaderNew(activityRef.get()));
        // initAdapter installs the VideoItemAnimator that the cast below depends on, so the two
        // calls cannot be swapped.
        initAdapter();
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        VideoItemAnimator itemAnimator = (VideoItemAnimator) mRecyclerView.getItemAnimator();
        // Without this, notifyItemChanged calls from like updates would cross-fade the whole row.
        itemAnimator.setSupportsChangeAnimations(false);
    }


    private void initSharePanel() {
        // Created once, and only while a context exists. showEndSharePanel returns early if it is
        // still null afterwards.
        if (sharePanel == null && getContext() != null) {
            sharePanel = new VideoEndSharePanel(getContext());
        }
    }

    private void lazyLoad() {
        // lazyLoad resets isViewCreated after loading. Here it is set again when the view still
        // exists but the list is empty, so a later visibility change can retry the load.
        if (!isViewCreated && mSrlRefresh != null && adapter != null && (adapter.getData() == null || adapter.getData().isEmpty())) {
            isViewCreated = true;
        }
        // Both flags are cleared below, so the full load runs once for each pair of view-created
        // and page-visible signals. Repeated visibility changes do not reload a filled list.
        if (isViewCreated && isPageVisible) {
            isLoadingRefresh.set(false);
            isRefreshing = true;
            initRecyclerView();
            // initRecyclerView runs on every lazy load, and each run reinstalls the adapter,
            // header and layout manager.
            isViewCreated = false;
            isPageVisible = false;

            if (channelModel != null) {
                if (reportInfo == null) {
                    reportInfo = new ReportInfo();
                }
                reportInfo.setStyle("5")
                        .setFrom("1")
                        .setChannel(String.valueOf(channelModel.getId()));
                ReportUtil.reportRefresh(reportInfo);
            }

            if (isChannelCacheable()) {
                // The cache holds "<channelId>!@#<json>". For example, if the cache's channel id
                // is 7 and this channel is 7, the JSON is handed to refreshFromJson and no network
                // refresh happens.
                String cache = SimpleCache.get(ContextUtil.getContext()).getAsString("key_cache_video_list_content");
                if (!TextUtils.isEmpty(cache)) {
                    String[] cacheCategory = cache.split("!@#");
                    try {
                        if (channelModel.getId() == Integer.valueOf(cacheCategory[0])) {
                            if (!TextUtils.isEmpty(cacheCategory[1])) {
                                presenter.refreshFromJson(cacheCategory[1]);
                                // The return skips refreshData, so a cache hit sets neither
                                // shouldSkipPreload nor isPendingRefresh.
                                return;
                            }
                        }
                    } catch (Throwable t) {

                    }
                }
            }
            refreshData();
        }
    }

    public boolean isChannelCacheable() {
        // Both must hold: the channel allows caching and the A/B flag enables feed refresh
        // caching.
        return channelModel.isChannelCanBeCached() ? AbTestManager.getInstance().isFeedRefreshCacheEnabled() : false;
    }


    @Override
    protected void initListener() {
    }

    /**
     * An empty stored menu list means the channel list was never cached, so refreshData asks for
     * it to be reloaded.
     */
    private boolean hasMenuCache() {
        String listmenu = SpUtil.getData("key_menu_list_videos_v2", "");
        return !TextUtils.isEmpty(listmenu);
    }


    private void reloadChannelList() {
        // Posts a ReloadChannelListEvent; the fragment only emits the event here.
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance());
    }


    public void setupListeners() {
        // Both helpers hold the list and this fragment. hobbyHelper also needs the channel, and
        // must exist before the click and bind callbacks below use it.
        autoPlayHelper = new VideoAutoPlayHelper(mRecyclerView, this);

        hobbyHelper = new HobbyGatherHelper(mRecyclerView, this);
        hobbyHelper.bindChannel(channelModel);
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (channelModel != null) {
                    if (reportInfo == null) {
                        reportInfo = new ReportInfo();
                    }
                    reportInfo.setStyle("1")
                            .setFrom("1")
                            .setChannel(String.valueOf(channelModel.getId()));
                    ReportUtil.reportRefresh(reportInfo);
                }
                isLoadingRefresh.set(false);
                AutoRefreshHelper.getInstance().removeAutoRefresh("1");
                refreshData();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                AutoRefreshHelper.getInstance().removeAutoRefresh("1");
                hasScrolled = true;
                isFastScrolling = true;
                if (layoutManager == null) {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    } else {
                        return;
                    }
                }
                if (layoutManager != null) {
                    firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    // A −1 from either find call means no rows are laid out, for example while the
                    // list is empty, so nothing is exposed or reported.
                    if (firstVisiblePos == -1) {
                        return;
                    }
                    // Once the first visible row is past the top, the album header's history
                    // section is hidden.
                    if (firstVisiblePos > 0 && albumHeader != null) {
                        albumHeader.setHistoryDataVisibility(false);
                    }
                    lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                    if (lastVisiblePos == -1) {
                        return;
                    }
                    // Exposure, preload and show reports run only when scrolling settles, not on
                    // every frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                        if (albumHeader != null) {
                            albumHeader.exposeHotItems();
                        }
                        if (hobbyHelper != null) {
                            hobbyHelper.onListIdle();
                        }
                        ICpcAdManager.VIDEO_AD_MANAGER.onAdClosed();
                        // The presenter gets the list size and the visible range, from which it
                        // picks what to preload.
                        presenter.preloadVideos(getContext(), adapter.getData().size(), firstVisiblePos, lastVisiblePos);
                        if (!shouldSkipPreload) {
                            // One report per visible position, the ends included. For example,
                            // first 3 and last 6 report positions 3, 4, 5 and 6. The positions are
                            // adapter positions and are passed on unchanged.
                            for (int i = 0; i < (lastVisiblePos - firstVisiblePos + 1); i++) {
                                presenter.reportVideoShow(firstVisiblePos + i);
                            }
                        } else {
                            shouldSkipPreload = false;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any movement hides the end share panel. The auto-play helper gets the scroll
                // delta and the current holder to decide what plays next.
                super.onScrolled(recyclerView, dx, dy);
                if (presenter != null) {
                    hasContinuePlayed = presenter.isPlayCompleted();
                }
                if (sharePanel != null) {
                    sharePanel.hide();
                }
                if (autoPlayHelper != null) {
                    autoPlayHelper.onScrolled(dy, currentHolder);
                }
            }
        });
        adapter.setCallback(new VideoAdapter.VideoCallback() {
            @Override
            public void onViewHolderBound(VideoAdapter.VideoViewHolder item, int position) {
                if (hobbyHelper != null) {
                    hobbyHelper.onItemShow();
                }
                presenter.preloadVideo(presenter.getVideoAt(position));
                if (!isFastScrolling) {
                    if (delayHandler == null) {
                        delayHandler = new WeakHandler();
                    }
                    // The report re-checks presenter when it runs, because the view may have
                    // changed in the 600 ms.
                    delayHandler.postDelayed(() -> {
                        if (presenter != null) {
                            presenter.reportVideoShow(position);
                        }
                    }, 600);
                    ICpcAdManager.VIDEO_AD_MANAGER.onAdClosed();
                }
            }

            @Override
            public void onViewHolderDetached(VideoAdapter.VideoViewHolder viewHolder) {
                // A row leaving the screen loses its playing look and album tip. The player itself
                // is not released here.
                if (viewHolder != null) {
                    RelativeLayout layout = viewHolder.topView;
                    viewHolder.setPlayingState(false);
                    viewHolder.setAlbumTipVisible(false);
                    if (viewHolder.topView == null && viewHolder.itemModel != null) {
                    }
                }
            }

            @Override
            public void onVideoModelBound(VideoItemModel model) {
                // Reports each bound model as a recommendation by its id. A null model or
                // presenter skips the report.
                if (presenter != null && model != null) {
                    presenter.reportVideoRecommend(model.getId());
                }
            }

        });
        adapter.setOnVideoItemClickListener(new VideoAdapter.OnVideoItemClickListener() {
            @Override
            public void onClick(int action, int position, VideoAdapter.VideoViewHolder holder) {
                VideoItemModel model = null;
                // Taps within 400 ms of the previous one are dropped before any action runs.
                if (ClickUtil.isFastDoubleClick(-1, 400)) {
                    return;
                }
                AutoRefreshHelper.getInstance().removeAutoRefresh("0");
                switch (action) {
                    case 1:
                        hobbyHelper.onVideoClick();
                        AutoRefreshHelper.getInstance().removeAutoRefresh("0");
                        playVideo(position, holder, false);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        // Opens the detail screen from this row. Action 4 opens it with comments
                        // showing, because openDetailFromHolder passes itemId == 4 as openComment.
                        openDetailFromHolder(holder, action, position);
                        presenter.reportVideoItemClick(position);
                        break;
                    case 5:
                    // Both actions share one path. 16 uses the screenshot platform list and 5 the
                    // normal share list, and both depend on whether a download URL exists.
                    case 16: {
                        VideoItemModel videoItem = null;
                        if (presenter != null) {
                            videoItem = presenter.getVideoAt(position);
                        }
                        // Items flagged isWhite "1" show a dialog listing their ids, algorithm
                        // data, user and device code and A/B group, and no share sheet opens.
                        if (videoItem != null
                                && !TextUtils.isEmpty(videoItem.getIsWhite())
                                && videoItem.getIsWhite().equals("1")) {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(videoItem.getTitle())
                                    .setContentText(new StringBuilder("id:  ").append(videoItem.getId())
                                            .append("\ntitle:  ").append(videoItem.getTitle())
                                            .append("\ncategoryId:  ").append(videoItem.getCategory())
                                            .append("\nis_original_desc:  ").append(videoItem.getIsOriginalDesc())
                                            .append("\nauthor_id:  ").append(videoItem.getAuthor() != null ? videoItem.getAuthor().getId() : "")
                                            .append("\nalgorithm_id:  ").append(videoItem.getAlgorithmId())
                                            .append("\nalgorithm_desc:  ").append(videoItem.getAlgorithmDesc())
                                            .append("\nuid:  ").append(AccountUtil.getInstance().getUser().getMemberId())
                                            .append("\ndevicecode:  ").append(DeviceUtil.getDeviceCode(getContext()))
                                            .append("\nab_group:  ").append(ColdStartCacheManager.getInstance().getAbGroup())
                                            .toString())
                                    .show();
                            return;
                        }
                        shareVideo(position, 0, action == 16 ? SocialUtils.getScreenShotPlatforms(presenter.hasDownloadUrl(position)) : SocialUtils.getSharePlatforms(presenter.hasDownloadUrl(position)), "1");
                        break;
                    }
                    case 6:
                        if (isThumbsEnabled) {
                            // The tapped view is remembered so that onThumbsSuccess or
                            // onUndoThumbsSuccess can set its selected state later.
                            thumbsView = holder.likeView;
                            // The like request takes the current activity. The ThumbsEvent posted
                            // next updates the count at once, through onThumbsEvent, without
                            // waiting for the server.
                            presenter.likeAt(activityRef.get(), position);
                            VideoItemModel thumbsModel = presenter.getVideoAt(position);
                            if (thumbsModel != null) {
                                EventBus.getDefault().post(new ThumbsEvent(position, true));
                                presenter.reportEvent(thumbsModel.getId(), "1", "1");
                            }
                        }
                        break;
                    case 7:
                        if (isThumbsEnabled) {
                            thumbsView = holder.likeView;
                            presenter.cancelLikeAt(position);
                            VideoItemModel thumbsModel = presenter.getVideoAt(position);
                            if (thumbsModel != null) {
                                EventBus.getDefault().post(new ThumbsEvent(position, false));
                                presenter.reportEvent(thumbsModel.getId(), "1", "2");
                            }
                        }
                        break;
                    // Opens the ad dislike dialog only for a live activity. The end-ad countdown
                    // pauses while the dialog is up and resumes on dismiss, and choosing dislike
                    // removes the row.
                    case 8:
                        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                            ADDislikeDialog dislikeDialog = new ADDislikeDialog(activityRef.get());
                            dislikeDialog.show();
                            dislikeDialog.setOnADDislikeClickListener(view -> presenter.removeVideoAt(position));
                            if (adVideoLayout != null) {
                                adVideoLayout.countdownPause();
                            }
                            dislikeDialog.setOnDismissListener(dialog -> {
                                if (adVideoLayout != null) {
                                    adVideoLayout.countdownResume();
                                }
                            });
                        }
                        break;
                    // Types 1 and 2 go through checkStoragePermission in shareVideo. Both use the
                    // plain share list without a download option and report from "9".
                    case 9:
                        shareVideo(position, 1, SocialUtils.getSharePlatforms(false), "9");
                        break;
                    case 10:
                        shareVideo(position, 2, SocialUtils.getSharePlatforms(false), "9");
                        break;
                    case 11:
                        // The friend share runs only while ShareEnableManager allows it. Otherwise
                        // the tap does nothing.
                        if (ShareEnableManager.getInstance().isFriendShareEnabled()) {
                            shareVideo(position, 0, SocialUtils.getFriendPlatforms(), "10");
                        }
                        break;
                    case 12:
                        // Stops playback and clears the row's error view without starting anything
                        // else.
                        if (currentHolder != null) {
                            releasePlayer(currentHolder.topView);
                        }
                        if (presenter != null) {
                            presenter.stopPlayback();
                        }
                        setErrorViewVisible(false);
                        break;
                    case 13: {
                        VideoItemModel novelModel = presenter.getVideoAt(position);
                        if (novelModel != null && !TextUtils.isEmpty(novelModel.getNid())) {
                            // The device code is preferred and the Android id is the fallback when
                            // it is empty. The URL also carries the version code times 3, the page
                            // view id and the channel id.
                            String deviceNo = DeviceUtil.getDeviceCode(ContextUtil.getContext()).equals("") ? OSUtil.getAndroidId(ContextUtil.getContext()) : DeviceUtil.getDeviceCode(ContextUtil.getContext());
                            String finalUrl = "https://m.novel-reader.example/novel_reader/novelDetails.html?dc=" + deviceNo + "&book_id=" + novelModel.getNid() + "&v= " + AppUtil.getVersionCode() * 3
                                    + "&from=1&pv_id=" + (presenter == null ? "" : presenter.getPvId()) + "&chanel=" + channelModel.getId() + "&dtu=sampleapp";
                            Router.build("qkan://app/web_activity")
                                    .with("extra_web_url", finalUrl)
                                    .with("is_novel", true)
                                    .go(getActivity());
                            presenter.reportBookExpose(novelModel, true);
                        }
                        break;
                    }
                    case 14:
                        // Opens the detail screen like 2–4, then reports it with the channel id
                        // and the item id.
                        openDetailFromHolder(holder, action, position);
                        if (presenter != null) {
                            model = presenter.getVideoAt(position);
                        }
                        if (null != model) {
                            presenter.reportDetail(String.valueOf(channelModel.getId()), model.getId());
                        }
                        break;
                    case 15:
                        if (null != presenter) {
                            model = presenter.getVideoAt(position);
                        }
                        if (model != null && model.getAuthor() != null) {
                            // Only items that carry an author open the author page; others do
                            // nothing.
                            Router.build("qkan://app/author_home_page").with("extra_author_id", model.getAuthor().getId()).go(activityRef.get());
                        }
                        break;
                    case 17: {
                        VideoItemModel currentModel = presenter.getVideoAt(position);
                        Bundle bundle = new Bundle();
                        // The position is the item's index in CacheVideoListUtil's list, with 0
                        // when it is absent (see getCachePosition).
                        bundle.putInt("extra_news_item_position", getCachePosition(currentModel));
                        bundle.putSerializable("extra_news_item_model", currentModel);
                        // A page number of 0 is sent as 1, so the detail pager never starts from
                        // page 0.
                        bundle.putInt("extra_pager_index", presenter.getPageNum() == 0 ? 1 : presenter.getPageNum());
                        bundle.putInt("extra_news_from", 20);
                        bundle.putSerializable("extra_pager_model", presenter.buildPager());
                        bundle.putString("extra_author_id", currentModel.getAuthor().getId());
                        // The id of the last loaded row goes along so the detail screen can
                        // continue paging past it.
                        bundle.putString("extra_last_video_id", adapter.getData().get(adapter.getData().size() - 1).getId());
                        Router.build("qkan://app/small_video_detail").with(bundle).go(activityRef.get());
                        break;
                    }
                    case 18:
                        if (hobbyHelper != null) {
                            // Shows a loading message first. When the hobby item is missing or the
                            // position is out of range, no request is made.
                            showLoading("正在根据您的喜好\n推荐精彩内容");
                            HobbyItemModel item = hobbyHelper.getHobbyItem();
                            if (item != null) {
                                List<HobbyItemModel.HobbyListContent> hobbyListContents = item.getHobbyList();
                                if (ListUtils.isValidIndex(position, hobbyListContents)) {
                                    // Refreshes the feed with the chosen interest id and the hobby
                                    // type string. The report uses from "0" for the "sex" hobby
                                    // type and "1" for any other.
                                    presenter.refreshWithInterest(String.valueOf(hobbyListContents.get(position).getId()), item.getTypeStr());
                                    SLog.d("HobbyGatherHelper", "click position = " + position);
                                    ReportUtil.reportHobby(new ReportInfo()
                                            .setFrom(TextUtils.equals(hobbyHelper.getHobbyType(), "sex") ? "0" : "1")
                                            .setAction("1")
                                            .setId(String.valueOf(hobbyListContents.get(position).getId()))
                                            .setValue(hobbyListContents.get(position).getName()));
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Linear search by id through the cached list. It returns the first match's index, or 0 when
     * the list is empty or has no match, so an absent item and the first item look the same.
     */
    private int getCachePosition(VideoItemModel model) {
        if (!ListUtils.isEmpty(CacheVideoListUtil.getVideoList())) {
            for (int i = 0, size = CacheVideoListUtil.getVideoList().size(); i < size; i++) {
                if (CacheVideoListUtil.getVideoList().get(i).getId().equals(model.getId())) {
                    return i;
                }
            }
        }
        return 0;
    }


    public void checkAutoPlay() {
        // Asks the auto-play helper to pick a row, passing the holder that may already be playing.
        if (autoPlayHelper != null) {
            autoPlayHelper.tryAutoPlay(currentHolder);
        }
    }

    @Override
    public void playVideo(int position, VideoAdapter.VideoViewHolder holder, boolean isAutoPlay) {
        if (position == -1) {
            return;
        }
        // The old row is released and reset before the new one is claimed, so only one row owns
        // the player.
        if (currentHolder != null) {
            releasePlayer(currentHolder.topView);
        }
        VideoUtil.resetHolder(currentHolder, false);
        if (presenter != null) {
            presenter.stopPlayback();
        }
        setErrorViewVisible(false);
        // With no network a toast is shown. Because releasePlayer already nulled currentHolder,
        // the fragment is then left with nothing playing.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtilsWrapper.showToast(getContext(), "当前无网络，请检查网络后重试！");
        } else {
            holder.setPlayButtonVisible(false);
            this.currentHolder = holder;
            this.currentPosition = position;
            // Holder, position and model are recorded before startPlay, because the presenter's
            // callbacks read them during playback.
            this.currentVideo = presenter != null ? presenter.getVideoAt(position) : null;
            startPlay(position, holder, isAutoPlay);
            // Album items show the album tip and send an album play report by the item's id.
            boolean sameAlbum = presenter != null && presenter.isAlbumItem(position);
            holder.setPlayingState(true);
            holder.setAlbumTipVisible(sameAlbum);
            if (sameAlbum) {
                VideoItemModel videoItem = null;
                if (presenter != null) {
                    videoItem = presenter.getVideoAt(position);
                }
                if (videoItem != null) {
                    presenter.reportAlbumPlay(videoItem.getId());
                }
            }
        }
    }


    private void openDetailFromHolder(VideoAdapter.VideoViewHolder holder, int itemId, int position) {
        // Tapping a different row than the one last played clears isPlayComplete, so the detail
        // screen is not told that video finished.
        if (currentPosition != position) {
            isPlayComplete = false;
        }
        int[] location = new int[2];
        // Records the row's on-screen position and size in ViewAttr. MainActivity uses it to
        // animate the detail screen out of the row.
        holder.topView.getLocationOnScreen(location);
        holder.setAlbumTipVisible(false);
        itemAttr = new ViewAttr();
        itemAttr.setX(location[0]);
        itemAttr.setY(location[1]);
        itemAttr.setWidth(holder.topView.getWidth());
        itemAttr.setHeight(holder.topView.getHeight());
        openVideoDetail(position, itemId == 4, itemAttr);
    }

    private void shareVideo(int position, int type, ArrayList<Integer> platforms, String from) {
        VideoItemModel videoItemModel = presenter.getVideoAt(position);

        if (videoItemModel != null) {
            // Type 0 shares at once. Other types first need storage permission, and a denial opens
            // the app settings. Favorite state comes from the album when the album id is a valid
            // count, otherwise from the video.
            if (type == 0) {
                shareEventPresenter.shareWithList(getActivity(), "video",  type, videoItemModel.getShareUrl(),
                        videoItemModel.getTitle(), "", null,
                        videoItemModel.getCoverImgUrl(), platforms,
                        new BusinessBody().like(videoItemModel.isLike())
                                .favorite(VideoUtil.isValidCount(videoItemModel.getAlbumId()) ? videoItemModel.isAlbumFavorite() : videoItemModel.isFavorite())
                                .id(videoItemModel.getId()).copy(videoItemModel.getShareUrl()).from("video")
                                .nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar()).pvId(presenter.getPvId())
                                .albumId(videoItemModel.getAlbumId())
                                .videoPosition(position).download(presenter.getDownloadInfo(position))
                                .extra(new String[]{channelModel != null ? String.valueOf(channelModel.getId()) : null, from}));
            } else {
                checkStoragePermission(new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        shareEventPresenter.shareWithList(getActivity(), "video", type, videoItemModel.getShareUrl(),
                                videoItemModel.getTitle(), "", null,
                                videoItemModel.getCoverImgUrl(), platforms,
                                new BusinessBody().like(videoItemModel.isLike()).favorite(VideoUtil.isValidCount(videoItemModel.getAlbumId()) ? videoItemModel.isAlbumFavorite() : videoItemModel.isFavorite()).id(videoItemModel.getId())
                                        .copy(videoItemModel.getShareUrl()).from("video")
                                        .nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar())
                                        .pvId(presenter.getPvId()).albumId(videoItemModel.getAlbumId())
                                        .videoPosition(position)
                                        .download(presenter.getDownloadInfo(position))
                                        .extra(new String[]{channelModel != null ? String.valueOf(channelModel.getId()) : null, from}));
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.openAppSettings();
                    }
                });
            }
        }
    }

    @Override
    public void releasePlayer(RelativeLayout viewLayout) {
        currentVideo = null;
        if (presenter != null) {
            presenter.cancelDelayed();
        }
        if (null != adVideoLayout) {
            adVideoLayout.removeCountdownListener();
        }
        AdManager2.getInstance().clearVideoPlayListener();
        ICpcAdManager.VIDEO_AD_MANAGER.reset();
        if (viewLayout != null) {
            // Only the top child is checked. An end share panel or ad layout on top is removed,
            // and the player below it is released only if it is now the top child.
            View endAdView = viewLayout.getChildAt(viewLayout.getChildCount() - 1);
            if (endAdView instanceof VideoEndSharePanel || endAdView instanceof AdVideoLayout) {
                viewLayout.removeView(endAdView);
                if (viewLayout.getChildAt(viewLayout.getChildCount() - 1) instanceof VideoPlayerLayout) {
                    if (presenter != null) {
                        presenter.releasePlayer();
                    }
                }
            } else if (endAdView instanceof VideoPlayerLayout) {
                if (presenter != null) {
                    presenter.releasePlayer();
                }
            }
        }
        // Passing false brings back the cover image and play button.
        updateCoverVisibility(false);
        setErrorViewVisible(false);
        isDetailOpened = false;
        if (currentHolder != null) {
            currentHolder.setEndAdShowing(false);
        }
        currentHolder = null;
    }

    /**
     * Scrolls to the top and triggers the layout's auto refresh. isError first empties the
     * presenter's list.
     */
    public void refreshList(boolean isError) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            if (isError) {
                presenter.setVideoList(new ArrayList<>());
            }
            mRecyclerView.scrollToPosition(0);
            isLoadingRefresh.set(false);
            isRefreshing = true;
            // When autoRefresh returns false, no refresh starts. A LoadFinishEvent is posted so
            // listeners waiting for the load are not left hanging.
            if (!mSrlRefresh.autoRefresh()) {
                EventBus.getDefault().post(new LoadFinishEvent());
            }
        }
    }

    /**
     * Same flow as refreshList, but the refresh is reported with the given style, for example "5"
     * from updateChannel.
     */
    public void refreshWithStyle(String typeValue) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            if (channelModel != null) {
                if (reportInfo == null) {
                    reportInfo = new ReportInfo();
                }
                reportInfo.setStyle(typeValue)
                        .setFrom("1")
                        .setChannel(String.valueOf(channelModel.getId()));
                ReportUtil.reportRefresh(reportInfo);
            }

            mRecyclerView.scrollToPosition(0);
            isLoadingRefresh.set(false);
            isRefreshing = true;
            if (!mSrlRefresh.autoRefresh()) {
                EventBus.getDefault().post(new LoadFinishEvent());
            }
        }
    }


    /**
     * Sets shouldSkipPreload and isPendingRefresh before calling presenter.refresh. onListLoaded
     * and the next idle scroll then see the refresh, and the playing row is released afterwards.
     */
    private void refreshData() {
        if (!hasMenuCache()) {
            reloadChannelList();
        }
        shouldSkipPreload = true;
        isPendingRefresh = true;
        ContinuePlayUtil.getInstance().release();
        presenter.refresh();
        if (currentHolder != null) {
            releasePlayer(currentHolder.topView);
        }
    }

    private void startPlay(int position, VideoAdapter.VideoViewHolder holder, boolean isAutoPlay) {
        // Drops any continue-play chain and resets the completion flags before the presenter
        // starts the new row.
        ContinuePlayUtil.getInstance().release();
        hasContinuePlayed = false;
        ICpcAdManager.VIDEO_AD_MANAGER.onAdShown();
        isPlayComplete = false;

        itemLayout = holder.topView;
        // Plays inside the row's own player container, not a full-screen container, with the
        // scroll flag and the auto-play flag passed through.
        presenter.playVideo(getActivity(), hasScrolled, position, holder.topView, false, isAutoPlay, false);

    }

    /**
     * Shows or hides the error view of the current row. It does nothing when no row plays.
     */
    public void setErrorViewVisible(boolean isError) {
        if (currentHolder != null) {
            if (currentHolder != null && currentHolder.errorView != null) {
                currentHolder.errorView.setVisibility(isError ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void dismissSharePanel() {
        if (null != sharePanel) {
            sharePanel.hide();
        }
    }

    @Override
    public void updateCoverVisibility(boolean isShowBtn) {
        if (isShowBtn) {
            if (null != sharePanel) {
                sharePanel.hide();
            }
        }
        if (currentHolder != null) {
            if (currentHolder != null && currentHolder.picView != null) {
                currentHolder.setPlayButtonVisible(!isShowBtn);
                currentHolder.picView.setVisibility(isShowBtn ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onPlayComplete(boolean needContainer, ViewGroup container, int position, VideoItemModel videoItem) {
        SLog.d("EndAd", "onPlayComplete");
        if (isEndAdAvailable()) {
            showEndSharePanel(needContainer, container, position, videoItem, false);
        } else {

            VideoItemModel endAdItemModel = presenter.getEndAdVideo();

            if (endAdItemModel == null) {
                showEndSharePanel(needContainer, container, position, videoItem, false);
            } else {
                final boolean isWifi = NetworkUtil.isWifiConnected(ContextUtil.getContext());
                // A new layout is built for every finished video. On Wi-Fi its size is checked
                // before the ad is attached.
                adVideoLayout = new AdVideoLayout(getContext());
                if (isWifi) {
                    adVideoLayout.checkWidthAndHeight();
                }

                // The current row's detail and progress views are passed to the ad so it can
                // update the inline controls. Without a current holder, nulls are passed.
                TextView adDetail = null;
                LinearLayout mFullProgressLay = null;
                LinearLayout mFullProgressControl = null;
                TextView mVideoView = null;
                if (currentHolder != null) {
                    adDetail = currentHolder.detailView;
                    mFullProgressLay = currentHolder.fullProgressLayout;
                    mFullProgressControl = currentHolder.fullProgressControl;
                    mVideoView = currentHolder.tvFullProgressText;
                }

                // When both the A/B flag and Wi-Fi hold, the share step after the ad plays the
                // next video directly instead of showing the panel.
                boolean enableDownloadListener = AbTestManager.getInstance().isContinueSkipShare() && isWifi;

                // If showVideoEndFeedAd returns false the ad did not show, and the share panel appears in
                // its place.
                if (!AdManager2.getInstance().showVideoEndFeedAd(endAdItemModel, position, adVideoLayout,
                        !needContainer, mFullProgressLay, adDetail, mFullProgressControl, mVideoView,
                        new OnAdVideoPlayListener() {
                            @Override
                            public void onAdStartPlay() {

                            }

                            @Override
                            public void onAdPausePlay() {

                            }

                            @Override
                            public void onAdStopPlay() {
                                SLog.d("EndAd", "onAdStopPlay");
                                AdManager2.getInstance().clearVideoPlayListener();
                                if (null != adVideoLayout) {
                                    adVideoLayout.removeCountdownListener();
                                }
                                if (currentHolder != null) {
                                    currentHolder.setEndAdShowing(false);
                                }
                                removeEndAdView();
                                removeEndAdListener();
                                showEndSharePanel(needContainer, container, position, videoItem, enableDownloadListener);
                            }
                        }, adCache)) {
                    showEndSharePanel(needContainer, container, position, videoItem, false);
                } else {
                    // Earlier end views are cleared before the new ad layout goes in, so the
                    // container holds one end view at a time.
                    removeEndAdView();
                    if (currentHolder != null) {
                        currentHolder.setEndAdShowing(true);
                    }
                    // Both sizes are −1, so the ad covers the whole player container.
                    container.addView(adVideoLayout, -1, -1);

                    if (currentHolder != null) {
                        AdUtil.setRandomViewCount(currentHolder.readView);
                    }

                    // The countdown's end finishes the ad even when the ad video has not stopped.
                    adVideoLayout.setOnCountdownListener(new CountdownTextView.OnCountdownListener() {
                        @Override
                        public void onStart() {
                            AdManager2.getInstance().clearVideoPlayListener();
                        }

                        @Override
                        public void onFinish() {
                            SLog.d("EndAd", "Countdown onFinish");
                            AdManager2.getInstance().clearVideoPlayListener();
                            if (adVideoLayout != null) {
                                adVideoLayout.removeCountdownListener();
                            }
                            if (currentHolder != null) {
                                currentHolder.setEndAdShowing(false);
                            }
                            removeEndAdView();
                            removeEndAdListener();
                            showEndSharePanel(needContainer, container, position, videoItem, enableDownloadListener);
                        }
                    });

                    adVideoLayout.getBack().setOnClickListener(v -> presenter.isPlayVideoEnabled());

                    // The back control shows only when playing in a separate container, the same
                    // case in which the panel's full-screen layout is used.
                    adVideoLayout.setBackVisibility(needContainer);

                }
            }
        }
    }

    /**
     * Either continues straight to the next row, or puts the share panel (or the next video) into
     * the container.
     */
    public void showEndSharePanel(boolean needContainer, ViewGroup container, int position, VideoItemModel videoItem, boolean enableDownloadListener) {
        ContinuePlayUtil continuePlayUtil = ContinuePlayUtil.getInstance();
        boolean hasContinue = continuePlayUtil.isFeedContinuePlayEnabled();
        initSharePanel();
        if (null == sharePanel) {
            return;
        }
        // Continue-play is offered only inline (needContainer false) and only while it is enabled.
        sharePanel.setFeedContinuePlay(!needContainer && hasContinue);
        // No continuation when one already happened, when playing in a container, or when
        // continue-play is off. In that case a share panel already on top means nothing more is
        // added.
        if (hasContinuePlayed || needContainer || !hasContinue) {
            View endAdView = container.getChildAt(container.getChildCount() - 1);
            if (endAdView instanceof VideoEndSharePanel) {
                return;
            }
        } else {
            // Continuation starts from currentPosition + 1. The callbacks below repeat playVideo's
            // steps for whichever row ContinuePlayUtil selects.
            continuePlayUtil.continuePlay(mRecyclerView, adapter, currentPosition + 1, new ContinuePlayUtil.OnFeedContinuePlayListener() {
                @Override
                public void onPlayItem(VideoAdapter.VideoViewHolder holder, int position, VideoItemModel model) {
                    VideoItemModel albumModel = null;
                    VideoUtil.resetHolder(currentHolder, false);
                    if (presenter != null) {
                        presenter.stopPlayback();
                    }
                    setErrorViewVisible(false);
                    if (!NetworkUtil.isNetworkConnected(getContext())) {
                        MsgUtilsWrapper.showToast(getContext(), "当前无网络，请检查网络后重试！");
                    } else {
                        holder.setPlayButtonVisible(false);
                        currentHolder = holder;
                        currentPosition = position;
                        currentVideo = presenter != null ? presenter.getVideoAt(currentPosition) : null;
                        startPlay(position, holder, false);
                        boolean sameAlbum = presenter != null && presenter.isAlbumItem(currentPosition);
                        holder.setPlayingState(true);
                        holder.setAlbumTipVisible(sameAlbum);
                        if (sameAlbum) {
                            if (presenter != null) {
                                albumModel = presenter.getVideoAt(currentPosition);
                            }
                            if (albumModel != null) {
                                presenter.reportAlbumPlay(albumModel.getId());
                            }
                        }
                    }
                }

                @Override
                public void onPrepareNext() {
                    if (currentHolder != null) {
                        releasePlayer(currentHolder.topView);
                    }
                }
            });
            return;
        }
        // Removes any panel or end ad still attached before the next step.
        removeSharePanel();
        VideoItemModel item = getNextVideo();
        // The next video plays without a panel only when the ad step requested it and the
        // presenter has a next item.
        if (enableDownloadListener && null != item) {
            playNextVideo(item, container, position, needContainer);
        } else {
            String pvId = presenter != null ? presenter.getPvId() : null;

            if (null == sharePanel) {
                return;
            }

            sharePanel.show(needContainer, videoItem, pvId, new VideoEndSharePanel.VideoShareCallback() {
                @Override
                public void onReplayClick() {
                    container.removeView(sharePanel);
                    hasContinuePlayed = false;
                    presenter.replay(hasScrolled, position);
                    isPlayComplete = false;
                }

                @Override
                public void onShareItemClick(int type, String from, int videoPosition) {
                    // The same permission split as shareVideo: type 0 shares at once and other
                    // types need storage permission. The report origin is "2".
                    if (type == 0) {
                        shareEventPresenter.share(getActivity(), "video", type, videoItem.getShareUrl(), videoItem.getTitle(), "", videoItem.getCoverImgUrl(),  new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname())
                                .avatar(AccountUtil.getInstance().getUser().getAvatar())
                                .pvId(presenter.getPvId())
                                .videoPosition(videoPosition)
                                .id(videoItem.getId())
                                .extra(new String[]{channelModel != null ? String.valueOf(channelModel.getId()) : null, "2"}));
                    } else {
                        checkStoragePermission(new PermissionManager.OnPermissionListener() {
                            @Override
                            public void onGranted() {
                                shareEventPresenter.share(getActivity(), "video", type, videoItem.getShareUrl(), videoItem.getTitle(), "", videoItem.getCoverImgUrl(), new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname())
                                        .avatar(AccountUtil.getInstance().getUser().getAvatar())
                                        .pvId(presenter.getPvId())
                                        .videoPosition(videoPosition)
                                        .id(videoItem.getId())
                                        .extra(new String[]{channelModel != null ? String.valueOf(channelModel.getId()) : null, "2"}));
                            }

                            @Override
                            public void onDenied() {
                                PermissionManager.openAppSettings();
                            }
                        });
                    }
                }

                @Override
                public void onContinueShow() {
                    if (presenter != null) {
                        if (item != null) {
                            presenter.reportVideoRecommend(item.getId());
                        }
                    }
                }

                @Override
                public void onContinueCancel() {
                    playNextVideo(item, container, position, needContainer);
                }

                @Override
                public void onInviteDetailClick() {
                    Router.build("qkan://app/web_activity")
                            .with("extra_web_url", H5PathUtil.getH5UrlBody(getContext()).getActInvite() + "?channel=4")
                            .go(getContext());
                }

                @Override
                public void onInviteClick() {
                    shareVideo(position, 0, SocialUtils.getSharePlatforms(presenter != null && presenter.hasDownloadUrl(position)), "11");
                }

                @Override
                public void onNextClick(boolean addFavorite, VideoItemModel currentVideoModel) {
                    if (null != presenter && null != currentVideoModel) {
                        presenter.replaceVideo(position, currentVideoModel, false);
                        if (currentHolder != null && currentHolder.picView != null) {
                            LoadImageUtil.loadImage(currentHolder.picView, LoadImageUtil.getUri(currentVideoModel.getCoverImgUrl()), ScreenUtil.dp2px(0));
                            currentHolder.picView.setVisibility(View.VISIBLE);
                        }
                        removeSharePanel();
                        isPlayComplete = false;
                        // In full screen, and only while no history cursor is set, the new video
                        // is added to the viewing history.
                        if (needContainer && CacheVideoListUtil.getHistoryCursor() == null) {
                            CacheVideoListUtil.addHistory(currentVideoModel);
                        }
                        boolean sameAlbum = presenter != null && presenter.isAlbumItem(position);
                        if (currentHolder != null) {
                            currentHolder.setAlbumTipVisible(sameAlbum);
                        }
                        playInContainer(position, container);
                    }
                }

                @Override
                public void onCollectToggle(boolean useCache) {
                    if (presenter == null) {
                        return;
                    }
                    if (useCache) {
                        presenter.reportView(videoItem.getId(), "6");
                        presenter.collect(videoItem.getId(), videoItem.getAlbumId());
                        ToastUtil.show("收藏成功");
                    } else {
                        presenter.cancelCollect(videoItem.getId(), videoItem.getAlbumId());
                        ToastUtil.show("已取消收藏");
                    }
                    EventBus.getDefault().post(new CollectEvent(position, useCache, true));
                }

                @Override
                public void onBackClick() {
                    presenter.isPlayVideoEnabled();
                }
            });
            // Autoplay of the next video is allowed only while the page is visible and the player
            // is not full screen.
            sharePanel.bindNextVideo(item, this.isVisibleToUser && !presenter.isFullScreen());
            // Fills the container, like the end ad.
            container.addView(sharePanel, -1, -1);
        }
    }

    /**
     * The presenter picks the next item. On Wi-Fi that item is preloaded and isPlayComplete is
     * set.
     */
    private VideoItemModel getNextVideo() {
        VideoItemModel item = presenter.getNextVideo();
        if (NetworkUtil.isWifiConnected(ContextUtil.getContext()) && item != null) {
            presenter.preloadVideo(item);
            isPlayComplete = true;
        }
        return item;
    }

    /**
     * Replaces the item at the same position and plays it in the container. Likes are blocked for
     * 500 ms while the row is swapped.
     */
    private void playNextVideo(VideoItemModel item, ViewGroup container, int position, boolean needContainer) {
        isThumbsEnabled = false;
        if (presenter != null && item != null) {

            // The new item takes the current gap style before it is placed in the list.
            item.setVideoGapStyle(mIsVideoGapHide ? 2 : 0);
            presenter.replaceVideo(position, item, false);
            if (currentHolder != null && currentHolder.picView != null) {
                LoadImageUtil.loadImage(currentHolder.picView, LoadImageUtil.getUri(item.getCoverImgUrl()), ScreenUtil.dp2px(0));
                currentHolder.picView.setVisibility(View.VISIBLE);
            }
            removeSharePanel();
            isPlayComplete = false;
            if (needContainer && CacheVideoListUtil.getHistoryCursor() == null) {
                CacheVideoListUtil.addHistory(item);
            }
            if (currentHolder != null) {
                boolean sameAlbum = presenter != null && presenter.isAlbumItem(position);
                currentHolder.setAlbumTipVisible(sameAlbum);
            }
            playInContainer(position, container);
            // Posted on MyHandler, so onDestroy's removeCallbacksAndMessages cancels it.
            handler.postDelayed(() -> isThumbsEnabled = true, 500);
        }
    }

    /**
     * Plays the presenter's item at this position inside the given container (the fifth argument
     * true), then removes any leftover panel.
     */
    private void playInContainer(int position, ViewGroup container) {
        isPlayComplete = false;
        presenter.playVideo(getActivity(), hasScrolled, position, container, true, false, false);
        removeSharePanel();
    }

    @Override
    public void onUndoThumbsFailed() {

    }

    @Override
    public void onUndoThumbsSuccess(String tipMsg) {
        if (getContext() != null && thumbsView != null) {
            MsgUtilsWrapper.showToast(getContext(), tipMsg);
            thumbsView.setSelected(false);
        }
    }

    @Override
    public void onThumbsFailed() {

    }

    @Override
    public void onThumbsSuccess(String tipMsg) {
        if (getContext() != null && thumbsView != null) {
            MsgUtilsWrapper.showToast(getContext(), tipMsg);
            thumbsView.setSelected(true);
        }
    }

    @Override
    public void onActionFailed() {

    }

    @Override
    public void onActionSuccess(String message) {
        if (getContext() != null) {
            MsgUtilsWrapper.showToast(getContext(), message);
        }
    }

    @Override
    public void onRequestFailed() {
    }

    @Override
    public void onRequestSuccess(String message) {
        if (getContext() != null) {
            MsgUtilsWrapper.showToast(getContext(), message);

        }
    }

    /**
     * Detaches the panel from whatever parent holds it, inline or full screen, then also clears
     * any end ad on the current row.
     */
    void removeSharePanel() {
        if (sharePanel != null) {
            ViewGroup vg = (ViewGroup) sharePanel.getParent();
            if (vg != null) {
                vg.removeView(sharePanel);
            }
        }
        SLog.d("EndAd", "removeSharePanel removeEndAdView");
        removeEndAdView();
    }

    /**
     * Removes an end view from the top of the current row's container, stopping an ad's countdown
     * first. The latest ad layout is also removed from wherever it was added.
     */
    private void removeEndAdView() {
        if (currentHolder != null) {
            RelativeLayout rlPlay = currentHolder.topView;
            View childAt = rlPlay.getChildAt(rlPlay.getChildCount() - 1);

            if (childAt instanceof VideoEndSharePanel || childAt instanceof AdVideoLayout) {
                if (childAt instanceof AdVideoLayout) {
                    ((AdVideoLayout) childAt).removeCountdownListener();
                }
                rlPlay.removeView(childAt);
            }
            currentHolder.setEndAdShowing(false);
        }
        if (adVideoLayout != null) {
            ViewGroup parent = (ViewGroup) adVideoLayout.getParent();
            if (parent != null) {
                parent.removeView(adVideoLayout);
            }
        }
    }

    /**
     * Drops the ad's click listener and tells the shared CPC manager an ad is shown.
     */
    private void removeEndAdListener() {
        SLog.d("EndAd", "removeEndAdListener resetVideo~~");
        if (null != adVideoLayout) {
            adVideoLayout.removeAdClickListener();
        }
        ICpcAdManager.VIDEO_AD_MANAGER.onAdShown();
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisibleToUser = true;
        if (isAutoPlayOn && DialogManager.getInstance().isCardListEmpty()) {
            presenter.onForeground(1001);
            ICpcAdManager.VIDEO_AD_MANAGER.onAdClosed();
            ICpcAdManager.VIDEO_AD_MANAGER.resume();
            if (null != adVideoLayout) {
                adVideoLayout.countdownResume();
            }
        }
        if (channelModel != null && channelModel.isFeed() && !MainTabIntroManager.getInstance().getVideoListIntroShown() && getActivity() != null && getActivity() instanceof MainActivity) {
        }
        if (albumHeader != null) {
            albumHeader.startBanner();
        }

        // Resumes both the cached native ads and the adapter's own ads.
        GdtAdUtil.resumeAds(adCache);
        if (adapter != null) {
            adapter.resumeAds();
        }
    }

    @Override
    public void onPause() {
        if (sharePanel != null) {
            sharePanel.hide();
        }
        isVisibleToUser = false;
        if (albumHeader != null) {
            albumHeader.stopBanner();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisibleToUser = !hidden;
        if (sharePanel != null) {
            sharePanel.hide();
        }
        ContinuePlayUtil.getInstance().release();
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.switchPlay(true, 1001);
        }
        if (null != adVideoLayout) {
            adVideoLayout.countdownPause();
        }
        ICpcAdManager.VIDEO_AD_MANAGER.pause();
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashAdEvent(SplashAdEvent event) {
        autoPlayHelper.tryAutoPlay(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        switch (event.getShowState()) {
            case 1:
                if (null != presenter) {
                    presenter.switchPlay(false, 1001);
                }
                break;
            case 2:
                if (null != presenter) {
                    presenter.onForeground(1001);
                }
                break;
        }
    }

    /**
     * Turning auto-play off stops the banner and clears the current video, then releases the
     * player if a row was playing.
     */
    public void setAutoPlayEnabled(boolean isAutoPlayOn) {
        this.isAutoPlayOn = isAutoPlayOn;
        if (isAutoPlayOn) {
            if (albumHeader != null) {
                albumHeader.startBanner();
            }
        } else {
            if (albumHeader != null) {
                albumHeader.stopBanner();
            }
            VideoUtil.resetHolder(currentHolder, false);
            currentVideo = null;
            if (presenter != null && currentHolder != null) {
                releasePlayer(currentHolder.topView);
            }
        }
    }


    /**
     * Stops inline playback and hands the row's data and on-screen rectangle to MainActivity's
     * detail view.
     */
    private void openVideoDetail(int itemPosition, boolean openComment, ViewAttr viewAttr) {
        removeSharePanel();
        // Playing index and playing flag are read before playback stops. They tell the detail
        // screen whether this row was still playing.
        int playIndex = presenter.getPlayingIndex();
        boolean isPlaying = presenter.isAttentionChannel();
        Handler mHandler = new Handler();
        // The cover is restored only after the open animation, so the row does not flash under the
        // opening detail view.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCoverVisibility(false);
            }
        }, MainActivity.ANIMATION_DURATION);
        if (presenter != null) {
            presenter.stopPlayback();
        }
        setErrorViewVisible(false);
        if (sharePanel != null) {
            sharePanel.hide();
        }
        ContinuePlayUtil.getInstance().release();
        VideoItemModel videoItemModel = presenter.getVideoAt(itemPosition);
        VideoItemModel currModel = presenter.getPlayingItem();
        // The player is released only when another video is playing. When the same video is
        // opened, its player is kept.
        if (null != currentHolder && currModel != null && videoItemModel != null && !TextUtils.equals(currModel.getId(), videoItemModel.getId())) {
            releasePlayer(currentHolder.topView);
        }
        Bundle bundle = new Bundle();
        if (videoItemModel != null) {
            bundle.putSerializable("extra_news_item_model", videoItemModel);
        }
        bundle.putSerializable("extra_news_channel", presenter.getChannel());
        bundle.putString("extra_news_pv_id", presenter.getPvId());
        bundle.putBoolean("extra_news_detail_comment", openComment);
        bundle.putBoolean("extra_is_play_complete", isPlayComplete);
        bundle.putInt("extra_news_item_position", itemPosition);
        // true only when this row was the one playing and isAttentionChannel holds.
        bundle.putBoolean("extra_video_is_playing", playIndex == itemPosition && isPlaying);
        // Inserted items are marked from 18. Others are marked from 12 after the list has scrolled
        // and from 1 before.
        if (videoItemModel != null && videoItemModel.isInsert()) {
            bundle.putInt("extra_news_from", 18);
        } else {
            bundle.putInt("extra_news_from", hasScrolled ? 12 : 1);
        }
        bundle.putParcelable("extra_attr", viewAttr);
        if(getActivity() != null){

            ((MainActivity) getActivity()).showVideoDetail(bundle, viewAttr.getY());
        }
        isDetailOpened = true;
        isPlayComplete = false;
    }

    /**
     * Holds the fragment through a SoftReference, so queued messages do not keep it alive. Once
     * the fragment is gone, the first message clears the whole queue.
     */
    private static class MyHandler extends Handler {

        private SoftReference<VideoFragment> fragmentRef;

        private MyHandler(VideoFragment videoFragment) {
            fragmentRef = new SoftReference<VideoFragment>(videoFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoFragment videoFragment = fragmentRef.get();
            if (videoFragment == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case MSG_HIDE_TIP:
                    videoFragment.hideRefreshTip();
                    break;
                case MSG_FINISH_REFRESH:
                    videoFragment.onRefreshFinished();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Slides the refresh layout to ty over the activity's animation duration with linear timing.
     */
    public void translateContent(int ty) {
        if (mSrlRefresh != null) {
            mSrlRefresh.animate().translationY(ty).setDuration(MainActivity.ANIMATION_DURATION)
                    .setInterpolator(new LinearInterpolator());
        }
    }


    /**
     * topTipView is the top tip header; it is null when none is shown. startTime is stamped by
     * onLoadStart. isRefreshing is set when a refresh starts and cleared in finishRefresh.
     */
    private View topTipView;
    /**
     * Guards finishRefresh against running its body again while it is already running. It is reset
     * before finishRefresh returns.
     */
    private AtomicBoolean refreshFinished = new AtomicBoolean(false);
    private long startTime = 0L;
    private boolean isRefreshing = false;

    /**
     * Adds the cold-start top tip as a list header. This needs pageType 2, a recommend channel and
     * no tip already showing.
     */
    private void showTopTip(int pageType) {
        boolean isRecommendChannel = channelModel != null && channelModel.isRecommend();
        if (topTipView == null && pageType == 2 && isRecommendChannel) {
            TopToolTip tip = ColdStartCacheManager.getInstance().getTopToolTip();
            // The tip is skipped if it has no text or its id equals the id stored when a
            // dismissing click closed it.
            if (tip == null || TextUtils.isEmpty(tip.getmText()) || tip.getmId().equals(SpUtil.getData("key_top_tool_tip_dismiss_id", ""))) {
                return;
            }
            String strLastSetTime = SpUtil.getData("key_top_tool_tip_show_date", "");
            // The close button stores today's date, so the tip stays away for the rest of that
            // day.
            if (!TimeStampUtils.getInstance().getTodayDate().equals(strLastSetTime)) {
                topTipView = LayoutInflater.from(activityRef.get()).inflate(R.layout.item_top_tip, null);
                TextView mTvTips = topTipView.findViewById(R.id.tv_top_tips);
                ImageView mIvTipsClose = topTipView.findViewById(R.id.iv_tips_close);
                LinearLayout mllTopTips = topTipView.findViewById(R.id.ll_top_tips);
                mTvTips.setText(tip.getmText());
                mIvTipsClose.setOnClickListener(v -> {
                    if (null != adapter && null != topTipView) {
                        adapter.removeHeaderView(topTipView);
                        topTipView = null;
                        SpUtil.putData("key_top_tool_tip_show_date", TimeStampUtils.getInstance().getTodayDate());
                        ReportInfo reportInfo = new ReportInfo();
                        reportInfo.setPvId(tip.getmId())
                                .setTitle(tip.getmText())
                                .setAction("2");
                        ReportUtil.reportTopTipClick(reportInfo);
                    }
                });
                mllTopTips.setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(tip.getmClick())) {
                        // The body click opens the tip's link. When the tip is marked
                        // disappear-on-click (1), it is removed and its id stored so it does not
                        // return.
                        if (null != adapter && null != topTipView && tip.getmIsClickDisappear() == 1) {
                            adapter.removeHeaderView(topTipView);
                            topTipView = null;
                            SpUtil.putData("key_top_tool_tip_dismiss_id", tip.getmId());
                        }
                        RouterUtil.openSpecifiedPage(activityRef.get(), Uri.parse(tip.getmClick()));
                        ReportInfo reportInfo = new ReportInfo();
                        reportInfo.setPvId(tip.getmId())
                                .setTitle(tip.getmText())
                                .setAction("1");
                        ReportUtil.reportTopTipClick(reportInfo);
                    }
                });
                // All headers are cleared first, so the tip becomes the only header.
                adapter.removeAllHeaderView();
                adapter.addHeaderView(topTipView);
                ReportInfo reportInfo = new ReportInfo();
                reportInfo.setPvId(tip.getmId())
                        .setTitle(tip.getmText());
                ReportUtil.reportTopTipShow(reportInfo);
            }
        }
    }

    @Override
    public void onListLoaded(boolean isRefresh, int pageType, List<VideoItemModel> result, String pcursor, boolean isFullSite, int resultCount, List<VideoItemModel> hotList, AlbumHotModel albumHot, AlbumBannerModel albumBanner) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        // pageType 2 clears fast scrolling and preloads from the top of the new rows (positions 0
        // to 3).
        if (pageType == 2) {
            isFastScrolling = false;
            presenter.preloadVideos(getContext(), result.size(), 0, 3);
        }
        // For attention channels, the cached list is rebuilt from the rows with content type "3".
        // getCachePosition and small-video detail read it.
        boolean albumChannel = channelModel != null && channelModel.isAttention();
        if (albumChannel) {
            CacheVideoListUtil.clearVideoList();
            if (!ListUtils.isEmpty(result)) {
                for (VideoItemModel model : result) {
                    if ("3".equals(model.getContentType())) {
                        CacheVideoListUtil.addVideo(model, true);
                    }
                }
            }
        }
        showTopTip(pageType);
        // The first result after refreshData releases whatever played before the refresh.
        if (isPendingRefresh) {
            isPendingRefresh = false;
            releasePlayer(itemLayout);
        }
        if (null != placeholderLayout) {
            placeholderLayout.stopShimmer();
        }
        finishRefresh();
        boolean isAlbumChannel = channelModel != null && channelModel.isAlbumChannel();
        // The album header is built once for album channels. It stays until updateChannel or
        // onDestroyView drops it.
        if (pageType == 2 && getContext() != null && isAlbumChannel && null == albumHeader) {
            albumHeader = new AlbumVideoHeader(getContext());
            adapter.addHeaderView(albumHeader);
            adapter.setHeaderAndEmpty(true);
            albumHeader.setOnAlbumHeaderClickListener(new AlbumVideoHeader.OnAlbumHeaderClickListener() {
                @Override
                public void onClick(boolean isExpand) {
                    // Expanding requests the hot list, or reports an empty one without a
                    // presenter. Collapsing stops playback first.
                    if (isExpand) {
                        if (presenter != null) {
                            presenter.requestAlbumHot();
                        } else {
                            onAlbumHotLoaded((AlbumHotResponse) null);
                        }
                    } else {
                        if (currentHolder != null) {
                            releasePlayer(currentHolder.topView);
                        }
                        if (presenter != null) {
                            presenter.stopPlayback();
                        }
                        setErrorViewVisible(false);
                        if (presenter != null) {
                            presenter.collapseAlbum();
                        }
                    }
                }
            });
        }

        // Auto-play starts only when no intro, no detail view and no leave-home state is active.
        boolean isDetailShowing = activityRef != null && activityRef.get() != null && ((MainActivity) activityRef.get()).isDetailShowing();
        if (pageType == 2 && !MainTabIntroManager.introShowing && !isDetailShowing && !BottomTabManager.getInstance().isLeaveHome()) {
            autoPlayHelper.refreshLayoutListener();
        }
        // Hands the rows to the adapter, which appends them or replaces the list depending on
        // isRefresh and the current page.
        BaseAdapterUtil.setListData(isRefresh, presenter.getCurrentPage(), result, isFullSite, adapter, pcursor, R.drawable.empty, false, null, null);

        shareEventPresenter.setPvId(presenter.getPvId());

        if (pageType == 2) {
            // The album header gets the stored album history together with the hot and banner
            // data.
            if (albumHeader != null && isAlbumChannel) {
                List<VideoItemModel> cachedAlbums = QkdDBApi.getHistoryRepository().getAlbumHistory();
                albumHeader.setData(cachedAlbums, albumHot, albumBanner);
            }
            EventBus.getDefault().post(new LoadFinishEvent());
            // The first page shown arms the auto-refresh timer (once a process); scrolling, taps
            // and leaving the page stop it.
            AutoRefreshHelper.getInstance().onRenderSuccess(isRemoveAd -> {
                if (presenter != null && isRemoveAd) {
                    presenter.requestAutoRefresh();
                }
                refreshList(false);
            });
        }
        hideLoading();

        if (pageType == 2) {
            onFirstPageLoaded(isRefresh, resultCount);
        }
    }

    /**
     * Only non-refresh loads count. When the count equals the A/B day limit, for example 3, the
     * float-permission dialog can show on that third load.
     */
    private void onFirstPageLoaded(boolean isRefresh, int resultCount) {
        if (!isRefresh) {
            EventBus.getDefault().post(new HighLightEvent().type(2).data(++highlightCount));
            int limitDay = AbTestManager.getInstance().getShowFloatWithRefresh();
            if (limitDay > 0 && highlightCount == limitDay && getActivity() != null) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (LastDateHelper.shouldShowNotification()) {
                        String permission = LastDateHelper.getUnauthorizedPermissions(getActivity());
                        // Nothing is shown when every permission is already granted. The timestamp
                        // is updated only when the dialog will really show.
                        if (TextUtils.isEmpty(permission)) {
                            return;
                        }
                        LastDateHelper.updateNotificationTimestamp();
                        FloatPermissionAlertDialog dialog = new FloatPermissionAlertDialog(getActivity());
                        dialog.setPermissions(permission);
                        dialog.setmConfirmListener(v -> {
                            Intent intent = new Intent(getActivity(), ContinuePermissionActivity.class);
                            intent.putExtra("permissions", permission);
                            // 2801 is the request code for the permission screen result, which the
                            // main screen handles (it starts the float ball).
                            getActivity().startActivityForResult(intent, 2801);
                            ReportUtil.reportFloatPermissionDialog(new ReportInfo().setAction("1").setSource(AbTestManager.getInstance().getContinuePermissions()).setFrom("2"));
                        });
                        dialog.setmCancelListener(v -> ReportUtil.reportFloatPermissionDialog(new ReportInfo().setAction("2").setSource(AbTestManager.getInstance().getContinuePermissions()).setFrom("2")));
                        DialogManager.showDialog(getActivity(), dialog);
                        ReportUtil.reportFloatPermissionDialog(new ReportInfo().setAction("0").setSource(AbTestManager.getInstance().getContinuePermissions()).setFrom("2"));
                    }
                }
            }
        }
    }

    private void hideRefreshTip() {
        if (null != mTvRefreshTip) {
            mTvRefreshTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadFailed(boolean isEmpty) {
        EventBus.getDefault().post(new LoadFinishEvent());
        if (null != placeholderLayout) {
            placeholderLayout.stopShimmer();
        }
        if (isEmpty) {
            MsgUtilsWrapper.showToast(getContext(), getContext().getString(R.string.str_network_error_common));
        }
        finishRefresh();
        adapter.loadMoreComplete();
        // The flag passed here is true while no page has loaded yet (current page 0 or below).
        BaseAdapterUtil.showErrorView(adapter, getActivity(), presenter.getCurrentPage() <= 0, null, getContext().getString(R.string.network_error), R.drawable.img_network_err,
                true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry sets isLoadingRefresh so onLoadStart shows the loading status,
                        // then refreshes and reports with style "1".
                        isLoadingRefresh.set(true);
                        refreshData();
                        if (channelModel != null) {
                            if (reportInfo == null) {
                                reportInfo = new ReportInfo();
                            }
                            reportInfo.setStyle("1")
                                    .setFrom("1")
                                    .setChannel(String.valueOf(channelModel.getId()));
                            ReportUtil.reportRefresh(reportInfo);
                        }
                    }

                });
    }

    /**
     * 完成刷新
     */
    protected void finishRefresh() {
        // Stops the pull-to-refresh animation and clears isRefreshing. The elapsed time since
        // onLoadStart is computed but not used here.
        if (!refreshFinished.get()) {
            refreshFinished.set(true);
            long duration = System.currentTimeMillis() - startTime;
            if (mSrlRefresh != null) {
                mSrlRefresh.finishRefresh();
            }
            refreshFinished.set(false);
            isRefreshing = false;
        }
    }

    /**
     * The message-driven version: it stops the animation and clears the guard without touching
     * isRefreshing.
     */
    private void onRefreshFinished() {
        if (null != mSrlRefresh) {
            mSrlRefresh.finishRefresh();
        }
        refreshFinished.set(false);
    }

    public void onLoadMoreEnd() {
        adapter.loadMoreEnd();
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
        if (getActivity() == null) {
            return;
        }
        if (sharePanel != null) {
            sharePanel.setContinueFullScreenUi(isFullScreen);
        }
        EventBus.getDefault().post(new RadRedWalletStatusEvent(isFullScreen ? 1 : 2));
        if (isFullScreen) {
            CacheVideoListUtil.clearHistoryCursor();
            CacheVideoListUtil.addHistory(presenter.getPlayingItem());
            ((MainActivity) getActivity()).setBackPressedCallback(new MainActivity.BackPressedCallback() {
                @Override
                public boolean onBackPressed() {
                    return presenter.isPlayVideoEnabled();
                }
            });
        } else {
            CacheVideoListUtil.clearHistoryCursor();
            ((MainActivity) getActivity()).setBackPressedCallback((MainActivity.BackPressedCallback) null);
            // The ad's detail text moves back to the inline row. Text containing either
            // download-state marker is reduced to just that marker, and the ad layout returns to
            // its small form.
            if (null != adVideoLayout && null != currentHolder) {
                String adText = adVideoLayout.getDetail().getText().toString();
                if (adText.contains("下载中")) {
                    adText = "下载中";
                } else if (adText.contains("下载暂停")) {
                    adText = "下载暂停";
                }
                currentHolder.detailView.setText(adText);
                adVideoLayout.setDetailText("");
                adVideoLayout.exitFullScreen();
                adVideoLayout.setTipsLayoutVisibility(true);
            }
            // The playing row gets its playing look and album tip back after full screen.
            if (currentHolder != null) {
                boolean sameAlbum = presenter != null && presenter.isAlbumItem(currentPosition);
                currentHolder.setPlayingState(true);
                currentHolder.setAlbumTipVisible(sameAlbum);
            }
            if (sharePanel != null) {
                sharePanel.setPlayBackViewVisibility(false);
            }
        }
        // The ad's back control is shown only in full screen.
        if (null != adVideoLayout) {
            adVideoLayout.setBackVisibility(isFullScreen);
        }
    }

    @Override
    public void onVideoInfoChanged(VideoPlayerInfo mVideoInfo, VideoItemModel videoItem, boolean isFullScreen) {
        if (currentHolder != null) {
            if (isFullScreen) {
                currentHolder.updateFullScreenInfo(videoItem);
            }
            currentHolder.refreshFullScreenUi();
        }
    }

    @Override
    public void onItemsInserted(int position, List<VideoItemModel> nativeAdList, VideoPlayerInfo playerInfo, VideoItemModel videoItem) {
        // Adds 1 and the header count to the presenter's position. For example, position 4 with
        // one header notifies 6.
        int start = position + 1 + adapter.getHeaderLayoutCount();
        adapter.notifyItemInserted(start);
    }

    @Override
    public void onShareBusiness(String from, int shareId, int action, String shareUrl, BusinessBody params, String accountType) {
        if (presenter == null || params == null || TextUtils.isEmpty(from)) {
            return;
        }
        switch (action) {
            case 7:
                showDislikeDialog(params.id);
                presenter.reportVideoDismiss(params.id);
                break;
            case 8:
                ToastUtil.show(R.string.report_action_success);
                presenter.removeVideoById(params.id);
                presenter.reportVideoDismiss(params.id);
                break;
            case 9:
                // isAddFavorite is the state before the tap, so true means uncollect. The
                // CollectEvent carries the new state.
                if (params.isAddFavorite) {
                    presenter.cancelCollect(params.id, params.albumId);
                    ToastUtil.show("已取消收藏");
                } else {
                    presenter.collect(params.id, params.albumId);
                    ToastUtil.show("收藏成功");
                }
                EventBus.getDefault().post(new CollectEvent(params.videoPosition, !params.isAddFavorite, VideoUtil.isValidCount(params.albumId)));
                presenter.reportView(params.id, "1");
                break;
            case 10:
                // Same inversion for likes. The like sends its report with "1" and the cancel with
                // "2", both under type "2".
                if (params.isAddLike) {
                    presenter.cancelLike(params.id);
                    presenter.reportEvent(params.id, "2", "2");
                } else {
                    presenter.like(activityRef.get(), params.id);
                    presenter.reportEvent(params.id, "2", "1");
                }
                EventBus.getDefault().post(new ThumbsEvent(params.videoPosition, !params.isAddLike));
                break;
            case 5:
                if (!TextUtils.isEmpty(params.copyStr)) {
                    PhoneUtils.copyToClipboard(getContext(), params.copyStr);
                    ToastUtil.show(R.string.copy_success);
                }
                break;
            case 11:
                if (channelModel != null) {
                    presenter.loadRelated(String.valueOf(channelModel.getId()), params.id);
                }
                break;
        }

    }

    @Override
    public void onShareStateChanged(int action) {
    }

    /**
     * Only shown for a live activity. Confirming removes the item by id and closes the dialog.
     */
    private void showDislikeDialog(String id) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        DislikeDialog dialog = new DislikeDialog(activityRef.get(), 1, presenter.getPvId(), id);
        dialog.show();
        dialog.setOnDislikeClickListener(new DislikeDialog.OnDislikeClickListener() {
            @Override
            public void onClick(View view) {
                if (null != presenter) {
                    presenter.removeVideoById(id);
                }
                dialog.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CollectEvent event) {
        if (null == presenter) {
            return;
        }
        List<VideoItemModel> itemList = presenter.getVideoList();
        if (null == itemList) {
            return;
        }
        boolean collect = event.isCollect();
        int position = event.getVideoPosition();
        if (!ListUtils.isValidIndex(position, itemList)) {
            return;
        }
        VideoItemModel videoItemModel = itemList.get(position);
        if (TextUtils.isEmpty(videoItemModel.getId()) || (event.isAlbum() && TextUtils.isEmpty(videoItemModel.getAlbumId()))) {
            return;
        }
        // Album events check the album favorite flag. Plain collect state is kept in the hasLike
        // field.
        int status = event.isAlbum() ? videoItemModel.getAlbumHasFavorite() : videoItemModel.getHasLike();
        if (status == 1 && collect) {
            return;
        }
        if (status == 0 && !collect) {
            return;
        }
        // An album change marks every row sharing the album id and the share panel's album state.
        if (event.isAlbum()) {
            for (VideoItemModel videoItem : itemList) {
                if (!TextUtils.isEmpty(videoItemModel.getId()) && TextUtils.equals(videoItem.getAlbumId(), videoItemModel.getAlbumId())) {
                    videoItem.setAlbumHasFavorite(collect ? 1 : 0);
                }
            }
            if (null != sharePanel) {
                sharePanel.setAlbumCollectState(collect);
            }
        } else {
            videoItemModel.setHasLike(collect ? 1 : 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(ThumbsEvent event) {
        if (null == presenter) {
            return;
        }
        List<VideoItemModel> itemList = presenter.getVideoList();
        if (null == itemList) {
            return;
        }
        int position = event.getVideoPosition();
        boolean isthumb = event.isThumbs();
        if (!ListUtils.isValidIndex(position, itemList)) {
            return;
        }
        VideoItemModel videoItemModel = itemList.get(position);
        if (TextUtils.isEmpty(videoItemModel.getId())) {
            return;
        }
        int status = videoItemModel.getHasThumbs();
        if (status == 1 && isthumb) {
            return;
        }
        if (status == 0 && !isthumb) {
            return;
        }
        videoItemModel.setHasThumbs(isthumb ? 1 : 0);
        String num = videoItemModel.getThumbsNum();
        // An empty count is treated as 0 and the result never goes below 0. For example, "12" and
        // an unlike give "11"; "0" and an unlike stay "0".
        int thumbsNum = Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num);
        if (isthumb) {
            thumbsNum++;
        } else {
            thumbsNum--;
        }
        if (thumbsNum < 0) {
            thumbsNum = 0;
        }
        videoItemModel.setThumbsNum(String.valueOf(thumbsNum));
        // The playing row is updated in place so its player view is not rebound. Other rows are
        // redrawn at position plus header count.
        if (currentVideo != null && TextUtils.equals(currentVideo.getId(), videoItemModel.getId())) {
            if (currentHolder != null) {
                currentHolder.likeView.setText(TextUtil.formatCount(thumbsNum));
                currentHolder.likeView.setSelected(isthumb);
            }
        } else {
            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(SmallVideoThumbsEvent event) {
        if (null == presenter) {
            return;
        }
        List<VideoItemModel> itemList = presenter.getVideoList();
        if (null == itemList) {
            return;
        }
        int position = event.getVideoPositionInArray(itemList);
        boolean isthumb = event.isThumbs();
        if (!ListUtils.isValidIndex(position, itemList)) {
            return;
        }
        VideoItemModel videoItemModel = itemList.get(position);
        if (TextUtils.isEmpty(videoItemModel.getId())) {
            return;
        }
        int status = videoItemModel.getHasThumbs();
        if (status == 1 && isthumb) {
            return;
        }
        if (status == 0 && !isthumb) {
            return;
        }
        videoItemModel.setHasThumbs(isthumb ? 1 : 0);
        String num = videoItemModel.getThumbsNum();
        int thumbsNum = Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num);
        if (isthumb) {
            thumbsNum++;
        } else {
            thumbsNum--;
        }
        if (thumbsNum < 0) {
            thumbsNum = 0;
        }
        videoItemModel.setThumbsNum(String.valueOf(thumbsNum));
        if (currentVideo != null && TextUtils.equals(currentVideo.getId(), videoItemModel.getId())) {
            if (currentHolder != null) {
                currentHolder.likeView.setText(TextUtil.formatCount(thumbsNum));
                currentHolder.likeView.setSelected(isthumb);
            }
        } else {
            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(SmallVideoCollectEvent event) {
        if (null == presenter) {
            return;
        }
        List<VideoItemModel> itemList = presenter.getVideoList();
        if (null == itemList) {
            return;
        }
        boolean collect = event.isCollect();
        int position = event.getVideoPositionInArray(itemList);
        if (!ListUtils.isValidIndex(position, itemList)) {
            return;
        }
        VideoItemModel videoItemModel = itemList.get(position);
        if (TextUtils.isEmpty(videoItemModel.getId())) {
            return;
        }
        int status = videoItemModel.getHasLike();
        if (status == 1 && collect) {
            return;
        }
        if (status == 0 && !collect) {
            return;
        }
        videoItemModel.setHasLike(collect ? 1 : 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComentEvent(CommentAddEvent event) {
        if (event.getFrom() != 1002) {
            if (presenter == null) {
                return;
            }
            List<VideoItemModel> itemList = presenter.getVideoList();
            if (null == itemList) {
                return;
            }
            int position = event.getVideoPosition();
            if (!ListUtils.isValidIndex(position, itemList)) {
                return;
            }
            VideoItemModel videoItemModel = itemList.get(position);
            if (TextUtils.isEmpty(videoItemModel.getId())) {
                return;
            }
            String comment = videoItemModel.getCommentNum();
            int commentNum = Integer.parseInt(TextUtils.isEmpty(comment) ? "0" : comment);
            commentNum++;
            videoItemModel.setCommentNum(String.valueOf(commentNum));
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeEvent(DislikeEvent event) {
        if (presenter != null && event.getFrom() == 2) {
            removeItem(event.getVideoPosition());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        switch (event.type) {
            case 0:
            case 1:
                if (channelModel != null && channelModel.isAlbumChannel()) {
                    mSrlRefresh.autoRefresh();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPlayerRemovedEvent(PlayerRemovedEvent event) {
        if (event.type != 1001) {
            return;
        }
        if (currentHolder != null) {
            releasePlayer(currentHolder.topView);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAdClickEvent(AdClickEvent event) {
        AutoRefreshHelper.getInstance().removeAutoRefresh("4");
    }

    @Override
    public void onLoadStart() {
        if (null != mSrlRefresh) {
            startTime = System.currentTimeMillis();
            if (isLoadingRefresh.get()) {
                BaseAdapterUtil.setLoadingStatus(adapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
            }
        }
    }

    @Override
    public void removeItem(int position) {
        if (currentHolder != null) {
            releasePlayer(currentHolder.topView);
        }
        if (adapter != null) {
            adapter.getData().remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    public void onMorePageSeed(int position, String morePageSeed) {

    }

    @Override
    public void updateCurrentVideo(int position, VideoItemModel model, boolean isFull) {
        if (currentHolder != null && getContext() != null) {
            VideoUtil.bindVideoItem(getContext(), currentHolder, model, isFull);
            this.currentVideo = model;
        }
    }

    @Override
    public void onAlbumItemUpdated(int position, VideoItemModel model) {
        if (albumHeader != null) {
            if (!albumHeader.isHistoryHidden() && firstVisiblePos <= 0) {
                albumHeader.updateVideoList(false, position, model);
            } else {
                albumHeader.updateVideoList(true, position, model);
            }
        }
    }

    @Override
    public void onAlbumHotLoaded(AlbumHotResponse albumHotResponse) {
        if (albumHeader != null) {
            albumHeader.updateHotList(false, albumHotResponse != null ? albumHotResponse.getData() : null);
        }
    }

    @Override
    public void updateAlbumHeader(VideoItemModel videoItemModel) {
        if (null != albumHeader && null != videoItemModel) {
            albumHeader.updateVideoList(false, 1, videoItemModel);
        }
    }

    @Override
    public boolean isListScrolled() {
        return hasScrolled;
    }

    /**
     * Uses the presenter's login-popup flag. When there is no presenter, the result is false.
     */
    public boolean isEndAdAvailable() {
        return presenter == null ? false : presenter.isLoginPopupShown();
    }

    @Override
    public void clearScrollFlag() {
        isFastScrolling = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerRestEvent(PlayerRestEvent event) {
        SLog.d("PlayerRestEvent", "onPlayerRestEvent from push/history");
        if (presenter != null) {
            presenter.stopPlayback();
            presenter.stopPlayer();
        }
        if (itemLayout != null) {
            releasePlayer(itemLayout);
        }
    }

    /**
     * Returns true only when the parent menu fragment was showing and has been hidden. Anything
     * else leaves the back press to the caller.
     */
    public boolean handleBackPressed() {
        Fragment fs = this.getParentFragment();
        if (null == fs) {
            return false;
        }
        if (fs instanceof VideoSimpleMenuFragment) {
            VideoSimpleMenuFragment videoSimpleMenuFragment = (VideoSimpleMenuFragment) fs;
            if (videoSimpleMenuFragment.isMenuShowing()) {
                videoSimpleMenuFragment.hideMenu();
                return true;
            }
        }
        return false;
    }

    @Override
    public void insertHobbyItem(int position) {
        List<VideoItemModel> itemList = presenter.getVideoList();
        VideoItemModel videoItemModel = new VideoItemModel();
        if (hobbyHelper != null) {
            HobbyItemModel model = hobbyHelper.getHobbyItem();
            if (model != null) {
                videoItemModel.setHobbyTitle(model.getTitle());
                videoItemModel.setHobbyHint(model.getDesc());
                videoItemModel.setHobbyType(hobbyHelper.getHobbyType());
                videoItemModel.setItemType(9);
                videoItemModel.setHobbyList(model.getHobbyList());
                // Tries position + 1, then position, then position − 1, and uses the first that
                // ListUtils.isValidIndex accepts. When none passes, nothing is inserted.
                int insertPosition = position + 1;
                if (!ListUtils.isValidIndex(insertPosition, itemList)) {
                    insertPosition = position;
                }
                if (!ListUtils.isValidIndex(insertPosition, itemList)) {
                    insertPosition = position - 1;
                }
                if (!ListUtils.isValidIndex(insertPosition, itemList)) {
                    return;
                }
                itemList.add(insertPosition, videoItemModel);
                int start = insertPosition + adapter.getHeaderLayoutCount();
                adapter.notifyItemInserted(start);
                ReportUtil.reportHobby(new ReportInfo().setFrom(TextUtils.equals(hobbyHelper.getHobbyType(), "sex") ? "0" : "1")
                        .setAction("0"));

            }
        }
    }

    /**
     * Pull-to-refresh is kept off while a video plays inline and comes back once playback settles.
     */
    @Override
    public void setPullEnabled(boolean isEnabled) {
        if (mSrlRefresh != null) {
            mSrlRefresh.setEnableRefresh(isEnabled);
        }
    }

    @Override
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
        if (event.status == 0) {
            if (hobbyHelper != null) {
                hobbyHelper.onColdStartFinish();
            }
        }
    }

    @OnClick(2131493292)
    public void onTipClick(View view) {
        ReportUtil.reportLockScreenTip(new ReportInfo().setAction("1"));
        LockScreenAlertDialog dialog = new LockScreenAlertDialog(activityRef.get());
        // Double taps on confirm are dropped, so the permission page opens once.
        dialog.setmConfirmListener(v -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            SpUtil.putData("lock_screen", true);
            OpenPermissionPageUtils.openLockScreenPermissionPage(activityRef.get());
            ReportUtil.reportLockScreenDialog(new ReportInfo().setAction("1"));
            LockScreenAlertConfigModel.getModelFromSp().saveGotoSettingTimeStamp();
            hideLockScreenTip();
        });
        dialog.setmCancelListener(v -> {
            hideLockScreenTip();
            ReportUtil.reportLockScreenDialog(new ReportInfo().setAction("2"));
        });
        dialog.setmOnCancelListener(dialog1 -> ReportUtil.reportLockScreenDialog(new ReportInfo().setAction("3")));
        DialogManager.showDialog(activityRef.get(), dialog);
        ReportUtil.reportLockScreenDialog(new ReportInfo().setAction("0"));
    }

    @OnClick(2131493197)
    public void onTipCloseClick(View view) {
        ReportUtil.reportLockScreenTip(new ReportInfo().setAction("2"));
        hideLockScreenTip();
    }

    /**
     * Writes flag 0 for this version, so showLockScreenTip keeps the tip hidden until the app
     * version changes.
     */
    private void hideLockScreenTip() {
        SpUtil.putData("lock_screen_tip", AppUtil.getVersionCode() + "-0");
        if (mLlTip != null) {
            mLlTip.setVisibility(View.GONE);
        }
    }

    /**
     * Whether row gaps are hidden. It is mirrored into item gap styles and the presenter as 2 when
     * true and 0 when false.
     */
    private boolean mIsVideoGapHide = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideLayoutEvent(HideLayoutEvent event) {
        // Album channels never change gap style, the same rule initPresenter applies.
        if (channelModel == null || !channelModel.isAlbumChannel()) {
            // The layout code from the event is checked against the A/B config. Rows change only
            // when the result differs from the current setting, and only when the list has data.
            boolean isVideoGapHide = AbTestManager.getInstance().isHideLayoutModeTwo(event.getHideLayout());
            if (isVideoGapHide != mIsVideoGapHide) {
                mIsVideoGapHide = isVideoGapHide;

                if (null != adapter && !ListUtils.isEmpty(adapter.getData())) {
                    for (VideoItemModel item : adapter.getData()) {
                        item.setVideoGapStyle(mIsVideoGapHide ? 2 : 0);
                        if (null != presenter) {
                            presenter.setHideLayout(mIsVideoGapHide ? 2 : 0);
                        }
                    }

                }
            }
        }
    }

}
