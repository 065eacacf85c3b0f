package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.selvirel.video.qkdbase.R;

/**
 * Tells the user about the adolescent mode. "Go" (enter the mode), "I know" and close each run the
 * caller's listener and then dismiss; back cancels through the cancel listener. It takes the
 * highest priority, so other queued dialogs wait behind it.
 */
public class AdolescentModelAlertDialog extends BaseDialog {

    private View.OnClickListener mGotoListener;
    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;
    private DialogInterface.OnCancelListener mOnCancelListener;

    public AdolescentModelAlertDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_adolescent_model_alert, null);
        rootView.findViewById(R.id.tv_goto).setOnClickListener(v -> {
            if (mGotoListener != null) {
                mGotoListener.onClick(v);
            }
            dismiss();
        });
        rootView.findViewById(R.id.tv_comfirm).setOnClickListener(v -> {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(v);
            }
            dismiss();
        });
        rootView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
            dismiss();
        });
        setOnCancelListener(dialog -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(dialog);
            }
        });
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    public void setmGotoListener(View.OnClickListener listener) {
        this.mGotoListener = listener;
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
