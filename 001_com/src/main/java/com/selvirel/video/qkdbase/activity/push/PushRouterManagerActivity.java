/*
 * Handles a tap on a push notification. preInit takes the push model from the launching intent
 * and, if the app is not yet initialized, schedules initialization. postInit routes by the model's
 * display type, cancels the notification and reports the tap, then closes the activity unless it
 * has already been resumed. The resumeCount counter links postInit and onResume: postInit finishes
 * at once while no resume has been counted, and from the third counted resume on, onResume sends
 * the user to the main screen and finishes.
 */
package com.selvirel.video.qkdbase.activity.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.R2;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.event.LiveEvent;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.timer.model.PushRedPacketReportModel;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("qkan://app/push_router_manager_activity")
public class PushRouterManagerActivity extends BaseActivity {

    /**
     * Key for the parcelable push model; createArguments writes it and preInit reads it back from
     * the intent, so both sides depend on this one string.
     */
    public static final String PUSH_DATA_EXTRA = "push_data";

    /**
     * Shown while this screen is up; onResume hides it just before leaving for the main screen.
     */
    @BindView(R2.id.pb_loading)
    @Nullable
    public ProgressBar mPbLoading;

    /**
     * Stays null when the intent or its extra is missing, and then postInit skips routing,
     * cancelling and reporting entirely.
     */
    private PushCustomContentModel pushModel;
    private final String logTag = "--PRMA--";

