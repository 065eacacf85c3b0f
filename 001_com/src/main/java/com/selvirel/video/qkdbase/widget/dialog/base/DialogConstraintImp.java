package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A dialog queued by DialogManager: it has a priority, says on which page it may show, is shown
 * and hidden by the manager, and hears the result of a priority fight with another dialog.
 */
public interface DialogConstraintImp {

    /**
     * Fight results: WAIT (1) stay queued and hidden, SHOW (2) show or keep showing, REPLACED (16)
     * and LOST (256) leave the queue.
     */
    @IntDef({FightState.WAIT, FightState.SHOW, FightState.REPLACED, FightState.LOST})
    @Retention(RetentionPolicy.SOURCE)
    @interface FightState {
        int WAIT = 1;
        int SHOW = 2;
        int REPLACED = 16;
        int LOST = 256;
    }

    boolean checkCanShow(QKPageConfig.TargetView targetView);

    void showReal(Context context);

    int getPriority();

    void fightResult(@FightState int state);

    /**
     * True while the dialog is not on screen (not shown yet, or hidden by a fight).
     */
    boolean isHide();

    void addOnDismissListener(OnDismissListener listener);

    void removeCusDismissListener(OnDismissListener listener);

    interface OnDismissListener {

        void onDismiss(DialogConstraintImp dialog);
    }
}
