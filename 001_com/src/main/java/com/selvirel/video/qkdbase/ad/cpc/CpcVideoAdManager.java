/*
 * Shows CPC ads in three places: the video feed list, the slot after a video ends, and the small
 * picture card on the detail page. Ad data comes from the item model, the CpcAdPoolManager2 pool
 * or a fresh CpcAdLoader request. bindAd then fills the holder or layout with the title, cover and
 * button text, and wires exposure and click reports through a MaterialAdapter. Video creatives
 * play in a single QkdPlayer that is reused across binds, and only on Wi‑Fi. The singleton keeps
 * the current feed and end views, their ad models and their adapters in fields. Player callbacks,
 * EventBus network events and three download-progress handlers all update whichever target
 * mIsEndAdPlaying selects, and onAdExposed tears the shared state down.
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
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.WeakHandler;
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
import com.selvirel.video.qkdbase.event.AdClickEvent;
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
 * Singleton reached through getInstance. The feed, end and detail placements share its fields, so
 * one feed ad, one end ad and one detail card are tracked at a time, and each new bind overwrites
 * the previous one's references.
 */
public class CpcVideoAdManager implements ICpcAdManager {

    /**
     * Created lazily in bindAd for the first video ad shown on Wi‑Fi, then moved into each new
     * container. onAdExposed drops it, so the next bind creates a fresh view.
     */
    private QkmPlayerView mPlayerView;
    /**
     * Reused for every play call; only startTime is rewritten, from the saved progress of the ad
     * being played.
     */
    private QkmPlayOption playOption;
    /**
     * Created once per player view, with this manager registered as its info and error listener.
     * onAdExposed destroys it and sets it to null.
     */
    private QkdPlayer mPlayer;

    /**
     * bindAd recreates both models on every call, so binding an end ad also empties the feed
     * model's video URL and saved progress, and the reverse.
     */
    private CpcAdModel endAdModel;
    private CpcAdModel feedAdModel;

    /**
     * The adapters are rebuilt per bind from the ad's ICliBundle. They send the exposure report,
     * supply the thumbnail list and handle clicks; a null adapter makes the click listeners skip
     * doClick.
     */
    private MaterialAdapter feedAdapter;
    private MaterialAdapter endAdapter;

    /**
     * Set only when a video ad is bound, as true for the end slot and false for the feed. stop,
     * onAdShown, progress updates and buffering updates use it to choose between the end layout
     * and the feed holder. Completion and the buffering timeout set it back to false.
     */
    private boolean mIsEndAdPlaying;
    private OnAdVideoPlayListener mOnAdVideoPlayListener;

    /**
     * Passed to setMuted for feed playback, so true means the feed video starts muted; end ads are
     * always unmuted.
     */
    private boolean mAutoPlay = true;
    /**
     * True from the moment stop() starts a video until onAdShown resets it. Network change events
     * are ignored while it is false.
     */
    private boolean videoPlaying;
    private CpcAdVideoCacheResolver mVideoCacheResolver;
    /**
     * Set per bind. When no player exists, setVideoPlayListener skips onAdStopPlay for image ads.
     */
    private boolean isImageAd;

    private final String TAG = getClass().getSimpleName();
    private AdBaseViewHolder feedHolder;
    private LinearLayout endContainer;
    private TextView endTextView;
    private CpcAdLoader adLoader;
    /**
     * Posts the 5 s buffering timeout. onBufferingEnd clears it, and onAdExposed clears and drops
     * it.
     */
    private WeakHandler bufferingTimeoutHandler;
    /**
     * Drives the 1 s progress loop. Setting it to null is what ends the loop in updateProgress.
     */
    private WeakHandler progressHandler;
    private FeedSmallPicAdView detailView;
    /**
     * List positions of the bound feed and end ads. FeedHandler and EndHandler compare msg.arg1
     * against them, so progress messages for other items are dropped.
     */
    public int feedListPosition;
    public int endListPosition;
    /**
     * Package names from the ad's appInfo. pause and resume re-check whether each is installed and
     * refresh the button text.
     */
    public String feedAppPackage;
    public String endAppPackage;
    public String detailAppPackage;
    /**
     * True only while the bound ad has interaction_type 2. When true, clicks go through doClick
     * with a progress handler and the download handlers may rewrite the button; release clears the
     * feed and end flags.
     */
    private boolean feedIsAppAd;
    private boolean endIsAppAd;
    private boolean detailIsAppAd;

    /**
     * The nested Holder class builds the instance when it is first loaded, so the first call
     * creates it and every later call returns the same object.
     */
    public static CpcVideoAdManager getInstance() {
        return CpcVideoAdManager.Holder.INSTANCE;
    }

    /**
     * Must run before video ads play: it stores the mute flag and the cache resolver that stop()
     * and onAdShown use to save and restore feed playback position.
     */
    @Override
    public void init(Context context, boolean autoPlay) {
        mAutoPlay = autoPlay;
        mVideoCacheResolver = CpcAdVideoCacheResolver.getInstance();
    }

