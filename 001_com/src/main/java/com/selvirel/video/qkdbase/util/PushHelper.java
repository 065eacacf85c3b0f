package com.selvirel.video.qkdbase.util;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.framework.push.PushManager;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.model.PushConfig;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.BitmapUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.model.PushModel;
import com.selvirel.video.qkdbase.permission.FloatPermissionHalper;
import com.selvirel.video.qkdbase.service.PermanentNotificationService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import statistic.report.ReportUtil;

public class PushHelper {

    /**
     * 常驻通知栏的ID
     */
    public static final int PERMANENT_NOTIFICATION_ID = 20190213;

    /**
     * 关闭常驻通知栏的广播
     */
    public static final String ACTION_CLOSE_PERMANENT_NOTIFICATION = "android.intent.action.CLOSE_PERMANENT_NOTIFICATION";

    /**
     * 推送消息中附加数据的键，内容可能为空，需要判断
     */
    public static final String KEY_N_EXTRAS = "n_extras";

    /**
     * 推送消息中附加数据的键，内容可能为空，需要判断
     */
    public static final String KEY_EXTRA = "extra";

    /**
     * 表示无效的id
     */
    public static final String ILLEGAL_ID = "-1";

    /**
     * 免打扰时间段
     */
    private final long NOTIFY_SOUND_INTERVAL = 3000;

    /**
     * 上次展示通知的时间
     */
    private long mLastShowNotifyTimestamp;

    /**
     * wifi连接状态
     */
    public AtomicBoolean mIsWifiConnected;


    /**
     * Initialization-on-demand holder: the JVM builds the instance the first time getInstance
     * touches this nested class, so the constructor runs once, without explicit locking.
     */
    private static class PushHelperHolder {
        private static final PushHelper instance = new PushHelper();
    }

    public static PushHelper getInstance() {
        return PushHelperHolder.instance;
    }

    /**
     * Wi-Fi starts out assumed connected, so the first network event with a state other than 1001
     * triggers a refresh. Both bitmaps are decoded eagerly here; if a decode fails the field stays
     * unusable and the matching init method retries it later.
     */
    private PushHelper() {
        mIsWifiConnected = new AtomicBoolean(true);
        initLargeIconBitmap();
        initPlaceHolderBitmap();
    }


    /**
     * 设置推送别名
     */
    public void setPushAlias() {
        // A logged-in user with a non-empty member id gets that id as the alias, unhashed.
        // Otherwise the device id is MD5-hashed first, so the alias never holds the raw device id.
        // Either way the value is also kept in mMemberId.
        UserModel userModel = AccountUtil.getInstance().getUser();
        if (AccountUtil.getInstance().isLogin(userModel) && !TextUtils.isEmpty(userModel.getMemberId())) {
            mMemberId = userModel.getMemberId();
            Log.e("JF_PUSH_SDK_ALIAS", "old_alias=" + mMemberId);
        } else {
            mMemberId = OSUtil.getDeviceId(ContextUtil.getContext());
            Log.e("JF_PUSH_SDK_ALIAS", "old_alias=" + mMemberId);
            mMemberId = MD5Utils.md5(mMemberId);
        }
        PushManager.setAlias(ContextUtil.getContext(), mMemberId);
        Log.e("JF_PUSH_SDK_ALIAS", "new_alias=" + mMemberId);
    }

    public void setPushTags(String tags) {
        if (!TextUtils.isEmpty(tags)) {
            // split takes a regex, so the pipe must be escaped. For example "a|b|c" gives [a, b,
            // c], "a||b" keeps an empty middle tag, and trailing empties are dropped, so "a||"
            // gives [a]. An empty or null string never calls PushManager at all.
            String[] split = tags.split("\\|");
            ArrayList<String> tagsList = new ArrayList<>(Arrays.asList(split));
            PushManager.setTags(ContextUtil.getContext(), tagsList);
        }
    }


    /**
     * 判断通知权限是否开启
     */
    public boolean isNotificationEnabled(Context context) {
        try {
            // API 24 and up ask NotificationManagerCompat directly, while API 19 through 23 go
            // through the AppOps reflection. Below API 19, or when anything throws, the method
            // falls through and reports enabled.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                return NotificationManagerCompat.from(context).areNotificationsEnabled();
            }

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return isNotificationEnable(context);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return true;
    }

