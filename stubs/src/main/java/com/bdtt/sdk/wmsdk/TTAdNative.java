/*
 * Stand-in for the Pangolin-style ad SDK's com.bdtt.sdk.wmsdk.TTAdNative (the SDK is not served by any
 * registry): loads splash, feed and draw-feed ads. Each load answers on the main thread with plain ads built
 * from the slot (as many as its ad count asks), or with error 20001 (no ad) when the code id is empty.
 */
package com.bdtt.sdk.wmsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import stubs.ads.AdStandIn;

public class TTAdNative {

    /** The SDK's "no ad" error code. */
    private static final int NO_AD = 20001;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** The timeout is the SDK's limit for the fetch; the stand-in answers at once. */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        AdStandIn.MAIN.post(() -> {
            if (TextUtils.isEmpty(adSlot.getCodeId())) {
                listener.onError(NO_AD, "no ad for an empty code id");
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context, adSlot.getCodeId(),
                        AdStandIn.nextSerial("tt", adSlot.getCodeId())));
            }
        });
    }

    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        loadAds(adSlot, listener::onError, TTFeedAd::new, listener::onFeedAdLoad);
    }

    public void loadDrawFeedAd(AdSlot adSlot, DrawFeedAdListener listener) {
        loadAds(adSlot, listener::onError, TTDrawFeedAd::new, listener::onDrawFeedAdLoad);
    }

    /** Answers the slot's ad count of ads made by the factory (from code id and serial), or the no-ad error. */
    private static <T> void loadAds(AdSlot adSlot, BiConsumer<Integer, String> onError,
                                    BiFunction<String, Integer, T> factory, Consumer<List<T>> onLoad) {
        AdStandIn.MAIN.post(() -> {
            String codeId = adSlot.getCodeId();
            if (TextUtils.isEmpty(codeId)) {
                onError.accept(NO_AD, "no ad for an empty code id");
                return;
            }
            List<T> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                ads.add(factory.apply(codeId, AdStandIn.nextSerial("tt", codeId)));
            }
            onLoad.accept(ads);
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }
}
