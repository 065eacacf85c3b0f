/*
 * Fills several kinds of ad views (short-video list, draw-feed, list, small-picture, video-layout
 * and content-layout) from TTFeedAd data and connects them back to the ad SDK. Each public bind
 * method sends a show report through ReportUtil, or an error report for an invalid ad. It then
 * stores the ad on the VideoItemModel where one is given, picks a cover image or video view by the
 * ad's image mode, and picks a detail label by its interaction type. Each successful bind ends in
 * registerAdInteraction, which hands the root, creative and click views to the SDK so that taps
 * post an AdClickEvent and a click report. Download-type ads also get a TTAppDownloadListener that
 * rewrites the label as progress arrives. In the list paths the caller's adActions map records
 * which listener currently owns each view, so events from an earlier ad on a recycled view are
 * dropped.
 */
package com.selvirel.video.qkdbase.ad.pangolin;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.bdtt.sdk.wmsdk.TTDrawFeedAd;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.bdtt.sdk.wmsdk.TTImage;
import com.bdtt.sdk.wmsdk.TTNativeAd;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.util.AdListViewHolder;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.renlenor.slog.SLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

/**
 * Stateless static helpers: all state lives in the passed views, the VideoItemModel and the
 * caller's adActions map.
 */
public class BindAdViewUtil {

    /**
     * 绑定短视频列表广告
     *
     * @param adData 广告数据
     * @param holder 承载广告的ViewHolder
     * @param adActions 广告的下载状态map
     * @param adId 广告ID
     * @param createLocation 广告来源
     */
    public static void bindSmallVideoAd(VideoItemModel adData, AdSmallVideoHolder holder, Map<IAdActionView, TTAppDownloadListener> adActions, TTFeedAd ttFeedAd, String adId, String createLocation) {
        // Clears any click listener left on a recycled item view before the SDK's interaction
        // registration takes over taps.
        holder.itemView.setOnClickListener(null);
        //上报广告展示
        ReportUtil.reportAdShow(new ReportInfo().setFrom("2").setType(AdUtil.getFeedAdType(ttFeedAd)).setPosition("3")
                .setSlotId(adId).setTitle(ttFeedAd != null ? ttFeedAd.getTitle() : null)
                .setSource(ttFeedAd != null ? ttFeedAd.getSource() : null).setItemPosition(String.valueOf(adData.getAdItemPosition()))
                .setBrush(String.valueOf(adData.getAdBrush())).setFromEx(createLocation));
        // Stores the ad on the model and resets its downloading flag, so a rebound item starts as
        // not downloading; the download listener flips the flag as SDK events arrive.
        adData.setAdData(ttFeedAd);
        adData.setDownloading(false);
        // Cover by image mode: modes 2 and 3 prefer the first image-list entry and fall back to
        // the icon URL, or an empty string with no icon (e.g. icon present and list empty gives
        // the icon URL). Modes 4 and 16 read the first list image directly. Modes 5 and 15 pass
        // the SDK's ad view to the holder as its video view. Any other mode leaves the holder's
        // media as it was.
        switch (ttFeedAd.getImageMode()) {
            case 2:
            case 3:
                String imgUrl = ttFeedAd.getIcon() != null ? ttFeedAd.getIcon().getImageUrl() : "";
                if (ListUtils.isValidIndex(0, ttFeedAd.getImageList())) {
                    TTImage ttImage = ttFeedAd.getImageList().get(0);
                    if (ttImage != null) {
                        imgUrl = ttImage.getImageUrl();
                    }
                }
                holder.setCoverImg(imgUrl);
                holder.setSource("");
                holder.setAdFrom(2, false);
                holder.setViewsVisibility(false, true);
                break;
            case 4:
            case 16:
                holder.setCoverImg(ttFeedAd.getImageList().get(0).getImageUrl());
                holder.setSource("");
                holder.setAdFrom(2, false);
                holder.setViewsVisibility(false, true);
                break;
            case 5:
            case 15:
                holder.setVideoView(ttFeedAd.getAdView());
                holder.setSource("");
                holder.setAdFrom(2, true);
                holder.setViewsVisibility(false, false);
                break;
            default:
                break;
        }
        // Interaction type 4 gets the download label plus a download listener that will overwrite
        // it with progress; types 2, 3 and 5 get the details label; any other type keeps the
        // holder's previous text.
        switch (ttFeedAd.getInteractionType()) {
            case 2:
            case 3:
                holder.setDetailText("查看详情");
                break;
            case 4:
                holder.setDetailText("点击下载");
                bindDownloadListener(holder, ttFeedAd, adActions, adData);
                break;
            case 5:
                holder.setDetailText("查看详情");
                break;
            default:
                break;
        }
        // Title, ad tag and detail button are shown and the play icon hidden for every ad,
        // whatever branch the switches took.
        holder.setTitle(AdUtil.getDisplayText(ttFeedAd));
        holder.setAdTagVisible(true);
        holder.setPlayVisible(false);
        holder.setDetailVisible(true);
        // The detail button is registered as a click view and the whole item as a creative view;
        // registerAdInteraction reports a click-view tap with click position 2 and a creative tap
        // with click position 1.
        List<View> views = new ArrayList<>();
        views.add(holder.getDetail());
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(holder.itemView);
        // The cast requires the holder's item view to be a ViewGroup, otherwise it throws
        // ClassCastException.
        registerAdInteraction((ViewGroup) holder.itemView, creativeViews, views, ttFeedAd, "3", adId, String.valueOf(adData.getAdItemPosition()), String.valueOf(adData.getAdBrush()));
    }

