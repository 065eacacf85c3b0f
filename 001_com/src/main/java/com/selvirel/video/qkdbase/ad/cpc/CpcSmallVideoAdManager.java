/*
 * Binds ad responses from the ad SDK into three kinds of view: a feed list item, the small-video
 * detail page and an in-content layout. Each bind checks the response, picks image or video from
 * the bundle's DataContent, sends show and click reports through ReportUtil, and routes taps
 * through a MaterialAdapter. App-download ads also pass a Handler, which receives progress
 * messages that rewrite the detail label. The feed slot first tries a pooled response and
 * otherwise loads one through CpcAdLoader. On the detail page, video plays only on Wi-Fi, resumes
 * from a cached position, and is paused or resumed as NetWorkChangeEvent messages arrive through
 * EventBus.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.MaterialAdapter;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayOption;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.renderview.TextureRenderView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.sdk.video.model.CpcAdModel;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdLoader;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.util.AdBaseViewHolder;
import com.selvirel.video.qkdbase.video.QkdPlayer;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * One instance holds a single feed holder and a single detail helper at a time. Each bind call
 * overwrites adModel, adType and materialAdapter, so later calls such as stop() and the detail
 * click listener act on the most recently bound ad. The feed listeners are the exception, because
 * they capture their adapter at bind time.
 */
public class CpcSmallVideoAdManager implements ICpcAdManager {

    /**
     * Simple class name, used as the SLog tag for playback and fallback-load messages.
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * Set by init() and cleared by onAdExposed(). stop() and the video branch of bindSmallVideoAd
     * do nothing while it is null.
     */
    private Context context;
    // 广告模型
    private CpcAdModel adModel;
    // 视频播放器
    private QkdPlayer player;
    /**
     * Created on the first video bind on the detail page and reused by later binds. loadAd()
     * clears it, so the next video bind builds a new one.
     */
    private QkmPlayerView playerView;
    // 是否自动播放
    private boolean autoPlay = true;
    /**
     * True when the last feed bundle had interaction_type 2. It decides whether feed taps pass
     * feedHandler, and whether FeedHandler and resume() touch the feed label. release() clears it.
     */
    private boolean isFeedAppAd;
    /**
     * The same app-ad flag for the detail page. It controls whether taps pass detailHandler and
     * whether pause() and onAdShown() rewrite the helper's label.
     */
    private boolean isSmallAppAd;
    /**
     * Package name read from the detail bundle's appInfo. pause() checks it again so the label can
     * change once the app is installed.
     */
    private String smallAppPackage;
    /**
     * Package name read from the feed bundle's appInfo. resume() checks it again.
     */
    private String feedAppPackage;
    /**
     * 1 for an image ad, 2 for a video ad, taken from the last bundle bound. Show and click
     * reports send it as their type.
     */
    private int adType;
    /**
     * onNetWorkChangeEvent ignores every event while this is false. stop() sets it when playback
     * starts and onAdShown() clears it.
     */
    private boolean videoAdActive; // 是否正在执行中的视频广告
    /**
     * Holds one of the STATE_* values, so each network change is acted on once per transition and
     * not on repeated events.
     */
    private int lastNetworkState; // 上一网络状态
    /**
     * Detail-page view helper. DetailHandler, pause(), stop() and the player callbacks all write
     * to it; loadAd() clears it.
     */
    private SmallVideoAdViewHelper smallVideoHelper;
    /**
     * Feed view holder of the last feed bind. FeedHandler and resume() update its label;
     * onAdExposed() clears it.
     */
    private AdBaseViewHolder feedViewHolder;
    /**
     * Created once by stop() and reused. Its startTime is overwritten with the saved progress
     * before each play.
     */
    private QkmPlayOption playOption;
    /**
     * Shared cache keyed by video URL. onAdShown() stores a model with its playback position, and
     * stop() reads it back.
     */
    private CpcAdVideoCacheResolver cacheResolver;
    /**
     * Created on the first fallback load and cleared by loadAd().
     */
    private CpcAdLoader cpcAdLoader;
    /**
     * Adapter for the last feed or detail bundle. It sends the show report and performs clicks.
     * bindContentAd uses its own local adapter and does not touch this field.
     */
    private MaterialAdapter materialAdapter;
    private AdConstants.AdPlot adPlot;
    private boolean playPending;
    /**
     * Compared against NetWorkChangeEvent.getState(); the three values must match the states that
     * event carries.
     */
    private static final int STATE_WIFI = 1001;
    private static final int STATE_NO_NETWORK = 1002;
    private static final int STATE_MOBILE = 1003;

    /**
     * Passed to MaterialAdapter.doClick for detail-page app ads, so download progress comes back
     * as messages.
     */
    DetailHandler detailHandler = new DetailHandler(this);
    FeedHandler feedHandler = new FeedHandler(this);
    /**
     * Static, and holds the manager only through a WeakReference, so messages still queued do not
     * keep the manager reachable.
     */
    private static class DetailHandler extends Handler {

        WeakReference<CpcSmallVideoAdManager> managerRef;

        private DetailHandler(CpcSmallVideoAdManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress arrives in arg2 and only 0..100 is accepted. For example, arg2 = 37 gives
            // the label "下载中37%", 0 restores the download label, and -1 or 101 are dropped.
            int progress = msg.arg2;
            if(progress < 0 ||progress > 100){
                return;
            }
            if (managerRef == null) {
                Log.d("cpcDownload","weakRef == null ");
                return;
            }

            // get() returns null once the manager has been collected, and any late message is then
            // ignored.
            CpcSmallVideoAdManager adManager = managerRef.get();
            if(adManager == null){
                Log.d("cpcDownload","adManager == null ");
                return;
            }
            // loadAd() nulls the helper, so progress that arrives after teardown changes nothing.
            if (adManager.smallVideoHelper != null) {

                if(progress == 0){
                    adManager.smallVideoHelper.setDetailText("立即下载");
                }
                else{
                    adManager.smallVideoHelper.setDetailText("下载中" +  progress + "%");
                }
            }

        }
    }

