/*
 * Stand-in for the Pangolin-style ad SDK's com.bdtt.sdk.wmsdk.TTNativeAd (the SDK is not served by any
 * registry): one native ad. The stand-in's ads are large-image ads (image mode 3) built from the code id; every
 * second one is an app-download ad (interaction type 4), the others open a landing page (type 3). Once views are
 * registered, showing the container reports onAdShow, and a click reports onAdClicked (click views) or
 * onAdCreativeClick (creative views) and runs the ad's action: the landing page, or for an app ad the download,
 * told to the download listener step by step.
 */
package com.bdtt.sdk.wmsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import stubs.ads.AdStandIn;

public class TTNativeAd {

    private static final int INTERACTION_BROWSER = 3;
    private static final int INTERACTION_DOWNLOAD = 4;
    private static final int DOWNLOAD_IDLE = 0;
    private static final int DOWNLOAD_ACTIVE = 1;
    private static final int DOWNLOAD_FINISHED = 2;
    /** Nominal size of the simulated app package. */
    private static final long PACKAGE_BYTES = 8L * 1024 * 1024;

    private final String title;
    private final String description;
    private final String source;
    private final TTImage icon;
    private final List<TTImage> imageList;
    private final String pageUrl;
    private final String fileName;
    private final int interactionType;
    private TTAppDownloadListener downloadListener;
    private int downloadState = DOWNLOAD_IDLE;
    private long downloadedBytes;

    TTNativeAd(String codeId, int serial) {
        String name = AdStandIn.adName("tt", codeId, serial);
        this.interactionType = serial % 2 == 0 ? INTERACTION_DOWNLOAD : INTERACTION_BROWSER;
        boolean appAd = interactionType == INTERACTION_DOWNLOAD;
        this.title = (appAd ? "应用推荐 " : "推广 ") + codeId + " #" + serial;
        this.description = "代码位 " + codeId + " 的第 " + serial + " 条" + (appAd ? "应用推荐" : "推广");
        this.source = "代码位 " + codeId;
        this.icon = new TTImage(AdStandIn.imageUrl(name + "_icon"));
        this.imageList = Collections.singletonList(new TTImage(AdStandIn.imageUrl(name)));
        this.pageUrl = AdStandIn.pageUrl(name);
        this.fileName = name + ".apk";
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public TTImage getIcon() {
        return icon;
    }

    public List<TTImage> getImageList() {
        return imageList;
    }

    /** 2 or 3 landing page, 4 app download, 5 dial. */
    public int getInteractionType() {
        return interactionType;
    }

    /** 2 small image, 3 large image, 4 image group, 5 video. */
    public int getImageMode() {
        return 3;
    }

    /** Sets the download listener and tells it the download's current state. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
        if (interactionType == INTERACTION_DOWNLOAD) {
            AdStandIn.MAIN.post(() -> {
                if (downloadListener == listener) {
                    if (downloadState == DOWNLOAD_FINISHED) {
                        listener.onDownloadFinished(PACKAGE_BYTES, fileName, title);
                    } else if (downloadState == DOWNLOAD_IDLE) {
                        listener.onIdle();
                    }
                }
            });
        }
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        bindClicks(clickViews, false, listener);
        bindClicks(creativeViews, true, listener);
        if (container != null && listener != null) {
            AdStandIn.whenShown(container, () -> listener.onAdShow(this));
        }
    }

    /** Clicks on the views are reported (as creative clicks or plain clicks) and run the ad's action. */
    private void bindClicks(List<View> views, boolean creative, AdInteractionListener listener) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setOnClickListener(v -> {
                if (listener != null && creative) {
                    listener.onAdCreativeClick(v, this);
                } else if (listener != null) {
                    listener.onAdClicked(v, this);
                }
                runAction(v);
            });
        }
    }

    private void runAction(View view) {
        if (interactionType != INTERACTION_DOWNLOAD) {
            AdStandIn.openPage(view.getContext(), pageUrl);
            return;
        }
        if (downloadState != DOWNLOAD_IDLE) {
            return;
        }
        downloadState = DOWNLOAD_ACTIVE;
        AdStandIn.Download.start(new AdStandIn.DownloadSteps() {
            @Override
            public void onProgress(int percent) {
                downloadedBytes = PACKAGE_BYTES * percent / 100;
                if (downloadListener != null) {
                    downloadListener.onDownloadActive(PACKAGE_BYTES, downloadedBytes, fileName, title);
                }
            }

            @Override
            public void onFinished() {
                downloadState = DOWNLOAD_FINISHED;
                if (downloadListener != null) {
                    downloadListener.onDownloadFinished(PACKAGE_BYTES, fileName, title);
                }
            }
        });
    }

    public interface AdInteractionListener {
        /** A click view was clicked. */
        void onAdClicked(View view, TTNativeAd ad);

        /** A creative view (the ad's action button) was clicked. */
        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