    /**
     * 绑定短视频插队广告
     *
     * @param adData  广告视频数据
     * @param viewHolder 承载广告的ViewHolder
     * @param ttDrawFeedAd 穿山甲drawFeed数据
     * @param id 广告ID
     * @param fromEx 广告创建来源
     */
    public static void bindDrawVideoAd(VideoItemModel adData, SmallVideoAdViewHelper viewHolder, TTDrawFeedAd ttDrawFeedAd, String id, String fromEx) {
        // Removes any earlier item click listener so the SDK registration below is the only tap
        // handling.
        viewHolder.setItemClickListener(null);
        ReportUtil.reportAdShow(new ReportInfo().setFrom("2").setType(AdUtil.getFeedAdType(ttDrawFeedAd)).setPosition("4")
                .setSlotId(id).setTitle(ttDrawFeedAd != null ? ttDrawFeedAd.getTitle() : null).setSource(ttDrawFeedAd != null ? ttDrawFeedAd.getSource() : null)
                .setItemPosition(String.valueOf(adData.getAdItemPosition())).setBrush(String.valueOf(adData.getAdBrush())).setFromEx(fromEx));
        ttDrawFeedAd.setCanInterruptVideoPlay(false);
        // The draw ad is stored and downloading cleared; no download listener is bound on this
        // path, so nothing in this method sets the flag back to true.
        adData.setAdData(ttDrawFeedAd);
        adData.setDownloading(false);
        viewHolder.setTitle(AdUtil.getDisplayText(ttDrawFeedAd));
        viewHolder.setLogoView(R.drawable.icon_pangolin_logo);
        viewHolder.setDownloadProgressFull();
        // Only modes 5 and 15 attach the SDK's ad view; other modes leave the helper without a
        // video view, and no cover image is set here.
        switch (ttDrawFeedAd.getImageMode()) {
            case 5:
            case 15:
                viewHolder.setVideoView(ttDrawFeedAd.getAdView());
                break;
        }
        // Only the start of playback is acted on: the cover stays up until the video begins, and
        // it is not restored on pause or error because those callbacks are empty.
        setVideoAdListener(ttDrawFeedAd, new OnAdVideoPlayListener() {
            @Override
            public void onAdPrepared() {

            }

            @Override
            public void onAdStartPlay() {
                viewHolder.setCoverView(false);
            }

            @Override
            public void onAdStopPlay() {

            }
        });
        // Unlike the feed paths, type 4 here sets only the label; no download listener is bound,
        // so the label does not follow download progress.
        switch (ttDrawFeedAd.getInteractionType()) {
            case 2:
            case 3:
                viewHolder.setDetailText("查看详情");
                break;
            case 4:
                viewHolder.setDetailText("点击下载");
                break;
            case 5:
                viewHolder.setDetailText("查看详情");
                break;
        }
        // Detail view and item view are each added only when non-null, so either list may be
        // empty.
        List<View> videoViews = new ArrayList<>();
        if (viewHolder.detailView != null) {
            videoViews.add(viewHolder.detailView);
        }
        List<View> customViews = new ArrayList<>();
        if (viewHolder.itemView != null) {
            customViews.add(viewHolder.itemView);
        }
        // Position code 4 is used for the click reports, matching the show report above.
        registerAdInteraction(viewHolder.itemView, customViews, videoViews, ttDrawFeedAd, "4", id, String.valueOf(adData.getAdItemPosition()), String.valueOf(adData.getAdBrush()));
    }

