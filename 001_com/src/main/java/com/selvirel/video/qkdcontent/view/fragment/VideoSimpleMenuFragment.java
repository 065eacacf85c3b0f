/*
 * Hosts a pager of channel pages under a tab strip; the pager and the strip both read the shared
 * channels list, which showChannels replaces when the presenter reports a different one.
 * currentPosition is assigned only in onChannelSelected. getCurrentChannel and getCurrentPage read
 * it to send EventBus events to the page showing: tab switches, repeat taps, detail transitions
 * and reload requests. A floating ad image with a close button appears when an AdManagerEvent
 * brings an image. While AdManager2 reports its flag, the layer is held in pendingAdFloatLayer and
 * shown on the SplashAdEvent that follows. isMenuShowing and hideMenu let callers check and close
 * that layer.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.sdk.config.model.AdFloatLayer;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.event.AdManagerEvent;
import com.selvirel.video.qkdbase.event.ChannelEvent;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.ListDetailSwitchEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.NotificationDialogEvent;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.util.AdFloatManager;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.indicator.ColorTransitionPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigator;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigatorAdapter;
import com.selvirel.video.qkdbase.widget.indicator.IPagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.IPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.LinePagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.SimplePagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.ViewPagerHelper;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;
import com.selvirel.video.qkdcontent.presenter.impl.VideoMenuPresenter;
import com.selvirel.video.qkdcontent.view.IVideoMenuView;
import com.selvirel.video.qkdcontent.view.adapter.VideoMenuPagerAdapter;
import com.selvirel.video.qkdcontent.weight.MainTabViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: a strip of channel tabs over a pager with one page per channel (a video feed,
 * or the novel/H5 page of such channels), filled from the channel list VideoMenuPresenter loads.
 * It passes the bottom-tab switches, repeat taps and detail transitions on to the page showing,
 * and shows the floating ad layer of the cold-start config over the pages; that layer is the
 * "menu" that a back press closes first.
 */
@Route("qkan://app/fragment/video_fragment")
public class VideoSimpleMenuFragment extends BaseFragment implements IVideoMenuView {

    /**
     * These views are used from initView on; most later uses null-check them, because events can
     * arrive while no view exists.
     */
    MagicIndicator mMagicIndicator;
    MainTabViewPager mViewPager;
    ConstraintLayout mRoot;
    ImageView mIvClose;
    SimpleDraweeView mSdvAdImage;

