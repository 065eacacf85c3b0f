/*
 * Shows a prompt that cannot be cancelled, asking the user to grant a permission. setPermissions
 * picks its title from the permission string and the device maker. A tap on confirm or close, or
 * any cancel, first calls the optional listener stored by the matching setter and then dismisses
 * the dialog. Listeners are read when the event happens, so the setters can be called at any time
 * before the user acts.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirel.util.DeviceUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

public class FloatPermissionAlertDialog extends BaseDialog {

    TextView mTitleView;
    TextView mTvConfirm;
    ImageView mIvClose;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private View.OnClickListener mCancelListener;
    private View.OnClickListener mConfirmListener;
    private Context mContext;

    public FloatPermissionAlertDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Views are looked up once here, and setPermissions writes to mTitleView, so the layout
        // must contain tv_title.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_float_permission_alert, null);
        mTvConfirm = rootView.findViewById(R.id.tv_comfirm);
        mIvClose = rootView.findViewById(R.id.iv_close);
        mTitleView = rootView.findViewById(R.id.tv_title);
        // The caller's listener runs before dismiss, so it still sees the dialog showing.
        mTvConfirm.setOnClickListener(v -> {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(v);
            }
            dismiss();
        });

        mIvClose.setOnClickListener(v -> {
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
            dismiss();
        });

        // setCancelable(false) below stops the back key and outside taps from cancelling, so this
        // listener only runs when cancel() is called directly.
        setOnCancelListener(dialog -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(dialog);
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
    public boolean checkCanShow(QKPageConfig.TargetView view) {
        return true;
    }

    @Override
    public int getPriority() {
        return 65537;
    }

    /**
     * A null or empty string, or one without the substring "float_window", keeps the generic
     * title. For example "camera,float_window" switches to the device-specific wording from
     * getFloatTip.
     */
    public void setPermissions(String permissions) {
        String titleStr = "开启【球球相关权限】";
        if (!TextUtils.isEmpty(permissions) && permissions.contains("float_window")) {
            titleStr = getFloatTip();
        }
        mTitleView.setText(titleStr);
    }

    private String getFloatTip() {
        String manufacturer = DeviceUtil.getManufacturer();
        // On matching devices the title names the "display over other apps" setting, and elsewhere
        // it names the floating-window setting.
        return isHuaweiHight(manufacturer) ? "开启【在其他应用上层显示】" : "开启【悬浮窗】";
    }


    /**
     * Matches "honor" in any case, but "huawei" only as an all-lowercase or all-uppercase
     * substring. It also requires API 23 or later. An empty or null manufacturer returns false
     * before any comparison.
     */
    private boolean isHuaweiHight(@NonNull String manufacturer) {
        return !TextUtils.isEmpty(manufacturer)
                && (manufacturer.equalsIgnoreCase("honor") || manufacturer.contains("huawei") || manufacturer.contains("HUAWEI"))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void setmCancelListener(View.OnClickListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    public void setmConfirmListener(View.OnClickListener mConfirmListener) {
        this.mConfirmListener = mConfirmListener;
    }

    public void setmOnCancelListener(DialogInterface.OnCancelListener mOnCancelListener) {
        this.mOnCancelListener = mOnCancelListener;
    }
}