    public static void bindListAd(VideoItemModel adData, AdListViewHolder holder, Map<IAdActionView, TTAppDownloadListener> adActions, TTFeedAd ttFeedAd, String id, OnAdVideoPlayListener listener, String fromEx) {
        // Returns before any report or model update when there is no holder or item view, so no
        // show is counted for an unbound ad.
        if (holder == null || holder.itemView == null) return;
        holder.itemView.setOnClickListener(null);
        // Lock-screen ads report position 7 and other list ads position 1; the same choice goes to
        // registerAdInteraction so show and click reports agree.
        ReportUtil.reportAdShow(new ReportInfo().setFrom("2")
                .setType(AdUtil.getFeedAdType(ttFeedAd))
                .setPosition(adData.isLockScreenAd() ? "7" : "1")
                .setSlotId(id).setTitle(ttFeedAd != null ? ttFeedAd.getTitle() : null).setSource(ttFeedAd != null ? ttFeedAd.getSource() : null)
                .setItemPosition(String.valueOf(adData.getAdItemPosition())).setBrush(String.valueOf(adData.getAdBrush())).setFromEx(fromEx));
        adData.setAdData(ttFeedAd);
        adData.setDownloading(false);
        // Forwards each SDK video event to the caller's listener, tolerating a null listener;
        // pause and playback error both arrive as onAdStopPlay.
        setVideoAdListener(ttFeedAd, new OnAdVideoPlayListener() {
            @Override
            public void onAdPrepared() {
                if (listener != null) {
                    listener.onAdPrepared();
                }
            }

            @Override
            public void onAdStartPlay() {
                if (listener != null) {
                    listener.onAdStartPlay();
                }
            }

            @Override
            public void onAdStopPlay() {
                if (listener != null) {
                    listener.onAdStopPlay();
                }
            }
        });
        // Mode 5 becomes a video item (content type 2) only when not on the lock screen. A
        // lock-screen mode 5 ad, and modes 2 and 3, get a cover from the first list image, else
        // the icon URL, else empty, with content type 1. For example, a mode 5 ad with
        // isLockScreenAd() true shows a still cover, not the video view. Mode 4 reads the first
        // list image directly. Other modes set no media and leave the content type unchanged.
        switch (ttFeedAd.getImageMode()) {
            case 2:
            case 3:
            case 5:
                if (ttFeedAd.getImageMode() == 5 && !adData.isLockScreenAd()) {
                    holder.setVideoView(ttFeedAd.getAdView());
                    holder.setSource("");
                    holder.setAdFrom(2, true);
                    holder.setViewsVisibility(false, false);
                    adData.setAdContentType(2);
                } else {
                    String imgUrl = ttFeedAd.getIcon() != null ? ttFeedAd.getIcon().getImageUrl() : "";
                    if (ListUtils.isValidIndex(0, ttFeedAd.getImageList())) {
                        TTImage ttImage = ttFeedAd.getImageList().get(0);
                        if (ttImage != null) {
                            imgUrl = ttImage.getImageUrl();
                        }
                    }
                    holder.setCoverImg(imgUrl);
                    holder.setSource("");
                    holder.setAdFrom(2, false);
                    holder.setViewsVisibility(false, true);
                    adData.setAdContentType(1);
                }
                break;
            case 4:
                holder.setCoverImg(ttFeedAd.getImageList().get(0).getImageUrl());
                holder.setSource("");
                holder.setAdFrom(2, false);
                holder.setViewsVisibility(false, true);
                adData.setAdContentType(1);
                break;
        }
        // For type 4 the download listener is registered in adActions keyed by this holder, which
        // lets a later bind on the same holder silence it.
        switch (ttFeedAd.getInteractionType()) {
            case 2:
            case 3:
                holder.setDetailText("查看详情");
                break;
            case 4:
                holder.setDetailText("点击下载");
                bindDownloadListener(holder, ttFeedAd, adActions, adData);
                break;
            case 5:
                holder.setDetailText("查看详情");
                break;
        }
        holder.setTitle(AdUtil.getDisplayText(ttFeedAd));
        holder.setAdTagVisible(true);
        holder.setPlayVisible(false);
        holder.setDetailVisible(true);
        AdUtil.resetCoverView(holder.getCoverView());
        List<View> views = new ArrayList<>();
        views.add(holder.getDetail());
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(holder.itemView);
        // When the item view is a ViewGroup its first child also counts as a creative view, so
        // taps on it report as creative clicks.
        if (holder.itemView instanceof ViewGroup) {
            if (((ViewGroup) holder.itemView).getChildCount() > 0 && ((ViewGroup) holder.itemView).getChildAt(0) != null) {
                creativeViews.add(((ViewGroup) holder.itemView).getChildAt(0));
            }
        }
        // Only the child lookup above is guarded by instanceof; this cast still requires itemView
        // to be a ViewGroup.
        registerAdInteraction((ViewGroup) holder.itemView,
                creativeViews,
                views,
                ttFeedAd,
                adData.isLockScreenAd() ? "7" : "1", id, String.valueOf(adData.getAdItemPosition()), String.valueOf(adData.getAdBrush()));
    }

