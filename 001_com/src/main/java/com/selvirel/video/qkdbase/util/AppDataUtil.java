/*
 * Two static routines for ending a session. logout optionally tells the server, then wipes local
 * databases, the saved user, OS state, the whole SimpleCache and the stored member info.
 * clearSessionData empties the dialog queue, finishes the tracked activities, stops video history
 * and saves background survival time.
 */
package com.selvirel.video.qkdbase.util;

import android.content.Context;

import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.renlenor.slog.SLog;

public class AppDataUtil {

    public static void logout(boolean serverUpdate){
        SLog.e("--show--", "logout start");
        Context context = ContextUtil.getContext();
        if (serverUpdate){
            QkdApi.getAccountApi().logout();
        }
        QkdDBApi.resetAllDatabases();
        AccountUtil.getInstance().saveUser(null);
        OS.logout(context);
        // This also removes the float config AdFloatManager keeps in SimpleCache, while its
        // in-memory copy stays.
        SimpleCache.get(context).clear(); // 缓存中所有数据清空
        SpUtil.putData("key_member_info", "");
        SLog.e("--show--", "logout end");
    }

    public static void clearSessionData() {
        DialogManager.getInstance().clearCardList();
        ActivityTaskManager.finishAllAndClear();
        VideoHistoryManager.getInstance().stop();
        BackgroundSurvivalTimeHelper.getInstance().saveSurvivalTime();
    }
}
