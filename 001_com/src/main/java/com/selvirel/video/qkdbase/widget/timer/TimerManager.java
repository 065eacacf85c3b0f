/*
 * A process-wide singleton that keeps one timer holder and one report model per red-packet id and
 * drives the holders from EventBus events. init stores a new holder under the model's id and
 * registers with EventBus when the holder map was empty; unInit releases and removes the entries
 * and unregisters once the map empties. ReadTimerEvent types 1 to 5 map to create, resume or
 * start, pause, cancel and complete, and LoginOrLogoutEvent type 0 asks every holder to retry its
 * request. Holders and models sit behind SoftReferences, so handlers read get() and skip a null
 * holder. init must run for an id before events for that id have any effect.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.app.Activity;
import android.util.Log;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.widget.timer.model.PushRedPacketReportModel;
import com.selvirel.video.qkdbase.widget.timer.model.ReadTimerEvent;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class TimerManager {

    private static final String TAG = "TimerManager";
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile TimerManager mInstance = null;
    /**
     * Keyed by red-packet id. The soft values can be cleared under memory pressure while the key
     * stays, which is why each lookup checks get() for null.
     */
    private ConcurrentHashMap<String, SoftReference<IViewHolder>> mViewHolerMap
            = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, SoftReference<PushRedPacketReportModel>> mReportModelMap = new ConcurrentHashMap<>();

    public static TimerManager getInstance() {
        if (mInstance == null) {
            synchronized (TimerManager.class) {
                if (mInstance == null) {
                    mInstance = new TimerManager();
                }
            }
        }
        return mInstance;
    }

    public void init(PushRedPacketReportModel pushRedPacketReportModel) {
        // Registration is checked only when no holder exists yet. The isRegistered guard keeps a
        // repeat registration out after unInit has not yet emptied the map.
        if (mViewHolerMap.isEmpty()) {
            Log.d(TAG, "register to event bus!");
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        // Calling init again with an existing id detaches and releases the old holder, then
        // replaces the model and holder.
        SoftReference<IViewHolder> oldHolderRef = mViewHolerMap.get(pushRedPacketReportModel.getmRedPacketId());
        IViewHolder oldHolder = oldHolderRef == null ? null : oldHolderRef.get();
        if (oldHolder != null) {
            oldHolder.releaseAndStore();
            oldHolder.release();
        }
        mReportModelMap.put(pushRedPacketReportModel.getmRedPacketId(), new SoftReference<>(pushRedPacketReportModel));
        // The callback captures this call's model, so its reports use the model from this init
        // even if the map entry is later replaced.
        IViewHolder readTimerViewHolder = new ReadTimerViewHolder(new IViewHolder.Callback() {
            @Override
            public void handleShow(String redPacketId) {
            }

            @Override
            public void handleClick(String redPacketId) {
                // Status 3 reports 171 and opens the login route; status 4 reports 171, opens the
                // wallet page and reports a menu click. A tap in any other status does nothing.
                if (mViewHolerMap.containsKey(redPacketId)) {
                    if (mViewHolerMap.get(redPacketId).get().getReadTimerStatus() == 3) {
                        ReportUtil.report(171, new ReportInfo()
                                .setVideoId(pushRedPacketReportModel.getmRedPacketVideoId())
                                .setActId(pushRedPacketReportModel.getmRedPacketContentType()));
                        Router.build("qkan://app/account_login").with("from", "13").go(ContextUtil.getContext());
                    } else if (mViewHolerMap.get(redPacketId).get().getReadTimerStatus() == 4) {
                        ReportUtil.report(171, new ReportInfo()
                                .setVideoId(pushRedPacketReportModel.getmRedPacketVideoId())
                                .setActId(pushRedPacketReportModel.getmRedPacketContentType()));
                        Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5UrlBody(ContextUtil.getContext()).getWallet()).go(ContextUtil.getContext());
                        ReportUtil.reportMenuClick(new ReportInfo().setMenuKey("7"));
                    }
                }
            }

            @Override
            public void handlePickup(String redPacketId) {

            }
        });
        // The holder gets its id and secret here but is not attached to any activity until a type
        // 1 event arrives.
        readTimerViewHolder.setmRedPacketId(pushRedPacketReportModel.getmRedPacketId()).setmRedPacketSecret(pushRedPacketReportModel.getmRedPacketSecret());
        mViewHolerMap.put(pushRedPacketReportModel.getmRedPacketId(), new SoftReference<>(readTimerViewHolder));
    }

    /**
     * Releases the holder without detaching its view, then clears and drops both soft entries. An
     * unknown id only re-runs the empty check, which stops event delivery once no holders remain.
     */
    public void unInit(String pushId) {
        if (mViewHolerMap.containsKey(pushId)) {
            IViewHolder holder = mViewHolerMap.get(pushId).get();
            if (holder != null) {
                holder.release();
            }
            mViewHolerMap.get(pushId).clear();
            mViewHolerMap.remove(pushId);
        }
        if (mReportModelMap.containsKey(pushId)) {
            mReportModelMap.get(pushId).clear();
            mReportModelMap.remove(pushId);
        }
        if (mViewHolerMap.isEmpty()) {
            Log.d(TAG, "unregister event bus!");
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * MAIN thread mode makes every view operation below run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadTimerEvent event) {
        if (event != null) {
            int eventType = event.getmOperationType();
            switch (eventType) {
                case 1:
                    // A create event is ignored unless init stored a model for the id. After the
                    // view is built, event 170 is reported with the model's video id and content
                    // type.
                    if (mReportModelMap.containsKey(event.getmPushId())) {
                        handleTimerCreate(event.getmAttachedContext(), event.getmRedPacketType(), event.getmPushId());
                        ReportUtil.report(170, new ReportInfo()
                                .setVideoId(mReportModelMap.get(event.getmPushId()).get().getmRedPacketVideoId())
                                .setActId(mReportModelMap.get(event.getmPushId()).get().getmRedPacketContentType()));
                    }
                    break;
                case 2:
                    handleTimerResumeOrStart(event.getmPushId());
                    break;
                case 3: {
                    handleTimerPause(event.getmPushId());
                    break;
                }
                case 4: {
                    handleTimerCancel(event.getmPushId());
                    break;
                }
                case 5: {
                    handleTimerComplete(event.getmPushId());
                    break;
                }
                default:
                    Log.d(TAG, String.format("invalid NewsDetailActivityEvent, event type:%d", eventType));
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOrLogoutEvent event) {
        Log.d(TAG, "handle LoginOrLogoutEvent:" + event.type);
        // Only type 0 triggers the retry; other types are just logged.
        if (event.type == 0) {
            for (String pushId : mViewHolerMap.keySet()) {
                IViewHolder holder = mViewHolerMap.get(pushId).get();
                if (holder != null) {
                    holder.handleLoginSuccess();
                }
            }
        }
    }

    private void handleTimerCreate(Activity activity, int src, String pushId) {
        if (mViewHolerMap.containsKey(pushId)) {
            IViewHolder holder = mViewHolerMap.get(pushId).get();
            if (holder != null) {
                holder.initTimer(activity, src);
                // Every timer is created with totalMillis 30 * 1000 = 30000 and interval 30,
                // whatever the event carries.
                holder.createTimer(30 * 1000, 30);
            }
        }
    }

    private void handleTimerResumeOrStart(String pushId) {
        if (mViewHolerMap.containsKey(pushId)) {
            IViewHolder holder = mViewHolerMap.get(pushId).get();
            if (holder != null) {
                // resumeTimer starts a view that has never counted and resumes one that has, so
                // one event type covers both cases.
                holder.resumeTimer();
            }
        }
    }

    private void handleTimerPause(String pushId) {
        if (mViewHolerMap.containsKey(pushId)) {
            IViewHolder holder = mViewHolerMap.get(pushId).get();
            if (holder != null) {
                holder.pauseTimer();
            }
        }
    }

    /**
     * Cancel stops the countdown and detaches the view, then unInit drops the entries. unInit also
     * runs when the soft reference was already cleared, so a stale key is still removed.
     */
    private void handleTimerCancel(String pushId) {
        if (mViewHolerMap.containsKey(pushId)) {
            IViewHolder holder = mViewHolerMap.get(pushId).get();
            if (holder != null) {
                holder.cancelTimer();
                removeAllView(pushId);
            }
            unInit(pushId);
        }
    }

    private void handleTimerComplete(String pushId) {
        if (mViewHolerMap.containsKey(pushId)) {
            IViewHolder holder = mViewHolerMap.get(pushId).get();
            if (holder != null) {
                holder.completeTimer();
            }
        }
    }

    /**
     * Takes the view off screen but leaves the holder registered, so a later create event can
     * rebuild it.
     */
    private void removeAllView(String pushId) {
        if (mViewHolerMap.containsKey(pushId)) {
            IViewHolder holder = mViewHolerMap.get(pushId).get();
            if (holder != null) {
                holder.releaseAndStore();
            }
        }
    }

}
