/*
 * show and dismiss keep a hidden flag in step, and isHide reports it to the queue. fightResult
 * turns the queue's verdict into hiding the dialog (WAIT) or dismissing it (REPLACED, LOST). Every
 * dismissal notifies the registered listeners, which is how the queue learns the slot is free.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that DialogManager can queue by priority: showReal shows it, a lost fight hides it
 * (WAIT) or cancels it (REPLACED, LOST), and dismissal is reported to the added listeners.
 */
public abstract class BaseDialog extends Dialog implements DialogConstraintImp {

    /**
     * Listeners of the queue interface, separate from Dialog's own single dismiss listener.
     */
    private final List<DialogConstraintImp.OnDismissListener> dismissListeners = new ArrayList<>();
    /**
     * Starts true, so a dialog that was never shown counts as hidden.
     */
    private boolean hidden = true;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The dialog to queue for the given context.
     */
    public abstract DialogConstraintImp buildReal(Context context);

    @Override
    public abstract boolean checkCanShow(QKPageConfig.TargetView targetView);

    @Override
    public abstract int getPriority();

    @Override
    public void showReal(Context context) {
        // Showing on a finishing activity is skipped, leaving the dialog hidden.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        show();
    }

    @Override
    public void show() {
        hidden = false;
        super.show();
    }

    @Override
    public void fightResult(int state) {
        switch (state) {
            // WAIT only hides the window, keeping the dialog for a later show. REPLACED and LOST
            // dismiss it for good.
            case FightState.WAIT:
                if (isShowing()) {
                    hidden = true;
                    hide();
                }
                break;
            case FightState.REPLACED:
            case FightState.LOST:
                cancelReal();
                break;
            default:
                break;
        }
    }

    /**
     * Takes the dialog out when it leaves the queue.
     */
    public void cancelReal() {
        dismiss();
    }

    @Override
    public boolean isHide() {
        // True while hidden by WAIT or when the window is not showing for any other reason.
        return hidden || !isShowing();
    }

    @Override
    public void dismiss() {
        hidden = true;
        super.dismiss();
        // Iterating over a copy lets a listener remove itself during the callback without a
        // ConcurrentModificationException.
        for (DialogConstraintImp.OnDismissListener listener : new ArrayList<>(dismissListeners)) {
            listener.onDismiss(this);
        }
    }

    @Override
    public void addOnDismissListener(DialogConstraintImp.OnDismissListener listener) {
        // Null and already registered listeners are ignored, so each one is called once per
        // dismissal.
        if (listener != null && !dismissListeners.contains(listener)) {
            dismissListeners.add(listener);
        }
    }

    @Override
    public void removeCusDismissListener(DialogConstraintImp.OnDismissListener listener) {
        dismissListeners.remove(listener);
    }
}
