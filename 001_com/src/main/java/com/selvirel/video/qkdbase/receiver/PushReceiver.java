/*
 * Handles callbacks from the push SDK: message arrival, data arrival, notification clicks and
 * client-id registration. Arriving messages are parsed into a PushCustomContentModel, reported,
 * personalized and turned into a local notification through PushHelper. Pushes with operate type 1
 * are counted against a daily limit that is stored in shared preferences under "key_push_limit".
 * onReceiveData saves each message's cancel id in a static map, and onClickNotification reads and
 * removes that id. Register, alias and tag requests go through a lazily created presenter whose
 * failure callbacks retry each request up to three times.
 */
package com.selvirel.video.qkdbase.receiver;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.push.support.basic.IMessageReceiver;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.model.PushModel;
import com.selvirel.video.qkdbase.presenter.IPushRequestPresenter;
import com.selvirel.video.qkdbase.presenter.impl.PushRequestPresenter;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.view.IPushRequestView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class PushReceiver implements IMessageReceiver {

    /**
     * Maps a message id to the cancel id received in onReceiveData. An entry is removed the first
     * time that message is clicked.
     */
    private static ConcurrentHashMap<String, Integer> notificationIds = new ConcurrentHashMap<>();
    /**
     * Cached daily-limit state, loaded lazily from storage. A null value means it is reloaded on
     * next use. All reads and writes happen under limitLock.
     */
    private static AtomicReference<DailyLimitModel> dailyLimit = null;
    private static Object limitLock = new Object();

    /**
     * Clearing the cache forces the next arriving push to reload the limit model from
     * "key_push_limit".
     */
    public static void resetDailyLimit() {
        synchronized (limitLock) {
            dailyLimit = null;
        }
    }

    @Override
    public void onReceiveClientId(Context context, String regId, ChannelType type) {
        Log.e("JF_PUSH_SDK_OPEN", "regid=" + regId + "TYPE=" + type);
        PushHelper.getInstance().setPushAlias();
    }

    @Override
    public void onReceiveMessage(Context context, String msg, ChannelType type) {

        Log.e("JF_PUSH_SDK_RECEIVEMSG", "msg=" + msg + "TYPE=" + type);
        if (!TextUtils.isEmpty(msg)) {

            PushCustomContentModel pushCustomContentModel = null;
            // The parser is chosen by channel: parseMsgForXiaomi when isMessageComplete is false
            // for the type, otherwise parseMsgForOther. A null parse result ends handling without
            // a report.
            if (!PushHelper.getInstance().isMessageComplete(type)) {
                pushCustomContentModel = PushHelper.getInstance().parseMsgForXiaomi(msg);
            } else {
                pushCustomContentModel = PushHelper.getInstance().parseMsgForOther(msg);
            }

            if (pushCustomContentModel != null) {
                pushCustomContentModel.setPushChannelType(PushHelper.getInstance().getPushChannel(type));
                Log.e("JF_PUSH_RECEIVE_PARSE", "推送消息内容：" + pushCustomContentModel.toString());
                //推送上报
                PushHelper.getInstance().onNotificationReport(pushCustomContentModel, "0");
                // A local notification is built only when the app's notifications are enabled.
                // Otherwise the method ends after the receipt report.
                if (PushHelper.getInstance().isNotificationEnabled(ContextUtil.getContext())) {
                    synchronized (limitLock) {
                        if (dailyLimit == null || dailyLimit.get() == null) {
                            dailyLimit = new AtomicReference<>(DailyLimitModel.getModelFromSp("key_push_limit"));
                        }
                        // Only operate type 1 pushes are capped. For example, with a limit of 5
                        // and 5 already used, the push is dropped. The receipt report has already
                        // been sent at this point.
                        if (pushCustomContentModel.getOperateType() == 1 && dailyLimit.get().getDailyCurrentUsedAmount() >= dailyLimit.get().getDailyLimit() && dailyLimit.get().getDailyLimit() > 0) {
                            //禁止数量为0则不限制数量
                            return;
                        }
                    }
                    // The id changes once every 10 seconds. For example, 1234567 ms and 1239999 ms
                    // both give 123, so pushes in the same window share one notification id.
                    int notificationId = (int) (System.currentTimeMillis() / 10000);
                    // An empty title drops the push. Otherwise the "!!nickName!!" placeholder is
                    // replaced with the user's nickname, or with the fixed fallback when the user
                    // is logged out or has an empty nickname.
                    if (!TextUtils.isEmpty(pushCustomContentModel.getTitle())) {
                        final UserModel userModel = AccountUtil.getInstance().getUser();
                        if (AccountUtil.getInstance().isLogin(userModel)) {
                            pushCustomContentModel.setTitle(pushCustomContentModel.getTitle().replace("!!nickName!!", TextUtils.isEmpty(userModel.getNickname()) ? "球球" : userModel.getNickname()));
                        } else {
                            pushCustomContentModel.setTitle(pushCustomContentModel.getTitle().replace("!!nickName!!", "球球"));
                        }
                    } else {
                        return;
                    }
                    //构建点击通知后的跳转intent
                    Intent intent = new Intent();
                    // The intent names the target activity explicitly within this app's package.
                    // NEW_TASK is set because the intent is started from a non-activity context.
                    intent.setComponent(new ComponentName(ContextUtil.getContext().getPackageName(), PushRouterManagerActivity.class.getCanonicalName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(PushRouterManagerActivity.createArguments(pushCustomContentModel));
                    // The request code is the notification id, so each notification gets its own
                    // PendingIntent. FLAG_UPDATE_CURRENT only overwrites extras for pushes that
                    // share the same notification id.
                    PendingIntent pendingIntent = PendingIntent.getActivity(ContextUtil.getContext(),
                            notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    if (pendingIntent != null) {
                        PushModel model = PushModel.newInstance();
                        // A layout value of 1 selects the custom notification view. A null
                        // description becomes an empty string before it is trimmed.
                        model.setNotifyId(notificationId)
                                .setPendingIntent(pendingIntent)
                                .setTitle(pushCustomContentModel.getTitle())
                                .setText(StringUtils.getOrDefault(pushCustomContentModel.getDesc(), "").trim())
                                .setImageUrl(pushCustomContentModel.getBigImage())
                                .setUseCustomNotify(pushCustomContentModel.getLayout() == 1)
                                .setSoundType(pushCustomContentModel.getSound())
                                .setPlayIcon(pushCustomContentModel.getPlayIcon())
                                .setOperateType(pushCustomContentModel.getOperateType());

                        PushHelper.getInstance().createNotify(model, pushCustomContentModel);
                        // The used count is raised and saved only after createNotify. The null
                        // check is repeated because resetDailyLimit may clear the cache between
                        // the two locked blocks, and in that case this push goes uncounted.
                        synchronized (limitLock) {
                            if (pushCustomContentModel.getOperateType() == 1
                                    && dailyLimit != null && dailyLimit.get() != null) {
                                dailyLimit.get().increaseUsedAmount();
                                dailyLimit.get().saveModelToSp("key_push_limit");
                            }
                        }

                    }


                }
            }
        }

    }

    @Override
    public void onClickNotification(Context context, String msg, ChannelType type) {
        Log.e("JF_PUSH_SDK_CLICK", "msg=" + msg + "TYPE=" + type);
        if (!TextUtils.isEmpty(msg)) {
            PushCustomContentModel pushCustomContentModel = null;
            if (!PushHelper.getInstance().isMessageComplete(type)) {
                pushCustomContentModel = PushHelper.getInstance().parseMsgForXiaomi(msg);
            } else {
                pushCustomContentModel = PushHelper.getInstance().parseMsgForOther(msg);
            }
            if (pushCustomContentModel != null) {
                // The stored id is consumed on the first click. A lookup exception sets the id to
                // -1, and the entry is removed in either case.
                if (notificationIds.containsKey(pushCustomContentModel.getId())) {
                    try {
                        Integer notificationId = notificationIds.get(pushCustomContentModel.getId());
                        if (notificationId != null) {
                            pushCustomContentModel.setNotificationId(notificationId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pushCustomContentModel.setNotificationId(-1);
                    }
                    notificationIds.remove(pushCustomContentModel.getId());
                }

                pushCustomContentModel.setPushChannelType(PushHelper.getInstance().getPushChannel(type));
                Log.e("JF_PUSH_CLICK_PARSE", "推送消息内容：" + pushCustomContentModel.toString());
                PushHelper.getInstance().onNotificationReport(pushCustomContentModel, "1");
                Router.build("qkan://app/push_router_manager_activity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .with(PushRouterManagerActivity.createArguments(pushCustomContentModel))
                        .go(context);
            }
        }

    }

    @Override
    public void onReceiveData(Context context, String msg, boolean isToast, ChannelType type, int cancel_id, PendingIntent delivery_pending_intent) {

        Log.e("JF_PUSH_SDK_RECEIVEDATA", "msg=" + msg + "TYPE=" + type);
        if (!TextUtils.isEmpty(msg)) {
            if (isToast) {
                PushCustomContentModel pushCustomContentModel = null;

                if (!PushHelper.getInstance().isMessageComplete(type)) {
                    pushCustomContentModel = PushHelper.getInstance().parseMsgForXiaomi(msg);
                } else {
                    pushCustomContentModel = PushHelper.getInstance().parseMsgForOther(msg);
                }

                synchronized (limitLock) {
                    if (dailyLimit == null || dailyLimit.get() == null) {
                        dailyLimit = new AtomicReference<>(DailyLimitModel.getModelFromSp("key_push_limit"));
                    }
                    // Here the limit model is loaded even when parsing failed. The cap applies
                    // only to a non-null type 1 message.
                    if (pushCustomContentModel != null && pushCustomContentModel.getOperateType() == 1 && dailyLimit.get().getDailyCurrentUsedAmount() >= dailyLimit.get().getDailyLimit() && dailyLimit.get().getDailyLimit() > 0) {
                        //禁止数量为0则不限制数量
                        return;
                    }
                }

                if (pushCustomContentModel != null) {
                    // The cancel id is saved before the title and intent checks, so a later click
                    // can still find it even if no notification is shown.
                    notificationIds.put(pushCustomContentModel.getId(), cancel_id);
                    pushCustomContentModel.setPushChannelType(PushHelper.getInstance().getPushChannel(type));
                    Log.e("JF_PUSH_RECEIVE_PARSE", "推送消息内容：" + pushCustomContentModel.toString());
                    //推送上报
                    PushHelper.getInstance().onNotificationReport(pushCustomContentModel, "0");
                    if (!TextUtils.isEmpty(pushCustomContentModel.getTitle())) {
                        final UserModel userModel = AccountUtil.getInstance().getUser();
                        if (AccountUtil.getInstance().isLogin(userModel)) {
                            pushCustomContentModel.setTitle(pushCustomContentModel.getTitle().replace("!!nickName!!", TextUtils.isEmpty(userModel.getNickname()) ? "球球" : userModel.getNickname()));
                        } else {
                            pushCustomContentModel.setTitle(pushCustomContentModel.getTitle().replace("!!nickName!!", "球球"));
                        }
                        // A null delivery intent means no notification is shown. The report has
                        // already been sent and the cancel id is already saved.
                        if(delivery_pending_intent != null) {
                            PushModel model = PushModel.newInstance();
                            model.setNotifyId(cancel_id)
                                .setPendingIntent(delivery_pending_intent)
                                .setTitle(pushCustomContentModel.getTitle())
                                .setText(StringUtils.getOrDefault(pushCustomContentModel.getDesc(), "").trim())
                                .setImageUrl(pushCustomContentModel.getBigImage())
                                .setUseCustomNotify(pushCustomContentModel.getLayout() == 1)
                                .setSoundType(pushCustomContentModel.getSound())
                                .setPlayIcon(pushCustomContentModel.getPlayIcon())
                                .setOperateType(pushCustomContentModel.getOperateType());

                            PushHelper.getInstance().createNotify(model, pushCustomContentModel);
                            synchronized (limitLock) {
                                if (pushCustomContentModel.getOperateType() == 1
                                        && dailyLimit != null && dailyLimit.get() != null) {
                                    dailyLimit.get().increaseUsedAmount();
                                    dailyLimit.get().saveModelToSp("key_push_limit");
                                }
                            }
                        }

                    }
                }
            }
        }


    }

    /**
     * Retry counters for each instance, keyed by id plus one of the three tags below. Every new
     * request resets its counter to 0.
     */
    private Map<String, AtomicInteger> failCounts = new ConcurrentHashMap<>();
    private List<String> tags = new ArrayList<>();
    private String openRegisterTag = "open_registe";
    private String bindAliasTag = "bind_alias";
    private String setTagsTag = "set_tags";
    /**
     * alias and tags keep the latest values passed in, so a retry resends what the most recent
     * call asked for.
     */
    private String alias;
    private IPushRequestPresenter presenter;

    /**
     * Resets the register counter before sending, so a new attempt gets the full three retries.
     */
    @Override
    public void openRegister(Context context, String id, String pushToken) {
        Log.e("--show--", "JF_PUSH--openRegister--" + id + "--" + pushToken);
        ensurePresenter();
        failCounts.put(id + openRegisterTag, new AtomicInteger(0));
        presenter.registerOpen(id, pushToken);
    }

    @Override
    public void bindAlias(Context context, String id, String pushToken, String alias) {
        Log.e("--show--", "JF_PUSH--bindAlias--" + id + "--" + pushToken);
        this.alias = alias;
        ensurePresenter();
        failCounts.put(id + bindAliasTag, new AtomicInteger(0));
        presenter.bindAlias(id, pushToken, alias);
    }

    @Override
    public void setTags(Context context, String id, String pushToken, List<String> tags) {
        Log.e("--show--", "JF_PUSH--setTags--" + id + "--" + pushToken);
        this.tags = tags;
        ensurePresenter();
        failCounts.put(id + setTagsTag, new AtomicInteger(0));
        presenter.setTags(id, pushToken, tags);
    }

    /**
     * Creates the presenter once. Its view callbacks log successes and drive the retries.
     */
    private void ensurePresenter() {
        if (presenter == null) {
            presenter = new PushRequestPresenter(new IPushRequestView() {
                @Override
                public void onRegisterOpenSuccess(String id, String pushToken) {
                    Log.e("--show--", "JF_PUSH--openRegisterForPushSuccess--" + id + "--" + pushToken);
                }

                @Override
                public void onRegisterOpenFailed(int code, String msg, String id, String pushToken) {
                    // A missing counter is treated as 0. Counts 0, 1 and 2 trigger a retry, and
                    // the count is raised afterwards. The failure that sees a count of 3 stops, so
                    // a request is sent at most four times.
                    AtomicInteger num = failCounts.get(id + openRegisterTag);
                    if (num == null) {
                        num = new AtomicInteger(0);
                    }
                    Log.e("--show--", "JF_PUSH--openRegisterForPushFailed--" + id + "--" + pushToken + "--" + num.get());
                    if (num.get() < 3) {
                        presenter.registerOpen(id, pushToken);
                    }
                    num.getAndIncrement();
                    failCounts.put(id + openRegisterTag, num);
                }

                @Override
                public void onBindAliasSuccess(String id, String pushToken) {
                    Log.e("--show--", "JF_PUSH--bindAliasForPushSuccess--" + id + "--" + pushToken);
                }

                @Override
                public void onBindAliasFailed(int code, String msg, String id, String pushToken) {
                    // Same retry rule as registration, keyed by id plus bindAliasTag.
                    AtomicInteger num = failCounts.get(id + bindAliasTag);
                    if (num == null) {
                        num = new AtomicInteger(0);
                    }
                    Log.e("--show--", "JF_PUSH--bindAliasForPushFailed--" + id + "--" + pushToken + "--" + num.get());
                    if (num.get() < 3) {
                        // The retry sends the alias field, which may differ from the alias in the
                        // original request if bindAlias was called again.
                        presenter.bindAlias(id, pushToken, alias);
                    }
                    num.getAndIncrement();
                    failCounts.put(id + bindAliasTag, num);
                }

                @Override
                public void onSetTagsSuccess(String id, String pushToken) {
                    Log.e("--show--", "JF_PUSH--setTagsForPushSuccess--" + id + "--" + pushToken);
                }

                @Override
                public void onSetTagsFailed(int code, String msg, String id, String pushToken) {
                    // Same retry rule, keyed by id plus setTagsTag, and the retry resends the
                    // current tags field.
                    AtomicInteger num = failCounts.get(id + setTagsTag);
                    if (num == null) {
                        num = new AtomicInteger(0);
                    }
                    Log.e("--show--", "JF_PUSH--setTagsForPushFailed--" + id + "--" + pushToken + "--" + num.get());
                    if (num.get() < 3) {
                        presenter.setTags(id, pushToken, tags);
                    }
                    num.getAndIncrement();
                    failCounts.put(id + setTagsTag, num);
                }
            });
        }

    }
}
