package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.selvirel.video.qkdbase.R;

/**
 * Asks the user to turn the app's notifications on. Confirm and close run the caller's listener
 * and then dismiss; it is not cancelable, so the dismiss listener always follows a button.
 */
public class NotificationPermissionAlertDialog extends BaseDialog {

    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;

    public NotificationPermissionAlertDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_notification_permission_alert, null);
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
        setContentView(rootView);
        setCancelable(false);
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
        return 65537;
    }

    public void setmConfirmListener(View.OnClickListener listener) {
        this.mConfirmListener = listener;
    }

    public void setmCancelListener(View.OnClickListener listener) {
        this.mCancelListener = listener;
    }
}
