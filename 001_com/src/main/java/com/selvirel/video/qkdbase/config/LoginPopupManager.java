package com.selvirel.video.qkdbase.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.model.LoginPopup;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.widget.dialog.LoginPopupDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Decides when the login guide popup is shown to a logged-out user. The thresholds come from the
 * cold-start "login_popup" config (SP key_login_popup): days of use, plays and likes. Each type
 * shows the popup at most once; the days-of-use popup at most once a day.
 */
public class LoginPopupManager {

    /**
     * What triggers the popup; also sent as the popup's report source.
     */
    public enum Type {
        USE_DAYS("1"), PLAY("2"), LIKE("3");

        public final String from;

        Type(String from) {
            this.from = from;
        }
    }

    private static final String KEY_USE_DAYS = "key_login_popup_use_days";
    private static final String KEY_LAST_USE_DAY = "key_login_popup_last_use_day";
    private static final String KEY_LAST_SHOW_DAY = "key_login_popup_last_show_day";
    private static final String KEY_COUNT_PREFIX = "key_login_popup_count_";
    private static final String KEY_SHOWN_PREFIX = "key_login_popup_shown_";

    private LoginPopup config;
    private LoginPopupDialog dialog;

    private static class Holder {
        private static final LoginPopupManager INSTANCE = new LoginPopupManager();
    }

    public static LoginPopupManager getInstance() {
        return Holder.INSTANCE;
    }

    private LoginPopupManager() {
    }

    /**
     * Counts today as a day of use, once per calendar day.
     */
    public synchronized void recordUseDay() {
        String today = today();
        if (!today.equals(SpUtil.getData(KEY_LAST_USE_DAY, ""))) {
            SpUtil.putData(KEY_LAST_USE_DAY, today);
            SpUtil.putData(KEY_USE_DAYS, SpUtil.getData(KEY_USE_DAYS, 0) + 1);
        }
    }

    /**
     * Counts one play or like and tells whether that count has just reached the configured
     * threshold, so that the popup should be shown now. Always false for a logged-in user.
     */
    public synchronized boolean shouldPopup(Type type) {
        if (AccountUtil.getInstance().isLogin()) {
            return false;
        }
        if (type == Type.USE_DAYS) {
            return shouldShowUseDays();
        }
        int count = SpUtil.getData(KEY_COUNT_PREFIX + type.name(), 0) + 1;
        SpUtil.putData(KEY_COUNT_PREFIX + type.name(), count);
        int threshold = getThreshold(type);
        return threshold > 0 && count >= threshold && !SpUtil.getData(KEY_SHOWN_PREFIX + type.name(), false);
    }

    /**
     * True when the days-of-use popup has not been shown today and the user has used the app on
     * at least the configured number of days.
     */
    public synchronized boolean shouldShowOnNewDay(Activity activity) {
        if (activity == null || activity.isFinishing() || AccountUtil.getInstance().isLogin()) {
            return false;
        }
        if (today().equals(SpUtil.getData(KEY_LAST_SHOW_DAY, ""))) {
            return false;
        }
        return shouldShowUseDays();
    }

    private boolean shouldShowUseDays() {
        int threshold = getThreshold(Type.USE_DAYS);
        return threshold > 0 && SpUtil.getData(KEY_USE_DAYS, 0) >= threshold
                && !SpUtil.getData(KEY_SHOWN_PREFIX + Type.USE_DAYS.name(), false);
    }

    /**
     * Shows the popup through the DialogManager queue. Both login options open the login page.
     */
    public void show(Context context, Type type) {
        if (context == null || isDialogShowing()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        synchronized (this) {
            SpUtil.putData(KEY_SHOWN_PREFIX + type.name(), true);
            SpUtil.putData(KEY_LAST_SHOW_DAY, today());
        }
        final Context ctx = context;
        LoginPopupDialog popupDialog = new LoginPopupDialog(context);
        popupDialog.setFrom(type.from);
        popupDialog.setOnLoginPopupHandleCallback(new LoginPopupDialog.OnLoginPopupHandleCallback() {
            @Override
            public void onShowSuccess() {
            }

            @Override
            public void onShowFailed() {
                // The popup lost the arbitration; it may be shown again later.
                SpUtil.putData(KEY_SHOWN_PREFIX + type.name(), false);
            }

            @Override
            public void onShowWait() {
            }

            @Override
            public void onPhoneClick(View view) {
                Router.build("qkan://app/account_login").with("from", "popup_phone").go(ctx);
            }

            @Override
            public void onWechatClick(View view) {
                Router.build("qkan://app/account_login").with("from", "popup_wechat").go(ctx);
            }
        });
        dialog = popupDialog;
        DialogManager.showDialog(context, popupDialog);
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Drops the popup of a destroyed screen.
     */
    public void reset() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * A new config was saved: the cached one is dropped and the counters start again.
     */
    public synchronized void clearConfig() {
        config = null;
        for (Type type : Type.values()) {
            SpUtil.remove(KEY_COUNT_PREFIX + type.name());
            SpUtil.remove(KEY_SHOWN_PREFIX + type.name());
        }
    }

    private int getThreshold(Type type) {
        LoginPopup popup = getConfig();
        if (popup == null) {
            return 0;
        }
        switch (type) {
            case USE_DAYS:
                return popup.getUseDays();
            case PLAY:
                return popup.getPlayTimes();
            case LIKE:
                return popup.getLikeTimes();
            default:
                return 0;
        }
    }

    private LoginPopup getConfig() {
        if (config == null) {
            String json = SpUtil.getData("key_login_popup", "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    config = JSONUtils.fromJson(json, LoginPopup.class);
                } catch (Exception e) {
                    config = null;
                }
            }
        }
        return config;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
