/*
 * A full-screen dialog that the user cannot cancel with back or an outside touch; it closes only
 * through its own click handler. The cancel button and a view with id layout_recharge_reminder
 * close it, and the confirm button notifies the optional callback first.
 */
package com.selvirel.video.qkdcontent.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;
import com.selvirel.video.qkdcontent.R;

public class RechargeReminderDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Stays null unless setCallback is called; onClick checks it before calling, so confirming
     * with no callback only dismisses.
     */
    private OnRechargeCallback callback;

    public void setCallback(OnRechargeCallback callback) {
        this.callback = callback;
    }

    public RechargeReminderDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    private void initView(Context context) {
        // Back and outside touches no longer close the dialog, so onClick is the only path that
        // dismisses it.
        setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_recharge_reminder, null);
        setContentView(view, new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context)));
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_sure).setOnClickListener(this);
        // The root view gets the same listener, but onClick dismisses only when the clicked view's
        // id is layout_recharge_reminder; any other id falls through and the click does nothing.
        view.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_recharge_reminder) {
            dismiss();
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btn_sure) {
            if (callback != null) {
                // The callback runs before dismiss, so it still sees the dialog as showing.
                callback.onConfirm();
            }
            dismiss();
        }
    }

    public interface OnRechargeCallback {
        void onConfirm();
    }
}
