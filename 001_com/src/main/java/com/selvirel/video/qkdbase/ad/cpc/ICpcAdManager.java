/*
 * Contract for CPC ad managers. It covers initialization, loading, the shown, clicked, closed and
 * exposed events of an ad, binding ads into content, video, feed, plot, picture and small-video
 * views, and playback control. It extends the player's info and error listeners, so an
 * implementation can be registered directly as a player's callback target. Two shared
 * implementations are exposed as constants.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import android.content.Context;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.util.AdBaseViewHolder;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;

import java.lang.ref.SoftReference;

public interface ICpcAdManager extends IQkmPlayer.OnInfoListener, IQkmPlayer.OnErrorListener {

    void init(Context activity, boolean initiative);

    void loadAd();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdExposed();

    void bindContentAd(VideoItemModel videoItemModel, AdContentLayout contentLayout, String adFrom,
                       OnContentAdActionListener listener);

    void bindVideoAd(VideoItemModel videoItemModel, AdVideoLayout adVideoLayout, String adFrom);

    void bindVideoControls(VideoItemModel videoItemModel, AdVideoLayout adVideoLayout, boolean quietWhenStart,
                           LinearLayout textContainer, TextView titleView, String adFrom);

    /**
     * The ads array holds SoftReferences, which the garbage collector may clear under memory
     * pressure, so code reading an entry has to handle a cleared reference.
     */
    void bindFeedAd(VideoItemModel videoItemModel, AdBaseViewHolder holder, OnAdActionListener listener,
                    String adFrom,
                    SparseArray<SoftReference<NativeUnifiedADData>> ads);

    void bindPlotAd(AdConstants.AdPlot adPlot, VideoItemModel videoItemModel, AdBaseViewHolder holder, FeedSmallPicAdView adView,
                    String groupId, OnAdActionListener listener, String adFrom,
                    SparseArray<SoftReference<NativeUnifiedADData>> ads);

    void bindPicAd(Object object, FeedSmallPicAdView smallPicAdView, String adFrom);

    void bindSmallVideoAd(VideoItemModel videoItemModel, SmallVideoAdViewHelper helper, String adFrom);

    void setAutoPlay(boolean auto);

    void setVideoPlayListener(OnAdVideoPlayListener onAdVideoPlayListener);

    /**
     * Interface fields are implicitly public static final. Each of these is therefore created once
     * when the interface is initialized, and every caller shares the same instance, including any
     * state it keeps between calls.
     */
    ICpcAdManager VIDEO_AD_MANAGER = new CpcVideoAdManager();
    ICpcAdManager SMALL_VIDEO_AD_MANAGER = new CpcSmallVideoAdManager();

    void pause();

    void resume();

    void stop();

    void reset();

    void release();

}
