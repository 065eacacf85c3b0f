/*
 * Keeps in-memory queues of preloaded CPC ad responses, one per ad plot, and refills them from
 * slot lists configured in ADManager under from value 1. The preload methods resolve config
 * through loadAdModel, which caches the chosen slot list in a field, then call preloadAd.
 * preloadAd picks a slot, loads it through a shared CpcAdLoader and appends each success. It
 * schedules further requests after RETRY_DELAY_MS until preloadCount runs out, then signals an
 * OnPreloadListener that may start the next plot. pollResponse hands out the oldest usable
 * response and tops the queue up. preloadCount, failCount and isPreloading are single fields
 * shared by every plot.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import android.app.Activity;

import com.selvirel.sdk.config.model.ADItemModel;
import com.selvirel.sdk.config.model.ADSlotIdItemModel;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.ADManager;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.renlenor.slog.SLog;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

@Deprecated
public class CpcAdPoolManager {

    /**
     * Plot type values as returned by ADItemModel.getPlotType. Being final with constant
     * initializers makes them constant expressions, which the switch case labels below require.
     */
    private final String tag = "cpcAdPool";
    private final int primaryPlotType = 1;
    private final int secondaryPlotType = 2;
    /**
     * Created lazily by the first load callback that schedules a follow-up request. release clears
     * and drops it.
     */
    private WeakHandler handler;

    /**
     * Each queue is served from index 0 and appended to in load callbacks, so the oldest preloaded
     * ad goes out first.
     */
    private List<CpcResponse> feedResponses = new ArrayList<>();
    private List<CpcResponse> detailResponses = new ArrayList<>();
    private List<CpcResponse> smallFeedResponses = new ArrayList<>();
    private List<CpcResponse> smallDetailResponses = new ArrayList<>();
    private List<CpcResponse> feedEndResponses = new ArrayList<>();
    private List<CpcResponse> detailEndResponses = new ArrayList<>();


    /**
     * Slot lists stay null until loadAdModel (or preloadDetailAd, for detailSlots) has seen an
     * enabled config for that plot. While they are null, pollResponse looks the config up itself.
     */
    private List<ADSlotIdItemModel> feedSlots; // feed 广告位
    private List<ADSlotIdItemModel> detailSlots; // detail 广告位
    private List<ADSlotIdItemModel> smallFeedSlots; // 小视频 feed 广告位
    private List<ADSlotIdItemModel> smallDetailSlots; // 小视频 detail 广告位
    private List<ADSlotIdItemModel> feedEndSlots; // feed 结束广告位
    private List<ADSlotIdItemModel> detailEndSlots; // detail 结束广告位



    private CpcAdLoader loader;
    /**
     * Overwritten by every preloadAd call. Callbacks use the requestSlot captured at send time
     * rather than this field.
     */
    private ADSlotIdItemModel currentSlot;
    /**
     * Requests still wanted for the plot being filled. Every preload entry point and pollResponse
     * overwrite it, so starting a second plot while one is in flight changes the first plot's
     * remaining count.
     */
    private int preloadCount;
    /**
     * Incremented for every request and passed as its requestId, so ids keep growing across all
     * plots.
     */
    private int requestSeq;
    /**
     * Counts failures since the last success. Two in a row end the chain and reset it to 0.
     */
    private int failCount;
    /**
     * True from sending a request until its callback. While it is true, pollResponse starts no
     * top-up.
     */
    private boolean isPreloading;


    /**
     * Class initialisation of Holder creates the shared instance on the first getInstance call.
     * The public constructor still allows separate instances with their own queues.
     */
    private static class Holder {
        private static CpcAdPoolManager instance = new CpcAdPoolManager();
    }

    public static CpcAdPoolManager getInstance() {
        return Holder.instance;
    }

    public CpcAdPoolManager() {

    }

    /**
     * Delegates to CpcAdFactory, whose factory the loader reads on every request.
     */
    public void initFactory(Activity activity, boolean isDebug) {
        CpcAdFactory.getInstance().init(activity, isDebug);
    }

    /**
     * These counts are static and non-final, so they can be changed at run time. The feed count of
     * 3 is also the fill target for both small video queues, detail uses 2 and both end plots use
     * 1.
     */
    public static int FEED_PRELOAD_COUNT = 3;
    public static int DETAIL_PRELOAD_COUNT = 2;
    public static int END_PRELOAD_COUNT = 1;
    /**
     * Delay in milliseconds before the next request after a success, or before a retry after a
     * first failure.
     */
    public static int RETRY_DELAY_MS = 300;

    private interface OnPreloadListener {
        void onPreloadDone(AdConstants.AdPlot adPlot);
    }

    /**
     * Starts the chain feed, then feed end, then detail, driven by feedListener.
     */
    public void preloadFeed() {
        preloadFeedAd(feedListener);
    }

    /**
     * Each finished plot starts the next one. VIDEO_DETAIL falls to the default case, which ends
     * the chain.
     */
    OnPreloadListener feedListener = new OnPreloadListener() {
        @Override
        public void onPreloadDone(AdConstants.AdPlot adPlot) {
            switch (adPlot) {
                case VIDEO_FEED:
                    preloadFeedEnd(feedListener);
                    break;
                case VIDEO_END_FEED:
                    preloadDetailAd(feedListener);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Small feed leads to small detail. preloadSmallDetail passes no listener, so the chain stops
     * there.
     */
    OnPreloadListener smallFeedListener = new OnPreloadListener() {
        @Override
        public void onPreloadDone(AdConstants.AdPlot adPlot) {
            switch (adPlot) {
                case SMALL_VIDEO_FEED:
                    preloadSmallDetail();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Unlike the other plots, this looks the config up with getAdItemByFrom(1) and uses only
     * getAdSlotIdList, with no priority-list fallback. preloadCount is set to 2 however many
     * detail responses are queued, and the cap in onAdLoaded stops the run once the queue holds 2.
     */
    private void preloadDetailAd(OnPreloadListener listener) {
        SLog.d(tag, "start preloadCpcDetailAd");
        ADItemModel adItemModel = ADManager.getInstance().getAdItemByFrom(1);
        if (adItemModel == null || !adItemModel.isEnable()) {
            if (null != listener) {
                listener.onPreloadDone(AdConstants.AdPlot.VIDEO_DETAIL);
            }
            return;
        }
        detailSlots = adItemModel.getAdSlotIdList();
        if (null == detailSlots) {
            if (null != listener) {
                listener.onPreloadDone(AdConstants.AdPlot.VIDEO_DETAIL);
            }
            return;
        }
        preloadCount = DETAIL_PRELOAD_COUNT;
        preloadAd(true, true, requestSeq++, adItemModel.getPlotType(),
                AdConstants.AdPlot.VIDEO_DETAIL, detailSlots, detailResponses, listener);
    }

    /**
     * loadAdModel fills feedSlots as a side effect, so the feedSlots check catches a config that
     * has neither list. With 2 responses already queued and preloadCount set to 3, the first
     * success brings the queue to 3 and the cap ends the run.
     */
    private void preloadFeedAd(OnPreloadListener listener) {
        SLog.d(tag, "start preloadCpcFeedAd");
        final ADItemModel adItemModel = loadAdModel(AdConstants.AdPlot.VIDEO_FEED);

        if (null == adItemModel) {
            if (null != listener) {
                listener.onPreloadDone(AdConstants.AdPlot.VIDEO_FEED);
            }
            return;
        }

        if (feedSlots == null) {
            if (null != listener) {
                listener.onPreloadDone(AdConstants.AdPlot.VIDEO_FEED);
            }
            return;
        }

        preloadCount = FEED_PRELOAD_COUNT;
        preloadAd(true, true, requestSeq++, adItemModel.getPlotType()
                ,AdConstants.AdPlot.VIDEO_FEED, feedSlots, feedResponses, listener);
    }

    /**
     * Requests only what is missing: with 1 response queued, preloadCount becomes 3 - 1 = 2. With
     * 3 or more queued it reports done at once. A missing config returns without calling the
     * listener, so the chain to small detail does not run.
     */
    public void preloadSmallFeed() {
        if (null != smallFeedResponses && smallFeedResponses.size() >= FEED_PRELOAD_COUNT) {
            if (null != smallFeedListener) {
                smallFeedListener.onPreloadDone(AdConstants.AdPlot.SMALL_VIDEO_FEED);
            }
            return;
        }

        ADItemModel adItemModel = loadAdModel(AdConstants.AdPlot.SMALL_VIDEO_FEED);
        if (null == adItemModel || smallFeedSlots == null) {
            return;
        }

        preloadCount = FEED_PRELOAD_COUNT - smallFeedResponses.size();
        preloadAd(false, true, requestSeq++, adItemModel.getPlotType()
                ,AdConstants.AdPlot.SMALL_VIDEO_FEED, smallFeedSlots, smallFeedResponses, smallFeedListener);
    }

    /**
     * Also targets 3 queued responses and passes a null listener, so nothing follows it.
     */
    public void preloadSmallDetail() {
        SLog.d(tag, "start preloadCpcSmallDetailAd");
        if (null != smallDetailResponses && smallDetailResponses.size() >= FEED_PRELOAD_COUNT) {
            return;
        }

        ADItemModel adItemModel = loadAdModel(AdConstants.AdPlot.SMALL_VIDEO_DETAIL);

        if (null == adItemModel || smallDetailSlots == null) {
            return;
        }

        preloadCount = FEED_PRELOAD_COUNT - smallDetailResponses.size();
        preloadAd(false, true, requestSeq++, adItemModel.getPlotType()
                ,AdConstants.AdPlot.SMALL_VIDEO_DETAIL, smallDetailSlots, smallDetailResponses, null);
    }

    /**
     * With 1 response already queued it reports done without loading. Otherwise it makes one
     * request, with the same null-config fallbacks as the feed.
     */
    public void preloadFeedEnd(OnPreloadListener listener) {
        if (null != feedEndResponses && feedEndResponses.size() >= END_PRELOAD_COUNT) {
            if (null != listener) {
                listener.onPreloadDone(AdConstants.AdPlot.VIDEO_END_FEED);
            }
            return;
        }
        SLog.d(tag, "start preloadCpcVideoFeedEndAd");
        ADItemModel adItemModel = loadAdModel(AdConstants.AdPlot.VIDEO_END_FEED);

        if (null == adItemModel) {
            if (null != listener) {
                listener.onPreloadDone(AdConstants.AdPlot.VIDEO_END_FEED);
            }
            return;
        }

        if (feedEndSlots == null) {
            if (null != listener) {
                listener.onPreloadDone(AdConstants.AdPlot.VIDEO_END_FEED);
            }
            return;
        }

        preloadCount = END_PRELOAD_COUNT;
        preloadAd(true, true, requestSeq++, adItemModel.getPlotType()
                ,AdConstants.AdPlot.VIDEO_END_FEED, feedEndSlots, feedEndResponses, listener);
    }

    /**
     * Same flow as preloadFeedEnd, for the detail end plot and its queue.
     */
    public void preloadDetailEnd(OnPreloadListener listener) {
        if (null != detailEndResponses && detailEndResponses.size() >= END_PRELOAD_COUNT) {
            if (null != listener) {
                listener.onPreloadDone(AdConstants.AdPlot.VIDEO_END_DETAIL);
            }
            return;
        }
        SLog.d(tag, "start preloadCpcVideoDetailEndAd");
        ADItemModel adItemModel = loadAdModel(AdConstants.AdPlot.VIDEO_END_DETAIL);

        if (null == adItemModel) {
            if (null != listener) {
                listener.onPreloadDone(AdConstants.AdPlot.VIDEO_END_DETAIL);
            }
            return;
        }

        if (detailEndSlots == null) {
            if (null != listener) {
                listener.onPreloadDone(AdConstants.AdPlot.VIDEO_END_DETAIL);
            }
            return;
        }

        preloadCount = END_PRELOAD_COUNT;
        preloadAd(true, true, requestSeq++, adItemModel.getPlotType()
                ,AdConstants.AdPlot.VIDEO_END_DETAIL, detailEndSlots, detailEndResponses, listener);
    }

    /**
     * Returns null for a missing or disabled config. Plot type 1 prefers the slot id list and
     * falls back to the priority list, while type 2 and any other value do the reverse. The chosen
     * list, possibly null, is stored in the field for the plot. Any unlisted plot, VIDEO_DETAIL
     * included, writes feedSlots.
     */
    private ADItemModel loadAdModel(AdConstants.AdPlot adPlot) {
        ADItemModel adItemModel = ADManager.getInstance().getAdItemByFromAndPlot(1, adPlot);
        if (null == adItemModel || !adItemModel.isEnable()) {
            return null;
        }
        List<ADSlotIdItemModel> slots = null;
        switch (adItemModel.getPlotType()) {
            case primaryPlotType:
                slots = adItemModel.getAdSlotIdList();
                if (null == slots) {
                    slots = adItemModel.getAdPriorityList();
                }
                break;
            case secondaryPlotType:
            default:
                slots = adItemModel.getAdPriorityList();
                if (null == slots) {
                    slots = adItemModel.getAdSlotIdList();
                }
                break;
        }

        switch (adPlot) {
            case VIDEO_FEED:
                feedSlots = slots;
                break;
            case VIDEO_END_FEED:
                feedEndSlots = slots;
                break;
            case VIDEO_END_DETAIL:
                detailEndSlots = slots;
                break;
            case SMALL_VIDEO_FEED:
                smallFeedSlots = slots;
                break;
            case SMALL_VIDEO_DETAIL:
                smallDetailSlots = slots;
                break;
            default:
                feedSlots = slots;
                break;
        }
        return adItemModel;
    }

    public CpcResponse getDetailResponse() {
        return pollResponse(true, detailResponses, detailSlots, AdConstants.AdPlot.VIDEO_DETAIL);
    }

    /**
     * Small video plots load at 150 by 93 through isPortrait false, and all others at 90 by 160.
     * An unlisted plot returns null and starts no top-up.
     */
    public CpcResponse getResponse(AdConstants.AdPlot adPlot) {
        CpcResponse cpcResponse = null;
        switch (adPlot) {
            case VIDEO_FEED:
                cpcResponse = pollResponse(true, feedResponses, feedSlots, AdConstants.AdPlot.VIDEO_FEED);
                break;
            case VIDEO_DETAIL:
                cpcResponse = pollResponse(true, detailResponses, detailSlots, AdConstants.AdPlot.VIDEO_DETAIL);
                break;
            case VIDEO_END_FEED:
                cpcResponse = pollResponse(true, feedEndResponses, feedEndSlots, AdConstants.AdPlot.VIDEO_END_FEED);
                break;
            case VIDEO_END_DETAIL:
                cpcResponse = pollResponse(true, detailEndResponses, detailEndSlots, AdConstants.AdPlot.VIDEO_END_DETAIL);
                break;
            case SMALL_VIDEO_FEED:
                cpcResponse = pollResponse(false, smallFeedResponses, smallFeedSlots, AdConstants.AdPlot.SMALL_VIDEO_FEED);
                break;
            case SMALL_VIDEO_DETAIL:
                cpcResponse = pollResponse(false, smallDetailResponses, smallDetailSlots, AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
                break;
            default:
                break;
        }
        return cpcResponse;
    }

    public CpcResponse getFeedResponse() {
        return getResponse(AdConstants.AdPlot.VIDEO_FEED);
    }

    public CpcResponse getSmallFeedResponse() {
        return getResponse(AdConstants.AdPlot.SMALL_VIDEO_FEED);
    }

    public CpcResponse getSmallDetailResponse() {
        return getResponse(AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
    }

    /**
     * Dequeues from the head, dropping entries whose iCliBundle or tbundle is null, until one
     * usable response is found. It returns null if the queue empties first. Then, if no request is
     * in flight and fewer than CpcAdUtil's maximum remain, it requests the gap. For example, with
     * a maximum of 3 and a queue of 2, taking one leaves 1, so preloadCount becomes 2. The top-up
     * runs even when nothing was returned.
     */
    private CpcResponse pollResponse(boolean isPortrait, List<CpcResponse> responses, List<ADSlotIdItemModel> slots, AdConstants.AdPlot adPlot) {
        CpcResponse cpcResponse = null;
        if (responses.size() > 0) {
            while (!responses.isEmpty()) {
                CpcResponse response = responses.remove(0);
                SLog.d(tag, "remove response:"+(response == null || response.iCliBundle == null ? "" : response.iCliBundle.title));
                if (null != response.iCliBundle && null != response.iCliBundle.tbundle) {
                    cpcResponse = response;
                    break;
                }
            }
        }
        SLog.d(tag, adPlot.name()+" == "+(cpcResponse == null || cpcResponse.iCliBundle == null ? "" : cpcResponse.iCliBundle.title));
        int maxCount = CpcAdUtil.getMaxCacheCount(adPlot);
        int plotType = 0;
        SLog.d(tag, adPlot.name()+" ，"+" mIsPreloading = "+isPreloading);
        if (!isPreloading && responses.size() < maxCount) {
            List<ADSlotIdItemModel> slotList = slots;
            // When slots is already known, plotType follows the config's plot type. Otherwise
            // plotType follows the list actually found, so pickSlot applies the matching
            // rule.
            if (null == slotList) {
                ADItemModel adItemModel = ADManager.getInstance().getAdItemByFromAndPlot(1, adPlot);
                if (null == adItemModel) {
                    return cpcResponse;
                }
                plotType = adItemModel.getPlotType();
                // Here plot type 1 and any unknown value prefer the slot id list, whereas
                // loadAdModel sends unknown values to the priority list.
                switch (adItemModel.getPlotType()) {
                    case primaryPlotType:
                    default:
                        slotList = adItemModel.getAdSlotIdList();
                        if (null == slotList) {
                            slotList = adItemModel.getAdPriorityList();
                            plotType = secondaryPlotType;
                        }
                        break;
                    case secondaryPlotType:
                        slotList = adItemModel.getAdPriorityList();
                        if (null == slotList) {
                            slotList = adItemModel.getAdSlotIdList();
                            plotType = primaryPlotType;
                        }
                        break;
                }
            } else {
                // With slots known, plotType stays 0 if the config is gone, and pickSlot then
                // takes the first entry.
                ADItemModel adItemModel = ADManager.getInstance().getAdItemByFromAndPlot(1, adPlot);
                if (null != adItemModel) {
                    plotType = adItemModel.getPlotType();
                }
            }
            preloadCount = maxCount - responses.size();
            SLog.d(tag, adPlot.name()+" ，preloadAD should preloadCount = "+preloadCount);
            // No listener is passed, so a top-up never starts another plot.
            preloadAd(isPortrait, true, requestSeq++, plotType, adPlot, slotList, responses, null);
        }

        return cpcResponse;
    }

    /**
     * Returns silently, without calling listener, when slots is null or no slot can be picked, for
     * example from an empty list under plot type 1. isPreloading is then left as it was.
     */
    private synchronized void preloadAd(final boolean isPortrait, boolean usePrimary, int requestId, final int
            plotType, final AdConstants.AdPlot adPlot, final List<ADSlotIdItemModel> slots, final List<CpcResponse> responses, final OnPreloadListener listener) {
        if (null == slots) {
            return;
        }
        // 视频列表在 usePrimary 为 false 时取第二条广告位
        switch (adPlot) {
            case VIDEO_FEED:
            case SMALL_VIDEO_FEED:
                if (!usePrimary) {
                    currentSlot = pickSecondSlot(slots);
                } else {
                    currentSlot = pickSlot(slots, plotType);
                }
                // 未取到广告位时按 plotType 重新选取
                if(null == currentSlot){
                    currentSlot = pickSlot(slots, plotType);
                }
                break;
            default:
                currentSlot = pickSlot(slots, plotType);
                break;
        }
        if(null != currentSlot) {
            final ADSlotIdItemModel requestSlot = currentSlot;
            SLog.d(tag, adPlot+", adSlotModel = "+currentSlot.getAdSlotId());
            // The request is reported before loading, with the slot's type and the plot id from
            // AdUtil.
            ReportUtil.reportAdRequest("1", String.valueOf(currentSlot.getType()), AdUtil.getPlotId(adPlot), currentSlot.getAdSlotId());
            // Set before loadAd, because a setup failure reported from requestAd calls onAdFailed
            // synchronously and clears the flag again.
            this.isPreloading = true;
            if (null == loader) {
                loader = new CpcAdLoader();
            }
            loader.loadAd(isPortrait, requestId, currentSlot.getAdSlotId(),
                    new CpcAdLoader.OnCpcAdListener() {
                        @Override
                        public void onAdLoaded(int requestId, CpcResponse response) {
                            if (null == responses) {
                                return;
                            }
                            // A success resets failCount, so only consecutive failures end a
                            // chain.
                            failCount = 0;
                            preloadCount--;
                            // The slot id and type come from the slot that was current when the
                            // request was sent.
                            response.adSlotId = requestSlot.getAdSlotId();
                            response.adType = requestSlot.getType();
                            responses.add(response);
                            // Caps at 3 for the feed and small video plots and 2 for every other
                            // plot, whatever preloadCount says.
                            if (responses.size() >= (adPlot == AdConstants.AdPlot.VIDEO_FEED
                                    || adPlot == AdConstants.AdPlot.SMALL_VIDEO_FEED
                                    || adPlot == AdConstants.AdPlot.SMALL_VIDEO_DETAIL
                                    ? FEED_PRELOAD_COUNT :  DETAIL_PRELOAD_COUNT)) {
                                preloadCount = 0;
                            }
                            ReportUtil.reportAdResponse("1", String.valueOf(requestSlot.getType()), AdUtil.getPlotId(adPlot), requestSlot.getAdSlotId(), response.iCliBundle.title);
                            SLog.d(tag, "preloadAD success :" + response.requestId + " , type= " + String.valueOf(adPlot)
                                    + ", id= " + requestSlot.getAdSlotId()+ " , mPreloadCount=" + preloadCount + ", title = " + response.iCliBundle.title);
                            // Cleared before the next request is scheduled, so a pollResponse call
                            // during the RETRY_DELAY_MS gap can start its own top-up.
                            isPreloading = false;
                            // Example: feed with an empty queue and preloadCount 3. Each success
                            // decrements the count and schedules the next request, and the third
                            // success sets it to 0 and calls the listener.
                            if (preloadCount > 0) {
                                if (null == handler) {
                                    handler = new WeakHandler();
                                }
                                // The follow-up keeps plotType, slots, responses and listener,
                                // always with usePrimary true and a fresh requestSeq.
                                handler.postDelayed(() -> {
                                    SLog.d(tag, String.valueOf(adPlot) + " preload next");
                                    preloadAd(isPortrait, true, requestSeq++, plotType, adPlot, slots, responses, listener);
                                }, RETRY_DELAY_MS);
                            } else {
                                if (null != listener) {
                                    listener.onPreloadDone(adPlot);
                                }
                            }
                        }

                        @Override
                        public void onAdFailed(String error) {
                            SLog.d(tag, "onLoadFailed:" + error);
                            isPreloading = false;

                            failCount++;
                            // The second consecutive failure ends the chain without the failure
                            // report. The first failure is reported and retried only while
                            // preloadCount is above 0; otherwise no listener is called.
                            if (failCount >= 2) {
                                failCount = 0;
                                if (null != listener) {
                                    listener.onPreloadDone(adPlot);
                                }
                                return;
                            }

                            ReportUtil.reportAdFailed("1", AdUtil.getPlotId(adPlot),  String.valueOf(requestSlot.getType()), requestSlot.getAdSlotId(), error);

                            if (preloadCount > 0) {
                                if (null == handler) {
                                    handler = new WeakHandler();
                                }
                                // Retries pass usePrimary true only for VIDEO_DETAIL. For the two
                                // feed plots, false means the second slot is tried, while other
                                // plots ignore the flag.
                                handler.postDelayed(() -> preloadAd(isPortrait, AdConstants.AdPlot.VIDEO_DETAIL == adPlot ? true : false
                                                , requestSeq++, plotType, adPlot, slots, responses, listener), RETRY_DELAY_MS);
                            }
                        }
                    });

        }
    }

    /**
     * Example for type 1: with slots a (isShow false), b (isShow true) and c, the result is b.
     * With a and b both false, the result is b, the last entry. An empty list yields null for type
     * 1.
     */
    private ADSlotIdItemModel pickSlot(List<ADSlotIdItemModel> slotList, int plotType) {
        ADSlotIdItemModel adSlotModel = null;
        switch (plotType) {
            case primaryPlotType:
                // 取第一个 isShow 的广告位，最后一条兜底
                for (int i = 0; i < slotList.size(); i++) {
                    ADSlotIdItemModel slot = slotList.get(i);
                    if (i == slotList.size() - 1 || slot.isShow()) {
                        adSlotModel = slot;
                        SLog.d(tag, String.format("ad i=%s，slotId = %s", i, adSlotModel.getAdSlotId()));
                        break;
                    }
                }
                break;
            case secondaryPlotType:
            default:
                // 取第一条广告位
                if (ListUtils.isValidIndex(0, slotList)) {
                    adSlotModel = slotList.get(0);
                }
                break;
        }

        return adSlotModel;
    }

    // 取第二条广告位
    private ADSlotIdItemModel pickSecondSlot(List<ADSlotIdItemModel> slotList) {
        ADSlotIdItemModel adSlotModel = null;

        if (ListUtils.isValidIndex(1, slotList)) {
            adSlotModel = slotList.get(1);
        }

        return adSlotModel;
    }

    /**
     * Releases the factory, drops the loader so the next preload creates a new one, empties all
     * six queues and drops the handler. Slot lists, requestSeq, preloadCount, failCount and
     * isPreloading keep their values.
     */
    public void release() {
        if (null != CpcAdFactory.getInstance()) {
            CpcAdFactory.getInstance().release();
        }
        loader = null;
        feedResponses.clear();
        detailResponses.clear();
        smallFeedResponses.clear();
        smallDetailResponses.clear();
        feedEndResponses.clear();
        detailEndResponses.clear();
        if (null != handler) {
            handler.removeCallbacksAndMessages((Object)null);
            handler = null;
        }
    }
}