    /**
     * Reads the OP_POST_NOTIFICATION op code by reflection and calls the int-op overload of
     * checkOpNoThrow for this app's uid and package. Only MODE_ALLOWED counts as enabled, and any
     * reflection failure falls through to true.
     */
    private boolean isNotificationEnable(Context context) {
        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
            }
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE,
                    Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            Object obj = checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);
            return (int) obj == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return true;
    }

    //
    // pushSdk
    ///////////////////////////////////////////////////////////////////////////


    /**
     * 小米通道的消息直接解析
     */
    public PushCustomContentModel parseMsgForXiaomi(String msg) {
        // The whole message string goes to the model factory unchanged, unlike parseMsgForOther,
        // which first pulls out a nested payload.
        Log.e("JF_PUSH_PARSE", "推送消息内容--小米：" + msg);
        return PushCustomContentModel.generateInstanceFromPushMessage(msg);
    }

    /**
     * 如果当前不是小米系统，使用另一种方法解析
     */
    public PushCustomContentModel parseMsgForOther(String msg) {
        Log.e("JF_PUSH_PARSE", "推送消息内容--其他：" + msg);
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // Each key is matched as a quoted substring of the raw text before it is looked up,
            // and "extra" wins when both appear. For {"extra":{"a":1}} data becomes {"a":1}. If
            // neither key is present or the JSON is malformed, data stays empty and the factory
            // receives an empty string.
            if (msg.contains("\"" + KEY_EXTRA + "\"")) {
                // optJSONObject returns null when extra is present but is not an object, for
                // example a string, and that maps to an empty payload.
                JSONObject extra = jsonObject.optJSONObject(KEY_EXTRA);
                data = extra == null ? "" : extra.toString();
            } else if (msg.contains("\"" + KEY_N_EXTRAS + "\"")) {
                // optString returns the value converted to text, so an object under n_extras is
                // passed on as its JSON string, and a missing value gives an empty string.
                data = jsonObject.optString(KEY_N_EXTRAS);
            }
        } catch (JSONException e) {
            Log.e("JF_PUSH_SDK_RECEIVEDATA", "parse notification error");
        }

        Log.e("JF_PUSH_PARSE", "推送消息内容：" + data);
        return PushCustomContentModel.generateInstanceFromPushMessage(data);
    }


    /**
     * Only the two channel types tested here count as delivering an incomplete message; every
     * other ChannelType returns true.
     */
    public boolean isMessageComplete(ChannelType type) {
        // 其他系统返回的数据是完整的
        return !(type == ChannelType.XiaoMi || type == ChannelType.MeiZu);
    }

    /**
     * Maps ChannelType to the numeric string used in reports. "6" is only the default, so any type
     * not listed shares it. A null type makes the enum switch throw NullPointerException.
     */
    public String getPushChannel(ChannelType type) {
        String pushChannel;
        switch (type) {
            case HuaWei:
                pushChannel = "1";
                break;
            case XiaoMi:
                pushChannel = "2";
                break;
            case Oppo:
                pushChannel = "3";
                break;
            case MeiZu:
                pushChannel = "4";
                break;
            case GeTui:
                pushChannel = "5";
                break;
            case Umeng:
                pushChannel = "7";
                break;
            default:
                pushChannel = "6";
                break;
        }
        return pushChannel;
    }

    /**
     * 获取推送类型，这是跟业务相关的一个字段
     */
    public String getPushContentTypeFromPushModel(PushCustomContentModel model) {

        // Display types 1 and 4 to 9 map to fixed codes, 2 and 3 choose by album, vice id and
        // content type, and 11 depends on args. Any other type, including 10, keeps "0". Example:
        // type 2 with album "-1", vice "-1" and content type 1 gives "205"; type 3 with vice "88"
        // and content type 2 gives "204".
        String pushContentType = "0";
        switch (model.getDisplayType()) {
            case 1:
                pushContentType = "101";
                break;
            case 2:
                // The album branch needs an id that is non-null and not ILLEGAL_ID. Calling equals
                // on the constant keeps a null album id from throwing; a null id then falls
                // through to the vice-id tests.
                if (!ILLEGAL_ID.equals(model.getAlbumId()) && model.getAlbumId() != null) {
                    pushContentType = "301";
                } else if (ILLEGAL_ID.equals(model.getViceId())) {
                    pushContentType = model.getContentType() == 1 ? "205" : "206";
                } else {
                    pushContentType = model.getContentType() == 1 ? "201" : "202";
                }
                break;
            case 3:
                if (!ILLEGAL_ID.equals(model.getAlbumId()) && model.getAlbumId() != null) {
                    pushContentType = "301";
                } else if (ILLEGAL_ID.equals(model.getViceId())) {
                    pushContentType = model.getContentType() == 1 ? "205" : "206";
                } else {
                    pushContentType = model.getContentType() == 1 ? "203" : "204";
                }
                break;
            case 4:
                pushContentType = "102";
                break;
            case 5:
                pushContentType = "103";
                break;
            case 6:
                pushContentType = "104";
                break;
            case 7:
                pushContentType = "105";
                break;
            case 8:
                pushContentType = "106";
                break;
            case 9:
                pushContentType = "107";
                break;
            case 11:
                // Args "1" gives "401", any other non-empty args gives "402", and empty or null
                // args keep "0".
                if (!TextUtils.isEmpty(model.getArgs())) {
                    pushContentType = model.getArgs().equals("1") ? "401" : "402";
                }
                break;
        }

        return pushContentType;
    }

    /**
     * 上报推送统计信息
     */
    public void onNotificationReport(PushCustomContentModel model, String action) {

        // Only display types 2 and 3 put a main id into the report. Every other type, and any main
        // id that is empty or the text "null" in any case, reports ILLEGAL_ID as the video id.
        String mainId = ILLEGAL_ID;
        if (model.getDisplayType() == 2 || model.getDisplayType() == 3) {
            mainId = model.getMainId();
        }
        if (TextUtils.isEmpty(mainId) || mainId.equalsIgnoreCase("null")) {
            mainId = ILLEGAL_ID;
        }
        // The push id fills both the pv id and msg id, action goes in as isClick unchanged, and
        // isNotificationEnabled is queried once for each of the show and notify-open flags.
        // createNotify passes "6" after a system notification and "7" when none was shown.
        ReportInfo reportInfo = new ReportInfo()
                .setPvId(String.valueOf(model.getId()))
                .setIsClick(action)
                .setVideoId(mainId)
                .setMsgId(String.valueOf(model.getId()))
                .setOriginDisplayType("1")
                .setChannel(model.getPushChannelType())
                .setIsShow(isNotificationEnabled(ContextUtil.getContext()) ? "1" : "0")
                .setIsNotifyOpen(isNotificationEnabled(ContextUtil.getContext()) ? "1" : "0")
                .setPushContentType(getPushContentTypeFromPushModel(model))
                .setPushSound(model.getPushSound())
                .setPushPattern(model.getPushPattern())
                .setIsHbPush(String.valueOf(model.getHb()))
                .setCategoryId(model.getCategory())
                .setNotificationShowType(model.getNotificationShowType());
        ReportUtil.reportPush(reportInfo);
    }


    /**
     * 上报常驻通知栏统计信息
     */
    public void onPermanentNotificationReport(String action) {
        // Only the action is set; every other field stays at the ReportInfo default.
        ReportInfo reportInfo = new ReportInfo()
                .setAction(action);
        ReportUtil.reportPermanentNotification(reportInfo);
    }


    //
    // push
    ///////////////////////////////////////////////////////////////////////////


    /**
     * 悬浮窗形式展示通知
     */
    private void showWindowNotification(Context context, PushCustomContentModel model) {
        // action_id 8 tells PermanentNotificationService to show the push as a floating window,
        // with the model under push_data. putExtra only accepts it because the model is Parcelable
        // or Serializable. A failure to start the service is printed and ignored, and nothing is
        // reported here.
        try {
            Intent intent = new Intent();
            intent.putExtra("push_data", model);
            intent.putExtra("action_id", 8);
            intent.setClass(context, PermanentNotificationService.class);
            context.startService(intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 展示通知栏
     */
    public void createNotify(PushModel pushModel, PushCustomContentModel model) {
        // With notifications enabled, the push goes through showRealNotification and action "6" is
        // reported. With them disabled, the float feature on and the overlay permission held, it
        // becomes a floating window. Otherwise the show type is set to "1" before action "7" is
        // reported.
        try {
            if (!isNotificationEnabled(ContextUtil.getContext())) {
                if (AbTestManager.getInstance().isFloatNotifyEnable()) {
                    if (FloatPermissionHalper.hasFloatPermission(ContextUtil.getContext())) {
                        showWindowNotification(ContextUtil.getContext(), model);
                    } else {
                        model.setNotificationShowType("1");
                        PushHelper.getInstance().onNotificationReport(model, "7");
                    }
                } else {
                    model.setNotificationShowType("1");
                    PushHelper.getInstance().onNotificationReport(model, "7");
                }
            } else {
                showRealNotification(ContextUtil.getContext(), pushModel);
                // This report fires as soon as showRealNotification returns, which can be before
                // an image download finishes, or after an early return for a missing
                // PendingIntent.
                PushHelper.getInstance().onNotificationReport(model, "6");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 显示通知栏，走系统接口
     */
    private void showRealNotification(Context context, PushModel model) {
        // Without a content PendingIntent nothing is posted and no error is raised.
        if (model.getPendingIntent() == null) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id is "kdd_" plus the sound type when a matching sound_N raw resource
        // exists, and "JF" otherwise; soundType 3 with R.raw.sound_3 present gives "kdd_3".
        String notificationChannelId = getNotificationChannleId(model.getSoundType());

        // On API 26 and up, a custom-sound channel is created the first time its id is needed. An
        // existing channel is never recreated, so edits to createCustomSoundNotificationChannel do
        // not reach devices that already have it.
        if (!notificationChannelId.equals("JF") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(notificationChannelId) == null) {
            createCustomSoundNotificationChannel(manager, model.getSoundType());
        }

        // 如果免打扰，则给一个静音的通道
        String channelId = (System.currentTimeMillis() - mLastShowNotifyTimestamp < NOTIFY_SOUND_INTERVAL) ?
                "kdd" : notificationChannelId;
        // Within 3000 ms of the last posted push, the notification goes to the silent,
        // low-importance "kdd" channel, which is shared with the permanent notification. For
        // example, pushes posted at 10.0 s and 11.5 s: the second one uses "kdd".
        if ("kdd".equals(channelId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel("kdd") == null) {
            createPermanentNotificationChannel(manager);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        Uri soundUri;

        // The same interval test picks the builder's own sound, which decides the sound only below
        // API 26, where channels do not. A positive soundType uses the raw sound_N URI; zero or
        // negative uses the default notification ringtone.
        if (System.currentTimeMillis() - mLastShowNotifyTimestamp < NOTIFY_SOUND_INTERVAL) {
            // 免打扰，不使用声音
            soundUri = null;
            builder.setSound(soundUri);
        } else {
            if (model.getSoundType() > 0) {
                soundUri = Uri.parse("android.resource://" + ContextUtil.getContext().getPackageName() + "/raw/sound_" + model.getSoundType());
                builder.setSound(soundUri);
            } else {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                builder.setSound(soundUri);
            }
        }

        // Vibration, lights and PRIORITY_HIGH likewise apply only below API 26; on newer releases
        // the chosen channel's settings take over. The when time is the moment of building.
        builder
                .setVibrate(new long[]{100, 200, 300})
                .setLights(Color.GREEN, 1000, 1000)
                .setContentTitle(model.getTitle())
                .setContentText(model.getText())
                .setContentIntent(model.getPendingIntent())
                .setTicker(model.getText())
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(IconConfigModel.getAppLauncherIcon());

        // Retried here in case the earlier decode failed; the large icon is set only when the
        // bitmap is usable.
        initLargeIconBitmap();
        if (BitmapUtil.isAvailable(mLargeIcon)) {
            builder.setLargeIcon(mLargeIcon);
        }

        // 加载大图
        if (!TextUtils.isEmpty(model.getImageUrl())) {
            // For the system big-picture style, the title and summary are set now and the picture
            // is added once the image arrives. Custom-layout pushes skip the style and get
            // RemoteViews in showNotification.
            if (!model.isUseCustomNotify()) {
                bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(model.getTitle());
                bigPictureStyle.setSummaryText(model.getText());

                initLargeIconBitmap();
                if (BitmapUtil.isAvailable(mLargeIcon)) {
                    bigPictureStyle.bigLargeIcon(mLargeIcon);
                }
                // This second bigLargeIcon call replaces the cached icon set just above with a
                // freshly decoded launcher icon.
                bigPictureStyle.bigLargeIcon(BitmapFactory.decodeResource(context.getResources(), IconConfigModel.getAppLauncherIcon()));
            }
            // Each push keeps its own style, so a later push can't replace it before this download
            // finishes.
            final NotificationCompat.BigPictureStyle style = bigPictureStyle;
            // The download is asynchronous, so this method returns before anything is posted.
            // manager, builder and model are captured by the callback, which posts the
            // notification.
            LoadImageUtil.downloadImage(context, LoadImageUtil.buildImageUrl(model.getImageUrl()),
                    null, new LoadImageUtil.ImageDownloadStatusListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            Bitmap pushBitmap = bitmap;
                            // A bitmap that BitmapUtil rejects is swapped for the placeholder, so
                            // an image push still gets a picture.
                            if (!BitmapUtil.isAvailable(pushBitmap)) {
                                initPlaceHolderBitmap();
                                pushBitmap = mPlaceHolder;
                            }
                            showNotification(style, pushBitmap, manager, builder, context, model);
                        }

                        @Override
                        public void onFailed() {
                            // On failure the placeholder is used; if it also failed to decode,
                            // showNotification falls back to showDefaultNotification.
                            initPlaceHolderBitmap();
                            showNotification(style, mPlaceHolder, manager, builder, context, model);
                        }
                    });
        } else {
            // With no image URL the builder is posted as it is, with no big style.
            showDefaultNotification(manager, builder, model.getPendingIntent(), model.getNotifyId());
        }
    }

    /**
     * Runs on the ACTION_CLOSE_PERMANENT_NOTIFICATION broadcast once
     * registerCloseBroadcastReceiver has registered it. It blocks further permanent notifications
     * until resetPermanentNotificationStatus, then brings the app forward. When
     * ActivityTaskManager holds activity references it uses the router's transition activity;
     * otherwise it uses the package launch intent. FLAG_ACTIVITY_NEW_TASK is needed because a
     * receiver context has no task.
     */
    private BroadcastReceiver mclosePermanentNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("--show--", "--mclosePermanentNotificationReceiver--start");
            mIsCanShowPermanentNotification = false;
            if (!ListUtils.isEmpty(ActivityTaskManager.getActivityRefs())) {
                Router.build("qkan://app/push_jump_transition_activity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(context);
            } else {
                Intent startIntent = new Intent();
                startIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startIntent);
            }
            Log.e("--show--", "--mclosePermanentNotificationReceiver--end");
        }
    };


    /**
     * This is built in showRealNotification, which hands it to showNotification for that push once
     * the image download finishes.
     */
    private NotificationCompat.BigPictureStyle bigPictureStyle = null;

    /**
     * Posts an image push in one of two forms: the system big-picture style with the image also as
     * large icon, or custom collapsed and expanded RemoteViews bound to the push's PendingIntent.
     * A successful post stamps mLastShowNotifyTimestamp, which sets the quiet window for the next
     * push. A thrown exception is printed and leaves the timestamp unchanged.
     */
    private void showNotification(NotificationCompat.BigPictureStyle style, Bitmap bitmap, NotificationManager manager, NotificationCompat.Builder builder, Context context, PushModel model) {
        try {
            if (BitmapUtil.isAvailable(bitmap)) {
                if (!model.isUseCustomNotify()) {
                    style.bigPicture(bitmap);
                    builder.setStyle(style);
                    builder.setLargeIcon(bitmap);
                } else {
                    // An empty body text picks the layout without a content line.
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), TextUtils.isEmpty(model.getText()) ? R.layout.layout_custom_notification_without_content : R.layout.layout_custom_notification);
                    remoteViews.setTextViewText(R.id.tv_title_default, model.getTitle());
                    remoteViews.setTextViewText(R.id.tv_content_default, model.getText());
                    remoteViews.setImageViewBitmap(R.id.iv_img_default, bitmap);
                    // The play overlay is set only when getPlayIcon() returns 1; otherwise the
                    // layout's own image for that view stays.
                    if (model.getPlayIcon() == 1) {
                        remoteViews.setImageViewResource(R.id.iv_play_default, R.drawable.icon_notification_video_play);
                    }
                    remoteViews.setTextViewText(R.id.tv_app_name_default, StringUtils.getString(R.string.app_name));
                    remoteViews.setImageViewResource(R.id.iv_app_icon_default, IconConfigModel.getAppLauncherIcon());
                    // Both the main row and the image area carry the click intent, so a tap on
                    // either opens the push.
                    remoteViews.setOnClickPendingIntent(R.id.ll_main_default, model.getPendingIntent());
                    remoteViews.setOnClickPendingIntent(R.id.rl_img_default, model.getPendingIntent());

                    RemoteViews remoteViewsBig = new RemoteViews(context.getPackageName(), R.layout.layout_custom_notification_big);
                    remoteViewsBig.setTextViewText(R.id.tv_title_big, model.getTitle());
                    remoteViewsBig.setImageViewBitmap(R.id.iv_img_big, bitmap);
                    if (model.getPlayIcon() == 1) {
                        remoteViewsBig.setImageViewResource(R.id.iv_play_big, R.drawable.icon_notification_video_play);
                    }
                    remoteViewsBig.setImageViewResource(R.id.iv_content_bg_big, R.drawable.view_notification_title_bg);
                    remoteViewsBig.setOnClickPendingIntent(R.id.rl_main_big, model.getPendingIntent());
                    remoteViewsBig.setOnClickPendingIntent(R.id.iv_play_big, model.getPendingIntent());
                    // One set of collapsed views serves heads-up, legacy setContent and custom
                    // content, and the expanded view uses the big layout.
                    builder.setCustomHeadsUpContentView(remoteViews);
                    builder.setContent(remoteViews);
                    builder.setCustomContentView(remoteViews);
                    builder.setCustomBigContentView(remoteViewsBig);
                }

                Notification notification = builder.build();
                // The built Notification gets the same PendingIntent the builder already holds.
                notification.contentIntent = model.getPendingIntent();
                // Posting under an id that is already showing replaces that notification instead
                // of adding a new one.
                manager.notify(model.getNotifyId(), notification);
                mLastShowNotifyTimestamp = System.currentTimeMillis();
            } else {
                showDefaultNotification(manager, builder, model.getPendingIntent(), model.getNotifyId());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Posts whatever the builder holds. It runs when there is no image URL or no usable bitmap,
     * and it also stamps mLastShowNotifyTimestamp so the quiet window applies to text-only pushes
     * too.
     */
    private void showDefaultNotification(NotificationManager manager, NotificationCompat.Builder builder, PendingIntent pendingIntent, int notifyId) {
        try {
            Notification notification = builder.build();
            notification.contentIntent = pendingIntent;
            manager.notify(notifyId, notification);
            mLastShowNotifyTimestamp = System.currentTimeMillis();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * 获取 通道 ID
     */
    private String getNotificationChannleId(int soundType) {
        if (isSoundTypeValid(soundType)) {
            return "kdd_" + soundType;
        } else {
            return "JF";
        }
    }

    /**
     * @param soundType 可配置
     * @return true表示可配置，false表示不可配置
     * <p>
     * 默认的通道id="JF"
     */
    public boolean isSoundTypeValid(int soundType) {
        // Scans the generated R.raw fields by reflection for a name equal to sound_N, ignoring
        // case. soundType 2 is valid only if a raw resource named sound_2 exists, and -1 gives
        // "sound_-1", which cannot be a field name. A reflection error returns false, which leads
        // to the "JF" channel id.
        try {
            Field[] rawFields = R.raw.class.getDeclaredFields();
            for (int i = 0; i < rawFields.length; i++) {
                String fieldName = rawFields[i].getName();
                if (("sound_" + soundType).equalsIgnoreCase(fieldName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createPermanentNotificationChannel(NotificationManager manager) {
        try {
            // Creates the shared "kdd" channel at IMPORTANCE_LOW with no sound, lights, vibration
            // or badge; it serves the permanent notification and pushes inside the quiet window.
            // Creating it again later does not change its sound or vibration, so callers check for
            // the channel first.
            int notifyLevel = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("kdd",
                    "消息推送", notifyLevel);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setShowBadge(false);
            channel.setBypassDnd(true);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createCustomSoundNotificationChannel(NotificationManager manager, int resId) {
        try {
            // resId holds the sound type number, which forms both the "kdd_N" channel id and the
            // raw sound_N path. It must match getNotificationChannleId so the lookup in
            // showRealNotification finds this channel.
            int notifyLevel = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("kdd_" + resId,
                    "消息推送_" + resId, notifyLevel);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300});
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setShowBadge(true);
            channel.setBypassDnd(false);
            Uri soundUri = Uri.parse("android.resource://" + ContextUtil.getContext().getPackageName() + "/raw/sound_" + resId);
            channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            manager.createNotificationChannel(channel);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //
    // permanent notification
    ///////////////////////////////////////////////////////////////////////////

    private String mMemberId;
    /**
     * Checked by createPermanentNotificationWithConfig, cleared by the close receiver and set
     * again only by resetPermanentNotificationStatus.
     */
    private boolean mIsCanShowPermanentNotification = true;

    /**
     * Replaced with a new reference on each getPermanentNotificationInstance call; the getter
     * returns null until the first build.
     */
    private AtomicReference<RemoteViews> mPermanentNotificationRemoteView;

    public AtomicReference<RemoteViews> getmPermanentNotificationRemoteView() {
        return mPermanentNotificationRemoteView;
    }

    /**
     * 重置常驻通知栏的可显示状态
     */
    public void resetPermanentNotificationStatus() {
        mIsCanShowPermanentNotification = true;
    }

    private Bitmap mLargeIcon;

    private void initLargeIconBitmap() {
        // Decodes the launcher icon only while the cached bitmap is unusable, so a failed decode
        // is retried on the next call and a good one is reused.
        if (!BitmapUtil.isAvailable(mLargeIcon)) {
            try {
                mLargeIcon = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(), IconConfigModel.getAppLauncherIcon());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private Bitmap mPlaceHolder;

    private void initPlaceHolderBitmap() {
        // Same lazy, retrying decode, for the placeholder shown when a push image is missing or
        // fails to load.
        if (!BitmapUtil.isAvailable(mPlaceHolder)) {
            try {
                mPlaceHolder = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(), R.drawable.img_notification_place_holder);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public void registerBroadcastReceiver() {
        try {
            Log.e("--show--", "--registerBroadcastReceiver");
            // Registering the same subscriber twice makes EventBus throw, so the isRegistered
            // check makes repeated calls harmless.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
                Log.e("--show--", "--registerBroadcastReceiver end");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    public void registerCloseBroadcastReceiver() {
        try {
            Log.e("--show--", "--registerCloseBroadcastReceiver");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_CLOSE_PERMANENT_NOTIFICATION);
            // Registered on the application context, so the receiver stays live until
            // unregisterCloseBroadcastReceiver runs.
            ContextUtil.getContext().registerReceiver(mclosePermanentNotificationReceiver, intentFilter);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    public void unregisterBroadcastReceiver() {
        try {
            Log.e("--show--", "--unregisterBroadcastReceiver");
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
                Log.e("--show--", "--unregisterBroadcastReceiver end");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void unregisterCloseBroadcastReceiver() {
        try {
            Log.e("--show--", "--unregisterCloseBroadcastReceiver");
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught and printed here.
            ContextUtil.getContext().unregisterReceiver(mclosePermanentNotificationReceiver);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * 监听网络变化并刷新常驻通知
     *
     * @param event 网络变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        // Runs on the main thread. State 1001 is treated as Wi-Fi connected, and the notification
        // is refreshed only on a change: a connected flag plus an event with another state
        // refreshes once and sets the flag to false, and a second such event does nothing.
        if (event.getState() == 1001) {
            if (!mIsWifiConnected.get()) {
                refreshPermanentNotification();
                mIsWifiConnected.compareAndSet(false, true);
            }
        } else {
            if (mIsWifiConnected.get()) {
                refreshPermanentNotification();
                mIsWifiConnected.compareAndSet(true, false);
            }
        }
    }

    private void refreshPermanentNotification() {
        try {
            // The old notification is cancelled first, then rebuilt through the service with
            // action 6 only when cached push config exists and enables the resident bar. With no
            // config it stays cancelled.
            cancelPermanentNotification();
            PushConfig pushConfig = ColdStartCacheManager.getInstance().getPushConfig();

            if (pushConfig != null && pushConfig.getEnableResidentBar() != 0) {
                createPermanentNotification(6);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void createPermanentNotification(int type) {
        createPermanentNotificationWithConfig(type, null);
    }

    /**
     * 创建常驻通知栏
     *
     * @param type   动作类型
     * @param config 配置
     */
    public void createPermanentNotificationWithConfig(int type, String config) {
        try {
            // Nothing is started below API 21 or after the user closed the permanent notification.
            // Otherwise the service receives action_id set to type, plus push_config when config
            // is non-empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }

            if (!mIsCanShowPermanentNotification) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("action_id", type);
            if (!TextUtils.isEmpty(config)) {
                intent.putExtra("push_config", config);
            }
            intent.setClass(ContextUtil.getContext(), PermanentNotificationService.class);
            ContextUtil.getContext().startService(intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 获取常驻通知栏实例
     *
     * @return 通知对象Notification
     */
    public Notification getPermanentNotificationInstance() {
        // Builds the ongoing notification without posting it; showPermanentNotification posts a
        // given one. Returns null if any step throws.
        Notification nt = null;
        try {
            NotificationManager manager = (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses the same low-importance "kdd" channel as quiet pushes and creates it when
            // absent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = manager.getNotificationChannel("kdd");
                if (channel == null) {
                    createPermanentNotificationChannel(manager);
                }
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextUtil.getContext(), "kdd");
            // setOnlyAlertOnce stops re-posts under the same id from alerting again, and
            // setOngoing keeps the notification from being swiped away.
            builder
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setOngoing(true)
                    .setSmallIcon(IconConfigModel.getAppLauncherIcon());

            initLargeIconBitmap();
            if (BitmapUtil.isAvailable(mLargeIcon)) {
                builder.setLargeIcon(mLargeIcon);
            }

            Intent calendarIntent = new Intent(Intent.ACTION_VIEW);
            calendarIntent.addCategory(Intent.CATEGORY_DEFAULT);
            calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            Uri calendarUri = Uri.parse("content://com.android.calendar/");
            calendarIntent.setDataAndType(calendarUri, "time/epoch");
            // Each PendingIntent uses its own request code, 1 to 4. Otherwise FLAG_UPDATE_CURRENT
            // could merge intents that filterEquals treats as equal into one PendingIntent.
            PendingIntent calendarPendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), 1, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent wifiPendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), 2, wifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent closeIntent = new Intent();
            closeIntent.setClass(ContextUtil.getContext(), PermanentNotificationService.class);
            // action_id 3 goes to PermanentNotificationService as a service start, not as the
            // close broadcast.
            closeIntent.putExtra("action_id", 3);
            PendingIntent closePendingIntent = PendingIntent.getService(ContextUtil.getContext(), 3, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent videoIntent = new Intent();
            videoIntent.setComponent(new ComponentName(ContextUtil.getContext().getPackageName(), "com.selvirel.video.qkdbase.activity.push.PushJumpTransitionActivity"));
            PendingIntent videoPendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), 4, videoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            String packageName = ContextUtil.getContext().getPackageName();
            RemoteViews remoteViews = new RemoteViews(packageName, R.layout.layout_permanent_notification);
            // The reference is stored before the views are filled in, so it points at the same
            // object being populated below.
            mPermanentNotificationRemoteView = new AtomicReference<>(remoteViews);

            remoteViews.setTextViewText(R.id.tv_date_permanent, TimeStampUtils.getInstance().formatDate(System.currentTimeMillis()));
            String wifiName = NetworkUtil.getWifiName();
            // An empty Wi-Fi name shows the disabled text, a prompt to open Wi-Fi settings and the
            // off icon. Otherwise the name is shown with double quotes removed and trimmed.
            if (TextUtils.isEmpty(wifiName)) {
                remoteViews.setTextViewText(R.id.tv_wifi_name_permanent, "无线已禁用");
                remoteViews.setTextViewText(R.id.tv_wifi_status_permanent, "点此打开WiFi设置");
                remoteViews.setImageViewResource(R.id.iv_wifi_status_permanent, R.drawable.icon_notification_wifi_off);
            } else {
                remoteViews.setTextViewText(R.id.tv_wifi_name_permanent, wifiName.replace("\"", "").trim());
                remoteViews.setTextViewText(R.id.tv_wifi_status_permanent, "WiFi已连接");
                remoteViews.setImageViewResource(R.id.iv_wifi_status_permanent, R.drawable.icon_notification_wifi_on);
            }
            remoteViews.setImageViewResource(R.id.iv_image_permanent, R.drawable.img_notification_place_holder);
            remoteViews.setImageViewResource(R.id.iv_close_permanent, R.drawable.icon_notification_close);
            remoteViews.setImageViewResource(R.id.iv_video_permanent, R.drawable.icon_notification_video_play_permenent_red);

            remoteViews.setOnClickPendingIntent(R.id.tv_date_permanent, calendarPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.iv_wifi_status_permanent, wifiPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.ll_wifi_permanent, wifiPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.iv_close_permanent, closePendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.iv_video_permanent, videoPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.ll_main_permanent, videoPendingIntent);

            // The same views are used at every size, so the expanded form matches the collapsed
            // one.
            builder.setContent(remoteViews);
            builder.setCustomHeadsUpContentView(remoteViews);
            builder.setCustomContentView(remoteViews);
            builder.setCustomBigContentView(remoteViews);
            builder.setContentIntent(videoPendingIntent);
            nt = builder.build();
            nt.contentIntent = videoPendingIntent;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return nt;
    }

    /**
     * 显示常驻通知栏
     *
     * @param notification 通知对象
     */
    public void showPermanentNotification(Notification notification) {
        try {
            NotificationManager manager = (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under the fixed PERMANENT_NOTIFICATION_ID replaces any earlier permanent
            // notification instead of stacking another.
            manager.notify(PERMANENT_NOTIFICATION_ID, notification);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 取消常驻通知栏
     */
    public void cancelPermanentNotification() {
        try {
            NotificationManager manager = (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(PushHelper.PERMANENT_NOTIFICATION_ID);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 收起通知栏
     */
    public static void collapseStatusBar(Context context) {
        // Collapses the notification shade by reflection on the status bar service: API 16 and
        // below use collapse, later releases use collapsePanels. Any lookup or invocation failure,
        // including a null service, is caught and printed.
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
