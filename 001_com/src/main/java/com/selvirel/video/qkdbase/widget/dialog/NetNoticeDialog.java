/*
 * Shows a small network status dialog. setType switches it between a connecting state and an error
 * state, each with its own text and outside-touch rule. Each way it leaves the screen (dismiss,
 * cancel, cancelReal and window detach) goes through stopAnim, which releases any running
 * animator. The context given at construction is kept so that isDead can tell whether the dialog
 * belongs to another context.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Menu;
import android.widget.TextView;

import com.norvarel.framework.core.log.Logger;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

public class NetNoticeDialog extends BaseDialog {

    public static final int TYPE_PROGRESS = 0;
    public static final int TYPE_ERROR = 1;
    private int mType = TYPE_PROGRESS;

    private ValueAnimator valueAnimator;
    private TextView textContent;
    private String[] loadingTexts = {"连接中", "连接中.", "连接中..", "连接中..."};
    private Context context;

    public NetNoticeDialog(Context context) {
        this(context, R.style.TransDialog);
    }

    /**
     * onCreateView runs first so that textContent exists before setType is called. setType later
     * overrides the outside-touch setting made here.
     */
    public NetNoticeDialog(Context context, int theme) {
        super(context, theme);
        onCreateView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.context = context;
    }

    public Context getDialogContext() {
        return this.context;
    }

    /**
     * TYPE_PROGRESS blocks dismissal by outside touch while connecting, and TYPE_ERROR allows it.
     * Any other value is stored but changes neither the text nor the behaviour.
     */
    public void setType(int type) {
        this.mType = type;
        if (mType == TYPE_PROGRESS) {
            setCanceledOnTouchOutside(false);
            textContent.setText("努力连接中...");
            startAnim();
        } else if (mType == TYPE_ERROR) {
            setCanceledOnTouchOutside(true);
            stopAnim();
            textContent.setText("网络不给力哦...");
        }
    }

    private void startAnim() {
    }

    /**
     * Setting the field to null makes repeated calls from dismiss, cancel and detach harmless.
     */
    private void stopAnim() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    private void onCreateView() {
        setContentView(R.layout.dialog_net_notice);
        textContent = findViewById(R.id.dialognn_text_content);
    }


    /**
     * Returns true when the given context is not equal to the one from construction, for example a
     * different activity instance. A null argument also returns true.
     */
    public boolean isDead(Context context) {
        return !this.context.equals(context);
    }

    @Override
    public void show() {
        if (this.mType == TYPE_PROGRESS)
            startAnim();
        super.show();
    }

    @Override
    public void dismiss() {
        stopAnim();
        super.dismiss();
    }

    @Override
    public void cancel() {
        stopAnim();
        super.cancel();
    }

    /**
     * Goes through this.cancel so that the override stops the animator before the base cancel
     * runs.
     */
    @Override
    public void cancelReal() {
        this.cancel();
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
        return 1;
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.d("onDetachedFromWindow");
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        Logger.d("onPanelClosed");
        super.onPanelClosed(featureId, menu);
    }
}
