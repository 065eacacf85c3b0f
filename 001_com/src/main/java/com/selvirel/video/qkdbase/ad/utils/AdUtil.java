package com.selvirel.video.qkdbase.ad.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.bdtt.sdk.wmsdk.TTImage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selvirel.sdk.config.model.AdItemModel2;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnAdActionListener;
import com.selvirel.video.qkdbase.ad.pangolin.view.IAdActionView;
import com.selvirel.video.qkdbase.util.AdBaseViewHolder;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Helpers shared by the ad sources: report codes of placements and sources, the fallback order of
 * sources, feed-ad checks, holder resets, the fallback card and small view helpers.
 */
public class AdUtil {

    private static final String LOAD_TIMES_DATE_KEY = "key_ad_load_times_date";
    private static final Random RANDOM = new Random();

    private AdUtil() {
    }

    /**
     * Position code of a placement in the ad reports: feed "1", detail "2", small-video feed "3",
     * small-video detail "4", feed end "5", detail end "6", small-video content "8", splash "9"
     * ("7" is the lock-screen item, set by the callers).
     */
    public static String getPlotCode(AdConstants.AdPlot plot) {
        if (plot == null) {
            return "0";
        }
        switch (plot) {
            case VIDEO_FEED:
                return "1";
            case VIDEO_DETAIL:
                return "2";
            case SMALL_VIDEO_FEED:
                return "3";
            case SMALL_VIDEO_DETAIL:
                return "4";
            case VIDEO_END_FEED:
                return "5";
            case VIDEO_END_DETAIL:
                return "6";
            case SMALL_VIDEO_CONTENT:
                return "8";
            case SPLASH:
                return "9";
            default:
                return "0";
        }
    }

    /**
     * The source as a report string; "-99" when there is none.
     */
    public static String getAdSourceCode(int adFrom) {
        return adFrom > 0 ? String.valueOf(adFrom) : String.valueOf(AdConstants.AdFrom.FROM_NONE);
    }

    /**
     * A source that cannot run on this device: Pangolin from Android P on, GDT while its
     * environment (permissions) is not enabled.
     */
    public static boolean isAdSourceBlocked(int adFrom) {
        switch (adFrom) {
            case 2:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
            case 3:
                return !GdtAdManager.getInstance().getEnvEnabled();
            default:
                return false;
        }
    }

    /**
     * The first other source configured for the placement that is not blocked, in the config's
     * order; -99 when there is none.
     */
    public static int getNextAdSource(int adFrom, AdConstants.AdPlot plot) {
        List<AdItemModel2> items = AdManager2.getInstance().getAdList(plot);
        if (items != null) {
            for (AdItemModel2 item : items) {
                if (item != null && item.getAdFrom() != adFrom && !isAdSourceBlocked(item.getAdFrom())) {
                    return item.getAdFrom();
                }
            }
        }
        return AdConstants.AdFrom.FROM_NONE;
    }

    /**
     * A feed ad is shown only with a text and a picture or a video.
     */
    public static boolean isValidFeedAd(TTFeedAd ad) {
        if (ad == null || (TextUtils.isEmpty(ad.getTitle()) && TextUtils.isEmpty(ad.getDescription()))) {
            return false;
        }
        if (isVideoFeedAd(ad)) {
            return true;
        }
        List<TTImage> images = ad.getImageList();
        return images != null && !images.isEmpty() && images.get(0) != null
                && !TextUtils.isEmpty(images.get(0).getImageUrl());
    }

    /**
     * The ad type for the reports: video or image.
     */
    public static String getFeedAdType(TTFeedAd ad) {
        return String.valueOf(isVideoFeedAd(ad) ? AdConstants.AdType.VIDEO : AdConstants.AdType.IMAGE);
    }

    /**
     * The text shown as the ad's title: its description, else its title.
     */
    public static String getDisplayText(TTFeedAd ad) {
        if (ad == null) {
            return "";
        }
        return TextUtils.isEmpty(ad.getDescription()) ? ad.getTitle() : ad.getDescription();
    }