    /**
     * Works like DetailHandler for the feed item. It also requires isFeedAppAd, and it reads the
     * list position from arg1 only for debug logging.
     */
    private static class FeedHandler extends Handler {

        WeakReference<CpcSmallVideoAdManager> managerRef;

        private FeedHandler(CpcSmallVideoAdManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.arg2;
            int position = msg.arg1;
            if(AdConstants.debug) {
                Log.d("cpcDownload","small feed position = " + position + ", progress = " + progress );
            }
            if(progress < 0 ||progress > 100){
                return;
            }
            if (managerRef == null) {
                Log.d("cpcDownload","weakRef == null ");
                return;
            }

            CpcSmallVideoAdManager adManager = managerRef.get();
            if(adManager == null){
                Log.d("cpcDownload","adManager == null ");
                return;
            }
            // Both the holder and the app flag are required. After release() clears the flag,
            // progress messages no longer touch the feed label.
            if (adManager.feedViewHolder != null && adManager.isFeedAppAd) {

                if(progress == 0){
                    adManager.feedViewHolder.setDetailText("立即下载");
                }
                else{
                    adManager.feedViewHolder.setDetailText("下载中" + progress + "%");
                }
            }

        }
    }

    /**
     * Holds the content layout weakly, plus a flag. bindContentAd passes its installed state as
     * that flag, so labels update only when the app was not installed at bind time.
     */
    private static class SmallContentHandler extends Handler {

        WeakReference<AdContentLayout> layoutRef;
        boolean isAppAd;

        private SmallContentHandler(AdContentLayout layout, boolean isAppAd) {
            layoutRef = new WeakReference<>(layout);
            this.isAppAd = isAppAd;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.arg2;
            int position = msg.arg1;
            if(AdConstants.debug) {
                Log.d("cpcDownload","small content position = " + position + ", progress = " + progress );
            }
            if(progress < 0 ||progress > 100){
                return;
            }
            if (layoutRef == null) {
                Log.d("cpcDownload","weakRef == null ");
                return;
            }

            AdContentLayout layout = layoutRef.get();
            if(layout == null){
                Log.d("cpcDownload","contentLayout == null ");
                return;
            }
            // When the flag is true, the message is dropped and the layout keeps the label set at
            // bind time.
            if (isAppAd) return;

            if(progress == 0){
                layout.setDetailText("立即下载");
            }
            else{
                layout.setDetailText("下载中" + progress + "%");
            }
        }
    }

    /**
     * Must run before any bind: the video path and stop() need the context. The autoPlay value
     * later decides whether playback resumes or stops right after play().
     */
    @Override
    public void init(Context context, boolean autoPlay) {
        this.context = context;
        this.autoPlay = autoPlay;
        cacheResolver = CpcAdVideoCacheResolver.getInstance();
    }

