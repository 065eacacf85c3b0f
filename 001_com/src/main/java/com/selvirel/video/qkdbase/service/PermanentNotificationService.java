/*
 * Keeps a foreground notification whose picture cycles through a list of image URLs, and also
 * shows a short-lived overlay banner for a pushed item. Callers drive it through start intents
 * whose action_id picks show, close, reshow after close, update or overlay; a null intent, as
 * after a sticky restart, shows the notification unless stored push config disables it. state
 * holds 0 before the first show, 5 once shown and 3 once closed, and both the image loop and the
 * action handlers check it. The image loop runs on one WeakHandler: scheduleImageRefresh posts
 * refreshNotificationImage, which updates the picture and schedules the next tick.
 */
package com.selvirel.video.qkdbase.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.model.PushConfig;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.util.BitmapUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.AssistantRemoteConnection;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.permission.AutoStartPermissionHelper;
import com.selvirel.video.qkdbase.util.KeepAppLiveStrategyManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 常驻通知栏
 */
public class PermanentNotificationService extends Service {

    private static final String LOG_TAG = "--PNS--";
    /**
     * AIDL stub returned from onBind; its only call reports a fixed service name to the bound
     * client.
     */
    class MyBinder extends AssistantRemoteConnection.Stub{

        @Override
        public String getServiceName() throws RemoteException {
            return "PermanentNotificationService";
        }
    }
    private MyBinder binder;
    private NotificationManager notificationManager;
    /**
     * Both are re-fetched from PushHelper before each update, so these fields only hold the latest
     * copies.
     */
    private volatile Notification notification;
    private volatile RemoteViews remoteViews;
    /**
     * Seconds between picture changes; replaced from config in startResidentNotification and
     * raised there to at least 5.
     */
    private int loopIntervalSec = 60;
    /**
     * picCount mirrors pics.size() once a list is loaded; picIndex counts pictures shown and is
     * reduced modulo picCount before use.
     */
    private int picCount = 1;
    private AtomicInteger picIndex = new AtomicInteger(0);
    private final int initialPicCount = 1;
    private List<String> pics = new ArrayList<>();
    /**
     * Loop settings; a value passed in the start intent wins, otherwise startResidentNotification
     * falls back to the cold-start push config.
     */
    private PushConfig.ResidentBarLoopPic loopPicConfig = null;
    /**
     * Shared by the image loop and the delayed unregister after close;
     * removeCallbacksAndMessages(null) on it drops both kinds of pending work.
     */
    private WeakHandler handler  = new WeakHandler();
    /**
     * Set only by the show paths and the close action; the image loop stops when it reads 0 or 3.
     */
    private AtomicInteger state = new AtomicInteger(0);

