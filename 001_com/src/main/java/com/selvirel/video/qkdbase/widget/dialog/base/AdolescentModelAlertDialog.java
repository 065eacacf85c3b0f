package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.selvirel.video.qkdbase.R;

/**
 * Tells the user about the adolescent mode. "Go" (enter the mode), "I know" and close each run the
 * caller's listener and then dismiss; back cancels through the cancel listener. It takes the
 * highest priority, so other queued dialogs wait behind it.
 */
public class AdolescentModelAlertDialog extends ConfirmAlertDialog {

    private View.OnClickListener mGotoListener;

    public AdolescentModelAlertDialog(@NonNull Context context) {
        super(context, R.layout.dialog_adolescent_model_alert);
        rootView.findViewById(R.id.tv_goto).setOnClickListener(v -> runThenDismiss(mGotoListener, v));
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    public void setmGotoListener(View.OnClickListener listener) {
        this.mGotoListener = listener;
    }
}
