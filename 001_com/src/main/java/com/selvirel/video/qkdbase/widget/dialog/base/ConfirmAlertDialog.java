/*
 * Base for two-button prompts: the constructor inflates the subclass's layout, wires its confirm
 * and close views to the stored listeners and makes the layout the content, so a subclass only
 * supplies a layout and a priority. The setters fill fields that are read only at tap or cancel
 * time.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.selvirel.video.qkdbase.R;

/**
 * A prompt of the main screen's dialog chain: a layout with a confirm button (tv_comfirm) and a close image
 * (iv_close). Each runs the caller's listener and then dismisses; back cancels through the cancel listener, an
 * outside tap does nothing.
 */
public abstract class ConfirmAlertDialog extends BaseDialog {

    protected final View rootView;
    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;
    private DialogInterface.OnCancelListener mOnCancelListener;

    protected ConfirmAlertDialog(@NonNull Context context, @LayoutRes int layoutId) {
        super(context, R.style.DialogTransparent);
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        // The lambdas read the listener fields when the view is tapped, not when it is wired, so a
        // listener set after construction still runs; with no listener set, a tap only dismisses.
        rootView.findViewById(R.id.tv_comfirm).setOnClickListener(v -> runThenDismiss(mConfirmListener, v));
        rootView.findViewById(R.id.iv_close).setOnClickListener(v -> runThenDismiss(mCancelListener, v));
        // Back reaches the dialog's own cancel listener, which forwards to mOnCancelListener if
        // one is set; calling setOnCancelListener directly on this dialog would replace that
        // forwarding.
        setOnCancelListener(dialog -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(dialog);
            }
        });
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The listener runs before dismiss is called, so its work happens while the dialog is still
     * open.
     */
    protected void runThenDismiss(View.OnClickListener listener, View view) {
        if (listener != null) {
            listener.onClick(view);
        }
        dismiss();
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    /**
     * Always true, so the dialog is allowed on any page.
     */
    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    public void setmConfirmListener(View.OnClickListener listener) {
        this.mConfirmListener = listener;
    }

    public void setmCancelListener(View.OnClickListener listener) {
        this.mCancelListener = listener;
    }

    public void setmOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.mOnCancelListener = listener;
    }
}
