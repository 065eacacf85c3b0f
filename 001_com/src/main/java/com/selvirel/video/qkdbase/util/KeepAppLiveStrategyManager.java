package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.AssistantRemoteConnection;
import com.selvirel.video.qkdbase.activity.SinglePixelActivity;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.service.AssistantPlayerMusicService;
import com.selvirel.video.qkdbase.service.AssistantRemoteService;
import com.selvirel.video.qkdbase.service.PermanentNotificationService;
import com.selvirel.video.qkdbase.service.RestartJobService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide switches for the keep-alive strategies, read from the AbTestManager
 * maintenance-mode bit mask, plus helpers that start or stop each strategy. Every update method
 * does nothing while its switch is off.
 */
public class KeepAppLiveStrategyManager {
    private final String logTag = "--KALSM--";
    public static final int SWITCH_ASSISTANT_SERVICE = 1;
    public static final int SWITCH_SINGLE_PIXEL = 2;
    public static final int SWITCH_MUSIC = 3;
    public static final int SWITCH_RESTART_JOB = 4;
    public static final int SWITCH_PERMANENT_NOTIFICATION = 5;

    private AtomicBoolean assistantServiceEnabled;
    private AtomicBoolean singlePixelEnabled;
    private AtomicBoolean musicServiceEnabled;
    private AtomicBoolean restartJobEnabled;
    private AtomicBoolean notificationEnabled;

    private WeakReference<Activity> activityRef;
    /**
     * Whether PermanentNotificationService is down; it clears this in onCreate.
     */
    private final AtomicBoolean permanentServiceStopped = new AtomicBoolean(true);
    private static final int JOB_ID = 2019;
    private MyServiceConnection serviceConnection;

    private KeepAppLiveStrategyManager() {
        loadSwitches();
    }