    /**
     * Uses the response already attached to the item if there is one; otherwise it pops a pooled
     * feed response. If neither gives usable data, it reports a request and loads asynchronously
     * through bindPlotAd. Nothing is bound when the feed slot id is empty.
     */
    @Override
    public void bindFeedAd(VideoItemModel itemModel, AdBaseViewHolder viewHolder, OnAdActionListener listener,
                           String channelId, SparseArray<SoftReference<NativeUnifiedADData>> adArray) {
        Object adData = itemModel.getAdData();
        // 优先请求预缓存数据
        if (adData == null) {
            // A pooled response counts only if it has a bundle, an image array and a non-empty
            // title. Anything less falls through to the network request.
            CpcResponse cachedResponse = CpcAdPoolManager2.getInstance().popAd(AdConstants.AdPlot.SMALL_VIDEO_FEED);
            adData = cachedResponse;
            // 缓存数据不完整时视为无缓存
            if (cachedResponse == null || cachedResponse.iCliBundle == null || cachedResponse.iCliBundle.bmpurlarr == null
                    || TextUtils.isEmpty(cachedResponse.iCliBundle.title)) {
                adData = null;
            }
        }

        // 获取数据并绑定 没有缓存数据则请求广告
        if (adData != null) {
            // Passing the raw adData is safe because bindFeedResponse checks the bundle and its
            // image array. A non-CpcResponse attached to the item makes bindFeedResponse return
            // after resetting the labels.
            bindFeedResponse(AdConstants.AdPlot.SMALL_VIDEO_FEED, adData, viewHolder, itemModel, channelId);
            feedViewHolder = viewHolder;
        } else {
            // Looks up the feed slot id for index 1. An empty id skips both the request report and
            // the load, so the holder keeps whatever it showed before.
            String adSlotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.SMALL_VIDEO_FEED, 1);
            if (!TextUtils.isEmpty(adSlotId)) {
                // The request report is sent before the load starts; bindPlotAd later sends either
                // a loaded report or a failure report.
                ReportUtil.reportAdRequest(new ReportInfo()
                        .setFrom("1")
                        .setType(null)
                        .setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SMALL_VIDEO_FEED))
                        .setSlotId(adSlotId)
                );
                bindPlotAd(AdConstants.AdPlot.SMALL_VIDEO_FEED, itemModel, viewHolder, null, adSlotId, listener, channelId, adArray);
            }
        }
    }

    /**
     * Registers for network events, then resets the holder's label, ad tag and model before
     * validating the data. A recycled holder therefore never shows stale text, even when the
     * response is rejected.
     */
    private void bindFeedResponse(final AdConstants.AdPlot adPlot, Object adData, AdBaseViewHolder viewHolder, VideoItemModel itemModel, String channelId) {
        if(!EventBus.getDefault().isRegistered(CpcSmallVideoAdManager.this)){
            EventBus.getDefault().register(CpcSmallVideoAdManager.this);
        }
        feedViewHolder = viewHolder;
        adModel = new CpcAdModel();
        feedViewHolder.setDetailText("查看详情");
        viewHolder.setAdTagVisible(true);
        if (adData == null || !(adData instanceof CpcResponse)) {
            return;
        }

        CpcResponse response = (CpcResponse) adData;
        final ICliBundle bundle = response.iCliBundle;
        if (bundle == null || bundle.bmpurlarr == null) {
            return;
        }

        // DataContent 为 4 时为视频广告，其余按图片处理
        if (bundle.DataContent == 4) {
            // bmpurlarr[0] is the video URL for type 2 and the cover image for type 1, so the
            // array needs at least one entry.
            adType = 2;
            adModel.setType(2);
            adModel.setAdVideoUrl(bundle.bmpurlarr[0]);
            itemModel.setAdContentType(2);
        } else {
            adType = 1;
            adModel.setType(1);
            adModel.setAdCoverImgUrl(bundle.bmpurlarr[0]);
            itemModel.setAdContentType(1);
        }

        // The show report is sent once per bind, with the item position, brush and channel, before
        // any click listener exists.
        ReportUtil.reportAdShow(new ReportInfo()
                .setFrom("1")
                .setType(String.valueOf(adType))
                .setPosition(AdUtil.getPlotCode(adPlot))
                .setSlotId(response.adSlotId)
                .setItemPosition(String.valueOf(itemModel.getAdItemPosition()))
                .setBrush(String.valueOf(itemModel.getAdBrush()))
                .setFromEx(channelId)
                .setTitle(bundle.title)
        );
        adModel.setAdTargetUrl(bundle.onClickURL);
        adModel.setAdTitle(bundle.title);


        // Sends the SDK show report and asks for the image URL list. For video ads, the first URL
        // is the static preview shown until playback starts. Any throwable here is swallowed so
        // binding continues.
        try {
            materialAdapter = new MaterialAdapter(bundle);
            materialAdapter.onShowedReport();
            Object urlList = materialAdapter.evaluateCommand("getBmpUrlList");
            if (adType == 2 && urlList != null && urlList instanceof List) {
                List<String> list = (List<String>) urlList;
                String url = list.get(0);
                feedViewHolder.loadStaticImage(url);
            }
        } catch (Throwable throwable) {

        }

        // Cleared on each bind and set to true only when an app ad is tapped.
        itemModel.setDownloading(false);
        //注册点击上报
        CpcAdUtil.bindClickReport(materialAdapter, feedViewHolder.itemView, feedViewHolder.itemView,
                itemModel.getAdListPosition());
        // All four views report clicks against the item view with the same list position, so taps
        // on any part of the card are counted.
        CpcAdUtil.bindClickReport(materialAdapter, feedViewHolder.getDetail(), feedViewHolder.itemView,
                itemModel.getAdListPosition());
        CpcAdUtil.bindClickReport(materialAdapter, feedViewHolder.getGifImageView(), feedViewHolder.itemView,
                itemModel.getAdListPosition());
        CpcAdUtil.bindClickReport(materialAdapter, feedViewHolder.getThumbView(), feedViewHolder.itemView,
                itemModel.getAdListPosition());

        // Carries the list position to doClick together with the handler, for app-download clicks.
        final Bundle args = new Bundle();
        args.putInt("position", itemModel.getAdListPosition());
        // A local copy, so these listeners keep using this bind's adapter even after a later bind
        // replaces the field.
        final MaterialAdapter clickAdapter = materialAdapter;
        // Whole-card tap. App ads go through doClick with feedHandler so progress reaches the
        // label; other ads use a plain doClick. Both report click position "2". isFeedAppAd is
        // read when the tap happens, not at bind time.
        feedViewHolder.setClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedViewHolder != null && isFeedAppAd) {
                    try {
                        if (clickAdapter != null) {
                            clickAdapter.doClick(v, feedHandler, args);
                        }
                    } catch (Throwable ignored) {
                    }
                    itemModel.setDownloading(true);
                } else {
                    try {
                        if (clickAdapter != null) {
                            clickAdapter.doClick(v);
                        }
                    } catch (Throwable ignored) {
                    }
                }

                ReportUtil.reportAdClick(new ReportInfo()
                        .setFrom("1")
                        .setType(String.valueOf(adType))
                        .setPosition(AdUtil.getPlotCode(adPlot))
                        .setClickPosition("2")
                        .setSlotId(response.adSlotId)
                        .setItemPosition(String.valueOf(itemModel.getAdItemPosition()))
                        .setBrush(String.valueOf(itemModel.getAdBrush()))
                        .setTitle(bundle.title)
                );
            }
        });
        // Detail-button tap. It follows the same rules as the card tap but reports click position
        // "1", so the two tap targets can be told apart.
        feedViewHolder.getDetail().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedViewHolder != null && isFeedAppAd) {
                    try {
                        if (clickAdapter != null) {
                            clickAdapter.doClick(v, feedHandler, args);
                        }
                    } catch (Throwable ignored) {
                    }
                    itemModel.setDownloading(true);
                } else {
                    try {
                        if (clickAdapter != null) {
                            clickAdapter.doClick(v);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                ReportUtil.reportAdClick(new ReportInfo()
                        .setFrom("1")
                        .setType(String.valueOf(adType))
                        .setPosition(AdUtil.getPlotCode(adPlot))
                        .setClickPosition("1")
                        .setSlotId(response.adSlotId)
                        .setItemPosition(String.valueOf(itemModel.getAdItemPosition()))
                        .setBrush(String.valueOf(itemModel.getAdBrush()))
                        .setTitle(bundle.title)
                );
            }
        });

        // tbundle must be present. Any value other than 2 makes this a non-app ad.
        int interactiveType = bundle.tbundle.getInt("interaction_type");//2为应用
        if (interactiveType == 2 && feedViewHolder != null) {
            Bundle appInfo = bundle.tbundle.getBundle("appInfo");
            // The package is stored only when appInfo exists. An installed app shows "打开应用" and
            // one not installed shows "立即下载".
            boolean isInstalled = appInfo != null && CpcAdUtil.isPackageInstalled(feedAppPackage = appInfo.getString("apppackage"));
            isFeedAppAd = true;
            feedViewHolder.setDetailText(isInstalled ? "打开应用" : "立即下载");
        } else {
            isFeedAppAd = false;
        }

        // Reads back the same type stored in the model above.
        adType = adModel.getType();
        feedViewHolder.setTitle(adModel.getAdTitle());

        feedViewHolder.setProgressWheelVisible(false);
        // Image ads load their cover here; video ads already received a preview from the URL list.
        if (adType == 1) {
            feedViewHolder.loadStaticImage(adModel.getAdCoverImgUrl());
        }

    }

    /**
     * Picture ads are not handled by this manager.
     */
    @Override
    public void bindPicAd(Object o, FeedSmallPicAdView picAdView, String channelId) {}

    /**
     * Binds a detail-page ad: it resets the helper, sets type, reports and click handling, then
     * for video ads on Wi-Fi attaches a reused player and starts playback through stop(). Returns
     * early without registering anything when the item or its data is missing.
     */
    @Override
    public void bindSmallVideoAd(VideoItemModel itemModel, SmallVideoAdViewHelper viewHelper, String channelId) {
        if (itemModel == null || itemModel.getAdData() == null) {
            return;
        }
        if(!EventBus.getDefault().isRegistered(CpcSmallVideoAdManager.this)){
            EventBus.getDefault().register(CpcSmallVideoAdManager.this);
        }
        Object adData = itemModel.getAdData();
        smallVideoHelper = viewHelper;
        adModel = new CpcAdModel();
        smallVideoHelper.setDetailText("查看详情");
        // Progress bar filled and logo set to -1 before validation, so a rejected response still
        // leaves a consistent view.
        smallVideoHelper.setDownloadProgressFull();
        smallVideoHelper.setLogoView(-1);
        if (adData == null || !(adData instanceof CpcResponse)) {
            return;
        }

        CpcResponse response = (CpcResponse) adData;
        final String slotId = response.adSlotId;
        final ICliBundle bundle = response.iCliBundle;
        // Only the bundle is checked here; index 0 of bmpurlarr is read right after.
        if (bundle == null) {
            return;
        }

        // DataContent 为 4 时为视频广告，其余按图片处理
        if (bundle.DataContent == 4) {
            adType = 2;
            adModel.setType(2);
            adModel.setAdVideoUrl(bundle.bmpurlarr[0]);
            itemModel.setAdContentType(2);
        } else {
            adType = 1;
            adModel.setType(1);
            adModel.setAdCoverImgUrl(bundle.bmpurlarr[0]);
            itemModel.setAdContentType(1);
        }
        // The show report uses the detail plot and no channel.
        ReportUtil.reportAdShow(new ReportInfo()
                .setFrom("1")
                .setType(String.valueOf(adType))
                .setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SMALL_VIDEO_DETAIL))
                .setSlotId(response.adSlotId)
                .setItemPosition(String.valueOf(itemModel.getAdItemPosition()))
                .setBrush(String.valueOf(itemModel.getAdBrush()))
                .setFromEx(null)
                .setTitle(bundle.title)
        );
        adModel.setAdTargetUrl(bundle.onClickURL);
        adModel.setAdTitle(bundle.title);


        try {
            materialAdapter = new MaterialAdapter(bundle);
            materialAdapter.onShowedReport();
            Object urlList = materialAdapter.evaluateCommand("getBmpUrlList");
            if (adType == 2 && urlList != null && urlList instanceof List) {
                List<String> list = (List<String>) urlList;
                String url = list.get(0);
                smallVideoHelper.setCoverView(url);
            }
        } catch (Throwable throwable) {

        }

        itemModel.setDownloading(false);
        //注册点击上报
        CpcAdUtil.bindRawClickReport(materialAdapter, smallVideoHelper.itemView);
        // Raw click reporting on both the item view and the detail view.
        CpcAdUtil.bindRawClickReport(materialAdapter, smallVideoHelper.detailView);

        final Bundle args = new Bundle();
        args.putInt("position", itemModel.getAdListPosition());
        // Reads the materialAdapter field when tapped, so it acts on whichever ad was bound last.
        // App ads pass detailHandler and mark the item as downloading.
        smallVideoHelper.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (smallVideoHelper != null && isSmallAppAd ) {
                    try {
                        if (materialAdapter != null) {
                            materialAdapter.doClick(v, detailHandler, args);

                        }
                    } catch (Throwable ignored) {
                    }
                    itemModel.setDownloading(true);
                } else {
                    try {
                        if (materialAdapter != null) {
                            materialAdapter.doClick(v);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                ReportUtil.reportAdClick(new ReportInfo()
                        .setFrom("1")
                        .setType(String.valueOf(adType))
                        .setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.SMALL_VIDEO_DETAIL))
                        .setClickPosition("2")
                        .setSlotId(response.adSlotId)
                        .setItemPosition(String.valueOf(itemModel.getAdItemPosition()))
                        .setBrush(String.valueOf(itemModel.getAdBrush()))
                        .setTitle(bundle.title)
                );
            }
        });

        // Same app detection as the feed path, but it stores the package in smallAppPackage and
        // sets isSmallAppAd.
        int interactiveType = bundle.tbundle.getInt("interaction_type");//2为应用
        if (interactiveType == 2 && smallVideoHelper != null) {
            Bundle appInfo = bundle.tbundle.getBundle("appInfo");
            boolean isInstalled = appInfo != null && CpcAdUtil.isPackageInstalled(smallAppPackage = appInfo.getString("apppackage"));
            isSmallAppAd = true;
            smallVideoHelper.setDetailText(isInstalled ? "打开应用" : "立即下载");
        } else {
            isSmallAppAd = false;
        }

        adType = adModel.getType();
        smallVideoHelper.setTitle(adModel.getAdTitle());

        // Image ads only hide the loading indicator. Video ads set up the player below.
        switch (adType) {
            case 1: // 图片
                smallVideoHelper.setLoadingVisibility(false);
                break;
            case 2://视频
                // Without Wi-Fi the cover stays and no player is created or started.
                if(context == null || !NetworkUtil.isWifi(context)){
                    return;
                }
                // The player view and player are built once and reused. The player is created with
                // this manager as its info and error listener; the callbacks below, such as
                // onError and onRenderStart, match those roles.
                if (playerView == null) {
                    playerView = new QkmPlayerView(context);
                }
                smallVideoHelper.setVideoView(playerView);
                if (player == null) {
                    player = new QkdPlayer(playerView, true, true);
                    player.setKeepScreenOn(true);
                    player.setInfoListener((IQkmPlayer.OnInfoListener) this);
                    player.setErrorListener((IQkmPlayer.OnErrorListener) this);
                }
                // The video is scaled to fit inside the parent view.
                playerView.QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT);
                // A tap on the video surface clicks through like an item tap, but it reports a
                // fixed type 2 and position "4" and does not mark the item as downloading.
                playerView.setOnRenderClickListener(new IQkmPlayer.OnRenderClickListener() {
                    @Override
                    public void onRenderClick() {
                        if (smallVideoHelper != null && isSmallAppAd ) {
                            try {
                                if (materialAdapter != null) {
                                    materialAdapter.doClick(playerView, detailHandler, args);
                                }
                            } catch (Throwable ignored) {
                            }
                        } else {
                            try {
                                if (materialAdapter != null) {
                                    materialAdapter.doClick(playerView);
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                        ReportUtil.reportAdClick(new ReportInfo()
                                .setFrom("1")
                                .setType(String.valueOf(2))
                                .setPosition("4")
                                .setClickPosition("2")
                                .setSlotId(slotId)
                                .setItemPosition(String.valueOf(itemModel.getAdItemPosition()))
                                .setBrush(String.valueOf(itemModel.getAdBrush()))
                                .setTitle(adModel.getAdTitle())
                        );
                    }
                });
                // Finds the first TextureRenderView child and attaches raw click reporting, so
                // taps on the video surface are counted too.
                View v  = null;
                for (int i = 0; i < playerView.getChildCount(); i++) {
                    if (playerView.getChildAt(i) != null
                            && playerView.getChildAt(i) instanceof TextureRenderView) {
                        v = playerView.getChildAt(i);
                        break;
                    }
                }
                if(v != null){
                    CpcAdUtil.bindRawClickReport(materialAdapter, v);
                }
                // stop() starts Wi-Fi playback from the cached position and then resumes or stops
                // according to autoPlay.
                stop();
                break;
        }
    }

    @Override
    public void bindVideoControls(VideoItemModel itemModel, AdVideoLayout videoLayout, boolean fullScreen, LinearLayout bottomLayout, TextView timeLabel, String channelId) {}

    @Override
    public void bindVideoAd(VideoItemModel videoItemModel, AdVideoLayout videoLayout, String channelId) {}

    /**
     * Binds an in-content ad using only local state: it does not change adModel, materialAdapter
     * or the flags. Any missing item, data, wrong type or missing bundle hides the ad through
     * listener.onAdHide().
     */
    @Override
    public void bindContentAd(VideoItemModel itemModel, AdContentLayout contentLayout, String channelId, final OnContentAdActionListener listener) {
        if (itemModel == null || itemModel.getAdData() == null) {
            if (listener != null) {
                listener.onAdHide();
            }
            return;
        }

        Object adData = itemModel.getAdData();
        if(adData == null){
            if (listener != null) {
                listener.onAdHide();
            }
            return;
        }
        if (!(adData instanceof CpcResponse)) {
            if (listener != null) {
                listener.onAdHide();
            }
            return;
        }
        CpcResponse response = (CpcResponse) adData;
        ICliBundle bundle = response.iCliBundle;
        if (bundle == null) {
            if (listener != null) {
                listener.onAdHide();
            }
            return;
        }

        String img = null;
        // DataContent 为 4 时为视频广告，其余按图片处理
        int resultType;
        // For video, img stays null unless the SDK's URL list supplies one below; for images, it
        // is the first entry of bmpurlarr.
        if (bundle.DataContent == 4) {
            resultType = 2;
        } else {
            resultType = 1;
            img = bundle.bmpurlarr[0];
        }

        // A local adapter, so a content ad never replaces the feed or detail adapter used
        // elsewhere.
        MaterialAdapter materialAdapter = null;
        try {
            materialAdapter = new MaterialAdapter(bundle);
            materialAdapter.onShowedReport();
            Object urlList = materialAdapter.evaluateCommand("getBmpUrlList");
            if (resultType == 2 && urlList != null && urlList instanceof List) {
                List<String> list = (List<String>) urlList;
                img = list.get(0);
            }
        } catch (Throwable throwable) {}

        // isAdEcpm ends up true only for interaction_type 2, meaning an app ad.
        boolean isInstalled = false;
        boolean isAdEcpm = false;

        int interactiveType = bundle.tbundle.getInt("interaction_type");
        if (interactiveType == 2) { // 广告点击类型：应用
            Bundle appInfo = bundle.tbundle.getBundle("appInfo");
            isInstalled = appInfo != null && CpcAdUtil.isPackageInstalled(appInfo.getString("apppackage"));

            isAdEcpm = true;
            if(isInstalled){
                contentLayout.setDetailText("打开应用");
            }
            else{
                contentLayout.setDetailText("立即下载");
            }
        } else {
            contentLayout.setDetailText("查看详情");
        }

        // Passes the bundle's image height first, then its width.
        contentLayout.setCoverImgWidthHeight(bundle.img_height, bundle.img_width);
        contentLayout.setTitleText(bundle.title);
        contentLayout.setCoverImg(img);
        // The watch count is derived from the item id and the ad title.
        AdUtil.setWatchCountText(contentLayout.getWatchView(), itemModel.getId(), bundle.title);

        final Bundle args = new Bundle();
        args.putInt("position", itemModel.getAdListPosition());
        // The handler receives the installed flag. A not-installed app ad therefore gets live
        // progress labels, while an installed one keeps "打开应用".
        SmallContentHandler contentHandler = new SmallContentHandler(contentLayout, isInstalled);
        boolean isAppAd = isAdEcpm;
        boolean isAppInstalled = isInstalled;
        MaterialAdapter finalMaterialAdapter = materialAdapter;
        // An app ad that is not installed shows a toast first: "已开始下载" when the network is
        // connected, otherwise the network-error text. The click then goes through the adapter
        // with the progress handler.
        contentLayout.setOnClickListener(v -> {
            if (isAppAd) {
                if (!isAppInstalled) {
                    ToastUtil.show(NetworkUtil.isNetworkConnected(ContextUtil.getContext()) ?  "已开始下载" : "网络异常请检查网络");
                }

                if (finalMaterialAdapter != null) {
                    try {
                        finalMaterialAdapter.doClick(contentLayout, contentHandler, args);
                    } catch (Throwable throwable) {}
                }
            } else {
                if (finalMaterialAdapter != null) {
                    try {
                        finalMaterialAdapter.doClick(contentLayout);
                    } catch (Throwable throwable) {}
                }
            }
        });

        // The close button only forwards to onAdClose; the layout itself is left as is.
        View closeView = contentLayout.getCloseView();
        if (closeView != null) {
            closeView.setOnClickListener(v -> {
                if (listener != null) listener.onAdClose();
            });
        }
    }

    /**
     * Loads one ad for the slot through a lazily created loader. Both callbacks switch to the UI
     * thread before touching views. Only the feed plot binds the result; other plots just report.
     */
    @Override
    public void bindPlotAd(final AdConstants.AdPlot adPlot, final VideoItemModel itemModel, final AdBaseViewHolder viewHolder, final FeedSmallPicAdView picAdView, final String adSlotId, final OnAdActionListener listener, final String channelId, final SparseArray<SoftReference<NativeUnifiedADData>> adArray) {
        if (cpcAdLoader == null) {
            cpcAdLoader = new CpcAdLoader();
        }
        cpcAdLoader.loadAd(true, 888, adSlotId, new CpcAdLoader.OnCpcAdListener() {

            @Override
            public void onAdLoaded(int code, CpcResponse response) {
                ThreadUtil.runOnUiThread(() -> {
                    // Stamps the slot id on the response so the show and click reports in
                    // bindFeedResponse carry it.
                    response.adSlotId = adSlotId;
                    if (adPlot == AdConstants.AdPlot.SMALL_VIDEO_FEED) {
                        // The response is attached to the item so the next bindFeedAd reuses it
                        // instead of loading again.
                        if (null == itemModel || null == viewHolder) return;

                        itemModel.setAdData(response);
                        feedViewHolder = viewHolder;
                        bindFeedResponse(adPlot, response, viewHolder, itemModel, channelId);
                        SLog.d(logTag, "feed广告 补救成功~ slotId = " + adSlotId);
                    }
                    ReportUtil.reportAdLoaded(new ReportInfo()
                            .setFrom("1")
                            .setType(null)
                            .setPosition(AdUtil.getPlotCode(adPlot))
                            .setSlotId(adSlotId)
                            .setTitle(response.iCliBundle != null ? response.iCliBundle.title : null)
                    );
                });
            }

            @Override
            public void onAdFailed(String msg) {
                ThreadUtil.runOnUiThread(() -> {
                    SLog.d(logTag, "feed广告 补救失败~ slotId = " + adSlotId);
                    if (adPlot == AdConstants.AdPlot.SMALL_VIDEO_FEED) {
                        if(viewHolder != null) {
                            // On failure, the feed slot falls back to AdUtil.bindAdActionView with
                            // type 1 and the shared native-ad array.
                            AdUtil.bindAdActionView(listener, viewHolder, itemModel, null, 1, channelId, adPlot, adArray);
                        }
                    }
                    // Two reports are sent for every failure: an error report with item position
                    // and channel, and a load-failed report.
                    ReportUtil.reportAdError(new ReportInfo()
                            .setFrom("1")
                            .setPosition(AdUtil.getPlotCode(adPlot))
                            .setSlotId(adSlotId)
                            .setErrorMsg(msg)
                            .setItemPosition(itemModel != null ? String.valueOf(itemModel.getAdItemPosition()) : null)
                            .setFromEx(channelId)
                    );
                    ReportUtil.reportAdLoadFailed(new ReportInfo()
                            .setFrom("1")
                            .setPosition(AdUtil.getPlotCode(adPlot))
                            .setType(null)
                            .setSlotId(adSlotId)
                            .setErrorMsg(msg)
                    );
                });
            }
        });

    }

    /**
     * Only the feed app flag is cleared. From then on FeedHandler and resume() leave the feed
     * label alone.
     */
    @Override
    public void release() {
         isFeedAppAd = false;
    }

    /**
     * Checks the detail app's install state again so the label switches between open and download.
     */
    @Override
    public void pause() {
        if (smallVideoHelper != null && isSmallAppAd ) {
            boolean installed = CpcAdUtil.isPackageInstalled(smallAppPackage );
            smallVideoHelper.setDetailText(installed ? "打开应用" : "立即下载");
        }
    }

    /**
     * Checks the feed app's install state again and refreshes the feed label.
     */
    @Override
    public void resume() {
        if (isFeedAppAd && feedViewHolder != null) {
            boolean installed = CpcAdUtil.isPackageInstalled(feedAppPackage);
            feedViewHolder.setDetailText(installed ? "打开应用" : "立即下载");
        }
    }

    /**
     * Starts detail-page playback. It needs the model, context and helper, a Wi-Fi connection and
     * a non-image URL. The player must already exist; bindSmallVideoAd creates it before calling
     * this.
     */
    @Override
    public void stop() {
        SLog.d(logTag, "startVideo~~");
        if(adModel == null || context == null || smallVideoHelper == null){
            return;
        }
        if (playOption == null) {
            playOption = new QkmPlayOption();
        }
        if(NetworkUtil.isWifi(context)) {
            String adLandingUrl = adModel.getAdVideoUrl();
            // The suffix check is case-sensitive: "clip.gif" returns here, but "clip.GIF" or
            // "clip.mp4" goes on to play.
            if (TextUtils.isEmpty(adLandingUrl)
                    || adLandingUrl.endsWith("png")
                    || adLandingUrl.endsWith("jpg")
                    || adLandingUrl.endsWith("jpeg")
                    || adLandingUrl.endsWith("gif")) {
                return;
            }

            videoAdActive = true;
            lastNetworkState = STATE_WIFI;
            if (cacheResolver != null && cacheResolver.hasCache(adLandingUrl)) {
                // The cached model replaces the current one. A position saved earlier, say 12000,
                // then becomes playOption.startTime below.
                adModel = cacheResolver.getCache(adLandingUrl);
            }
            if (smallVideoHelper != null){
                smallVideoHelper.setLoadingVisibility(true);
                smallVideoHelper.setCoverView(false);
            }
            playOption.startTime = adModel.getAdCurProgress();
            player.play(adLandingUrl, playOption);
            // autoPlay comes from init(): true resumes right after play(), false leaves the player
            // stopped.
            if (autoPlay) {
                player.resume();
            } else {
                player.stop();
            }
        }
    }

    @Override
    public void reset() {
    }

    /**
     * Tears down playback only when there is no feed holder or the feed item's tag equals 1; the
     * tag must be an Integer for the cast. If a video is playing, its position is saved before the
     * player is stopped and reset.
     */
    @Override
    public void onAdShown() {
        if(feedViewHolder == null || ((int)feedViewHolder.itemView.getTag()) == 1){
            videoAdActive = false;
            if (player != null && player.isPlaying()) {
                // 播放时离开当前页面先记录进度
                if (cacheResolver != null && !TextUtils.isEmpty(adModel.getAdVideoUrl())) {
                    adModel.setAdCurProgress(player.getCurrentPosition());
                    cacheResolver.putCache(adModel);
                    SLog.d(logTag, "resetVideo next play progress = " + adModel.getAdCurProgress());
                }
                player.stop();
                player.setKeepScreenOn(false);
            }
            if (player != null) {
                player.reset();
            }
            if (smallVideoHelper != null){
                smallVideoHelper.setLoadingVisibility(true);
                // App ads return to the download label whenever playback is torn down.
                if(isSmallAppAd){
                    smallVideoHelper.setDetailText("立即下载");
                }
            }

            cleanup();
        }
    }

    /**
     * The argument is not stored. The player is always paused if playing, and destroyed when the
     * argument is true. The network handler passes false, which only pauses.
     */
    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (player != null) {
            player.pauseIfPlaying();
            if(autoPlay) {
                player.destroy();
            }
        }
    }

    /**
     * Resumes the player. The network handler calls this when the connection switches back to
     * Wi-Fi.
     */
    @Override
    public void onAdClicked() {
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void onAdClosed() {
    }

    /**
     * Unregisters from EventBus and drops the context, feed holder, resolver and model. After
     * this, stop() returns early until init() and a new bind run. The player and helper are kept.
     */
    @Override
    public void onAdExposed() {
        cleanup();
        if(EventBus.getDefault().isRegistered(CpcSmallVideoAdManager.this)){
            EventBus.getDefault().unregister(CpcSmallVideoAdManager.this);
        }
        context = null;
        feedViewHolder = null;
        cacheResolver = null;
        adModel = null;
    }

    /**
     * Full teardown: destroys and drops the player, view, helper, loader and adapter. A later
     * video bind builds a new player view and player.
     */
    @Override
    public void loadAd() {
        if(player != null){
            player.destroy();
            player = null;
        }
        smallVideoHelper = null;
        cleanup();
        if(EventBus.getDefault().isRegistered(CpcSmallVideoAdManager.this)){
            EventBus.getDefault().unregister(CpcSmallVideoAdManager.this);
        }
        playerView = null;
        cpcAdLoader = null;

        materialAdapter = null;
        adModel = null;
        isSmallAppAd = false;
    }

    @Override
    public void setVideoPlayListener(OnAdVideoPlayListener onAdVideoPlayListener) {}

    /**
     * 网络状态监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        // Ignored until playback has started. Only transitions act: for example, Wi-Fi to mobile
        // pauses through setAutoPlay(false), mobile to Wi-Fi resumes through onAdClicked(), and no
        // network is only logged. Repeated identical states do nothing.
        if(!videoAdActive){
            return;
        }
        if (event.getState() == STATE_NO_NETWORK) {
            if (STATE_NO_NETWORK != lastNetworkState) {
                lastNetworkState = STATE_NO_NETWORK;
                SLog.i(logTag, "当前无网络");
            }
        } else if (event.getState() == STATE_MOBILE) {
            if (STATE_MOBILE != lastNetworkState) {
                lastNetworkState = STATE_MOBILE;
                SLog.i(logTag, "当前网络为流量");
                setAutoPlay(false);
            }
        } else if (event.getState() == STATE_WIFI) {
            if (STATE_WIFI != lastNetworkState) {
                lastNetworkState = STATE_WIFI;
                SLog.i(logTag, "当前网络为WIFI ");
                onAdClicked();
            }
        }
    }

    /**
     * Returns 0 without a player; otherwise the player position, narrowed to int.
     */
    private int getCurrentProgress() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    /**
     * Tears playback down through onAdShown() first. That does not clear the player, so its play
     * data is still available for the error report with source "3".
     */
    @Override
    public void onError(int errorCode) {
        onAdShown();
        if (player != null) {//上报播放错误状态
            QkmPlayData data = player.getPlayData();
            ReportUtil.reportPlayError(new ReportInfo()
                    .setPvId(null)
                    .setVideoId(null)
                    .setPlayerVersion(playerView != null ? QkmPlayerView.VERSION : "")
                    .setVideoUrl(data.mPlayUrl)
                    .setConnectIp(data.mConnectIpAddr)
                    .setErrorCode(String.valueOf(errorCode))
                    .setAvchw(data.mUsingAVCHWDec ? "1" : "0")
                    .setFrom("3")
                    , data.mExtMap);
        }

    }

    @Override
    public void onInfo(int i) {}

    @Override
    public void onPrepared() {}

    /**
     * Once frames render, the loading indicator and cover are hidden.
     */
    @Override
    public void onRenderStart() {
        if(smallVideoHelper != null){
            smallVideoHelper.setLoadingVisibility(false);
            smallVideoHelper.setCoverView(false);
        }
    }

    /**
     * The loading indicator is shown while buffering and hidden again in onBufferingEnd.
     */
    @Override
    public void onBufferingStart(int progress) {
        if(smallVideoHelper != null){
            smallVideoHelper.setLoadingVisibility(true);
        }
    }

    @Override
    public void onBufferingEnd(int i) {
        if(smallVideoHelper != null){
            smallVideoHelper.setLoadingVisibility(false);
        }
    }

    @Override
    public void onSeekStart(int i) {}

    @Override
    public void onSeekLoadComplete(int i) {}

    @Override
    public void onBufferingUpdate(int i) {}

    @Override
    public void onCompletion(boolean b, int i) {}

    @Override
    public void onVideoSizeChanged(int i, int i1, int i2, int i3) {}
    /**
     * Forwards the player's timing and stall metrics with source "3". The nested cost and count
     * objects of data must be non-null.
     */
    @Override
    public void onReportPlayData(QkmPlayData data) {
        ReportUtil.reportPlayData(new ReportInfo()
                .setPvId(null)
                .setVideoId(null)
                .setPlayerVersion(playerView != null ? QkmPlayerView.VERSION : "")
                .setVideoUrl(data.mPlayUrl)
                .setConnectIp(data.mConnectIpAddr)
                .setDuration(String.valueOf(data.mPlayedTime))
                .setDnsParser(String.valueOf(data.mDnsParser.mCost1))
                .setConnectTime(String.valueOf(data.mConnect.mCost1))
                .setFirstPkgRcv(String.valueOf(data.mFirstPkgRcv.mCost1))
                .setFirstVidRcv(String.valueOf(data.mFirstVidRcv.mCost1))
                .setFirstVidRender(String.valueOf(data.mFirstVidRender.mCost1))
                .setBlockNum(String.valueOf(data.mCaton.mTimes))
                .setBlockTime(String.valueOf(data.mCaton.mCostTm))
                .setSeekNum(String.valueOf(data.mSeek.mTimes))
                .setSeekTime(String.valueOf(data.mSeek.mCostTm))
                .setAvchw(data.mUsingAVCHWDec ? "1" : "0")
                .setFrom("3"), data.mExtMap);
    }
    @Override
    public void onReplay(boolean b) {}

    private void cleanup() {}

}
