/*
 * Helpers for native ads from the com.qq.e SDK. removeAdContainers detaches MediaView children
 * from ad containers in a RecyclerView, then clears its views. A SparseArray of soft references
 * keyed by hashCode is filled by cacheAd and walked by resumeAds and destroyAds. All three are
 * synchronized on the class, so they never interleave. The remaining methods read title,
 * description and pattern type from unified or express ads for validity checks, display text, type
 * codes and debug strings.
 */
package com.selvirel.video.qkdbase.ad.gdt;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.pi.AdData;
import com.selvirel.util.ListUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GdtAdUtil {

    /**
     * Depth-first. Within one ViewGroup, the first direct MediaView child is removed and that
     * group's scan stops. Returning right after the removal also keeps the loop from using the now
     * stale child count.
     */
    private static void removeMediaViews(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int count = parent.getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = parent.getChildAt(i);
                if (child instanceof MediaView) {
                    parent.removeView(child);
                    return;
                }
                removeMediaViews(child);
            }
        }
    }

    public static void removeAdContainers(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Only the layout manager's attached children are visited. Removing nested media views
            // does not change that count.
            for (int i = 0; i < layoutManager.getChildCount(); ++i) {
                View view = layoutManager.getChildAt(i);
                if (view instanceof NativeAdContainer) {
                    removeMediaViews(view);
                }
            }
            layoutManager.removeAllViews();
        }
    }

    /**
     * Keyed by hashCode. Caching the same ad twice overwrites its entry, and two ads with equal
     * hash codes keep only the later one.
     */
    static synchronized void cacheAd(SparseArray<SoftReference<NativeUnifiedADData>> cachedAds, NativeUnifiedADData ad) {
        if (cachedAds == null || ad == null) {
            return;
        }
        cachedAds.put(ad.hashCode(), new SoftReference<>(ad));
    }

    public synchronized static void resumeAds(SparseArray<SoftReference<NativeUnifiedADData>> cachedAds) {
        if (!ListUtils.isEmpty(cachedAds)) {
            // These are indices into the array, not SparseArray keys, which is why removal uses
            // removeAt.
            List<Integer> removeKeys = new ArrayList<>();
            for (int i = 0; i < cachedAds.size(); ++i) {
                SoftReference<NativeUnifiedADData> reference = cachedAds.valueAt(i);
                // Entries whose ad was collected or never set are queued for removal. Live ads are
                // resumed.
                if (reference == null || reference.get() == null) {
                    removeKeys.add(i);
                } else {
                    reference.get().resume();
                }
            }
            // remove from the highest index down so the remaining indices stay valid
            Collections.reverse(removeKeys);
            for (Integer key : removeKeys) {
                // Example: cleared entries at indices 1 and 3 are removed as 3, then 1.
                if (ListUtils.isValidIndex(key, cachedAds)) {
                    cachedAds.removeAt(key);
                }
            }
        }
    }

    public synchronized static void destroyAds(SparseArray<SoftReference<NativeUnifiedADData>> cachedAds) {
        if (!ListUtils.isEmpty(cachedAds)) {
            // Every live ad is destroyed. The clear afterwards also drops the cleared references.
            for (int i = 0; i < cachedAds.size(); ++i) {
                SoftReference<NativeUnifiedADData> reference = cachedAds.valueAt(i);
                if (reference != null && reference.get() != null) {
                    reference.get().destroy();
                }
            }
            cachedAds.clear();
        }
    }

    /**
     * Debug string for logs; returns null rather than an empty string for a null ad.
     */
    public static String describeAd(NativeUnifiedADData ad) {
        if (ad == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("title:").append(ad.getTitle()).append(",")
                .append("desc:").append(ad.getDesc()).append(",")
                .append("patternType:").append(ad.getAdPatternType()).append(",")
                .append("isAppAd:").append(ad.isAppAd()).append(",")
                .append("appStatus:").append(ad.getAppStatus());
        return sb.toString();
    }

    /**
     * Pattern types 1, 2 and 4 need an icon or image URL. Type 3 needs a non-empty first entry in
     * the image list. Any other type, or a null ad, is invalid.
     */
    public static boolean isAdContentValid(NativeUnifiedADData ad) {
        boolean isValid = false;
        if (ad != null) {
            switch (ad.getAdPatternType()) {
                case 1:
                case 4:
                    isValid = !TextUtils.isEmpty(ad.getIconUrl()) || !TextUtils.isEmpty(ad.getImgUrl());
                    break;
                case 2:
                    isValid = !TextUtils.isEmpty(ad.getIconUrl()) || !TextUtils.isEmpty(ad.getImgUrl());
                    break;
                case 3:
                    isValid = ListUtils.isValidIndex(0, ad.getImgList()) && !TextUtils.isEmpty(ad.getImgList().get(0));
                    break;
                default:
                    break;
            }
        }
        return isValid;
    }

    public static String getAdDisplayText(NativeUnifiedADData ad) {
        if (ad == null) {
            return "";
        }
        // The description is preferred and the title is the fallback, so this may still return
        // null or empty.
        return !TextUtils.isEmpty(ad.getDesc()) ? ad.getDesc() : ad.getTitle();
    }

    public static String getAdTitleAndDesc(NativeUnifiedADData ad) {
        if (ad == null) {
            return "";
        }
        // String concatenation turns a null title or description into the text "null".
        return ad.getTitle() + ad.getDesc();
    }

    public static String getAdTitle(NativeUnifiedADData ad) {
        if (ad == null) {
            return null;
        }
        return ad.getTitle();
    }

    /**
     * Pattern type 2 gives "2", every other type gives "1", and a null ad gives null.
     */
    public static String getAdTypeCode(NativeUnifiedADData ad) {
        String code = null;
        if (ad != null) {
            switch (ad.getAdPatternType()) {
                case 2:
                    code = "2";
                    break;
                default:
                    code = "1";
                    break;
            }
        }
        return code;
    }

    public static String describeExpressAd(NativeExpressADView expressAd) {
        if (expressAd == null) {
            return null;
        }
        AdData data = expressAd.getBoundData();
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("title:").append(data.getTitle()).append(",")
                .append("desc:").append(data.getDesc()).append(",")
                .append("patternType:").append(data.getAdPatternType());
        // Only pattern type 2 appends the VideoPlayer property. describeVideoPlayer renders it as
        // null when that property is absent.
        if (data.getAdPatternType() == 2) {
            sb.append(",video info: ").append(describeVideoPlayer(data.getProperty(AdData.VideoPlayer.class)));
        }
        return sb.toString();
    }

    public static String describeVideoPlayer(AdData.VideoPlayer video) {
        if (video == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("state:").append(video.getVideoState()).append(",")
                .append("duration:").append(video.getDuration()).append(",")
                .append("position:").append(video.getCurrentPosition());
        return sb.toString();
    }

    /**
     * Valid when bound data exists and has a non-empty title or description. Unlike
     * isAdContentValid, image URLs are not checked.
     */
    public static boolean isExpressAdValid(NativeExpressADView expressADView) {
        return expressADView != null
                && expressADView.getBoundData() != null
                && (!TextUtils.isEmpty(expressADView.getBoundData().getTitle())
                || !TextUtils.isEmpty(expressADView.getBoundData().getDesc()));
    }

    public static String getExpressDisplayText(NativeExpressADView expressADView) {
        if (expressADView == null) {
            return "";
        }
        AdData data = expressADView.getBoundData();
        if (data == null) {
            return "";
        }
        // Same fallback as getAdDisplayText, but read from the bound AdData; an ad with no bound
        // data gives an empty string.
        return !TextUtils.isEmpty(data.getDesc()) ? data.getDesc() : data.getTitle();
    }

    public static String getExpressTitle(NativeExpressADView expressADView) {
        if (expressADView == null) {
            return null;
        }
        AdData data = expressADView.getBoundData();
        if (data == null) {
            return null;
        }
        return data.getTitle();
    }

    public static String getExpressTypeCode(NativeExpressADView expressADView) {
        String code = null;
        // Mirrors getAdTypeCode and returns null when there is no ad or no bound data.
        if (expressADView != null && expressADView.getBoundData() != null) {
            switch (expressADView.getBoundData().getAdPatternType()) {
                case 2:
                    code = "2";
                    break;
                default:
                    code = "1";
                    break;
            }
        }
        return code;
    }
}
