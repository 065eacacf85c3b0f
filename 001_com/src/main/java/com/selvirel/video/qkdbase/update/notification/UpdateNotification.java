/*
 * Shows and updates a custom progress notification for an APK download. The constructor builds one
 * Notification with a RemoteViews layout and keeps it. startDownload, updateProgress and showRetry
 * change that layout, and each of them and dismiss reposts it under id 1001, so every call
 * replaces the same notification. The retry button starts UpdateApkService with the URL and MD5
 * from the last startDownload. dismiss removes the notification one second later through a
 * Handler. If building fails, notification stays null and every update is skipped.
 */
package com.selvirel.video.qkdbase.update.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.service.UpdateApkService;
import com.selvirel.video.qkdbase.update.util.UpdateUtil;

import java.lang.ref.SoftReference;

public class UpdateNotification {

    private static final String TAG = UpdateNotification.class.getSimpleName();
    /**
     * One fixed id means each notify replaces the previous notification, and MyHandler can cancel
     * it by that id.
     */
    private static final int NOTIFICATION_ID = 1001;
    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_RETRY = 2;

    /**
     * Holds the last posted percentage and is used to throttle updates.
     */
    private int progress;
    private NotificationManager notificationManager;
    private Notification notification;
    private Handler handler;

    public UpdateNotification(@NonNull String pkg) {
        Context context = ContextUtil.getContext();
        // On Android 8 and later, the channel "version" must exist before a notification that uses
        // it is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context);
        }
        Intent intent = new Intent();
        // Tapping the body opens the activity named here by string, not by class reference.
        intent.setComponent(new ComponentName(ContextUtil.getContext().getPackageName(), "com.selvirel.video.qkdbase.activity.push.PushJumpTransitionActivity"));
        PendingIntent pendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = buildNotification(context);
        if (notification != null) {
            notification.contentView = createRemoteViews(pkg);
            notification.contentIntent = pendingIntent;
        }
        // Handler() binds to the Looper of the constructing thread, so the constructor must run on
        // a thread that has one, such as the main thread.
        handler = new MyHandler(notificationManager);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The group and the channel are created only once; later calls find the channel and do
            // nothing.
            if (manager != null && manager.getNotificationChannel("version") == null) {
                NotificationChannelGroup group =
                        new NotificationChannelGroup("qkdVideo", "群体消息推送");
                manager.createNotificationChannelGroup(group);
                NotificationChannel channel =
                        new NotificationChannel("version", "消息推送", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(true);
                channel.enableVibration(false);
                manager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startDownload(String url, String md5) {
        UpdateUtil.log("notify start");
        // Resetting progress to 0 lets the throttle in updateProgress accept the first steps of
        // the new download.
        progress = 0;
        setRetryIntent(url, md5);
        setRetryVisible(false);
        setContentText("");
        setProgressBar(progress);
        // FLAG_ONLY_ALERT_ONCE stops the high-importance channel from alerting again on every
        // repost.
        postNotification(Notification.FLAG_ONLY_ALERT_ONCE);
    }

    public void updateProgress(int progress) {
        // Posts only when progress rises by 5 or more points, or reaches 100. With a last value of
        // 10, 13 is skipped, 15 is posted, and 100 is always posted. A value below the last one is
        // skipped until it reaches the last value plus 5.
        if (progress >= this.progress + 5 || progress >= 100) {
            this.progress = progress;
            setProgressBar(progress);
            setContentText(progress + "%");
            postNotification(Notification.FLAG_ONLY_ALERT_ONCE);
        }
    }

    public void dismiss() {
        UpdateUtil.log("notify dismiss");
        // The notification is first reposted with auto-cancel. Then the message with what 1001
        // makes MyHandler cancel it after 1000 ms.
        postNotification(Notification.FLAG_AUTO_CANCEL);
        handler.sendEmptyMessageDelayed(NOTIFICATION_ID, 1000);
    }

    public void showRetry(int status, String msg) {
        UpdateUtil.log("notify retry status:" + status);
        if (!TextUtils.isEmpty(msg)) {
            setContentText(msg);
        }
        setRetryVisible(true);
        // AUTO_CANCEL replaces ONLY_ALERT_ONCE, so this post can alert again and is removed when
        // tapped.
        postNotification(Notification.FLAG_AUTO_CANCEL);
    }

    private void postNotification(int flags) {
        try {
            if (notification != null) {
                // Assigning flags replaces every flag the builder set, not only the one passed in.
                notification.flags = flags;
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RemoteViews createRemoteViews(String pkg) {
        return new RemoteViews(pkg, R.layout.notification_update_apk);
    }

    private void setContentText(String text) {
        if (notification != null && notification.contentView != null) {
            notification.contentView.setTextViewText(R.id.text_view_content, text);
        }
    }

    private void setProgressBar(int progress) {
        if (notification != null && notification.contentView != null) {
            notification.contentView.setProgressBar(R.id.progress_par, 100, progress, false);
        }
    }

    private void setRetryVisible(boolean visible) {
        if (notification != null && notification.contentView != null) {
            notification.contentView.setViewVisibility(R.id.textview_retry, visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the retry
     * button always carries the URL and MD5 from the latest startDownload.
     */
    private void setRetryIntent(String apkUrl, String md5) {
        if (notification != null && notification.contentView != null) {
            Intent intent = new Intent(ContextUtil.getContext(), UpdateApkService.class);
            intent.putExtra("url", apkUrl);
            intent.putExtra("md5", md5);
            notification.contentView.setOnClickPendingIntent(R.id.textview_retry,
                    PendingIntent.getService(ContextUtil.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    public Notification buildNotification(Context context) {
        Notification notification = null;
        try {
            // Only the O branch names the "version" channel. Below O, the channel id given to the
            // compat builder has no effect, and from Jelly Bean up a high priority is set instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(context, "version");
                builder.setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.icon_notification_live_small)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                notification = builder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_0");
                builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.icon_notification_live_small)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                notification = builder.build();
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_0");
                builder.setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.icon_notification_live_small)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                notification = builder.build();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // On any exception null is returned, and the constructor then attaches no views and no
        // intent.
        return notification;
    }

    /**
     * The class is static, so it holds no reference to the UpdateNotification. The manager sits
     * behind a SoftReference, and if it has been cleared, all pending messages are dropped instead
     * of cancelling the notification.
     */
    private static class MyHandler extends Handler {

        private SoftReference<NotificationManager> managerRef;

        private MyHandler(NotificationManager notificationManager) {
            managerRef = new SoftReference<>(notificationManager);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                NotificationManager manager = managerRef.get();
                if (manager == null) {
                    removeCallbacksAndMessages(null);
                    return;
                }
                manager.cancel(NOTIFICATION_ID);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