    // 悬浮部分，与状态栏无关
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowParams = null;
    /**
     * Starts at 0, so the first overlay request always passes the ten-minute gap check.
     */
    private long lastWindowShowTime = 0;// 间隔<10分钟不弹
    private final long WINDOW_SHOW_INTERVAL_MS = 600000 ;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "onCreate()");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Created once per instance here, so onBind always returns the same binder.
        if (binder == null){
            binder = new MyBinder();
        }
        KeepAppLiveStrategyManager.getInstance().setPermanentServiceStopped(false);
    }

    /**
     * Builds a full-width, 81 dp tall banner at the top of the screen; FLAG_NOT_FOCUSABLE with
     * FLAG_NOT_TOUCH_MODAL keeps keyboard focus elsewhere and lets touches outside the banner
     * reach the windows beneath.
     */
    private void initWindowParams(Context context) {
        windowManager =  (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        windowParams.width = ScreenUtil.getScreenWidth();
        windowParams.height =ScreenUtil.dp2px(81.0F);
        windowParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;// 不能抢占聚焦点
        windowParams.format = PixelFormat.RGBA_8888;
        // From Android O apps must use TYPE_APPLICATION_OVERLAY instead of TYPE_SYSTEM_ALERT for
        // overlays; either way addView needs the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        windowParams.windowAnimations = R.style.NotificationAnimation ;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "onStartCommand()");
        try {
            int defaultValue = START_STICKY;
            if (intent != null) {
                Log.e("--show--", "--PNS----PushActionReceiver.PUSH_ACTION_SHOW--normal");
                // A missing action_id reads as 0, which matches no case and leaves the service as
                // it is.
                int actionId = intent.getIntExtra("action_id", 0);
                switch (actionId) {
                    case 7: // 关闭后再显示
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            Log.e("--show--", "--PNS----not show before 5.0");
                            return defaultValue;
                        }
                        Log.e("--show--", "--PNS----PushActionReceiver.PUSH_ACTION_SHOW_AFTER_CLOSE");
                        // Reshows only after an explicit close, so a service that is showing or
                        // was never shown ignores this action.
                        if (state.get() == 3) {
                            try {
                                String pushConfig = intent.getStringExtra("push_config");
                                if (!TextUtils.isEmpty(pushConfig)) {
                                    loopPicConfig = JsonUtil.fromJson(pushConfig, PushConfig.ResidentBarLoopPic.class);
                                }
                            } catch (Exception ignore) {
                            }
                            startResidentNotification();
                        }
                        break;
                    case 5: // 显示
                        Log.e("--show--", "--PNS----PushActionReceiver.PUSH_ACTION_SHOW");
                        // With state 5 or 7 a repeat show is ignored, so neither the notification
                        // nor the image loop restarts; below Lollipop the state is still set to 5
                        // so later shows are skipped.
                        if (state.get() == 5 || state.get() == 7) {
                            return defaultValue;
                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            Log.e("--show--", "--PNS----not show before 5.0");
                            state.set(5);
                            return defaultValue;
                        }
                        try {
                            // A malformed push_config is ignored, leaving the earlier or fallback
                            // loop settings in place.
                            String pushConfig = intent.getStringExtra("push_config");
                            if (!TextUtils.isEmpty(pushConfig)) {
                                loopPicConfig = JsonUtil.fromJson(pushConfig, PushConfig.ResidentBarLoopPic.class);
                            }
                        } catch (Exception ignore) {
                        }
                        KeepAppLiveStrategyManager.getInstance().onPermanentNotificationShow();
                        startResidentNotification();
                        break;
                    case 3: // 关闭
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            Log.e("--show--", "--PNS----not show before 5.0");
                            return defaultValue;
                        }
                        Log.e("--show--", "--PNS----PushActionReceiver.PUSH_ACTION_CLOSE");
                        // Close: sends close report 4, sets state 3 so the image loop stops at its
                        // next tick, removes the foreground notification and cancels the pending
                        // refresh.
                        PushHelper.getInstance().onPermanentNotificationReport("4");
                        state.set(3);
                        stopForeground(true);
                        PushHelper.collapseStatusBar(PermanentNotificationService.this);
                        if(handler != null){
                            handler.removeCallbacksAndMessages(null);}
                        if (AbTestManager.getInstance().isHomeRedDot()) {
                            Intent intentClose = new Intent();
                            intentClose.setAction("android.intent.action.CLOSE_PERMANENT_NOTIFICATION");
                            sendBroadcast(intentClose);
                            Log.e("--show--", "--PNS----sendBroadcast(intentClose)");
                        }
                        if(handler == null){
                            handler = new WeakHandler();}
                        // Unregistering waits one second; a reshow that reaches
                        // scheduleImageRefresh within that second clears this runnable from the
                        // handler, so the receivers then stay registered.
                        handler.postDelayed(() -> {
                            PushHelper.getInstance().unregisterBroadcastReceiver();
                            PushHelper.getInstance().unregisterCloseBroadcastReceiver();
                        }, 1000L);

                        break;
                    case 6: // 更新
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            Log.e("--show--", "--PNS----not show before 5.0");
                            return defaultValue;
                        }
                        Log.e("--show--", "--PNS----PushActionReceiver.PUSH_ACTION_UPDATE");
                        if (!(state.get() == 5 || state.get() == 7)) {
                            break;
                        }
                        String url = "";
                        String preUrl = "";
                        // Picks the picture at the current index and the one before it; e.g. with
                        // 3 pictures and picIndex 4, index is 1, url is pics[1] and preUrl
                        // pics[0]; at index 0 preUrl is empty. With no list loaded both stay empty
                        // strings.
                        if (picCount > 0 && !ListUtils.isEmpty(pics)) {
                            int index = picIndex.get() % picCount;
                            url = pics.get(index % picCount);
                            preUrl = (index - 1) >= 0 ? pics.get((index - 1) % picCount) : "";
                        }
                        // The download reports back through the listener: a bitmap updates the
                        // picture, a failure shows the placeholder.
                        LoadImageUtil.downloadImage(PermanentNotificationService.this, url, preUrl, new LoadImageUtil.ImageDownloadStatusListener() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                showNotificationWithBitmap(bitmap);
                            }

                            @Override
                            public void onFailed() {
                                showPlaceholderNotification();
                            }
                        });
                        break;

                    case 8: // 悬浮窗通知
                        // At most one banner per ten minutes; a request inside the gap, or without
                        // push_data, is dropped without any report.
                        if (System.currentTimeMillis() - lastWindowShowTime <= WINDOW_SHOW_INTERVAL_MS){
                            break;
                        }
                        PushCustomContentModel pushCustomContentModel = intent.getParcelableExtra("push_data");
                        if (pushCustomContentModel == null){
                            break;
                        }
                        pushCustomContentModel.setNotificationShowType("1");
                        Log.e("--show--", "JF_PUSH--showWindowNotification--begin--");
                        // Window settings are built on the first banner and reused afterwards.
                        if (windowManager == null || windowParams == null) {
                            initWindowParams(PermanentNotificationService.this);
                        }
                        View contentView = LayoutInflater.from(PermanentNotificationService.this).inflate(R.layout.layout_notification_for_window, null);
                        SimpleDraweeView ivImg = contentView.findViewById(R.id.iv_img);
                        TextView tvTitle = contentView.findViewById(R.id.tv_title);
                        TextView tvContent = contentView.findViewById(R.id.tv_content);
                        LoadImageUtil.loadImage(ivImg, LoadImageUtil.buildImageUrl(pushCustomContentModel.getBigImage()), ScreenUtil.dp2px(0));
                        tvTitle.setText(pushCustomContentModel.getTitle());
                        tvContent.setText(StringUtils.getOrDefault(pushCustomContentModel.getDesc(), "").trim());

                        // Auto-removal after 6 s; the parent check skips a view the click handler
                        // has already removed.
                        Runnable removeWindowRunnable = () -> {
                            if (contentView != null && windowManager != null
                                    && contentView.getParent() != null) {
                                windowManager.removeView(contentView);
                            }
                            Log.e("--show--", "JF_PUSH--showWindowNotification--removeview--");
                        };

                        // A click sends report 1, opens the push router in a new task (required
                        // when starting an activity from a service), then removes the banner at
                        // once and cancels the pending auto-removal.
                        contentView.setOnClickListener(v -> {
                            pushCustomContentModel.setNotificationShowType("1");
                            PushHelper.getInstance().onNotificationReport(pushCustomContentModel, "1");
                            Intent intentNew = new Intent();
                            intentNew.setClass(PermanentNotificationService.this, PushRouterManagerActivity.class);
                            intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentNew.putExtras(PushRouterManagerActivity.createArguments(pushCustomContentModel));
                            startActivity(intentNew);
                            if (contentView != null && windowManager != null
                                    && contentView.getParent() != null) {
                                contentView.removeCallbacks(removeWindowRunnable);
                                windowManager.removeViewImmediate(contentView);
                            }
                            Log.e("--show--", "JF_PUSH--showWindowNotification--click--");
                        });

                        // The removal is posted before addView; if addView throws, the outer catch
                        // reports it and lastWindowShowTime stays unchanged, so the next request
                        // can try again.
                        contentView.postDelayed(removeWindowRunnable, 6000);
                        windowManager.addView(contentView, windowParams);
                        lastWindowShowTime = System.currentTimeMillis();
                        // Report 6 is sent only after the banner has been added.
                        PushHelper.getInstance().onNotificationReport(pushCustomContentModel, "6");
                        Log.e("--show--", "JF_PUSH--showWindowNotification--end--");
                        break;
                }
            } else {
                // A null intent arrives when the system restarts this sticky service; this path
                // also sets the auto-started flag through AutoStartPermissionHelper.
                Log.e("--show--", "--PNS----PushActionReceiver.PUSH_ACTION_SHOW--START_STICKY");
                AutoStartPermissionHelper.setAutoStarted(true);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Log.e("--show--", "--PNS----not show before 5.0");
                    return defaultValue;
                }
                String pushContent = SpUtil.getData("key_push_config", "");
                // With stored push config, an unparsable value or a disabled resident bar prevents
                // showing; with none stored the notification is shown.
                if (!TextUtils.isEmpty(pushContent)) {
                    PushConfig pushConfig = JSONUtils.fromJson(pushContent, PushConfig.class);
                    if (pushConfig == null || pushConfig.getEnableResidentBar() == 0) {
                        return defaultValue;
                    }
                }
                startResidentNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from a start command goes to the crash reporter, and the service still
            // returns START_STICKY.
            CrashReport.postCatchedException(e);
        }
        return START_STICKY;
    }

    private void startResidentNotification() {
        // If PushHelper has no notification to offer, nothing happens and state keeps its value,
        // so a later show can try again.
        notification = PushHelper.getInstance().getPermanentNotificationInstance();
        if (notification != null) {
            PushHelper.getInstance().registerBroadcastReceiver();
            // The same id is passed to notify in the update methods, so those calls replace this
            // foreground notification in place.
            startForeground(20190213, notification);
            Log.e("--show--", "--PNS----doRealWork");
            state.set(5);
            if (loopPicConfig == null) {
                PushConfig push = ColdStartCacheManager.getInstance().getPushConfig();
                if (push != null) {
                    loopPicConfig = push.getmResidentBarLoopPic();
                }
            }
            if (loopPicConfig == null) {
                Log.e("--show--", "--PNS----doRealWork--mRresidentBarLoopPic is empty");
                return;
            }
            // Interval floor of 5 s: a configured 3 becomes 5, a configured 30 stays 30.
            loopIntervalSec = loopPicConfig.getmSecond();
            if (loopIntervalSec <= 5) {
                loopIntervalSec = 5;
            }
            pics = loopPicConfig.getmPics();
            if (ListUtils.isEmpty(pics)) {
                Log.e("--show--", "--PNS----doRealWork--mPics is empty");
                return;
            }
            picCount = pics.size();
            // Restarting at 0 means every show, including a reshow after close, begins with the
            // first picture, which appears about 5 s later.
            picIndex.set(0);
            scheduleImageRefresh(5000);// 启动5s后开始循环
            Log.e("--show--", "--PNS----doRealWork--end");
        }
    }

    /**
     * Prefetches the picture at the current index, then replaces any pending handler work with one
     * refresh after delayMs; the prefetch has no listener, so its result is not used here.
     */
    private void scheduleImageRefresh(int delayMs) {
        loadCurrentImage();
        if (handler == null) {
            handler = new WeakHandler();
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::refreshNotificationImage, delayMs);
    }

    private void loadCurrentImage() {
        // Requires a non-empty pics with picCount equal to its size; the modulo keeps the index in
        // range.
        LoadImageUtil.downloadImage(this, pics.get(picIndex.get() % picCount), null, null);
    }

    private void refreshNotificationImage() {
        // Ends the loop after a close or before any show, since this path schedules nothing
        // further.
        if (state.get() == 3 || state.get() == 0) {
            return;
        }
        // Folding the counter back keeps it from growing without bound: with 3 pictures the index
        // runs 0, 1, 2, 0, and preUrl is empty only at 0.
        picIndex.set(picIndex.get() % picCount);
        // An index outside pics shows the placeholder but keeps the loop running at the normal
        // interval.
        if (!ListUtils.isValidIndex(picIndex.get(), pics)) {
            showPlaceholderNotification();
            scheduleImageRefresh(loopIntervalSec * 1000);
            return;
        }
        String url = pics.get(picIndex.get() % picCount);
        String preUrl = (picIndex.get() - 1) >= 0 ? pics.get((picIndex.get() - 1) % picCount) : "";
        LoadImageUtil.downloadImage(this, url, preUrl, new LoadImageUtil.ImageDownloadStatusListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                showNotificationWithBitmap(bitmap);
            }

            @Override
            public void onFailed() {
                showPlaceholderNotification();
            }
        });
        // The index advances and the next tick is scheduled right away, without waiting for the
        // download result.
        picIndex.getAndIncrement();
        scheduleImageRefresh(loopIntervalSec * 1000);
        Log.e("--show--", "--PNS----change notification icon,doRefreshImage");
    }

    /**
     * Fetches the current notification and its RemoteViews from PushHelper and, if both exist,
     * sets the picture and play icon: a usable bitmap gets the normal icon, anything else the
     * placeholder and the red icon. Errors go to the crash reporter.
     */
    private void showNotificationWithBitmap(Bitmap bitmap) {
        if (notificationManager != null) {
            try {
                notification = PushHelper.getInstance().getPermanentNotificationInstance();
                if (PushHelper.getInstance().getmPermanentNotificationRemoteView() != null) {
                    remoteViews = PushHelper.getInstance().getmPermanentNotificationRemoteView().get();
                }
                if (notification == null || remoteViews == null) {
                    return;
                }
                if(BitmapUtil.isAvailable(bitmap)){
                    remoteViews.setImageViewBitmap(R.id.iv_image_permanent, bitmap);
                    remoteViews.setImageViewResource(R.id.iv_video_permanent, R.drawable.icon_notification_video_play_permenent);
                } else {
                    remoteViews.setImageViewResource(R.id.iv_image_permanent, R.drawable.img_notification_place_holder);
                    remoteViews.setImageViewResource(R.id.iv_video_permanent, R.drawable.icon_notification_video_play_permenent_red);
                }
                notificationManager.notify(20190213, notification);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
            Log.e("--show--", "--PNS----dealWithLoadBitmapSuccess");
        }
    }

    /**
     * Same as the unusable-bitmap branch of showNotificationWithBitmap: placeholder picture and
     * red play icon, posted under the shared id.
     */
    private void showPlaceholderNotification() {
        if (notificationManager != null) {
            try {
                notification = PushHelper.getInstance().getPermanentNotificationInstance();
                if (PushHelper.getInstance().getmPermanentNotificationRemoteView() != null) {
                    remoteViews = PushHelper.getInstance().getmPermanentNotificationRemoteView().get();
                }
                if (notification == null || remoteViews == null) {
                    return;
                }
                remoteViews.setImageViewResource(R.id.iv_image_permanent, R.drawable.img_notification_place_holder);
                remoteViews.setImageViewResource(R.id.iv_video_permanent, R.drawable.icon_notification_video_play_permenent_red);

                notificationManager.notify(20190213, notification);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
            Log.e("--show--", "--PNS----dealWithLoadBitmapFailed");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification when the service ends.
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
