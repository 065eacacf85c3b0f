/*
 * Requests one CPC ad from the SDK and hands the checked result to an OnCpcAdListener. loadAd
 * wraps the whole call in a catch-all. requestAd gets the factory from CpcAdFactory, builds an
 * AdRequest around a callback and fills a Bundle with account and sizing fields before InvokeADV.
 * The reply is checked on the UI thread for an error and for tbundle, bmpurlarr and title. A
 * complete reply has its first image prefetched and is wrapped in a CpcResponse carrying the
 * request id and slot id.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.elvenor.advlib.core.AdRequest;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliFactory;
import com.elvenor.advlib.core.ICliUtils;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.renlenor.slog.SLog;

public class CpcAdLoader {

    public static final String TAG = "CpcAdLoader";

    /**
     * Reports success only when lastError is null and tbundle, bmpurlarr and a non-empty title are
     * all present. Any Throwable thrown during setup becomes onAdFailed with its message. With a
     * null listener every outcome is dropped silently, including the error logs in the branches
     * below.
     */
    public void loadAd(boolean isPortrait, int requestId, String adSlotId, OnCpcAdListener listener) {
        try {
            ICliFactory factory = CpcAdFactory.getInstance().getFactory();
            // On this path only a warning is logged, and the listener is not called.
            if (null == factory) {
                SLog.w(TAG, "cpc factory create failed");
            } else {
                // The SDK callback is handed to ThreadUtil.runOnUiThread before any listener call. requestAd
                // fetches the factory again and reports its own setup failures to listener.
                requestAd(isPortrait, adSlotId, bundle -> ThreadUtil.runOnUiThread(() -> {
                    if (null == bundle.lastError) {
                        CpcResponse response = new CpcResponse();
                        response.iCliBundle = bundle;
                        response.adSlotId = adSlotId;
                        response.requestId = requestId;

                        if (null != listener) {
                            if (null != bundle.tbundle && null != bundle.bmpurlarr
                                    && !TextUtils.isEmpty(bundle.title)) {
                                cacheImage(response.iCliBundle);
                                listener.onAdLoaded(response.requestId, response);
                            } else {
                                listener.onAdFailed("tbundle/bmpurlarr/title is null");
                                // These checks run in the same order as the condition above, so
                                // only the first missing field is logged.
                                if (null == bundle.tbundle) {
                                    SLog.w(TAG, "cpc response error ;iCliBundle.tbundle == null");
                                } else if (null == bundle.bmpurlarr) {
                                    SLog.w(TAG, "cpc response error ;iCliBundle.bmpurlarr == null");
                                } else if (TextUtils.isEmpty(bundle.title)) {
                                    SLog.w(TAG, "cpc response error ;iCliBundle.title isEmpty");
                                }
                            }
                        }
                    } else {
                        if (null != listener) {
                            listener.onAdFailed(bundle.lastError);
                            SLog.w(TAG, "cpc response error = " + bundle.lastError);
                        }
                    }
                }), listener);
            }
        } catch (Throwable throwable) {
            if (null != listener) {
                listener.onAdFailed(throwable.getMessage());
                SLog.w(TAG, "cpc response error = " + throwable.getMessage());
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread, so failedListener hears setup failures there,
     * while the SDK result arrives later through listener.
     */
    private void requestAd(boolean isPortrait, String adSlotId, ICliUtils.AdContentListener listener, OnCpcAdListener failedListener) {
        ICliFactory factory = CpcAdFactory.getInstance().getFactory();
        if (null == factory) {
            SLog.w(TAG, "cpc factory create failed");
            if (null != failedListener) {
                failedListener.onAdFailed("cpc factory create failed");
            }
        } else {
            AdRequest adRequest;
            Bundle bundle = new Bundle();
            // A getADRequest call that throws is treated the same as one that returns null.
            try {
                adRequest = factory.getADRequest(listener);
            } catch (Throwable ignore) {
                adRequest = null;
            }
            if (null == adRequest) {
                SLog.w(TAG, "cpc request create failed");
                if (null != failedListener) {
                    failedListener.onAdFailed("cpc request create failed");
                }
            } else {
                UserModel userModel = AccountUtil.getInstance().getUser();
                // memberid is sent only for a logged-in user, and register_time only when
                // CpcAdUtil returns non-empty text.
                if (AccountUtil.getInstance().isLogin(userModel)) {
                    bundle.putString("memberid", userModel.getMemberId());
                }

                String registerTime = CpcAdUtil.getRegisterTime();
                if (!TextUtils.isEmpty(registerTime)) {
                    bundle.putString("register_time", registerTime);
                }
                bundle.putInt("coin_type", 1);
                // Portrait requests ask for 90 by 160, and landscape requests for 150 by 93.
                int width = isPortrait ? 90 : 150;
                int height = isPortrait ? 160 : 93;
                try {
                    adRequest.InvokeADV(adSlotId, 1, width, height, bundle);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    if (null != failedListener) {
                        failedListener.onAdFailed(" InvokeADV error msg = " + throwable.getMessage());
                    }
                    SLog.w(TAG, "cpc InvokeADV error = " + throwable.getMessage());
                }
            }
        }
    }



    /**
     * Prefetches only the first URL in bmpurlarr. It is skipped when DataContent is 4, the array
     * is empty or the URL ends with mp4. Callers reach this method only after bmpurlarr was
     * checked non-null.
     */
    private void cacheImage(ICliBundle bundle) {
        if (bundle != null && bundle.DataContent != 4 && bundle.bmpurlarr.length > 0) {
            String imageUrl = bundle.bmpurlarr[0];
            if (imageUrl != null && !imageUrl.endsWith("mp4")) {
                LoadImageUtil.prefetchImage(LoadImageUtil.getUri(imageUrl), ScreenUtil.dp2px(0), ImageRequest.RequestLevel.FULL_FETCH);
            }
        }
    }

    /**
     * onAdLoaded is called on the UI thread. onAdFailed can also come synchronously from
     * requestAd, on the thread that called loadAd.
     */
    public interface OnCpcAdListener {
        void onAdLoaded(int requestId, CpcResponse response);
        void onAdFailed(String msg);
    }

}