    private VideoMenuPresenter presenter;
    private VideoMenuPagerAdapter pagerAdapter;
    private CommonNavigator navigator;
    /**
     * The list the pager adapter and the tab strip both read.
     */
    private final List<ChannelModel> channels = new ArrayList<>();
    /**
     * Index into channels of the page showing. It outlives onDestroyView, so initView can restore
     * it.
     */
    private int currentPosition;
    /**
     * Floating ad layer now shown, and one that came while the splash ad was still up.
     */
    private AdFloatLayer adFloatLayer;
    /**
     * Only the latest waiting layer is kept; showFloatAd clears it whether or not the layer is
     * then shown.
     */
    private AdFloatLayer pendingAdFloatLayer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_simple_menu;
    }

    @Override
    protected void initPresenter() {
        // If initPresenter runs again, the existing presenter is kept.
        if (presenter == null) {
            presenter = new VideoMenuPresenter(this);
        }
    }

    @Override
    protected void initView(View view) {
        navigator = new CommonNavigator(view.getContext());
        navigator.setAdapter(new ChannelNavigatorAdapter());
        mMagicIndicator.setNavigator(navigator);

        // The adapter and the navigator read the same channels list, but each sees a change only
        // after showChannels notifies the adapter and sets a new navigator adapter.
        pagerAdapter = new VideoMenuPagerAdapter(getChildFragmentManager(), channels);
        mViewPager.setAdapter(pagerAdapter);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onChannelSelected(position);
            }
        });
        // When the view is rebuilt after channels were loaded, the old page is restored without
        // animation. onChannelSelected is called directly so the adapter and the indicator learn
        // the selection even if the pager reports no page change.
        if (!channels.isEmpty()) {
            mViewPager.setCurrentItem(currentPosition, false);
            onChannelSelected(currentPosition);
        }
        applyHideLayout(AbTestManager.getInstance().getHideLayout());

        // The tap does something only while a layer is set and it has a click target.
        mSdvAdImage.setOnClickListener(v -> {
            if (adFloatLayer != null && !TextUtils.isEmpty(adFloatLayer.getmClick()) && getActivity() != null) {
                RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(adFloatLayer.getmClick()));
            }
        });
        mIvClose.setOnClickListener(v -> {
            // The close is recorded before hiding; hideMenu called from elsewhere records nothing.
            AdFloatManager.getInstance().recordClose();
            hideMenu();
        });
    }

    @Override
    protected void initData() {
        presenter.loadChannels();
    }

    @Override
    public void onDestroyView() {
        // Both objects belong to the destroyed layout. With pagerAdapter null, showChannels
        // returns early and getCurrentPage gives null until initView runs again.
        pagerAdapter = null;
        navigator = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void showChannels(List<ChannelModel> list, boolean refreshCurrent) {
        // An empty list keeps the current channels, and so does a call made before the view
        // exists.
        if (pagerAdapter == null || ListUtils.isEmpty(list)) {
            return;
        }
        // When every channel matches, no pages are rebuilt and only the refreshCurrent step below
        // runs; the same channels in a new order count as different.
        if (!isSameChannels(channels, list)) {
            // The page of the channel showing stays (the adapter keeps the selected channel's
            // fragment), wherever that channel moved in the new list.
            ChannelModel current = getCurrentChannel();
            channels.clear();
            channels.addAll(list);
            pagerAdapter.setChannels(channels);
            pagerAdapter.notifyDataSetChanged();
            // A new navigator adapter rebuilds the title views for the new list.
            navigator.setAdapter(new ChannelNavigatorAdapter());
            // A current channel that moves from index 3 to index 1 is selected at 1; a current
            // channel no longer in the list falls back to index 0.
            int position = current == null ? -1 : pagerAdapter.findChannelPosition(current.getId());
            if (position < 0) {
                position = 0;
            }
            mViewPager.setCurrentItem(position, false);
            onChannelSelected(position);
        }
        // Only a VideoFragment page is told, and it gets the channel selected after any change
        // above.
        if (refreshCurrent) {
            Fragment page = getCurrentPage();
            if (page instanceof VideoFragment) {
                ((VideoFragment) page).updateChannel(getCurrentChannel());
            }
        }
    }

    @Override
    public void showVideoListIntro() {
        ChannelModel current = getCurrentChannel();
        // The intro shows only for a feed channel while this fragment is visible.
        if (isVisible() && current != null && current.isFeed()) {
            MainTabIntroManager.getInstance().showVideoListIntro(getActivity());
        }
    }

    @Override
    public void showDeepNightIntro(int position) {
        // Skips positions that have no title view, e.g. before the strip holds that many channels.
        if (isVisible() && navigator != null && position < navigator.getTitleContainer().getChildCount()) {
            MainTabIntroManager.getInstance().showDeepNightIntro(getActivity(),
                    navigator.getTitleContainer().getChildAt(position));
        }
    }

    /**
     * True while the floating ad layer is shown over the pages.
     */
    public boolean isMenuShowing() {
        // Only the ad image's visibility decides this; the close button is not checked.
        return mSdvAdImage != null && mSdvAdImage.getVisibility() == View.VISIBLE;
    }

    /**
     * Takes the floating ad layer off the screen.
     */
    public void hideMenu() {
        // Clearing the layer also makes the image's click listener do nothing.
        adFloatLayer = null;
        if (mSdvAdImage != null) {
            mSdvAdImage.setVisibility(View.GONE);
        }
        if (mIvClose != null) {
            mIvClose.setVisibility(View.GONE);
        }
    }

    /**
     * Leaving the home tab hides the page showing (its playback stops); coming back shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(CheckTabEvent event) {
        // Any other bottom tab gives false, which hides the page showing; the hint is set only on
        // a page that is added.
        boolean home = event.getType() == BottomTabType.HOME;
        Fragment page = getCurrentPage();
        if (page != null && page.isAdded()) {
            page.setUserVisibleHint(home);
        }
        if (!home) {
            MainTabIntroManager.getInstance().dismissDeepNightIntro();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideLayoutEvent(HideLayoutEvent event) {
        applyHideLayout(event.getHideLayout());
    }

    /**
     * The launch prompts are closed, so the feed showing may start its auto-play.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationDialogEvent(NotificationDialogEvent event) {
        Fragment page = getCurrentPage();
        if (page instanceof VideoFragment) {
            ((VideoFragment) page).checkAutoPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashAdEvent(SplashAdEvent event) {
        // showFloatAd clears the waiting layer, so later splash events show nothing more.
        if (!event.isAdShowing() && pendingAdFloatLayer != null) {
            showFloatAd(pendingAdFloatLayer);
        }
    }

    /**
     * A floating ad layer came with the cold-start config; it waits while the splash ad is up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealwithAdEvent(AdManagerEvent event) {
        AdFloatLayer layer = event.getAdFloatLayer();
        // A layer without an image is dropped and never kept as pending.
        if (layer == null || TextUtils.isEmpty(layer.getmImg())) {
            return;
        }
        // While the flag is set, a newer layer replaces any layer already waiting.
        if (AdManager2.getInstance().isFlag()) {
            pendingAdFloatLayer = layer;
        } else {
            showFloatAd(layer);
        }
    }

    /**
     * Type 4 (a detail opens) and 7 (the screen pauses) take the channel intro down.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {
        // Other highlight types are ignored here.
        if (event.type == 4 || event.type == 7) {
            MainTabIntroManager.getInstance().dismissDeepNightIntro();
        }
    }

    /**
     * A repeat tap on the home tab (or the first back press) reloads the page showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadTabEvent event) {
        if (event.getType() != BottomTabType.HOME) {
            return;
        }
        Fragment page = getCurrentPage();
        // Each page type has its own reload call; a page of any other type, or no page, gets
        // nothing.
        if (page instanceof VideoFragment) {
            ((VideoFragment) page).refreshWithStyle("2");
        } else if (page instanceof NovelWebFragment) {
            ((NovelWebFragment) page).validateWebKey();
        } else if (page instanceof H5WebFragment) {
            ((H5WebFragment) page).refresh();
        }
    }

    /**
     * With no thread mode, EventBus delivers this on the thread that posted it, unlike the other
     * handlers here, which run on the main thread.
     */
    @Subscribe
    public void onReloadChannelList(ReloadChannelListEvent event) {
        if (presenter != null) {
            presenter.requestChannelList(event.isRefreshCurrent());
        }
    }

    /**
     * The channels may differ per member (e.g. the follow channel), so they are fetched again;
     * the feed showing reloads itself on this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // false means showChannels leaves the current page's channel alone unless the list itself
        // changed.
        if (presenter != null) {
            presenter.requestChannelList(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelEvent(ChannelEvent event) {
        if (presenter != null) {
            presenter.requestChannelList(false);
        }
    }

    /**
     * The detail overlay opens (2) from the item at transLateY: the feed moves up with it; it
     * comes back when the detail closes (1).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDetailSwitchEvent(ListDetailSwitchEvent event) {
        Fragment page = getCurrentPage();
        // State 2 with a transLateY of 300 moves the feed by -300; any other state puts it back at
        // 0.
        if (page instanceof VideoFragment) {
            ((VideoFragment) page).translateContent(event.getSwitchState() == 2 ? -event.getTransLateY() : 0);
        }
    }

    /**
     * Every selection path comes here: page swipes, title taps, showChannels and the restore in
     * initView.
     */
    private void onChannelSelected(int position) {
        currentPosition = position;
        ChannelModel channel = getCurrentChannel();
        if (pagerAdapter != null) {
            pagerAdapter.setSelectedChannel(channel);
        }
        if (mMagicIndicator != null) {
            mMagicIndicator.onPageSelected(position);
        }
        if (channel != null && channel.isDeepNight()) {
            // Opening a deep-night channel removes the intro that points at its tab.
            MainTabIntroManager.getInstance().dismissDeepNightIntro();
        }
    }

    private ChannelModel getCurrentChannel() {
        // Null before channels load, or when the index is past the end of the list.
        return ListUtils.isValidIndex(currentPosition, channels) ? channels.get(currentPosition) : null;
    }

    private Fragment getCurrentPage() {
        // Null while there is no view; otherwise it is whatever the adapter holds for the current
        // index.
        return pagerAdapter == null ? null : pagerAdapter.getFragmentAt(currentPosition);
    }

    /**
     * Layout mode one of the A/B config hides the channel tab strip.
     */
    private void applyHideLayout(int hideLayout) {
        if (mMagicIndicator != null) {
            // Mode one hides the strip; any other value shows it again.
            mMagicIndicator.setVisibility(AbTestManager.getInstance().isHideLayoutModeOne(hideLayout) ? View.GONE : View.VISIBLE);
        }
    }

    private void showFloatAd(AdFloatLayer layer) {
        pendingAdFloatLayer = null;
        // A layer blocked by AdFloatManager is dropped, not kept for later.
        if (mSdvAdImage == null || !AdFloatManager.getInstance().shouldShow()) {
            return;
        }
        adFloatLayer = layer;
        LoadImageUtil.loadImage(mSdvAdImage, layer.getmImg());
        mSdvAdImage.setVisibility(View.VISIBLE);
        mIvClose.setVisibility(View.VISIBLE);
        // A show is recorded only once both views are visible.
        AdFloatManager.getInstance().recordShow();
    }

    private static boolean isSameChannels(List<ChannelModel> first, List<ChannelModel> second) {
        if (first.size() != second.size()) {
            return false;
        }
        // Channels are compared position by position, and a null entry on either side counts as a
        // difference.
        for (int i = 0; i < first.size(); i++) {
            ChannelModel a = first.get(i);
            ChannelModel b = second.get(i);
            if (a == null || b == null || a.getId() != b.getId()
                    || !TextUtils.equals(a.getTitle(), b.getTitle())
                    || a.isH5Channel() != b.isH5Channel() || a.isNovelChannel() != b.isNovelChannel()
                    || !TextUtils.equals(a.getH5url(), b.getH5url())) {
                return false;
            }
        }
        return true;
    }

    /**
     * One title per channel; a tap turns the pager to it.
     */
    private class ChannelNavigatorAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
            // Titles are read from channels when each view is built, so the strip must get a new
            // adapter whenever the list changes.
            titleView.setText(channels.get(index).getTitle());
            titleView.setNormalColor(ContextCompat.getColor(context, R.color.home_tab_title_normal));
            titleView.setSelectedColor(ContextCompat.getColor(context, R.color.home_tab_title_selected));
            titleView.setOnClickListener(v -> {
                if (mViewPager != null) {
                    // The pager's page change listener then calls onChannelSelected for the tapped
                    // channel.
                    mViewPager.setCurrentItem(index);
                }
            });
            return titleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setColors(ContextCompat.getColor(context, R.color.home_tab_indicator));
            return indicator;
        }
    }
}
