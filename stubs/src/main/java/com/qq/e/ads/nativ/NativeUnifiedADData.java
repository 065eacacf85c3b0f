/*
 * Stand-in for the GDT ad SDK's com.qq.e.ads.nativ.NativeUnifiedADData (the SDK is not served by any registry):
 * one loaded native ad. The stand-in's ads are image-and-text ads (pattern 1) built from the slot id; every
 * second one is an app ad. Bound to a container it reports the exposure when the container is shown and the
 * click when a click view is clicked; a click opens the landing page, or for an app ad runs the download
 * (status 4 with progress, then 8 = downloaded), each step told through onADStatusChanged.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

import stubs.ads.AdStandIn;

public class NativeUnifiedADData implements AdData {

    /** App status: not installed. */
    private static final int APP_NOT_INSTALLED = 0;
    /** App status: downloading, see getProgress. */
    private static final int APP_DOWNLOADING = 4;
    /** App status: downloaded, ready to install. */
    private static final int APP_DOWNLOADED = 8;
    /** App status: the download failed. */
    private static final int APP_DOWNLOAD_FAILED = 16;

    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String imgUrl;
    private final String pageUrl;
    private final boolean appAd;
    private int appStatus = APP_NOT_INSTALLED;
    private int progress;
    private NativeADEventListener eventListener;
    private AdStandIn.Download download;
    private boolean destroyed;

    NativeUnifiedADData(String posId, int serial) {
        String name = AdStandIn.adName("gdt", posId, serial);
        this.appAd = serial % 2 == 0;
        this.title = (appAd ? "应用推荐 " : "推广 ") + posId + " #" + serial;
        this.desc = "广告位 " + posId + " 的第 " + serial + " 条" + (appAd ? "应用推荐" : "推广");
        this.iconUrl = AdStandIn.imageUrl(name + "_icon");
        this.imgUrl = AdStandIn.imageUrl(name);
        this.pageUrl = AdStandIn.pageUrl(name);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public int getAdPatternType() {
        return 1;
    }

    /** The stand-in's ads have no video, so no VideoPlayer (or other part) is found. */
    @Override
    public <T> T getProperty(Class<T> type) {
        return null;
    }

    public boolean isAppAd() {
        return appAd;
    }

    /** 0 not installed, 1 installed, 2 update, 4 downloading, 8 downloaded, 16 download failed. */
    public int getAppStatus() {
        return appStatus;
    }

    /** Download progress in percent while the status is 4. */
    public int getProgress() {
        return progress;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<String> getImgList() {
        return Collections.singletonList(imgUrl);
    }

    /** Tells the bound listener the current app status again (as the SDK does when the screen comes back). */
    public void resume() {
        if (appAd && !destroyed) {
            AdStandIn.MAIN.post(() -> {
                if (eventListener != null && !destroyed) {
                    eventListener.onADStatusChanged();
                }
            });
        }
    }

    /** Stops a running download and stops telling the listener. */
    public void destroy() {
        destroyed = true;
        eventListener = null;
        if (download != null) {
            download.cancel();
            download = null;
        }
    }

    /**
     * Binds the ad: each click view reports the click and runs the ad's action; the exposure is reported once
     * the container is shown. The layout params place the SDK's logo; the stand-in draws none.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        destroyed = false;
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(v -> onClick(context));
                }
            }
        }
        if (container != null) {
            AdStandIn.whenShown(container, () -> {
                if (eventListener != null && !destroyed) {
                    eventListener.onADExposed();
                }
            });
        }
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    /** The stand-in's ads carry no video: the media listener is told so with error 5003. */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        if (listener != null) {
            AdStandIn.MAIN.post(() -> listener.onVideoError(new AdError(5003, "video material not available")));
        }
    }

    private void onClick(Context context) {
        if (destroyed) {
            return;
        }
        if (eventListener != null) {
            eventListener.onADClicked();
        }
        if (!appAd) {
            AdStandIn.openPage(context, pageUrl);
        } else if (appStatus == APP_NOT_INSTALLED || appStatus == APP_DOWNLOAD_FAILED) {
            appStatus = APP_DOWNLOADING;
            download = AdStandIn.Download.start(new AdStandIn.DownloadSteps() {
                @Override
                public void onProgress(int percent) {
                    progress = percent;
                    statusChanged();
                }

                @Override
                public void onFinished() {
                    appStatus = APP_DOWNLOADED;
                    download = null;
                    statusChanged();
                }
            });
        }
    }

    private void statusChanged() {
        if (eventListener != null && !destroyed) {
            eventListener.onADStatusChanged();
        }
    }
}