    /**
     * Counts onResume calls, but only up to 2, because the branch that acts on the third resume
     * returns before incrementing.
     */
    private AtomicInteger resumeCount = new AtomicInteger(0);
    private boolean liveEventPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_router_manager;
    }

    @Override
    protected boolean isTranslucentEnabled() {
        return true;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setStatusBarTransparent(this);
    }

    @Override
    public void refreshUi() {
        setStatusBarDarkFont(false);
    }

    @Override
    protected void preInit() {
        super.preInit();
        Log.d(logTag, "doBeforeInit");
        registerEventBus();
        // Reset here so each creation of the activity starts counting resumes from zero.
        resumeCount.set(0);
        Intent intent = getIntent();
        if (intent != null) {
            pushModel = intent.getParcelableExtra(PUSH_DATA_EXTRA);
        }
        // When the app is not initialized yet, initialization is posted to the inherited handler
        // to run 1000 ms later rather than inside this call.
        if (!(AppInitializeHelper.getInstance().isInitialized())) {
            handler.postDelayed(() -> AppInitializeHelper.getInstance().initialize(), 1000);
        }
    }

    @Override
    protected void postInit() {
        super.postInit();
        initView();
        if (pushModel != null) {
            routeByDisplayType();
        }
        // Finishes immediately if no onResume has been counted by the time postInit runs;
        // otherwise the activity stays open and a later onResume decides what happens.
        if (resumeCount.get() == 0 && !isFinishing()) {
            finish();
        }
        Log.d(logTag, "doAfterInit");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Trace: the first resume moves the count from 0 to 1 and the second from 1 to 2. From the
        // third resume on, the count reads 2, so the spinner is hidden, the main screen is opened
        // if absent, and this activity finishes.
        if (resumeCount.get() >= 2) {
            mPbLoading.setVisibility(View.GONE);
            goToMain(true, true);
            return;
        }
        resumeCount.getAndIncrement();
    }

    /**
     * Display types 1, 4, 5, 6, 7, 8 and 9 open the web page with the push args as URL, 2 and 3
     * open a video detail screen, and 11 opens the main screen. Any other type opens nothing but
     * still cancels and reports below.
     */
    private void routeByDisplayType() {
        IRouter router;
        switch (pushModel.getDisplayType()) {
            case 4:
            case 1:
            case 8:
            case 5:
            case 6:
            case 7:
            case 9:
                router = Router.build("qkan://app/web_activity")
                        .with("extra_web_url", pushModel.getArgs())
                        .with("extra_push_red_packet", PushRedPacketReportModel.newInstance().setmRedPacketFlag(pushModel.getHb())
                                .setmRedPacketContentType(PushHelper.getInstance().getPushContentTypeFromPushModel(pushModel))
                                .setmRedPacketId(pushModel.getHbId())
                                .setmRedPacketSecret(pushModel.getHbSecret())
                                .setmRedPacketVideoId(pushModel.getMainId()))
                        .with("extra_push_id", pushModel.getId())
                        .with("extra_push_channel", pushModel.getPushChannelType())
                        .with("extra_push_content_type", PushHelper.getInstance().getPushContentTypeFromPushModel(pushModel));
                router.go(this);
                break;
            case 3:
            case 2:
                // Content type 1 opens the regular video detail and any other value opens the
                // small-video detail. The comment flag is true only when viceId is non-empty and
                // not "-1". The album id is sent only when it is non-null and not "-1", otherwise
                // null. news-from is 8 with no recommended videos and 17 with some. CLEAR_TOP with
                // SINGLE_TOP reuses an existing detail instance instead of stacking a new one.
                router = Router.build(pushModel.getContentType() == 1 ? "qkan://app/video_detail" : "qkan://app/small_video_detail_for_push")
                        .with("extra_news_id_only", true)
                        .with("extra_news_video_id", pushModel.getMainId())
                        .with("extra_news_comment_id", pushModel.getViceId())
                        .with("extra_news_detail_comment", !TextUtils.isEmpty(pushModel.getViceId()) && !pushModel.getViceId().equalsIgnoreCase("-1"))
                        .with("extra_news_album_id", pushModel.getAlbumId() != null && !pushModel.getAlbumId().equalsIgnoreCase("-1") ? pushModel.getAlbumId() : null)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .with("extra_push_red_packet", PushRedPacketReportModel.newInstance().setmRedPacketFlag(pushModel.getHb())
                                .setmRedPacketContentType(PushHelper.getInstance().getPushContentTypeFromPushModel(pushModel))
                                .setmRedPacketId(pushModel.getHbId())
                                .setmRedPacketSecret(pushModel.getHbSecret())
                                .setmRedPacketVideoId(pushModel.getMainId()))
                        .with("extra_push_recommend_video", pushModel.getRecommendVideos())
                        .with("extra_news_from", ListUtils.isEmpty(pushModel.getRecommendVideos()) ? 8 : 17)
                        .with("extra_push_id", pushModel.getId())
                        .with("extra_push_channel", pushModel.getPushChannelType())
                        .with("extra_push_content_type", PushHelper.getInstance().getPushContentTypeFromPushModel(pushModel));
                router.go(this);
                break;
            case 11:
                // Opens main without choosing a tab and without finishing; closing this activity
                // is left to postInit and onResume.
                goToMain(false, false);
                break;
            default:
                break;
        }
        NotificationManager notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A notification id of -1 is skipped; any other id is cancelled so the tapped notification
        // leaves the shade.
        if (pushModel.getNotificationId() != -1) {
            notificationManger.cancel(pushModel.getNotificationId());
        }

        reportNotification();
        Log.d(logTag, "doRouter");
    }

    /**
     * Reports "5" when the stored last-open time falls on an earlier calendar day than the current
     * time. Otherwise it reports "3" when more than one activity reference is tracked, and "4"
     * when one or none is. If anything in the try block throws, the starting value "3" is what
     * gets reported.
     */
    private void reportNotification() {
        String notificationIn = "3"; //3：app存活状态下点击；4：app非存活状态下点击；5：当天首次打开时点击
        try {
            // Read as a long with default 0, so a missing value falls on an earlier day and yields
            // "5".
            Long armInteger = SpUtil.getData("key_last_open_time", 0L);
            long lastOpenTime = armInteger.longValue();
            long currentTime = LocaleTimeTask.getInstance().getCurrentTime();
            // Formatting both times as yyyyMMdd in the default time zone and parsing them as longs
            // makes the numbers order like calendar days, so a greater value means a later day
            // even across a month or year boundary.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            long currentDate = Long.parseLong(sdf.format(new Date(currentTime)));
            long lastOpenDate = Long.parseLong(sdf.format(new Date(lastOpenTime)));
            SLog.d("wifiContinue", String.format("currentDate = %s, lastOpenDate = %s", currentDate, lastOpenDate));
            if (currentDate > lastOpenDate) {
                notificationIn = "5";
            } else {
                List<SoftReference<Activity>> activitySet = ActivityTaskManager.getActivityRefs();
                if (!ListUtils.isEmpty(activitySet) && activitySet.size() > 1) {
                    notificationIn = "3";
                } else {
                    notificationIn = "4";
                }
            }
        } catch (Throwable throwable) {

        }
        PushHelper.getInstance().onNotificationReport(pushModel, notificationIn);
    }

    /**
     * Packs the model under PUSH_DATA_EXTRA, the same key preInit reads, for use when starting
     * this activity.
     */
    public static Bundle createArguments(PushCustomContentModel pushCustomContentModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PUSH_DATA_EXTRA, pushCustomContentModel);
        return bundle;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveEvent event) {
        if (liveEventPending && event.type == 1) {
        }
    }

    /**
     * Starts the main screen only when no main activity exists, adding the home tab index when
     * cleanMain is set. finishSelf then finishes this activity unless it is already finishing.
     */
    private void goToMain(boolean cleanMain, boolean finishSelf) {
        if (!ActivityTaskManager.hasMainActivity()) {
            IRouter router = Router.build("qkan://app/main");
            if (cleanMain) {
                router.with("extra_main_tab_index", BottomTabType.HOME);
            }
            router.go(this);
        }
        if (finishSelf && !isFinishing()) {
            finish();
        }
    }

}