    public static void bindSmallPicAd(TTFeedAd ttFeedAd, FeedSmallPicAdView view, String adId, String createLocation) {
        // Invalid ads are not drawn; only an error report with position 2 is sent and the view
        // keeps its previous content. There is no list model here, so item position and brush are
        // reported as null.
        if (AdUtil.isValidFeedAd(ttFeedAd)) {
            //上报广告展示
            ReportUtil.reportAdShow(new ReportInfo().setFrom("2").setType(AdUtil.getFeedAdType(ttFeedAd)).setPosition("2")
                    .setSlotId(adId).setTitle(ttFeedAd != null ? ttFeedAd.getTitle() : null).setSource(ttFeedAd != null ? ttFeedAd.getSource() : null)
                    .setItemPosition(null).setBrush(null).setFromEx(createLocation));
            view.setTitle(AdUtil.getDisplayText(ttFeedAd));
            view.showAdLogo(true);
            // Mode 5 shows only the icon URL (or null) as a still cover, with no video view; modes
            // 2 and 3 follow the first-image-then-icon rule and mode 4 reads the first image
            // directly.
            switch (ttFeedAd.getImageMode()) {
                case 2:
                case 3:
                    String imgUrl = ttFeedAd.getIcon() != null ? ttFeedAd.getIcon().getImageUrl() : "";
                    if (ListUtils.isValidIndex(0, ttFeedAd.getImageList())) {
                        TTImage ttImage = ttFeedAd.getImageList().get(0);
                        if (ttImage != null) {
                            imgUrl = ttImage.getImageUrl();
                        }
                    }
                    view.setSource("");
                    view.setCoverImg(imgUrl);
                    break;
                case 4:
                    view.setSource("");
                    view.setCoverImg(ttFeedAd.getImageList().get(0).getImageUrl());
                    break;
                case 5:
                    view.setSource("");
                    view.setCoverImg(ttFeedAd.getIcon() != null ? ttFeedAd.getIcon().getImageUrl() : null);
                    break;
            }
            switch (ttFeedAd.getInteractionType()) {
                case 2:
                case 3:
                    view.setDetailText("查看详情");
                    break;
                case 4:
                    view.setDetailText("点击下载");
                    // Null adActions and adData make the listener's isActive always true and skip
                    // the downloading flag, since there is no holder map to track ownership.
                    bindDownloadListener(view, ttFeedAd, null, null);
                    break;
                case 5:
                    view.setDetailText("查看详情");
                    break;
            }
            List<View> views = new ArrayList<>();
            views.add(view.getDetail());
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(view);
            // Item position and brush stay null in click reports for this slot as well.
            registerAdInteraction(view, creativeViews, views, ttFeedAd, "2", adId, null, null);
        } else {
            ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition("2").setSlotId(adId).setErrorMsg("ttFeedAd is not Valid").setItemPosition(null).setFromEx(createLocation));
        }
    }

    public static void bindVideoAd(AdConstants.AdPlot plot, VideoItemModel data, AdVideoLayout view, boolean isTextMode,
                                   LinearLayout textDetailLayout, TextView textDetailBtn, TTFeedAd ttFeedAd,
                                   String id, OnAdVideoPlayListener listener, String fromEx) {
        // A null view stops binding before any report or model update.
        if (view == null) return;
        //上报广告展示
        ReportUtil.reportAdShow(new ReportInfo().setFrom("2").setType(AdUtil.getFeedAdType(ttFeedAd)).setPosition(AdUtil.getPlotCode(plot))
                .setSlotId(id).setTitle(ttFeedAd != null ? ttFeedAd.getTitle() : null).setSource(ttFeedAd != null ? ttFeedAd.getSource() : null)
                .setItemPosition(String.valueOf(data.getAdItemPosition())).setBrush(String.valueOf(data.getAdBrush())).setFromEx(fromEx));
        data.setAdData(ttFeedAd);
        data.setDownloading(false);
        view.setTitle(AdUtil.getDisplayText(ttFeedAd));

        if (isTextMode && textDetailLayout != null) {
            // 拦截文字区域的点击，不做处理
            textDetailLayout.setOnClickListener(v -> {
            });
        }

        if (view.getLogoView() != null) {
            view.getLogoView().setVisibility(View.VISIBLE);
        }
        // Once the video starts playing the tips layout is hidden; pause and error do not bring it
        // back.
        setVideoAdListener(ttFeedAd, new OnAdVideoPlayListener() {
            @Override
            public void onAdPrepared() {

            }

            @Override
            public void onAdStartPlay() {
                if (view != null) {
                    view.setTipsLayoutVisibility(false);
                }
            }

            @Override
            public void onAdStopPlay() {
            }
        });
        // Image modes 2, 3 and 4 set the countdown from AdManager2.getEndAdCloseTime() and start
        // it, with content type 1. Mode 5 hides the countdown display and the cover, sets a fixed
        // countdown of 15, attaches the SDK's video view, then starts the countdown, with content
        // type 2. Other modes start no countdown and set no media.
        switch (ttFeedAd.getImageMode()) {
            case 2:
            case 3:
                String imgUrl = ttFeedAd.getIcon() != null ? ttFeedAd.getIcon().getImageUrl() : "";
                if (ListUtils.isValidIndex(0, ttFeedAd.getImageList())) {
                    TTImage ttImage = ttFeedAd.getImageList().get(0);
                    if (ttImage != null) {
                        imgUrl = ttImage.getImageUrl();
                    }
                }
                view.setCoverImg(imgUrl);
                view.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
                view.startCountdownTime();
                data.setAdContentType(1);
                break;
            case 4:
                view.setCoverImg(ttFeedAd.getImageList().get(0).getImageUrl());
                view.setCountdownTime(AdManager2.getInstance().getEndAdCloseTime());
                view.startCountdownTime();
                data.setAdContentType(1);
                break;
            case 5:
                view.hideCountdownTime();
                view.setCoverImgVisibility(false);
                view.setCountdownTime(15);
                view.setVideoView(ttFeedAd.getAdView());
                view.startCountdownTime();
                data.setAdContentType(2);
                break;
        }
        // In text mode the label goes on textDetailBtn (skipped if null) and the tips layout is
        // shown; otherwise the tips layout is hidden and the label goes on the view's own detail.
        // Type 4 then binds bindLayoutDownloadListener, which writes progress to the same target.
        switch (ttFeedAd.getInteractionType()) {
            case 2:
            case 3:
                if (isTextMode) {
                    if (textDetailBtn != null) {
                        textDetailBtn.setText("查看详情");
                    }
                    view.setTipsLayoutVisibility(true);
                } else {
                    view.setTipsLayoutVisibility(false);
                    view.setDetailText("查看详情");
                }
                break;
            case 4:
                if (isTextMode) {
                    if (textDetailBtn != null) {
                        textDetailBtn.setText("点击下载");
                    }
                    view.setTipsLayoutVisibility(true);
                } else {
                    view.setTipsLayoutVisibility(false);
                    view.setDetailText("点击下载");
                }
                bindLayoutDownloadListener(ttFeedAd, view, isTextMode, textDetailBtn, data);
                break;
            case 5:
                if (isTextMode) {
                    if (textDetailBtn != null) {
                        textDetailBtn.setText("查看详情");
                        textDetailBtn.setVisibility(View.VISIBLE);
                    }
                    view.setTipsLayoutVisibility(true);
                } else {
                    view.setTipsLayoutVisibility(false);
                    view.setDetailText("查看详情");
                }
                break;
        }
        // When given, the text button is forced visible and registered as a click view alongside
        // the view's own detail, so taps on either report as ordinary clicks with click position
        // 2.
        List<View> views = new ArrayList<>();
        if (textDetailBtn != null) {
            textDetailBtn.setVisibility(View.VISIBLE);
            views.add(textDetailBtn);
        }
        views.add(view.getDetail());
        List<View> customViews = new ArrayList<>();
        customViews.add(view);
        // The plot's code is the position for click reports, matching the show report above.
        registerAdInteraction(view, customViews, views, ttFeedAd, AdUtil.getPlotCode(plot), id, String.valueOf(data.getAdItemPosition()), String.valueOf(data.getAdBrush()));
    }

    /**
     * Binds a feed ad into a content layout. Invalid ads go to listener.onAdHide and the close
     * view goes to listener.onAdClose; listener may be null.
     */
    public static void bindContentAd(VideoItemModel data, AdContentLayout view, TTFeedAd ttFeedAd, String id, String fromEx, OnContentAdActionListener listener) {
        // An invalid ad asks the listener to hide the slot and sends an error report with position
        // 8; nothing is drawn.
        if (!AdUtil.isValidFeedAd(ttFeedAd)) {
            if (listener != null) {
                listener.onAdHide();
            }
            ReportUtil.reportAdError(new ReportInfo().setFrom("2").setPosition("8").setSlotId(id).setErrorMsg("ttFeedAd is not Valid").setItemPosition(null).setFromEx(fromEx));
        } else {
            //上报广告展示
            ReportUtil.reportAdShow(new ReportInfo().setFrom("2").setType(AdUtil.getFeedAdType(ttFeedAd)).setPosition("8")
                    .setSlotId(id).setTitle(ttFeedAd != null ? ttFeedAd.getTitle() : null).setSource(ttFeedAd != null ? ttFeedAd.getSource() : null)
                    .setItemPosition(String.valueOf(data.getAdItemPosition())).setBrush(null).setFromEx(fromEx));
            // The display text is computed once and reused for the title and for the watch-count
            // text keyed by the model's id.
            String displayText = AdUtil.getDisplayText(ttFeedAd);
            view.setTitleText(displayText);
            view.setLogoView(2, R.drawable.icon_pangolin_logo);
            AdUtil.setWatchCountText(view.getWatchView(), data.getId(), displayText);
            // The close view only notifies the listener; this method does nothing else when it is
            // tapped.
            view.getCloseView().setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClose();
                }
            });
            // Same cover rule as the small-picture path: mode 5 shows the icon URL (or null) as a
            // still cover, and other modes set nothing.
            switch (ttFeedAd.getImageMode()) {
                case 2:
                case 3:
                    String imgUrl = ttFeedAd.getIcon() != null ? ttFeedAd.getIcon().getImageUrl() : "";
                    if (ListUtils.isValidIndex(0, ttFeedAd.getImageList())) {
                        TTImage ttImage = ttFeedAd.getImageList().get(0);
                        if (ttImage != null) {
                            imgUrl = ttImage.getImageUrl();
                        }
                    }
                    view.setCoverImg(imgUrl);
                    break;
                case 4:
                    view.setCoverImg(ttFeedAd.getImageList().get(0).getImageUrl());
                    break;
                case 5:
                    view.setCoverImg(ttFeedAd.getIcon() != null ? ttFeedAd.getIcon().getImageUrl() : null);
                    break;
            }
            switch (ttFeedAd.getInteractionType()) {
                case 2:
                case 3:
                    view.setDetailText("查看详情");
                    break;
                case 4:
                    // This layout's download label is the same text that the download listener's
                    // onIdle writes, unlike the other bind paths.
                    view.setDetailText("立即下载");
                    bindDownloadListener(view, ttFeedAd, null, null);
                    break;
                case 5:
                    view.setDetailText("查看详情");
                    break;
            }
            List<View> views = new ArrayList<>();
            views.add(view.getDetail());
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(view);
            registerAdInteraction(view, creativeViews, views, ttFeedAd, "8", id, null, null);
        }
    }

    /**
     * 注册穿山甲广告点击
     */
    private static void registerAdInteraction(ViewGroup itemDataView, List<View> creativeViews, List<View> clickViews, TTFeedAd ttFeedAd, String position, String adId, String adPos, String brush) {
        // Every tap posts an AdClickEvent on the default EventBus and sends a click report:
        // onAdClicked uses click position 2 and onAdCreativeClick uses 1, tagged with the slot,
        // position, item position and brush captured at bind time.
        ttFeedAd.registerViewForInteraction(itemDataView, creativeViews, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (AdConstants.debug && ad != null) {
                    SLog.d("PangolinAdManager", "onADClicked title:" + ad.getTitle() + " desc:" + ad.getDescription());
                }
                EventBus.getDefault().post(new AdClickEvent());
                // The report type comes from the bound ttFeedAd, while title and source come from
                // the callback's ad and are null when it is null.
                ReportUtil.reportAdClick(new ReportInfo().setFrom("2").setType(AdUtil.getFeedAdType(ttFeedAd)).setPosition(position).setClickPosition("2").setSlotId(adId).setTitle(ad != null ? ad.getTitle() : null).setSource(ad != null ? ad.getSource() : null).setItemPosition(adPos).setBrush(brush));
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (AdConstants.debug && ad != null) {
                    SLog.d("PangolinAdManager", "onADClicked creative title:" + ad.getTitle() + " desc:" + ad.getDescription());
                }
                EventBus.getDefault().post(new AdClickEvent());
                ReportUtil.reportAdClick(new ReportInfo().setFrom("2").setType(AdUtil.getFeedAdType(ttFeedAd)).setPosition(position).setClickPosition("1").setSlotId(adId).setTitle(ad != null ? ad.getTitle() : null).setSource(ad != null ? ad.getSource() : null).setItemPosition(adPos).setBrush(brush));
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // The SDK's own exposure callback is only logged in debug mode; show reports are
                // sent by the bind methods at bind time instead.
                if (AdConstants.debug && ad != null) {
                    SLog.d("PangolinAdManager", "onADExposed title:" + ad.getTitle() + " desc:" + ad.getDescription());
                }
            }
        });
    }

    /**
     * Pause and playback error both reach the caller as onAdStopPlay. onVideoAdContinuePlay is
     * ignored, so a resume after a pause is not forwarded.
     */
    private static void setVideoAdListener(@NonNull TTFeedAd ttFeedAd, OnAdVideoPlayListener listener) {
        // onVideoLoad maps to onAdPrepared and onVideoAdStartPlay to onAdStartPlay; every callback
        // is skipped when listener is null.
        ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                if (listener != null) {
                    listener.onAdPrepared();
                }
            }

            @Override
            public void onVideoError(int i, int i1) {
                if (listener != null) {
                    listener.onAdStopPlay();
                }
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                if (listener != null) {
                    listener.onAdStartPlay();
                }
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                if (listener != null) {
                    listener.onAdStopPlay();
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {

            }
        });
    }

    /**
     * 绑定下载监听
     */
    private static void bindDownloadListener(IAdActionView view, TTFeedAd ttFeedAd, Map<IAdActionView, TTAppDownloadListener> adActions, VideoItemModel adData) {
        // Each callback first checks isActive, then maps the SDK download state to a label on the
        // view and, when a model is given, to its downloading flag: active, paused and finished
        // set the flag to true; idle, failed and installed set it to false.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (isActive()) {
                    view.setDetailText("立即下载");
                    if (adData != null) {
                        adData.setDownloading(false);
                    }
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (isActive()) {
                    if (adData != null) {
                        adData.setDownloading(true);
                    }
                    // A non-positive total shows 0% instead of dividing by zero. Otherwise the
                    // percent is currBytes*100/totalBytes in truncating long arithmetic: 512 of
                    // 2048 bytes gives 25, and 999 of 1000 gives 99.
                    if (totalBytes <= 0L) {
                        view.setDetailText("下载中 0%");
                    } else {
                        view.setDetailText("下载中 " + currBytes * 100 / totalBytes + "%");
                    }
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (isActive()) {
                    if (adData != null) {
                        adData.setDownloading(true);
                    }
                    // Same percentage rule as active downloads, with the paused label.
                    if (totalBytes <= 0L) {
                        view.setDetailText("下载暂停 0%");
                    } else {
                        view.setDetailText("下载暂停 " + currBytes * 100 / totalBytes + "%");
                    }
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (isActive()) {
                    if (adData != null) {
                        adData.setDownloading(false);
                    }
                    view.setDetailText("重新下载");
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (isActive()) {
                    if (adData != null) {
                        adData.setDownloading(false);
                    }
                    view.setDetailText("打开应用");
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (isActive()) {
                    if (adData != null) {
                        adData.setDownloading(true);
                    }
                    view.setDetailText("点击安装");
                }
            }

            // True when there is no map, or when the map still holds this exact listener (compared
            // by reference) for the view; once a newer bind replaces the entry for the same view,
            // this older listener's events are ignored and cannot overwrite the new ad's label.
            private boolean isActive() {
                return adActions == null || adActions.get(view) == this;
            }
        };
        ttFeedAd.setDownloadListener(downloadListener); // 注册下载监听
        if (adActions != null) {
            // The map is keyed by view, so a later bind on the same view replaces this entry and
            // makes this listener inactive.
            adActions.put(view, downloadListener);
        }
    }

    /**
     * Uses the same state-to-label mapping and downloading-flag rules as bindDownloadListener, but
     * the target depends on isTextMode: textBtn when true (skipped if null), the layout's detail
     * otherwise. No ownership map is kept here.
     */
    private static void bindLayoutDownloadListener(TTFeedAd ttFeedAd, AdVideoLayout view, boolean isTextMode, TextView textBtn, VideoItemModel adData) {
        ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (isActive()) {
                    if (isTextMode) {
                        if (textBtn != null) {
                            textBtn.setText("立即下载");
                        }
                    } else {
                        view.setDetailText("立即下载");
                    }
                    if (adData != null) {
                        adData.setDownloading(false);
                    }
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (isActive()) {
                    if (adData != null) {
                        adData.setDownloading(true);
                    }
                    // Same percentage rule: a zero or negative total shows 0%, otherwise for
                    // example 300 of 1200 bytes shows 25%.
                    if (totalBytes <= 0L) {
                        if (isTextMode) {
                            if (textBtn != null) {
                                textBtn.setText("下载中 0%");
                            }
                        } else {
                            view.setDetailText("下载中 0%");
                        }
                    } else {
                        if (isTextMode) {
                            if (textBtn != null) {
                                textBtn.setText("下载中 " + currBytes * 100 / totalBytes + "%");
                            }
                        } else {
                            view.setDetailText("下载中 " + currBytes * 100 / totalBytes + "%");
                        }
                    }
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (isActive()) {
                    if (adData != null) {
                        adData.setDownloading(true);
                    }
                    if (totalBytes <= 0L) {
                        if (isTextMode) {
                            if (textBtn != null) {
                                textBtn.setText("下载暂停 0%");
                            }
                        } else {
                            view.setDetailText("下载暂停 0%");
                        }
                    } else {
                        if (isTextMode) {
                            if (textBtn != null) {
                                textBtn.setText("下载暂停 " + currBytes * 100 / totalBytes + "%");
                            }
                        } else {
                            view.setDetailText("下载暂停 " + currBytes * 100 / totalBytes + "%");
                        }
                    }
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (isActive()) {
                    if (adData != null) {
                        adData.setDownloading(false);
                    }
                    if (isTextMode) {
                        if (textBtn != null) {
                            textBtn.setText("重新下载");
                        }
                    } else {
                        view.setDetailText("重新下载");
                    }
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (isActive()) {
                    if (adData != null) {
                        adData.setDownloading(false);
                    }
                    if (isTextMode) {
                        if (textBtn != null) {
                            textBtn.setText("打开应用");
                        }
                    } else {
                        view.setDetailText("打开应用");
                    }
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (isActive()) {
                    if (adData != null) {
                        adData.setDownloading(true);
                    }
                    if (isTextMode) {
                        if (textBtn != null) {
                            textBtn.setText("点击安装");
                        }
                    } else {
                        view.setDetailText("点击安装");
                    }
                }
            }

            // view is a captured parameter that the callbacks never reassign, so this result is
            // fixed once the listener is created.
            private boolean isActive() {
                return view != null;
            }
        });
    }

    /**
     * Returns the cover URL the bind methods would pick for image modes 2, 3 and 4, or null for a
     * null ad and any other mode, including 5. For modes 2 and 3 the result is an empty string
     * when there is neither an icon nor a first list image.
     */
    public static String getImageUrl(TTFeedAd ttFeedAd) {
        String imgUrl = null;
        if (ttFeedAd != null) {
            switch (ttFeedAd.getImageMode()) {
                case 2:
                case 3:
                    imgUrl = ttFeedAd.getIcon() != null ? ttFeedAd.getIcon().getImageUrl() : "";
                    if (ListUtils.isValidIndex(0, ttFeedAd.getImageList())) {
                        TTImage ttImage = ttFeedAd.getImageList().get(0);
                        if (ttImage != null) {
                            imgUrl = ttImage.getImageUrl();
                        }
                    }
                    break;
                case 4:
                    imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                    break;
            }
        }
        return imgUrl;
    }

}
