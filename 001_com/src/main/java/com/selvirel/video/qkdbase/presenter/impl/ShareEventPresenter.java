/*
 * Starts social shares through SocialSDK and turns the share bus events that come back into view
 * updates, server callbacks and statistics reports. A share call first makes sure the app helper
 * is initialized, then hands the content to SocialSDK with this presenter's appId. onShareBusEvent
 * drops events for other appIds, forwards each state to the soft-referenced view, and then
 * branches on state and channel. A state 3 event on channels 1-4 reports the share type and
 * creates a new shareId, which the later result reports for states 0, 1, 2 and 4 send again. The
 * type report must therefore come first for both reports to carry the same id, and one ReportInfo
 * object is reused by both report methods.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.share.model.GetNewsShareModel;
import com.selvirel.sdk.share.model.ShareCallbackBody;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.SocialSDK;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.otto.ShareBusEvent;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.video.qkdbase.download.VideoDownloadManger;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.view.IShareView;
import com.selvirel.video.qkdbase.view.ISocialShareView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.StatisticIdGenerator;
import statistic.report.ReportUtil;

public class ShareEventPresenter extends BasePresenter implements IShareEventPresenter {

    private String appId;
    private String pvId;
    /**
     * Generated in reportShareType and sent again by reportShareResult; it stays null until a
     * share type has been reported.
     */
    private String shareId;
    /**
     * Sent only with the share type report.
     */
    private String webShareFrom;
    /**
     * Soft reference to the view; it is set to null in onDestroy.
     */
    private SoftReference<ISocialShareView> viewRef;
    /**
     * Shared by both report methods, cleared in onDestroy and recreated by either of them when it
     * is null.
     */
    private ReportInfo reportInfo;

    /**
     * With no view, state changes and business callbacks are not forwarded anywhere.
     */
    public ShareEventPresenter(String appId) {
        this(appId, null);
    }

    /**
     * Passes the view to the base presenter and also keeps its own soft reference, which
     * onShareBusEvent reads.
     */
    public ShareEventPresenter(String appId, ISocialShareView shareView) {
        super(shareView);
        this.appId = appId;
        this.viewRef = new SoftReference<>(shareView);
        reportInfo = new ReportInfo();
    }

    @Override
    public void setAppId(String appId) {
        // The value is passed to SocialSDK.share and compared with event.getAppId() in
        // onShareBusEvent.
        this.appId = appId;
    }

    @Override
    public void setPvId(String pvId) {
        // The value is sent as the pv id in both reports.
        this.pvId = pvId;
    }

    @Override
    public void setWebShareFrom(String share_from) {
        webShareFrom = share_from;
    }

    /**
     * Drops the view reference and the report object; a later report call rebuilds reportInfo.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
        viewRef = null;
        reportInfo = null;
    }

    /**
     * Shares without default content or a channel list by passing null for both to shareWithList.
     */
    @Override
    public void share(Activity activity, String id, int shareEntryType, String title, String subTitle,
                      String picturePath, String actionUrl, BusinessBody body) {
        shareWithList(activity, id, shareEntryType, title, subTitle, picturePath, null, actionUrl, null, body);
    }

    @Override
    public void shareWithList(Activity activity, String id, int shareEntryType, String title, String subTitle,
                              String picturePath, String defaultContent, String actionUrl, ArrayList<Integer> shareList, BusinessBody body) {
        // Initializes the app helper if it is not initialized yet, before SocialSDK.share is
        // called.
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            AppInitializeHelper.getInstance().initialize();
        }
        // The entry type is sent as its decimal string, so 2 becomes "2".
        SocialSDK.share(activity, appId, id, String.valueOf(shareEntryType), title, subTitle,
                picturePath, defaultContent, actionUrl, shareList, body);
    }

    /**
     * Runs on the posting thread, so view callbacks run on whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareBusEvent(ShareBusEvent event) {
        ISocialShareView shareView = viewRef.get();
        // Only events tagged with this presenter's appId are handled, so shares started by other
        // presenters are ignored.
        if (!TextUtils.equals(event.getAppId(), appId)) {
            return;
        }
        // Every matching event's state reaches the view before any report or download happens.
        if (shareView != null) {
            shareView.onShareStateChanged(event.getState());
        }
        switch (event.getState()) {
            // State 0, channels 1-4: posts the callback and reports success "1".
            // The reported style is null when the callback body is null.
            case 0:
                if (event.getChannel() == 1) {
                    requestCallbackShare(event.getCallbackBody());
                    reportShareResult(event.getBusinessBody(), "1", event.getCallbackBody() != null ? event.getCallbackBody().getStyle() : null, "1");
                }
                if (event.getChannel() == 2) {
                    requestCallbackShare(event.getCallbackBody());
                    reportShareResult(event.getBusinessBody(), "2", event.getCallbackBody() != null ? event.getCallbackBody().getStyle() : null, "1");
                }
                if (event.getChannel() == 3) {
                    requestCallbackShare(event.getCallbackBody());
                    reportShareResult(event.getBusinessBody(), "3", event.getCallbackBody() != null ? event.getCallbackBody().getStyle() : null, "1");
                }
                if (event.getChannel() == 4) {
                    requestCallbackShare(event.getCallbackBody());
                    reportShareResult(event.getBusinessBody(), "4", event.getCallbackBody() != null ? event.getCallbackBody().getStyle() : null, "1");
                }
                break;
            // States 1, 2 and 4 report a result only when both bodies are present, and the flag is
            // "2" for state 2 and "0" otherwise. For example, state 2 on channel 3 reports (body,
            // "3", style, "2"), while state 4 reports "0". Channels other than 1-4 report nothing.
            case 1:
            case 2:
            case 4:
                //上报分享成功/失败
                if (event.getBusinessBody() == null || event.getCallbackBody() == null) break;
                if (event.getChannel() == 1)
                    reportShareResult(event.getBusinessBody(), "1", event.getCallbackBody().getStyle(), event.getState() == 2 ? "2" : "0");
                if (event.getChannel() == 2)
                    reportShareResult(event.getBusinessBody(), "2", event.getCallbackBody().getStyle(), event.getState() == 2 ? "2" : "0");
                if (event.getChannel() == 3)
                    reportShareResult(event.getBusinessBody(), "3", event.getCallbackBody().getStyle(), event.getState() == 2 ? "2" : "0");
                if (event.getChannel() == 4)
                    reportShareResult(event.getBusinessBody(), "4", event.getCallbackBody().getStyle(), event.getState() == 2 ? "2" : "0");
                break;
            case 3:
                switch (event.getChannel()) {
                    // Channel 11 starts a download when the business body carries a download
                    // model, then notifies the view as type 3 with an empty app name.
                    case 11:
                        BusinessBody body = event.getBusinessBody();
                        if (body != null && body.downloadModel != null) {
                            VideoDownloadManger.getInstance().download(body.downloadModel);
                        }
                        notifyShareView(event.getAppId(), 3, event.getChannel(), "", event.getBusinessBody(), event.getCallbackBody(), shareView);
                        break;
                    // Channels 1-10 all notify the view, but reportShareType sends a report only
                    // for channels 1-4 and returns early for 5-10.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        reportShareType(event.getBusinessBody(), event.getChannel(), event.getCallbackBody() != null ? event.getCallbackBody().getStyle() : null);
                        notifyShareView(event.getAppId(), 3, event.getChannel(), "", event.getBusinessBody(), event.getCallbackBody(), shareView);
                        break;
                }
                break;

        }
    }

    /**
     * Forwards only while the view is still held; the style is null when there is no callback
     * body.
     */
    private void notifyShareView(String appId,int type,int channel,String appName,
                        BusinessBody body,ShareCallbackBody callbackBody, ISocialShareView shareView) {
        if (shareView != null) {
            shareView.onShareBusiness(appId, type, channel,appName, body, callbackBody != null ?callbackBody.getStyle() : null);
        }
    }

    /**
     * Posts the share callback through a new SharePresenter whose view callbacks are all empty, so
     * the server's answer is ignored. A null body sends nothing.
     */
    private void requestCallbackShare(ShareCallbackBody callbackBody) {
        if (callbackBody == null) return;
        new SharePresenter(new IShareView() {
            @Override
            public void onGetNewsShareFailed(int code, String msg) {

            }

            @Override
            public void onReportShareSuccess(Response response) {

            }

            @Override
            public void onReportShareFailed(int code, String msg) {

            }

            @Override
            public void onGetNewsShareSuccess(GetNewsShareModel response) {

            }
        }).requestShareCallback(callbackBody);
    }

    /**
     * Maps channels 1-4 to the type strings "1" to "4". Any other channel returns before a shareId
     * is generated or anything is reported.
     */
    public void reportShareType(BusinessBody body, int channel, String style) {
        String type;
        switch (channel) {
            case 1:
                type = "1";
                break;
            case 2:
                type = "2";
                break;
            case 3:
                type = "3";
                break;
            case 4:
                type = "4";
                break;
            default:
                return;
        }
        if (null == reportInfo) {
            reportInfo = new ReportInfo();
        }
        // Each reported share type gets a new id, which replaces the one used by the following
        // result reports.
        shareId = StatisticIdGenerator.generateId();
        // When body is non-null its extra array needs at least two entries: extra[0] is sent as
        // the channel and extra[1] as from. The action is always "1" here.
        reportInfo.setPvId(pvId)
                .setVideoId(body != null ? body.id : null)
                .setFrom(body != null ? body.extra[1] : null)
                .setType(type)
                .setStyle(style)
                .setChannel(body != null ? body.extra[0] : null)
                .setAction("1")
                .setShareId(shareId)
                .setWebShareFrom(webShareFrom);
        ReportUtil.reportShare(reportInfo);
    }

    /**
     * Reports the outcome of a share with the success flag "1", "2" or "0" that onShareBusEvent
     * passes in.
     */
    private void reportShareResult(BusinessBody body, String type, String style, String success) {
        if (null == reportInfo) {
            reportInfo = new ReportInfo();
        }
        // Here the channel type goes into from and extra[1] into place. The shareId is whatever
        // the last reportShareType set, and it may be null.
        reportInfo.setPvId(pvId)
                .setVideoId(body != null ? body.id : null)
                .setPlace(body != null ? body.extra[1] : null)
                .setFrom(type)
                .setStyle(style)
                .setIsSuccess(success)
                .setShareId(shareId);
        ReportUtil.reportShareResult(reportInfo);
    }
}
