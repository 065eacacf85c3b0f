/*
 * Keeps an app-wide queue of dialogs ordered by priority and decides which of them appears.
 * showDialog is the entry point: it finds the page (target view) from the context and has the
 * highest-ranked visible dialog for that page "fight" the newcomer. The fight result decides
 * whether the newcomer is queued, queued and shown, or kept out. Every queued dialog carries the
 * shared dismissListener, so closing one removes it and shows the next queued dialog that fits the
 * top activity; onPageChange does the same when a page appears. A separate box-position config is
 * read from SpUtil storage on a background thread and written back the same way.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.renlenor.slog.SLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

/**
 * One instance per process, built lazily by getInstance since the constructor is private.
 */
public class DialogManager {
    /**
     * volatile so the unlocked fast path in getInstance never sees a partly built instance.
     */
    private static volatile DialogManager INSTANCE;
    /**
     * Kept in non-increasing priority order because addDialog is the only insertion path;
     * getTopShow, onPageChange and dismissListener rely on this by taking the first match from the
     * front.
     */
    private List<DialogConstraintImp> dialogList;
    private BoxLocationModel boxLocationModel;
    /**
     * Raised by saveDialogShowConfig so that a background load finishing later does not overwrite
     * the newer value with the stored one; read and written only under the instance monitor.
     */
    private boolean configSaved;
    private static final String KEY_DIALOG_SHOW_CONFIG = "key_dialog_show_config";

    @SuppressLint("CheckResult")
    private DialogManager() {
        dialogList = new ArrayList<>();
        // Loading runs on an IMMEDIATE-priority pool thread, so building the manager does not wait
        // on storage; until it finishes, boxLocationModel stays null unless a save sets it first.
        QTThreadFactory.get(ThreadPriority.IMMEDIATE)
                .execute(() -> {
                    // Reads the JSON stored under the config key, with "" as the default when
                    // nothing is stored, and parses it into the model.
                    BoxLocationModel stored = JSONUtils.fromJson(SpUtil.getData(KEY_DIALOG_SHOW_CONFIG, ""), BoxLocationModel.class);
                    // Inside the lambda `this` is the manager, so this is the same lock
                    // saveDialogShowConfig takes; the check and the assignment cannot interleave
                    // with a save.
                    synchronized (this) {
                        if (!configSaved) {
                            boxLocationModel = stored;
                        }
                    }
                });
    }

    /**
     * Attached to every dialog in addDialog. On dismissal it drops the dialog, then, if the top
     * activity is alive, shows the first queued dialog (highest priority first) that fits that
     * activity's target view. Only when the queue is now empty is DialogShowStateEvent(2) posted;
     * if entries remain but none fits, or there is no live activity, nothing is shown or posted.
     */
    private DialogConstraintImp.OnDismissListener dismissListener = (dialog) -> {
            removeDialog(dialog);
            if (dialogList != null && !dialogList.isEmpty()) {
                Activity activity = ActivityTaskManager.getTopActivity();
                if (null != activity && !activity.isFinishing()) {
                    QKPageConfig.TargetView targetView = getDialogTargetViewByContext(activity);
                    for (int i = 0; i < dialogList.size(); i++) {
                        DialogConstraintImp dialogConstraint = dialogList.get(i);
                        if (dialogConstraint.checkCanShow(targetView)) {
                            dialogConstraint.showReal(activity);
                            break;
                        }
                    }
                }
            } else {
                EventBus.getDefault().post(new DialogShowStateEvent(2));
            }
    };

    /**
     * True for a null list as well as an empty one.
     */
    public boolean isCardListEmpty() {
        return dialogList == null || dialogList.isEmpty();
    }