    /**
     * Bit k, counted from the lowest, enables switch code k + 1. For example, mode 5 is "101",
     * padded to "00101": the assistant service and music are on and the rest are off. Padding to
     * five characters keeps charAt in range for small values, and bits above the fifth are
     * ignored. If reading the mode throws, the previous switches stay; before the first successful
     * load they are null, which isSwitchEnabled reads as off.
     */
    public void loadSwitches() {
        try {
            int maintenanceMode = AbTestManager.getInstance().getAppMaintenanceMode();
            String arrCharBinary = String.format("%" + 5 + "s", Integer.toBinaryString(maintenanceMode)).replace(" ", "0");
            assistantServiceEnabled = new AtomicBoolean(arrCharBinary.charAt(arrCharBinary.length() - 1) == '1');
            singlePixelEnabled = new AtomicBoolean(arrCharBinary.charAt(arrCharBinary.length() - 2) == '1');
            musicServiceEnabled = new AtomicBoolean(arrCharBinary.charAt(arrCharBinary.length() - 3) == '1');
            restartJobEnabled = new AtomicBoolean(arrCharBinary.charAt(arrCharBinary.length() - 4) == '1');
            notificationEnabled = new AtomicBoolean(arrCharBinary.charAt(arrCharBinary.length() - 5) == '1');
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static KeepAppLiveStrategyManager getInstance() {
        return KeepAppLiveStrategyManagerHolder.INSTANCE;
    }

    /**
     * Unknown codes and switches that have not loaded yet both give false.
     */
    public boolean isSwitchEnabled(int switchCode) {
        boolean isSwitchEnabled = false;
        switch (switchCode) {
            case SWITCH_ASSISTANT_SERVICE:
                isSwitchEnabled = assistantServiceEnabled != null && assistantServiceEnabled.get();
                break;
            case SWITCH_SINGLE_PIXEL:
                isSwitchEnabled = singlePixelEnabled != null && singlePixelEnabled.get();
                break;
            case SWITCH_MUSIC:
                isSwitchEnabled = musicServiceEnabled != null && musicServiceEnabled.get();
                break;
            case SWITCH_RESTART_JOB:
                isSwitchEnabled = restartJobEnabled != null && restartJobEnabled.get();
                break;
            case SWITCH_PERMANENT_NOTIFICATION:
                isSwitchEnabled = notificationEnabled != null && notificationEnabled.get();
                break;
            default:
                break;
        }
        return isSwitchEnabled;
    }

    public void reloadSwitches() {
        loadSwitches();
    }

    /**
     * With startDirectly a service is started. Otherwise a new connection is created and bound to
     * AssistantRemoteService. Exceptions are swallowed.
     */
    public void updateAssistantService(boolean startDirectly) {
        try {
            if (isSwitchEnabled(SWITCH_ASSISTANT_SERVICE)) {
                if (startDirectly) {
                    ContextUtil.getContext().startService(new Intent(ContextUtil.getContext(), PermanentNotificationService.class));
                    Log.e("--show--", "--KALSM----" + "startAssistantService");
                } else {
                    serviceConnection = new MyServiceConnection();
                    bindAssistantService();
                    Log.e("--show--", "--KALSM----" + "bindToAssistantService");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateSinglePixelActivity(boolean isScreenOff) {
        try {
            if (isSwitchEnabled(SWITCH_SINGLE_PIXEL)) {
                if (isScreenOff) {
                    startSinglePixelActivity();//息屏时开启单像素界面
                } else {
                    finishSinglePixelActivity();//从息屏切到亮屏，关闭1像素界面
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateMusicService(boolean start) {
        try {
            if (isSwitchEnabled(SWITCH_MUSIC)) {
                if (start) {
                    startMusicService();
                } else {
                    stopMusicService();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startRestartJobIfEnabled() {
        try {
            // @RequiresApi is only a lint hint, so this runtime check keeps devices below API 21
            // away from JobScheduler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isSwitchEnabled(SWITCH_RESTART_JOB)) {
                scheduleRestartJob();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other update methods this is not wrapped in try, so exceptions from PushHelper
     * reach the caller.
     */
    public void startPermanentNotification() {
        if (isSwitchEnabled(SWITCH_PERMANENT_NOTIFICATION)) {
            PushHelper.getInstance().createPermanentNotification(5);
        }
    }

    public void setPermanentServiceStopped(boolean stopped) {
        permanentServiceStopped.set(stopped);
    }

    /**
     * Once the running service shows its resident notification, the assistant switch pairs it
     * with AssistantRemoteService. The binding is made once; the connection rebinds on its own
     * after a disconnect.
     */
    public void onPermanentNotificationShow() {
        if (!permanentServiceStopped.get() && serviceConnection == null) {
            updateAssistantService(false);
        }
    }

    private void startMusicService() {
        try {
            Log.d(logTag, "--KALSM------>startAssistantMusicService");
            Intent intent = new Intent(ContextUtil.getContext(), AssistantPlayerMusicService.class);
            ContextUtil.getContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopMusicService() {
        try {
            Log.d(logTag, "--KALSM------>stopAssistantMusicService");
            Intent intent = new Intent(ContextUtil.getContext(), AssistantPlayerMusicService.class);
            ContextUtil.getContext().stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A weak reference, so this singleton does not keep the activity alive after it is destroyed.
     */
    public void bindActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-Activity context.
     */
    public void startSinglePixelActivity() {
        Log.d(logTag, "准备启动SinglePixelActivity...");
        Intent intent = new Intent(ContextUtil.getContext(), SinglePixelActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtil.getContext().startActivity(intent);
    }

    /**
     * Only finishes the activity last passed to bindActivity. Nothing happens if none was bound or
     * if it has been collected.
     */
    public void finishSinglePixelActivity() {
        Log.d(logTag, "准备结束SinglePixelActivity...");
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (null != activity) {
                activity.finish();
            }
        }
    }

    private void bindAssistantService() {
        ContextUtil.getContext().bindService(new Intent(ContextUtil.getContext(), AssistantRemoteService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void scheduleRestartJob() {
        Log.e("--show--", "--KALSM----" + "startRestartWorker--begin");
        // Scheduling with the same JOB_ID replaces any existing job, so repeated calls keep a
        // single job.
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(ContextUtil.getContext(), RestartJobService.class));
        // 5 * 60 * 1000 = 300,000 ms, or five minutes. From API 24 the platform raises shorter
        // periodic intervals to its 15-minute minimum.
        builder.setPeriodic(5 * 60 * 1000);
        // A persisted job survives reboot. Scheduling one throws without the
        // RECEIVE_BOOT_COMPLETED permission, and startRestartJobIfEnabled swallows that.
        builder.setPersisted(true);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        JobInfo jobInfo = builder.build();
        JobScheduler jobScheduler = (JobScheduler) ContextUtil.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
        Log.e("--show--", "--KALSM----" + "startRestartWorker--end");
    }

    class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(logTag, "与RemoteService建立连接成功！");
            try {
                AssistantRemoteConnection assistantRemoteConnection = AssistantRemoteConnection.Stub.asInterface(iBinder);
                assistantRemoteConnection.getServiceName();
                Log.i(logTag, "PermanentNotificationService--与RemoteService建立连接成功--" + assistantRemoteConnection.getServiceName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(logTag, "RemoteService服务被干掉了~~~~断开连接！");
            //断开重连远程服务
            bindAssistantService();
        }
    }

    /**
     * INSTANCE is created, and the switches loaded, on the first getInstance call. Class
     * initialisation makes this thread-safe.
     */
    private static class KeepAppLiveStrategyManagerHolder {
        private static final KeepAppLiveStrategyManager INSTANCE = new KeepAppLiveStrategyManager();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AppMaintenanceMode {}
}
