package com.selvirel.video.qkdcontent.presenter.impl;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.api.VideoApiImpl;
import com.selvirel.sdk.video.model.ChannelListResponse;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdcontent.view.IVideoMenuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the home tab's channel list: the list kept in preferences is shown at once, then
 * /video/getChannelList is asked and its answer replaces it (and is kept for the next start).
 * With neither, the tab falls back to the recommend channel alone. It also turns the highlight
 * steps of the list pages into the intro hints of the channel tabs.
 */
public class VideoMenuPresenter {

    /**
     * The kept channel list (JSON array); VideoFragment reads it to know whether a menu is cached.
     */
    public static final String KEY_MENU_LIST = "key_menu_list_videos_v2";

    /**
     * "from" of /video/getChannelList for the home tab.
     */
    private static final String CHANNEL_LIST_FROM = "1";

    private final SoftReference<IVideoMenuView> viewRef;
    private EMRequest channelRequest;
    /**
     * Set when any pending reload asked the current page to reload as well.
     */
    private boolean pendingRefreshCurrent;
    private List<ChannelModel> channels = new ArrayList<>();

    public VideoMenuPresenter(IVideoMenuView view) {
        viewRef = new SoftReference<>(view);
        MainTabIntroManager.getInstance().loadVideoListIntroFlag();
        MainTabIntroManager.getInstance().loadDeepNightIntroFlag();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Shows the kept channel list, if any, then asks the server for the current one.
     */
    public void loadChannels() {
        List<ChannelModel> cached = JSONUtils.parseList(SpUtil.getData(KEY_MENU_LIST, ""), ChannelModel.class);
        if (!ListUtils.isEmpty(cached)) {
            showChannels(cached, false);
        }
        requestChannelList(false);
    }

    /**
     * Asks the server for the channel list again; refreshCurrent makes the page now showing
     * reload once the answer has been shown.
     */
    public void requestChannelList(boolean refreshCurrent) {
        pendingRefreshCurrent |= refreshCurrent;
        channelRequest = QkdApi.getVideoApi().requestChannelList(CHANNEL_LIST_FROM);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        if (event.type != VideoApiImpl.TYPE_CHANNEL_LIST || channelRequest == null
                || channelRequest.requestId != event.requestId) {
            return;
        }
        channelRequest = null;
        boolean refreshCurrent = pendingRefreshCurrent;
        pendingRefreshCurrent = false;
        List<ChannelModel> list = null;
        if (event.success && event.data instanceof ChannelListResponse
                && ((ChannelListResponse) event.data).success()) {
            list = ((ChannelListResponse) event.data).getData();
        }
        if (!ListUtils.isEmpty(list)) {
            SpUtil.putData(KEY_MENU_LIST, JSONUtils.toJson(list));
            showChannels(list, refreshCurrent);
        } else if (ListUtils.isEmpty(channels)) {
            // Nothing kept and nothing fetched: the recommend channel alone, so the tab has a page.
            showChannels(defaultChannels(), false);
        }
    }

    /**
     * Type 2: a list page loaded its first page, so the tabs are laid out and the deep-night
     * tab's hint may point at them (once). Type 3: the launch dialogs are done on a first run,
     * so the list scroll hint shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {
        IVideoMenuView view = viewRef.get();
        if (view == null) {
            return;
        }
        MainTabIntroManager introManager = MainTabIntroManager.getInstance();
        switch (event.type) {
            case 2:
                if (!introManager.getDeepNightIntroShown()) {
                    for (int i = 0; i < channels.size(); i++) {
                        if (channels.get(i) != null && channels.get(i).isDeepNight()) {
                            view.showDeepNightIntro(i);
                            break;
                        }
                    }
                }
                break;
            case 3:
                if (!introManager.getVideoListIntroShown()) {
                    view.showVideoListIntro();
                }
                break;
            default:
                break;
        }
    }

    public void onDestroy() {
        channelRequest = null;
        EventBus.getDefault().unregister(this);
    }

    private void showChannels(List<ChannelModel> list, boolean refreshCurrent) {
        channels = list;
        IVideoMenuView view = viewRef.get();
        if (view != null) {
            view.showChannels(list, refreshCurrent);
        }
    }

    private static List<ChannelModel> defaultChannels() {
        ChannelModel recommend = new ChannelModel();
        recommend.setId(ChannelModel.ID_RECOMMEND);
        recommend.setTitle("推荐");
        List<ChannelModel> list = new ArrayList<>();
        list.add(recommend);
        return list;
    }
}