    /**
     * 检查是否有闪屏
     */
    public boolean isCardListHasSplash() {
        if (!ListUtils.isEmpty(dialogList)) {
            for (DialogConstraintImp dialogConstraint : dialogList) {
                // 4101: splash priority
                if (dialogConstraint.getPriority() == 4101) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 优先级队列清空
     */
    public void clearCardList() {
        // Drops every entry directly instead of going through removeDialog, and posts no event.
        if (dialogList != null && !dialogList.isEmpty()) {
            dialogList.clear();
        }
    }

    /**
     * double check method
     */
    public static DialogManager getInstance() {
        // Once built, the instance is returned without locking; the second null check inside the
        // lock stops two threads that both saw null from each creating one.
        if (INSTANCE != null) {
            return INSTANCE;
        }
        synchronized (DialogManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new DialogManager();
            }
        }
        return INSTANCE;
    }

    /**
     * dialog，支持全局浮窗和页面浮窗
     */
    public synchronized static void showDialog(@Nullable Context context, DialogConstraintImp dialog) {
        // Nothing can be shown without a context, so the call is only logged and ignored.
        if (context == null) {
            SLog.w("CydaRex", "**************context is null**************");
            return;
        }
        // A finishing activity is refused too; a context that is not an activity passes this
        // check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            SLog.w("CydaRex", "**************context is finish**************");
            return;
        }
        DialogManager manager = DialogManager.getInstance();
        // The same dialog instance is never queued twice; a repeat call does nothing, not even a
        // fight.
        if (!manager.dialogList.contains(dialog)) {
            int fightState;
            QKPageConfig.TargetView targetView = getDialogTargetViewByContext(context);
            // Computed before the fight, so a dialog the fight lets into the queue is shown now
            // only if it fits this page; otherwise it waits for onPageChange or a dismissal.
            boolean canShow = dialog.checkCanShow(targetView);
            DialogConstraintImp topShowDialog = manager.getTopShow(targetView);
            // topShowDialog is always null when the list is empty, so the case hinges on whether
            // any queued dialog is visible on this page. If none is, there is nothing to fight:
            // the newcomer is queued and, if it fits, shown at once with DialogShowStateEvent(1)
            // posted.
            if (manager.dialogList.isEmpty() || topShowDialog  == null) {
                manager.addDialog(dialog);
                if (canShow) {
                    //如果没有展示的，之前有添加进去，之后再展示
                    dialog.showReal(context);
                    EventBus.getDefault().post(new DialogShowStateEvent(1));
                }
            } else {
                // fight may already have removed topShowDialog and sent it its own result. A
                // return of 1 queues the newcomer without showing it, 2 queues it and shows it if
                // canShow, and any other value (fight also returns 16 and 256) keeps it out of the
                // queue.
                fightState = manager.fight(topShowDialog, dialog);
                switch (fightState) {
                    case 1:
                        manager.addDialog(dialog);
                        break;
                    // Unlike the no-opponent path above, showing here posts no
                    // DialogShowStateEvent.
                    case 2:
                        manager.addDialog(dialog);
                        if (canShow) {
                            //如果没有展示的，之前有添加进去，之后再展示
                            dialog.showReal(context);
                        }
                        break;
                    default:
                        break;
                }
                // The newcomer is told the same state that decided its handling, including states
                // that kept it out of the queue.
                dialog.fightResult(fightState);
            }
        }
    }

    /**
     * 页面展示的时候，看看是否有页面浮窗需要展示
     */
    public void onPageChange(Context context) {
        // Resolved the same way as in showDialog, so a plain context maps to the global page.
        QKPageConfig.TargetView targetView = getDialogTargetViewByContext(context);
        for (int i = 0; i < dialogList.size(); i++) {
            DialogConstraintImp dialog = dialogList.get(i);
            // The scan stops at the first dialog that reports it is not hidden, so only hidden
            // dialogs ranked above it are considered; the first of those that fits this page is
            // shown and the rest keep waiting.
            if (!dialog.isHide()) {
                break;
            }
            if (dialog.checkCanShow(targetView)) {
                dialog.showReal(context);
                break;
            }
        }
    }

    /**
     * 页面展示的时候，根据context查找targetView
     */

    @NonNull
    public static QKPageConfig.TargetView getDialogTargetViewByContext(Context context) {
        // A context that itself implements TargetView is used as its own page; any other context,
        // null included since instanceof is false for null, gets a new global page.
        QKPageConfig.TargetView targetView = new QKPageConfig.GlobalPage();
        if (context instanceof QKPageConfig.TargetView) {
            targetView = ((QKPageConfig.TargetView) context);
        }
        return targetView;
    }

    /**
     * 获取最顶层显示的dialog
     */
    @Nullable
    public DialogConstraintImp getTopShow(QKPageConfig.TargetView targetView) {
        // Walks in queue order, so the result is the highest-priority dialog that fits the target
        // view and is not hidden, or null; showDialog uses it as the opponent in fight.
        for (int i = 0; i < dialogList.size(); i++) {
            DialogConstraintImp dialog = dialogList.get(i);
            if (dialog.checkCanShow(targetView) && !dialog.isHide()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Attaching the listener here means every queued dialog reports its dismissal back to the
     * manager.
     */
    private void addDialog(DialogConstraintImp dialog) {
        dialog.addOnDismissListener(dismissListener);
        boolean isAdd = false;
        // The scan runs from the tail. The new dialog goes right after the last entry whose
        // priority is not lower, or at the front if every entry is lower, so it lands before
        // every lower entry. For example, [10, 5] plus 7 gives
        // [10, 7, 5], and [10, 5] plus 3 gives [10, 5, 3]. An equal priority never counts as
        // lower, so a newcomer lands after an existing entry of the same priority. Null entries
        // met on the way are dropped.
        for (int i = dialogList.size() - 1; i >= 0; i--) {
            DialogConstraintImp tmpDialog = dialogList.get(i);
            if (tmpDialog == null) {
                dialogList.remove(i);
                continue;
            }

            int tmp = tmpDialog.getPriority() - dialog.getPriority();
            if (tmp >= 0) {
                dialogList.add(i + 1, dialog);
                isAdd = true;
                break;
            }
        }
        // Also the path for an empty list, where the loop body never runs.
        if (!isAdd) {
            dialogList.add(0, dialog);
        }
    }


    /**
     * Detaches the shared listener, then removes the entry; removing a dialog that is not queued
     * leaves the list unchanged. Both dismissListener and fight end up here.
     */
    public void removeDialog(DialogConstraintImp dialog) {
        dialog.removeCusDismissListener(dismissListener);
        dialogList.remove(dialog);
    }

    /**
     * 新旧dialog按优先级对战，结果回调给旧的dialog，返回新dialog的处理方式
     */
    private @DialogConstraintImp.FightState
    int fight(DialogConstraintImp oldDialog, DialogConstraintImp newDialog) {
        // Keyed first on the newcomer's priority, then on the old dialog's. A branch may remove
        // the old dialog and call oldDialog.fightResult with a state for it, then returns the
        // newcomer's state. Example: new 257 against old 4 returns 1 with no callback to the old
        // dialog, so the newcomer waits in the queue; new 4097 against old 5 removes the old one,
        // tells it 256 and returns 2.
        switch (newDialog.getPriority()) {
            case 1:
            case 2:
            case 3:
            case 4:
                // For newcomers of priority 1 to 4, only an old 4101 lets them queue (the old one
                // is told 2); against any other old dialog 256 keeps the newcomer out and the old
                // dialog gets no callback.
                if (oldDialog.getPriority() == 4101) {
                    oldDialog.fightResult(2);
                    return 1;
                }
                return 256;
            // The old dialog is told 2 in both branches; against the listed old priorities the
            // newcomer gets 16 and stays out of the queue, against any other it gets 1 and waits.
            case 5:
                switch (oldDialog.getPriority()) {
                    case 258:
                    case 259:
                    case 4097:
                    case 4099:
                    case 4100:
                    case 65537:
                    case 65538:
                        oldDialog.fightResult(2);
                        return 16;
                    default:
                        oldDialog.fightResult(2);
                        return 1;
                }
            case 257:
                switch (oldDialog.getPriority()) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 257:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(256);
                        return 2;
                    case 4:
                        return 1;
                    case 258:
                    case 4097:
                    case 4099:
                    case 4100:
                    case 65537:
                    case 65538:
                    case 1048577:
                        return 16;
                    case 4101:
                        oldDialog.fightResult(2);
                        return 1;
                    default:
                        break;
                }
                break;
            case 258:
                switch (oldDialog.getPriority()) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 258:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(256);
                        return 2;
                    case 4:
                        return 1;
                    case 257:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(16);
                        return 2;
                    case 4097:
                    case 4099:
                    case 4100:
                        return 1;
                    case 4101:
                        oldDialog.fightResult(2);
                        return 1;
                    case 65537:
                    case 65538:
                    case 1048577:
                        return 1;
                    default:
                        break;
                }
                break;
            case 259:
                switch (oldDialog.getPriority()) {
                    case 5:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(256);
                        return 2;
                    default:
                        oldDialog.fightResult(2);
                        return 1;
                }
            case 4097:
                switch (oldDialog.getPriority()) {
                    case 1:
                    case 2:
                    case 3:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(256);
                        return 2;
                    case 4:
                        return 1;
                    case 5:
                    case 4097:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(256);
                        return 2;
                    case 257:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(16);
                        return 2;
                    case 258:
                        oldDialog.fightResult(1);
                        return 2;
                    case 4099:
                    case 4100:
                        return 1;
                    case 4101:
                        oldDialog.fightResult(2);
                        return 1;
                    case 65537:
                    case 65538:
                    case 1048577:
                        return 1;
                    default:
                        break;
                }
                break;
            case 4099:
                switch (oldDialog.getPriority()) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(256);
                        return 2;
                    case 4:
                        return 1;
                    // Unlike the 4097 branch, the old 257 dialog is told 16 here but stays in the
                    // queue.
                    case 257:
                        oldDialog.fightResult(16);
                        return 2;
                    case 258:
                        oldDialog.fightResult(1);
                        return 2;
                    case 4097:
                        oldDialog.fightResult(1);
                        return 2;
                    case 4099:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(256);
                        return 2;
                    case 4100:
                        oldDialog.fightResult(16);
                        return 2;
                    case 65537:
                    case 65538:
                    case 1048577:
                        return 1;
                    default:
                        break;
                }
                break;
            case 4100:
                switch (oldDialog.getPriority()) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(256);
                        return 2;
                    case 4:
                        return 1;
                    case 257:
                        oldDialog.fightResult(16);
                        return 2;
                    case 258:
                        oldDialog.fightResult(1);
                        return 2;
                    case 4097:
                        oldDialog.fightResult(1);
                        return 2;
                    case 4099:
                        oldDialog.fightResult(16);
                        return 2;
                    case 4100:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(256);
                        return 2;
                    case 65537:
                    case 65538:
                    case 1048577:
                        return 1;
                    default:
                        break;
                }
                break;
            // A second 4101 is turned away with 256 while the old one is told 2; against any other
            // old dialog, which stays queued and is told 1, the newcomer gets 2 and can show.
            case 4101:
                if (oldDialog.getPriority() == 4101) {
                    oldDialog.fightResult(2);
                    return 256;
                }
                oldDialog.fightResult(1);
                return 2;
            case 65537:
                switch (oldDialog.getPriority()) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 65537:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(256);
                        return 2;
                    case 4:
                        return 1;
                    case 257:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(16);
                        return 2;
                    case 258:
                    case 259:
                    case 4097:
                    case 4099:
                    case 4100:
                        oldDialog.fightResult(1);
                        return 2;
                    case 4101:
                        oldDialog.fightResult(2);
                        return 1;
                    case 65538:
                    case 1048577:
                        oldDialog.fightResult(2);
                        return 1;
                    default:
                        break;
                }
                break;
            case 65538:
                switch (oldDialog.getPriority()) {
                    case 5:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(256);
                        return 2;
                    case 1048577:
                        oldDialog.fightResult(2);
                        return 1;
                    default:
                        // For a 65538 newcomer any old priority besides 5 and 1048577 ends here:
                        // the old dialog stays queued and is told 1, the newcomer is queued and
                        // shown if it fits.
                        oldDialog.fightResult(1);
                        return 2;
                }
            case 1048577:
                switch (oldDialog.getPriority()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 1048577:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(256);
                        return 2;
                    case 257:
                        removeDialog(oldDialog);
                        oldDialog.fightResult(16);
                        return 2;
                    case 258:
                    case 4097:
                    case 4099:
                    case 4100:
                    case 65537:
                    case 65538:
                        oldDialog.fightResult(1);
                        return 2;
                    case 4101:
                        oldDialog.fightResult(2);
                        return 1;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Reached by newcomer priorities with no case and by old priorities a case does not list.
        // Example: new 258 against old 259 falls out of the inner switch, so the old dialog is
        // told 1 and the newcomer gets 2 and is shown if it fits.
        oldDialog.fightResult(1);
        return 2;
    }

    /**
     * Has a single method, so a lambda taking the fight state can implement it.
     */
    public interface DialogStateCallback {
        /**
         * 对战回调，告知是否先展示这个
         *
         * @param state dialog如何处理
         */
        void stateCallback(@DialogConstraintImp.FightState int state);
    }

    /**
     * 返回浮窗显示和隐藏配置
     */
    @Nullable
    public BoxLocationModel getPageTargetViewConfig() {
        // Null until the constructor's background load or a call to saveDialogShowConfig assigns a
        // value.
        return boxLocationModel;
    }

    /**
     * 保存或更新盒子浮窗配置信息
     */
    @SuppressLint("CheckResult")
    public void saveDialogShowConfig(BoxLocationModel boxLocationModel) {
        // configSaved is raised under the same lock as the load's check, so a load finishing after
        // this point keeps this value.
        synchronized (this) {
            configSaved = true;
            this.boxLocationModel = boxLocationModel;
        }
        // The file write runs on a background thread after the in-memory update, so
        // getPageTargetViewConfig sees the new value at once; the lambda serializes the parameter,
        // not the field.
        QTThreadFactory.get(ThreadPriority.IMMEDIATE)
                .execute(() -> SpUtil.putData(KEY_DIALOG_SHOW_CONFIG, JSONUtils.toJson(boxLocationModel)));
    }
}