    private static boolean isVideoFeedAd(TTFeedAd ad) {
        return ad != null && (ad.getImageMode() == 5 || ad.getImageMode() == 15);
    }

    /**
     * Clears a recycled holder before a new ad is bound into it.
     */
    public static void resetHolder(AdBaseViewHolder holder) {
        if (holder != null) {
            holder.reset();
        }
    }

    /**
     * Puts the loading placeholder back on an ad cover.
     */
    public static void resetCoverView(View coverView) {
        if (coverView instanceof SimpleDraweeView) {
            ((SimpleDraweeView) coverView).setActualImageResource(R.drawable.shape_ad_loading);
        }
    }

    /**
     * The card shown in an ad slot when its source has no ad: the slot item's own title and cover,
     * whose tap opens the item's page through the listener.
     */
    public static void bindAdActionView(final OnAdActionListener listener, AdBaseViewHolder holder,
                                        final VideoItemModel model,
                                        Map<IAdActionView, TTAppDownloadListener> downloadListeners,
                                        int adFrom, String fromEx, AdConstants.AdPlot plot,
                                        SparseArray<SoftReference<NativeUnifiedADData>> adDatas) {
        if (holder == null || model == null) {
            return;
        }
        if (downloadListeners != null) {
            downloadListeners.remove(holder);
        }
        model.setAdData(null);
        resetHolder(holder);
        holder.setTitle(model.getTitle());
        holder.loadStaticImage(model.getCoverImgUrl());
        holder.setDetailText("查看详情");
        holder.setClickListeners(v -> {
            if (listener != null) {
                listener.onAdAction(model.getShareUrl());
            }
        });
        if (holder.getDetail() != null) {
            holder.getDetail().setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdAction(model.getShareUrl());
                }
            });
        }
    }

    /**
     * The like button beside an end-of-video ad: each tap turns the like on or off.
     */
    public static void bindLikeToggle(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setSelected(false);
        textView.setOnClickListener(v -> v.setSelected(!v.isSelected()));
    }

    public static void setViewTag(View view, String tag) {
        if (view != null) {
            view.setTag(tag);
        }
    }

    /**
     * A plausible play count for an ad card, e.g. "3.4万次播放".
     */
    public static void setRandomViewCount(TextView textView) {
        if (textView != null) {
            textView.setText(formatViewCount(10000 + RANDOM.nextInt(90000)));
        }
    }

    /**
     * A watch count that stays the same for one ad on one video (taken from the two).
     */
    public static void setWatchCountText(TextView textView, String id, String title) {
        if (textView == null) {
            return;
        }
        int seed = Math.abs((String.valueOf(id) + String.valueOf(title)).hashCode());
        textView.setText(formatViewCount(10000 + seed % 90000));
    }

    private static String formatViewCount(int count) {
        return String.format(Locale.CHINA, "%.1f万次播放", count / 10000f);
    }

    /**
     * Starts a new count of video-list loads on the first call of a day.
     */
    public static void resetLoadTimesIfNewDay() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        if (!TextUtils.equals(today, SpUtil.getData(LOAD_TIMES_DATE_KEY, ""))) {
            SpUtil.putData(LOAD_TIMES_DATE_KEY, today);
            SpUtil.putData(AdConstants.VIDEO_FEED_LOAD_TIMES_KEY, 0);
            SpUtil.putData(AdConstants.SMALL_FEED_LOAD_TIMES_KEY, 0);
            SpUtil.putData(AdConstants.SMALL_DETAIL_LOAD_TIMES_KEY, 0);
        }
    }

    /**
     * Counts one more load of the video list today.
     */
    public static void incrementVideoListLoadTimes() {
        resetLoadTimesIfNewDay();
        int times = SpUtil.getData(AdConstants.VIDEO_FEED_LOAD_TIMES_KEY, 0);
        SpUtil.putData(AdConstants.VIDEO_FEED_LOAD_TIMES_KEY, times + 1);
    }

    /**
     * Slides a view in from the left (show) or out to the left (hide).
     */
    public static void animateSlideIn(final boolean show, final View view, int duration) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, show ? -1f : 0f, Animation.RELATIVE_TO_SELF, show ? 0f : -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation a) {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