    @Override
    public void bindFeedAd(VideoItemModel model, AdBaseViewHolder holder, OnAdActionListener adActionListener,
                           String fromEx, SparseArray<SoftReference<NativeUnifiedADData>> gdtAdDatas) {
        // The model's own ad data wins. Otherwise one ad is popped from the feed pool and
        // discarded when it has no bundle, no image array or an empty title, because bindAd reads
        // bmpurlarr[0] and the title without further checks.
        Object adData = model.getAdData();
        if (adData == null) {
            adData = CpcAdPoolManager2.getInstance().popAd(AdConstants.AdPlot.VIDEO_FEED);
            if (adData != null && adData instanceof CpcResponse &&
                    (((CpcResponse) adData).iCliBundle == null ||
                            ((CpcResponse) adData).iCliBundle.bmpurlarr == null ||
                            TextUtils.isEmpty(((CpcResponse) adData).iCliBundle.title))) {
                adData = null;
            }
        }
        // With usable data the ad is shown at once. Without it, a fresh load is tried for the feed
        // slot; if no slot id is configured, AdUtil.bindAdActionView handles the holder instead.
        if (adData != null) {
            showFeedAd(AdConstants.AdPlot.VIDEO_FEED, adData, holder, model, fromEx);
            feedHolder = holder;
        } else {
            String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_FEED, 1);
            if (TextUtils.isEmpty(slotId)) {
                SLog.d(TAG, "cpc feed try save ad, but slotId is null");
                AdUtil.bindAdActionView(adActionListener, holder, model, null, 1, fromEx, AdConstants.AdPlot.VIDEO_FEED, gdtAdDatas);
            } else {
                // The request report is sent before bindPlotAd starts the load, so each load
                // attempt is counted whether it succeeds or fails.
                ReportUtil.reportAdRequest(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getPlotCode(AdConstants.AdPlot.VIDEO_FEED)).setSlotId(slotId));
                bindPlotAd(AdConstants.AdPlot.VIDEO_FEED, model, holder, null, slotId, adActionListener, fromEx, gdtAdDatas);
            }
        }
    }

    /**
     * Feed form of bindAd: binds into the holder and leaves the end layout and tips views null.
     */
    private void showFeedAd(AdConstants.AdPlot adPlot, Object adData, AdBaseViewHolder holder,
                            VideoItemModel model, String fromEx) {
        bindAd(adPlot, adData, false, holder, null, false, null, null, model, fromEx);
    }

    /**
     * End-of-feed-video form: binds into the layout, with optional external tips views that get
     * the button text.
     */
    private void showEndFeedAd(AdConstants.AdPlot adPlot, Object adData, AdVideoLayout layout,
                               boolean hasTips, LinearLayout tipsLayout, TextView tipsTextView,
                               VideoItemModel model, String fromEx) {
        bindAd(adPlot, adData, true, null, layout, hasTips, tipsLayout, tipsTextView, model, fromEx);
    }

    /**
     * End-of-detail-video form: never uses tips, so the button text goes on the layout's detail
     * text.
     */
    private void showEndDetailAd(AdConstants.AdPlot adPlot, Object adData, AdVideoLayout layout,
                                 VideoItemModel model, String from) {
        bindAd(adPlot, adData, true, null, layout, false, null, null, model, from);
    }

    /**
     * Added to the feed item's view when a feed video ad is bound. Detaching the view after it was
     * attached calls onAdShown, which saves the feed playback position into the cache and stops
     * and resets the player. viewAttached also gates onAdClosed.
     */
    private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (!viewAttached) {
                viewAttached = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (viewAttached) {
                SLog.d(TAG, "onViewDetachedFromWindow resetVideo~~");
                onAdShown();
                viewAttached = false;
            }
        }
    };
    /**
     * One handler per placement receives download progress from MaterialAdapter.doClick. Each
     * holds the manager only weakly and reads its fields when a message arrives.
     */
    private FeedHandler feedHandler = new FeedHandler(this);
    private EndHandler endHandler = new EndHandler(this);
    private DetailHandler detailHandler = new DetailHandler(this);
    private boolean viewAttached;
    private AdVideoLayout endVideoLayout;

    /**
     * Binds one CpcResponse into either the feed holder (isEndAd false) or the end layout (isEndAd
     * true). It sets the ad model and adapter, sends the exposure report, wires the click
     * listeners and picks the app or detail button label. Video ads also get the shared player,
     * while image ads show their cover. Other ad data types only get the default label and an
     * EventBus registration.
     */
    private void bindAd(AdConstants.AdPlot adPlot, Object adData, boolean isEndAd, AdBaseViewHolder holder, AdVideoLayout layout,
                        boolean hasTips, LinearLayout tipsLayout, TextView tipsTextView, VideoItemModel model, String fromEx) {
        // Registration lets onNetWorkChangeEvent receive events. The guard matters because
        // EventBus refuses a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // feedHolder is null for end ads, so later feed-only branches and handlers skip the feed.
        // endVideoLayout and the tips views are null for feed ads.
        feedHolder = holder;
        endVideoLayout = layout;
        endTextView = tipsTextView;
        endContainer = tipsLayout;
        endAdModel = new CpcAdModel();
        feedAdModel = new CpcAdModel();
        // For end ads, the tips text view gets the detail label when tips are used; otherwise the
        // layout's own detail text does. feedHolder was just set to null, so onAdShown's guard
        // passes and any playing video is stopped and reset before the end ad reuses the player.
        if (isEndAd) {
            if (hasTips) {
                if (tipsTextView != null) {
                    tipsTextView.setText("查看详情");
                    tipsTextView.setVisibility(View.VISIBLE);
                }
                endVideoLayout.setTipsLayoutVisibility(true);
            } else {
                endVideoLayout.setTipsLayoutVisibility(false);
                endVideoLayout.setDetailText("查看详情");
            }
            SLog.d(TAG, "bindAd isEndAd resetVideo~~");
            onAdShown();
            if (model != null) {
                endListPosition = model.getAdListPosition();
            }
        } else {
            // Feed ads start with the detail label visible and a random view count in the source
            // text.
            feedHolder.setDetailText("查看详情");
            feedHolder.setDetailVisible(true);
            AdUtil.setRandomViewCount(feedHolder.getSourceText());
            if (model != null) {
                feedListPosition = model.getAdListPosition();
            }
        }
        // Only CpcResponse data is bound. A null bundle stops here, after the labels above, with
        // no exposure report and no click wiring.
        if (adData != null && adData instanceof CpcResponse) {
            CpcResponse cpcResponse = (CpcResponse) adData;
            String adSlotId = cpcResponse.adSlotId;
            ICliBundle iCliBundle = cpcResponse.iCliBundle;
            if (iCliBundle != null) {
                int adContentType = 1;
                // DataContent 4 marks a video ad, everything else is shown as an image
                if (iCliBundle.DataContent == 4) {
                    adContentType = 2;
                    if (isEndAd) {
                        endAdModel.setType(2);
                        // For a video ad the first URL in bmpurlarr is the video source. For an
                        // image ad it is the cover, read the same way below.
                        String adVideoUrl = iCliBundle.bmpurlarr[0];
                        endAdModel.setAdVideoUrl(adVideoUrl);
                    } else {
                        feedAdModel.setType(2);
                        String adVideoUrl = iCliBundle.bmpurlarr[0];
                        feedAdModel.setAdVideoUrl(adVideoUrl);
                    }
                    model.setAdContentType(2);
                    // Changed only for video ads. Binding an image ad leaves the previous value,
                    // so the playback target stays whatever the last video bind set.
                    mIsEndAdPlaying = isEndAd;
                    isImageAd = false;
                } else {
                    if (isEndAd) {
                        endAdModel.setType(1);
                        String coverPic = iCliBundle.bmpurlarr[0];
                        endAdModel.setAdCoverImgUrl(coverPic);
                    } else {
                        feedHolder.setCoverVisible(false);
                        feedAdModel.setType(1);
                        String coverPic = iCliBundle.bmpurlarr[0];
                        feedAdModel.setAdCoverImgUrl(coverPic);
                    }
                    model.setAdContentType(1);
                    isImageAd = true;
                }
                // The position reported is "7" for lock-screen ads and the plot code otherwise.
                // The type is 2 for video and 1 for image.
                ReportUtil.reportAdShow(new ReportInfo().setFrom("1").setType(String.valueOf(adContentType))
                        .setPosition(model.isLockScreenAd() ? "7" : AdUtil.getPlotCode(adPlot)).setSlotId(cpcResponse.adSlotId)
                        .setItemPosition(String.valueOf(model.getAdItemPosition()))
                        .setBrush(String.valueOf(model.getAdBrush())).setFromEx(fromEx).setTitle(iCliBundle.title));
                if (isEndAd) {
                    endAdModel.setAdTargetUrl(iCliBundle.onClickURL);
                    endAdModel.setAdTitle(iCliBundle.title);
                } else {
                    feedAdModel.setAdTargetUrl(iCliBundle.onClickURL);
                    feedAdModel.setAdTitle(iCliBundle.title);
                }
                // Any failure in building the adapter, reporting exposure or reading the thumbnail
                // list is swallowed, so the title, click and play wiring below still runs. For
                // video ads the first entry of getBmpUrlList becomes the cover shown before
                // playback.
                try {
                    Object ret = null;
                    if (isEndAd) {
                        endAdapter = new MaterialAdapter(iCliBundle);
                        //上报曝光
                        endAdapter.onShowedReport();
                        ret = endAdapter.evaluateCommand("getBmpUrlList");
                    } else {
                        feedAdapter = new MaterialAdapter(iCliBundle);
                        //上报曝光
                        feedAdapter.onShowedReport();
                        ret = feedAdapter.evaluateCommand("getBmpUrlList");
                    }
                    if (adContentType == 2 && ret != null && ret instanceof List<?>) {
                        @SuppressWarnings("unchecked")
                        String thumbUrl = ((List<String>) ret).get(0);
                        if (isEndAd) {
                            endVideoLayout.setCoverImg(thumbUrl);
                        } else {
                            feedHolder.loadGifImage(thumbUrl);
                            feedHolder.setCoverVisible(true);
                        }
                    }
                } catch (Throwable tr) {

                }
                // A fresh bind starts with no download in progress. The click listeners set the
                // flag again for app ads.
                model.setDownloading(false);
                if (isEndAd) {
                    // Click reports are attached to both the whole end layout and its cover image,
                    // and both report against the layout.
                    CpcAdUtil.bindClickReport(endAdapter, endVideoLayout, endVideoLayout, model.getAdListPosition());
                    CpcAdUtil.bindClickReport(endAdapter, endVideoLayout.getImgCover(), endVideoLayout, model.getAdListPosition());
                    // The bundle carries the list position into doClick with a handler. EndHandler
                    // later accepts only messages whose arg1 equals endListPosition.
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", model.getAdListPosition());
                    final int finalAdContentType = adContentType;
                    // The main end-layout click posts AdClickEvent first. App ads click through
                    // with EndHandler so the download progress reaches the button and the model is
                    // marked downloading; other ads click without a handler. Click position "2"
                    // marks this area.
                    endVideoLayout.setOnAdClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new AdClickEvent());
                            SLog.d(TAG, "OnEndAdClick~");
                            if (endVideoLayout != null && endIsAppAd) {
                                try {
                                    if (endAdapter != null) {
                                        endAdapter.doClick(v, endHandler, bundle);
                                    }
                                } catch (Throwable ignore) {
                                }
                                model.setDownloading(true);
                            } else {
                                try {
                                    if (endAdapter != null) {
                                        endAdapter.doClick(v);
                                    }
                                } catch (Throwable ignore) {
                                }
                            }
                            ReportUtil.reportAdClick(new ReportInfo().setFrom("1").setType(String.valueOf(finalAdContentType))
                                    .setPosition(model.isLockScreenAd() ? "7" : AdUtil.getPlotCode(adPlot))
                                    .setClickPosition("2").setSlotId(cpcResponse.adSlotId)
                                    .setItemPosition(String.valueOf(model.getAdItemPosition())).setBrush(String.valueOf(model.getAdBrush()))
                                    .setTitle(iCliBundle.title));
                        }
                    });
                    // The external tips container click matches the layout click but reports click
                    // position "1".
                    if (endContainer != null) {
                        endContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new AdClickEvent());
                                if (endVideoLayout != null && endIsAppAd) {
                                    try {
                                        if (endAdapter != null) {
                                            endAdapter.doClick(v, endHandler, bundle);
                                        }
                                    } catch (Throwable ignore) {
                                    }
                                    model.setDownloading(true);
                                } else {
                                    try {
                                        if (endAdapter != null) {
                                            endAdapter.doClick(v);
                                        }
                                    } catch (Throwable ignore) {
                                    }
                                }
                                ReportUtil.reportAdClick(new ReportInfo().setFrom("1").setType(String.valueOf(finalAdContentType))
                                        .setPosition(model.isLockScreenAd() ? "7" : AdUtil.getPlotCode(adPlot))
                                        .setClickPosition("1").setSlotId(cpcResponse.adSlotId)
                                        .setItemPosition(String.valueOf(model.getAdItemPosition())).setBrush(String.valueOf(model.getAdBrush()))
                                        .setTitle(iCliBundle.title));
                            }
                        });
                    }
                } else {
                    // Click reports are attached to the item, the detail button, the gif image and
                    // the thumbnail, and all four report against the item view.
                    CpcAdUtil.bindClickReport(feedAdapter, feedHolder.itemView, feedHolder.itemView, model.getAdListPosition());
                    CpcAdUtil.bindClickReport(feedAdapter, feedHolder.getDetail(), feedHolder.itemView, model.getAdListPosition());
                    CpcAdUtil.bindClickReport(feedAdapter, feedHolder.getGifImageView(), feedHolder.itemView, model.getAdListPosition());
                    CpcAdUtil.bindClickReport(feedAdapter, feedHolder.getThumbView(), feedHolder.itemView, model.getAdListPosition());
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", model.getAdListPosition());
                    final int finalAdContentType = adContentType;
                    // The item-wide click routes the same way as the end click but posts no
                    // AdClickEvent and reports click position "2".
                    feedHolder.setClickListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (feedHolder != null && feedIsAppAd) {
                                try {
                                    if (feedAdapter != null) {
                                        feedAdapter.doClick(v, feedHandler, bundle);
                                    }
                                } catch (Throwable ignore) {
                                }
                                model.setDownloading(true);
                            } else {
                                try {
                                    if (feedAdapter != null) {
                                        feedAdapter.doClick(v);
                                    }
                                } catch (Throwable ignore) {
                                }
                            }
                            ReportUtil.reportAdClick(new ReportInfo().setFrom("1").setType(String.valueOf(finalAdContentType))
                                    .setPosition(model.isLockScreenAd() ? "7" : AdUtil.getPlotCode(adPlot))
                                    .setClickPosition("2").setSlotId(cpcResponse.adSlotId)
                                    .setItemPosition(String.valueOf(model.getAdItemPosition())).setBrush(String.valueOf(model.getAdBrush()))
                                    .setTitle(iCliBundle.title));
                        }
                    });
                    // The detail button posts AdClickEvent and reports click position "1", with
                    // the same app or plain routing as the item click.
                    feedHolder.getDetail().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new AdClickEvent());
                            if (feedHolder != null && feedIsAppAd) {
                                try {
                                    if (feedAdapter != null) {
                                        feedAdapter.doClick(v, feedHandler, bundle);
                                    }
                                } catch (Throwable ignore) {
                                }
                                model.setDownloading(true);
                            } else {
                                try {
                                    if (feedAdapter != null) {
                                        feedAdapter.doClick(v);
                                    }
                                } catch (Throwable ignore) {
                                }
                            }
                            ReportUtil.reportAdClick(new ReportInfo().setFrom("1").setType(String.valueOf(finalAdContentType))
                                    .setPosition(model.isLockScreenAd() ? "7" : AdUtil.getPlotCode(adPlot))
                                    .setClickPosition("1").setSlotId(cpcResponse.adSlotId)
                                    .setItemPosition(String.valueOf(model.getAdItemPosition())).setBrush(String.valueOf(model.getAdBrush()))
                                    .setTitle(iCliBundle.title));
                        }
                    });
                }
                // interaction_type 2 is handled as an app ad. The package from appInfo is stored
                // for pause and resume and checked for installation: the button reads "open app"
                // when installed and "download now" otherwise. Without appInfo the package stays
                // as it was and the label is "download now".
                if (iCliBundle.tbundle.getInt("interaction_type") == 2) {
                    Bundle appInfo = iCliBundle.tbundle.getBundle("appInfo");
                    String buttonTextString;
                    boolean isInstalled = false;
                    if (appInfo != null) {
                        String apppackage = appInfo.getString("apppackage");
                        if (isEndAd) {
                            endAppPackage = apppackage;
                        } else {
                            feedAppPackage = apppackage;
                        }
                        isInstalled = CpcAdUtil.isPackageInstalled(apppackage);
                    }
                    buttonTextString = isInstalled ? "打开应用" : "立即下载";
                    if (isEndAd) {
                        endIsAppAd = true;
                        if (hasTips) {
                            if (tipsTextView != null) {
                                tipsTextView.setText(buttonTextString);
                            }
                        } else {
                            endVideoLayout.setDetailText(buttonTextString);
                        }
                    } else {
                        feedIsAppAd = true;
                        if (feedHolder != null) {
                            feedHolder.setDetailText(buttonTextString);
                        }
                    }
                } else {
                    // Any other interaction type clears the flag, so clicks skip the progress
                    // handler and handler messages stop changing the button.
                    if (isEndAd) {
                        endIsAppAd = false;
                    } else {
                        feedIsAppAd = false;
                    }
                }
                if (isEndAd) {
                    endVideoLayout.setTitle(endAdModel.getAdTitle());
                } else {
                    feedHolder.setTitle(feedAdModel.getAdTitle());
                }
                // Type 2 is a video ad and runs the player setup. Every other type was stored as 1
                // above and is shown as a static cover.
                switch (isEndAd ? endAdModel.getType() : feedAdModel.getType()) {
                    case 2:
                        // Without a context nothing is played. Off Wi‑Fi no player is attached: an
                        // end ad gets its configured close countdown, and a feed ad keeps the
                        // cover.
                        Context context = ContextUtil.getContext();
                        if (context == null) {
                            break;
                        }
                        if (!NetworkUtil.isWifi(context)) {
                            if (isEndAd) {
                                endVideoLayout.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
                            }
                            break;
                        }
                        // One player view serves every placement, so attaching it to a new holder
                        // or layout moves it away from the previous one.
                        if (mPlayerView == null) {
                            mPlayerView = new QkmPlayerView(context);
                        }
                        if (isEndAd) {
                            // A countdown of -1 is given to the end layout while its video plays,
                            // in place of the close time used for image or non‑Wi‑Fi ads.
                            endVideoLayout.setCountdownTime(-1);
                            endVideoLayout.setVideoView(mPlayerView);
                        } else {
                            feedHolder.addAdView(mPlayerView);
                        }
                        // The player is built once around the shared view. Keep-screen-on is set
                        // here, and onAdShown switches it off when it stops a playing video.
                        if (mPlayer == null) {
                            mPlayer = new QkdPlayer(mPlayerView, true, true);
                            mPlayer.setKeepScreenOn(true);
                            mPlayer.setInfoListener((IQkmPlayer.OnInfoListener) this);
                            mPlayer.setErrorListener((IQkmPlayer.OnErrorListener) this);
                        }
                        // The listener is replaced on every bind, so render clicks always use the
                        // isEndAd, model and slot captured by the latest bind. App ads click with
                        // their handler and mark the model downloading; the report always uses
                        // type 2.
                        mPlayerView.setOnRenderClickListener(new IQkmPlayer.OnRenderClickListener() {
                            @Override
                            public void onRenderClick() {
                                EventBus.getDefault().post(new AdClickEvent());
                                try {
                                    if (isEndAd) {
                                        if (endIsAppAd) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("position", model.getAdListPosition());
                                            if (endAdapter != null) {
                                                endAdapter.doClick(mPlayerView, endHandler, bundle);
                                            }
                                        } else {
                                            if (endAdapter != null) {
                                                endAdapter.doClick(mPlayerView);
                                            }
                                        }
                                    } else {
                                        if (feedIsAppAd) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("position", model.getAdListPosition());
                                            if (feedAdapter != null) {
                                                feedAdapter.doClick(mPlayerView, feedHandler, bundle);
                                            }
                                        } else {
                                            if (feedAdapter != null) {
                                                feedAdapter.doClick(mPlayerView);
                                            }
                                        }
                                    }
                                } catch (Throwable tr) {
                                }
                                if (!isEndAd) {
                                    if (feedIsAppAd && feedHolder != null) {
                                        model.setDownloading(true);
                                    }
                                } else {
                                    if (endIsAppAd && endVideoLayout != null) {
                                        model.setDownloading(true);
                                    }
                                }
                                ReportUtil.reportAdClick(new ReportInfo().setFrom("1").setType(String.valueOf(2))
                                        .setPosition(model.isLockScreenAd() ? "7" : AdUtil.getPlotCode(adPlot))
                                        .setClickPosition("2").setSlotId(adSlotId)
                                        .setItemPosition(String.valueOf(model.getAdItemPosition()))
                                        .setBrush(String.valueOf(model.getAdBrush())).setTitle(isEndAd ? endAdModel.getAdTitle() : feedAdModel.getAdTitle()));
                            }
                        });
                        // The click report is attached to the first TextureRenderView child, since
                        // that surface receives touches on the video; without one, no report is
                        // bound to the video area.
                        View target = null;
                        for (int i = 0; i < mPlayerView.getChildCount(); i++) {
                            if (mPlayerView.getChildAt(i) != null && mPlayerView.getChildAt(i) instanceof TextureRenderView) {
                                target = mPlayerView.getChildAt(i);
                                break;
                            }
                        }
                        if (target != null) {
                            CpcAdUtil.bindClickReport(isEndAd ? endAdapter : feedAdapter, target, isEndAd ? endVideoLayout : feedHolder.itemView, model.getAdListPosition());
                        }
                        SLog.d(TAG, "addOnAttachStateChangeListener~~");
                        // End ads start playing at once, unmuted, through stop(), which is the
                        // method that starts playback. Feed ads wait for setVideoPlayListener or
                        // onAdClosed to start them, and the attach listener stops them when the
                        // item leaves the window.
                        if (isEndAd) {
                            stop();
                            mPlayer.setMuted(false);
                        } else {
                            if (feedHolder.itemView != null) {
                                feedHolder.itemView.addOnAttachStateChangeListener(attachStateListener);
                            }
                        }
                        break;
                    // Image ads: the end layout hides loading, shows the cover and starts the
                    // close countdown; the feed holder shows its media area with the cover and no
                    // progress wheel.
                    default:
                        if (isEndAd) {
                            endVideoLayout.setLoadingVisibility(false);
                            endVideoLayout.setCoverImg(endAdModel.getAdCoverImgUrl());
                            endVideoLayout.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
                            endVideoLayout.startCountdownTime();
                        } else {
                            feedHolder.setMediaVisibility(1, true);
                            feedHolder.setProgressWheelVisible(false);
                            feedHolder.setCoverVisible(true);
                            feedHolder.loadGifImage(feedAdModel.getAdCoverImgUrl());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Clearing both app flags makes later download messages leave the buttons alone. Removing the
     * attach listener stops a later detach of the old item from resetting the player.
     */
    @Override
    public void release() {
        feedIsAppAd = false;
        endIsAppAd = false;
        if (feedHolder != null && feedHolder.itemView != null) {
            SLog.d(TAG, "removeOnAttachStateChangeListener~~");
            feedHolder.itemView.removeOnAttachStateChangeListener(attachStateListener);
        }
    }

    /**
     * Starts feed playback through stop() only when the feed item is attached, a player exists, it
     * is idle and no end ad owns the player.
     */
    @Override
    public void onAdClosed() {
        if (!mIsEndAdPlaying && viewAttached && mPlayer != null && !mPlayer.isPlaying()) {
            stop();
        }
    }

    /**
     * With no data, a detail-slot ad is loaded when a slot id is configured, and the card stays as
     * it is otherwise. With data, the card is bound directly.
     */
    @Override
    public void bindPicAd(Object adData, FeedSmallPicAdView detailView, String fromEx) {
        if (adData == null) {
            String slotId = AdManager2.getInstance().getAdSlotId(AdConstants.AdPlot.VIDEO_DETAIL, 1);
            if (TextUtils.isEmpty(slotId)) {
                SLog.d(TAG, "cpc detail try save ad, but slotId is null");
            } else {
                ReportUtil.reportAdRequest(new ReportInfo().setFrom("1").setType(null).setPosition("2").setSlotId(slotId));
                bindPlotAd(AdConstants.AdPlot.VIDEO_DETAIL, null, null, detailView, slotId, null, fromEx, null);
            }
        } else {
            bindDetailAd(adData, detailView);
        }
    }

    /**
     * Fills the detail card from a CpcResponse. The exposure report goes out before the bundle is
     * checked, so even a card that gets hidden for lacking a bundle or images is counted.
     */
    private void bindDetailAd(Object adData, FeedSmallPicAdView detailView) {
        if (adData instanceof CpcResponse) {
            CpcResponse cpcResponse = (CpcResponse) adData;
            final ICliBundle iCliBundle = ((CpcResponse) adData).iCliBundle;
            ReportUtil.reportAdShow(new ReportInfo().setFrom("1").setType(String.valueOf(cpcResponse.adType)).setPosition("2")
                    .setSlotId(cpcResponse.adSlotId).setItemPosition(null)
                    .setBrush(null).setFromEx(null).setTitle(iCliBundle != null ? iCliBundle.title : null));
            if (iCliBundle == null || iCliBundle.bmpurlarr == null) {
                SLog.d(TAG, "详情广告 为空~~ ");
                detailView.setVisibility(View.GONE);
            } else {
                String coverImg = iCliBundle.bmpurlarr[0];
                detailView.setCoverImg(coverImg);
                detailView.setTitle(iCliBundle.title);
                detailView.setSource("");
                String buttonTextString;
                // This adapter is held only by the click listener, not a field, so pause and
                // onAdExposed never touch it.
                final MaterialAdapter materialAdapter = new MaterialAdapter(iCliBundle);
                //上报曝光
                materialAdapter.onShowedReport();

                // DetailHandler reads only the progress, so the position put in this bundle has no
                // effect on which view is updated.
                final Bundle bundle = new Bundle();
                bundle.putInt("position", -2);
                CpcAdUtil.bindClickReport(materialAdapter, detailView, detailView, -1);
                // App ads click through DetailHandler so that download progress is shown on the
                // card; other ads click without a handler. Each click reports position "2" with
                // the response's ad type.
                detailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (detailView != null && detailIsAppAd) {
                            materialAdapter.doClick(v, detailHandler, bundle);
                        } else {
                            materialAdapter.doClick(v);
                        }
                        if (cpcResponse != null) {
                            ReportUtil.reportAdClick(new ReportInfo().setFrom("1").setType(String.valueOf(cpcResponse.adType))
                                    .setPosition("2").setClickPosition("2")
                                    .setSlotId(cpcResponse.adSlotId).setItemPosition(null)
                                    .setBrush(null).setTitle(iCliBundle.title));
                        }
                    }
                });

                // The card is stored in the detailView field only for app ads, because pause and
                // DetailHandler update the button text only when both the field and detailIsAppAd
                // are set.
                if (iCliBundle.tbundle.getInt("interaction_type") == 2 && detailView != null) {
                    Bundle appInfo = iCliBundle.tbundle.getBundle("appInfo");
                    String appPackage = null;
                    boolean isInstalled = false;
                    if (appInfo != null) {
                        appPackage = appInfo.getString("apppackage");
                        isInstalled = CpcAdUtil.isPackageInstalled(appPackage);
                    }
                    buttonTextString = isInstalled ? "打开应用" : "立即下载";
                    detailAppPackage = appPackage;
                    this.detailView = detailView;
                    detailIsAppAd = true;
                    detailView.setDetailText(buttonTextString);
                } else {
                    detailIsAppAd = false;
                }
            }
        }
    }

    /**
     * Small-video ads are not handled by this manager; the call does nothing.
     */
    @Override
    public void bindSmallVideoAd(VideoItemModel model, SmallVideoAdViewHelper helper, String fromEx) {

    }

    /**
     * End-of-feed-video slot: binds the model's own ad data with optional external tips views.
     */
    @Override
    public void bindVideoControls(VideoItemModel model, AdVideoLayout adVideoLayout, boolean hasTips,
                                  LinearLayout tipsLayout, TextView textView, String fromEx) {
        showEndFeedAd(AdConstants.AdPlot.VIDEO_END_FEED, model.getAdData(), adVideoLayout, hasTips, tipsLayout, textView, model, fromEx);
    }

    /**
     * End-of-detail-video slot: binds the model's own ad data without tips.
     */
    @Override
    public void bindVideoAd(VideoItemModel model, AdVideoLayout adVideoLayout, String fromEx) {
        showEndDetailAd(AdConstants.AdPlot.VIDEO_END_DETAIL, model.getAdData(), adVideoLayout, model, fromEx);
    }

    /**
     * Content ads are not handled by this manager; the call does nothing.
     */
    @Override
    public void bindContentAd(VideoItemModel model, AdContentLayout adContentLayout,
                              String fromEx, OnContentAdActionListener adCallback) {

    }

    /**
     * Loads one ad for the slot and binds it on the UI thread. Feed results are stored in the
     * model and shown in the holder; any other plot goes to the detail card. The loader is created
     * once and kept until onAdExposed drops it.
     */
    @Override
    public void bindPlotAd(AdConstants.AdPlot adPlot, VideoItemModel model, AdBaseViewHolder holder,
                           FeedSmallPicAdView smallPicAdView, String slotId, OnAdActionListener listener,
                           String fromEx, SparseArray<SoftReference<NativeUnifiedADData>> gdtAdDatas) {
        if (adLoader == null) {
            adLoader = new CpcAdLoader();
        }
        adLoader.loadAd(true, 888, slotId, new CpcAdLoader.OnCpcAdListener() {
            @Override
            public void onAdLoaded(int position, CpcResponse response) {
                ThreadUtil.runOnUiThread(() -> {
                    // The slot id is written into the response so the show and click reports made
                    // in bindAd carry it.
                    response.adSlotId = slotId;
                    if (adPlot == AdConstants.AdPlot.VIDEO_FEED) {
                        // If the target view or model is gone the result is discarded, and the
                        // return also skips the loaded report below.
                        if (model == null || holder == null) {
                            return;
                        } else {
                            model.setAdData(response);
                            feedHolder = holder;
                            showFeedAd(adPlot, response, holder, model, fromEx);
                            SLog.d(TAG, "feed广告 补救成功~ slotId = " + slotId);
                        }
                    } else {
                        if (smallPicAdView == null) {
                            return;
                        } else {
                            bindDetailAd(response, smallPicAdView);
                        }
                    }
                    // The loaded report follows a successful bind and reads the bundle title, so
                    // the response is expected to carry a bundle here.
                    ReportUtil.reportAdLoaded(new ReportInfo().setFrom("1").setType(null).setPosition(AdUtil.getPlotCode(adPlot))
                            .setSlotId(slotId).setTitle(response.iCliBundle.title));
                });
            }

            @Override
            public void onAdFailed(String errorMsg) {
                // On failure the detail card is hidden, or the feed holder falls back to
                // AdUtil.bindAdActionView. Two reports follow; the error report uses "7" for
                // lock-screen models and fromEx "1" for the detail plot.
                ThreadUtil.runOnUiThread(() -> {
                    SLog.d(TAG, "cpc 广告 补救失败~ slotId = " + slotId + ",adPlot = " + adPlot + ", reason = " + errorMsg);
                    if (adPlot == AdConstants.AdPlot.VIDEO_DETAIL) {
                        if (smallPicAdView != null) {
                            smallPicAdView.setVisibility(View.GONE);
                        }
                    } else {
                        if (holder != null) {
                            AdUtil.bindAdActionView(listener, holder, model, null, 1, fromEx, adPlot, gdtAdDatas);
                        }
                    }
                    ReportUtil.reportAdError(new ReportInfo().setFrom("1").
                            setPosition(model != null && model.isLockScreenAd() ? "7" : AdUtil.getPlotCode(adPlot))
                            .setSlotId(slotId).setErrorMsg(errorMsg)
                            .setItemPosition(model != null ? String.valueOf(model.getAdItemPosition()) : null)
                            .setFromEx(adPlot == AdConstants.AdPlot.VIDEO_DETAIL ? "1" : fromEx));
                    ReportUtil.reportAdLoadFailed(new ReportInfo().setFrom("1").setPosition(AdUtil.getPlotCode(adPlot)).setType(null)
                            .setSlotId(slotId).setErrorMsg(errorMsg));
                });
            }
        });
    }

    /**
     * Refreshes the detail card's button from the current install state, for example to "open app"
     * once the downloaded app has been installed.
     */
    @Override
    public void pause() {
        if (detailView != null && detailIsAppAd) {
            boolean isInstalled = CpcAdUtil.isPackageInstalled(detailAppPackage);
            String buttonTextString = isInstalled ? "打开应用" : "立即下载";
            detailView.setDetailText(buttonTextString);
        }
    }

    /**
     * Re-checks the feed and end packages and rewrites their buttons. The end label goes to both
     * the tips text and the layout.
     */
    @Override
    public void resume() {
        if (feedIsAppAd && feedHolder != null) {
            boolean isInstalled = CpcAdUtil.isPackageInstalled(feedAppPackage);
            String buttonTextString = isInstalled ? "打开应用" : "立即下载";
            feedHolder.setDetailText(buttonTextString);
        }
        if (endIsAppAd && endVideoLayout != null) {
            boolean isInstalled = CpcAdUtil.isPackageInstalled(endAppPackage);
            String buttonTextString = isInstalled ? "打开应用" : "立即下载";
            if (endTextView != null) {
                endTextView.setText(buttonTextString);
            }
            endVideoLayout.setDetailText(buttonTextString);
        }
    }

    /**
     * Starts or resumes the current ad video rather than halting it. It needs Wi‑Fi, a non-empty
     * URL and a URL not ending in an image extension. The end ad resumes from its saved progress.
     * A feed ad first takes its cached model when one exists, so a video detached at 12000 ms
     * restarts at startTime 12000.
     */
    @Override
    public void stop() {
        SLog.d(TAG, "startVideo~~ mIsEndAdPlaying = " + mIsEndAdPlaying);
        Context context = ContextUtil.getContext();
        if (context == null || !NetworkUtil.isWifi(context)) {
            return;
        }
        if (playOption == null) {
            playOption = new QkmPlayOption();
        }
        String videoUrl = null;
        if (mIsEndAdPlaying) {
            if (endAdModel != null) {
                videoUrl = endAdModel.getAdVideoUrl();
            }
        } else if (feedAdModel != null) {
            videoUrl = feedAdModel.getAdVideoUrl();
        }
        if (TextUtils.isEmpty(videoUrl) || videoUrl.endsWith("png")
                || videoUrl.endsWith("jpg") || videoUrl.endsWith("jpeg") || videoUrl.endsWith("gif")) {
            return;
        }
        // Recording Wi‑Fi as the network state lets onNetWorkChangeEvent react only to a later
        // switch to mobile or no network.
        videoPlaying = true;
        networkState = NETWORK_WIFI;
        if (mIsEndAdPlaying) {
            if (endVideoLayout != null) {
                endVideoLayout.setLoadingVisibility(true);
            }
            playOption.startTime = endAdModel.getAdCurProgress();
            if (mPlayer != null) {
                mPlayer.play(videoUrl, playOption);
            }
        } else {
            if (feedHolder != null) {
                feedHolder.setMediaVisibility(1, true);
                feedHolder.setCoverVisible(false);
                feedHolder.setProgressWheelVisible(true);
            }
            if (mVideoCacheResolver != null && mVideoCacheResolver.hasCache(videoUrl)) {
                // The cached model replaces the bound one entirely, so its progress, and every
                // other field, come from the copy saved in onAdShown.
                feedAdModel = mVideoCacheResolver.getCache(videoUrl);
            }
            playOption.startTime = feedAdModel.getAdCurProgress();
            if (mPlayer != null) {
                mPlayer.play(videoUrl, playOption);
            }
        }
        // Only feed playback follows the autoplay mute flag; end ads were unmuted in bindAd.
        if (!mIsEndAdPlaying) {
            if (mPlayer != null) {
                mPlayer.setMuted(mAutoPlay);
            }
        }
    }

    /**
     * Only an end ad is reset here; a feed video is left playing.
     */
    @Override
    public void reset() {
        if (mIsEndAdPlaying) {
            onAdShown();
        }
    }

    /**
     * Stops and resets the video. It runs for end ads, when no feed holder is bound, or when the
     * feed item's tag is 1, and does nothing otherwise. A playing feed video has its position
     * saved to the cache first for stop() to resume from. The feed UI returns to its cover, an app
     * ad's button goes back to "download now", and the progress loop ends.
     */
    @Override
    public void onAdShown() {
        if (mIsEndAdPlaying || feedHolder == null || (int) feedHolder.itemView.getTag() == 1) {
            videoPlaying = false;
            if (mPlayer != null && mPlayer.isPlaying()) {
                // The position is saved only for feed ads; for end ads the log line just prints
                // the feed model's stored progress.
                if (mVideoCacheResolver != null && feedAdModel != null && !TextUtils.isEmpty(feedAdModel.getAdVideoUrl())) {
                    if (!mIsEndAdPlaying) {
                        feedAdModel.setAdCurProgress(mPlayer.getCurrentPosition());
                        mVideoCacheResolver.putCache(feedAdModel);
                    }
                    SLog.d(TAG, "resetVideo next play progress = " + feedAdModel.getAdCurProgress());
                }

                mPlayer.stop();
                mPlayer.setKeepScreenOn(false);
            }
            // reset runs even when the player was not playing, so a paused or buffering player is
            // cleared too.
            if (mPlayer != null) {
                mPlayer.reset();
            }
            if (!mIsEndAdPlaying) {
                if (feedHolder != null) {
                    feedHolder.setMediaVisibility(1, false);
                    feedHolder.setCoverVisible(true);
                    feedHolder.setProgressWheelVisible(false);
                }
                if (feedHolder != null && feedIsAppAd) {
                    feedHolder.setDetailText("立即下载");
                }
            }
            stopProgressTimer();
        }
    }

    /**
     * Full teardown: destroys the player, drops every view, adapter, model, listener and the
     * loader, cancels both timers and unregisters from EventBus. The next bindAd recreates the
     * models and re-registers, and a video bind builds a new player view and player.
     */
    @Override
    public void onAdExposed() {
        if (mPlayer != null) {
            mPlayer.destroy();
            mPlayer = null;
        }
        feedHolder = null;
        endVideoLayout = null;
        endContainer = null;
        adLoader = null;

        stopProgressTimer();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mPlayerView = null;
        if (bufferingTimeoutHandler != null) {
            bufferingTimeoutHandler.removeCallbacksAndMessages((Object) null);
            bufferingTimeoutHandler = null;
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages((Object) null);
            progressHandler = null;
        }
        feedAdapter = null;
        endAdapter = null;
        mOnAdVideoPlayListener = null;
        feedAdModel = null;
        endAdModel = null;
        mVideoCacheResolver = null;
    }

    /**
     * Only forgets the detail card and end layout, so pause, resume and the detail and end
     * handlers stop updating them.
     */
    @Override
    public void loadAd() {
        detailView = null;
        endVideoLayout = null;
    }

    /**
     * With no player yet, a non-image ad immediately reports stop so the caller does not wait for
     * playback that never starts. With a player, feed playback is started through stop(); end ads
     * are left alone.
     */
    @Override
    public void setVideoPlayListener(OnAdVideoPlayListener listener) {
        mOnAdVideoPlayListener = listener;
        if (listener != null) {
            if (mPlayer == null) {
                SLog.d(TAG, "setOnAdVideoPlayListener mPlayer is null");
                if (!isImageAd) {
                    listener.onAdStopPlay();
                }
            } else {
                if (!mIsEndAdPlaying) {
                    stop();
                }
            }
        }
    }

    /**
     * Always pauses a playing video. Passing true also resets the player, clearing what it had
     * loaded. The network handler passes false, so a mobile-network switch only pauses.
     */
    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (mPlayer != null) {
            mPlayer.pauseIfPlaying();
            if (autoPlay) {
                mPlayer.reset();
            }
        }
    }

    /**
     * Resumes the paused player, used when Wi‑Fi comes back.
     */
    @Override
    public void onAdClicked() {
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }

    /**
     * These values are the same states the network event handler compares against as literals:
     * 1001 Wi‑Fi, 1002 none, 1003 mobile.
     */
    private static final int NETWORK_NONE = 1002;
    private static final int NETWORK_MOBILE = 1003;
    private static final int NETWORK_WIFI = 1001;
    private int networkState;

    /**
     * Runs on the main thread and only while a video is playing. A switch to mobile pauses
     * playback and shows the cover; a return to Wi‑Fi resumes and hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        if (videoPlaying) {
            if (event.getState() == 1002) { //没有网络
                // networkState is set to Wi‑Fi when stop() starts playback (only on Wi‑Fi). A
                // repeated state is ignored until the network changes.
                if (NETWORK_NONE != networkState) { //避免双次提示
                    networkState = NETWORK_NONE;
                    SLog.i(TAG, "当前无网络");
                }
            } else if (event.getState() == 1003) { //移动网络
                if (NETWORK_MOBILE != networkState) {//避免双次提示
                    networkState = NETWORK_MOBILE;
                    SLog.i(TAG, "当前网络为流量");
                    setAutoPlay(false);
                    if (feedHolder != null) {
                        feedHolder.setCoverVisible(true);
                    }
                }
            } else if (event.getState() == 1001) { //wifi网络
                if (NETWORK_WIFI != networkState) {
                    networkState = NETWORK_WIFI;
                    SLog.i(TAG, "当前网络为WIFI ");
                    onAdClicked();
                    if (feedHolder != null) {
                        feedHolder.setCoverVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Schedules one update after 1 s; updateProgress reposts itself, so the loop runs until
     * stopProgressTimer sets the handler to null.
     */
    private void startProgressTimer() {
        if (progressHandler == null) {
            progressHandler = new WeakHandler();
        }
        progressHandler.postDelayed(() -> updateProgress(), 1000L);
    }

    /**
     * Pushes the player position to the end layout or the feed holder, chosen by mIsEndAdPlaying.
     * The finally block reposts even after an exception, keeping the 1 s loop alive.
     */
    private void updateProgress() {
        try {
            int currentProgress = currentPlayerPosition();
            if (mIsEndAdPlaying) {
                if (endVideoLayout != null) {
                    endVideoLayout.setProgress(currentProgress);
                }
            } else {
                if (feedHolder != null) {
                    feedHolder.setProgress(currentProgress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (progressHandler != null) {
                progressHandler.postDelayed(() -> updateProgress(), 1000L);
            }
        }
    }

    /**
     * Returns 0 when no player exists; positions beyond the int range would be cut by the cast.
     */
    private int currentPlayerPosition() {
        return (mPlayer == null ? 0 : (int) mPlayer.getCurrentPosition());
    }

    /**
     * Removing every pending callback and setting the handler to null stops the loop, because
     * updateProgress reposts only through a non-null handler.
     */
    private void stopProgressTimer() {
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages((Object) null);
            progressHandler = null;
        }
    }

    /**
     * Receives feed download progress: arg1 is the list position and arg2 the percent. Values
     * outside 0 to 100, a manager that has been collected, a position other than feedListPosition,
     * or a non-app ad are ignored. A value of 0 shows "download now", and 45 shows "downloading
     * 45%".
     */
    private static class FeedHandler extends Handler {

        WeakReference<CpcVideoAdManager> weakRef;

        private FeedHandler(CpcVideoAdManager manager) {
            weakRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.arg2;
            int position = msg.arg1;
            if (AdConstants.debug) {
                Log.d("cpcDownload", "feed position = " + position + ", progress = " + progress);
            }
            if (progress >= 0 && progress <= 100) {
                if (weakRef == null) {
                    Log.d("cpcDownload", "weakRef == null ");
                } else {
                    CpcVideoAdManager adManager = weakRef.get();
                    if (adManager == null) {
                        Log.d("cpcDownload", "adManager == null ");
                    } else {
                        if (position == adManager.feedListPosition) {
                            if (adManager.feedHolder != null
                                    && adManager.feedIsAppAd) {
                                if (progress == 0) {
                                    adManager.feedHolder.setDetailText("立即下载");
                                } else {
                                    adManager.feedHolder.setDetailText("下载中" + progress + "%");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same contract as FeedHandler but for the end slot: it updates the tips text and the layout's
     * detail text. When a tips text view exists and the end ad is not an app ad, it returns before
     * touching the layout.
     */
    private static class EndHandler extends Handler {

        WeakReference<CpcVideoAdManager> weakRef;

        private EndHandler(CpcVideoAdManager manager) {
            weakRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            int progress = msg.arg2;
            int position = msg.arg1;
            if (AdConstants.debug) {
                Log.d("cpcDownload", "end position = " + position + ", progress = " + progress);
            }
            if (progress >= 0 && progress <= 100) {
                if (weakRef == null) {
                    Log.d("cpcDownload", "weakRef == null ");
                } else {
                    CpcVideoAdManager adManager = weakRef.get();
                    if (adManager == null) {
                        Log.d("cpcDownload", "adManager == null ");
                    } else {
                        if (position == adManager.endListPosition) {
                            if (adManager.endTextView != null) {
                                if (adManager.endIsAppAd) {
                                    if (progress == 0) {
                                        adManager.endTextView.setText("立即下载");
                                    } else {
                                        adManager.endTextView.setText("下载中" + progress + "%");
                                    }
                                } else {
                                    return;
                                }
                            }
                            if (adManager.endVideoLayout != null && adManager.endIsAppAd) {
                                if (progress == 0) {
                                    adManager.endVideoLayout.setDetailText("立即下载");
                                } else {
                                    adManager.endVideoLayout.setDetailText("下载中" + progress + "%");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads only the percent in arg2, so any detail card message updates the stored card while it
     * is an app ad.
     */
    private static class DetailHandler extends Handler {

        WeakReference<CpcVideoAdManager> weakRef;

        private DetailHandler(CpcVideoAdManager manager) {
            weakRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            int progress = msg.arg2;
            if (AdConstants.debug) {
                Log.d("cpcDownload", "detail progress = " + progress);
            }
            if (progress >= 0 && progress <= 100 && weakRef != null) {
                CpcVideoAdManager adManager = weakRef.get();
                if (adManager != null) {
                    if (adManager.detailIsAppAd && adManager.detailView != null) {
                        if (progress == 0) {
                            adManager.detailView.setDetailText("立即下载");
                        } else {
                            adManager.detailView.setDetailText("下载中" + progress + "%");
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets the player through onAdShown, reports the failure with the player's play data, and
     * tells the listener playback stopped.
     */
    @Override
    public void onError(int errCode) {
        onAdShown();
        if (mPlayer != null) {
            QkmPlayData data = mPlayer.getPlayData();
            ReportUtil.reportPlayError(new ReportInfo().setPvId(null).setVideoId(null)
                            .setPlayerVersion(mPlayerView != null ? QkmPlayerView.VERSION : "")
                            .setVideoUrl(data.mPlayUrl).setConnectIp(data.mConnectIpAddr)
                            .setErrorCode(String.valueOf(errCode)).setAvchw(data.mUsingAVCHWDec ? "1" : "0")
                            .setFrom("3"), data.mExtMap);
        }
        if (mOnAdVideoPlayListener != null) {
            SLog.d(TAG, "onError ");
            mOnAdVideoPlayListener.onAdStopPlay();
        }
    }

    @Override
    public void onInfo(int info) {

    }

    @Override
    public void onPrepared() {

    }

    /**
     * At the first rendered frame, the progress bar maximum is set from the duration, the 1 s
     * progress loop starts and the listener hears that playback began.
     */
    @Override
    public void onRenderStart() {
        if (mIsEndAdPlaying) {
            if (endVideoLayout != null) {
                endVideoLayout.onVideoRenderStart();
                if (mPlayer != null) {
                    endVideoLayout.setMaxProgress((int) mPlayer.getDuration());
                }
                startProgressTimer();
            }
        } else {
            if (feedHolder != null) {
                feedHolder.showDownloadProgress();
                if (mPlayer != null) {
                    feedHolder.setProgressMax((int) mPlayer.getDuration());
                }
                startProgressTimer();
            }
        }
        if (mOnAdVideoPlayListener != null) {
            mOnAdVideoPlayListener.onAdStartPlay();
        }
    }

    /**
     * Shows the feed spinner. With a listener present, a 5 s timeout is posted that reports stop
     * and clears mIsEndAdPlaying if buffering has not ended; each start posts another one.
     */
    @Override
    public void onBufferingStart(int errCode) {
        if (feedHolder != null) {
            feedHolder.setProgressWheelVisible(true);
        }
        if (mOnAdVideoPlayListener != null) {
            if (bufferingTimeoutHandler == null) {
                bufferingTimeoutHandler = new WeakHandler();
            }
            bufferingTimeoutHandler.postDelayed(() -> {
                SLog.d(TAG, "onBufferingStart timeout");
                if (mOnAdVideoPlayListener != null) {
                    mOnAdVideoPlayListener.onAdStopPlay();
                }
                mIsEndAdPlaying = false;
            }, 5000L);
        }
    }

    /**
     * Hides the spinner and cancels every pending buffering timeout.
     */
    @Override
    public void onBufferingEnd(int errCode) {
        if (feedHolder != null) {
            feedHolder.setProgressWheelVisible(false);
        }
        if (bufferingTimeoutHandler != null) {
            bufferingTimeoutHandler.removeCallbacksAndMessages((Object) null);
        }
    }

    @Override
    public void onSeekStart(int errCode) {

    }

    @Override
    public void onSeekLoadComplete(int errCode) {

    }

    /**
     * The buffered percent becomes the secondary progress on whichever view is currently playing.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        if (mIsEndAdPlaying) {
            if (endVideoLayout != null) {
                endVideoLayout.setSecondaryProgress(percent);
            }
        } else {
            if (feedHolder != null) {
                feedHolder.setSecondaryProgress(percent);
            }
        }
    }

    /**
     * Tells the listener playback stopped and frees the player for feed use by clearing
     * mIsEndAdPlaying.
     */
    @Override
    public void onCompletion(boolean isPlaySuccess, int errCode) {
        if (mOnAdVideoPlayListener != null) {
            SLog.d(TAG, "onCompletion ");
            mOnAdVideoPlayListener.onAdStopPlay();
        }
        mIsEndAdPlaying = false;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {

    }

    /**
     * Forwards the player's timing and stall statistics to the play-data report, with from "3".
     */
    @Override
    public void onReportPlayData(QkmPlayData data) {
        ReportUtil.reportPlayData(new ReportInfo().setPvId(null).setVideoId(null)
                .setPlayerVersion(mPlayerView != null ? QkmPlayerView.VERSION : "")
                .setVideoUrl(data.mPlayUrl).setConnectIp(data.mConnectIpAddr)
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
                .setAvchw(data.mUsingAVCHWDec ? "1" : "0").setFrom("3"), data.mExtMap);
    }

    @Override
    public void onReplay(boolean isPlaySuccess) {

    }

    /**
     * Holder-class idiom: INSTANCE is built when Holder is first loaded by getInstance.
     */
    private static class Holder {
        private static CpcVideoAdManager INSTANCE = new CpcVideoAdManager();
    }
}
