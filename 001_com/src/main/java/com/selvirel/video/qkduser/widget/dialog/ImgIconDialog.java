/*
 * Shows a dialog with an icon, a message and two buttons, configured through chained setters that
 * each return the same instance. Only the single-argument constructor inflates the layout and
 * binds the views. The setters write straight to those views, so they take effect only after that
 * constructor has run. Clicking either button calls its stored listener, if one is set, with the
 * button view and then dismisses; a separate close view only dismisses.
 */
package com.selvirel.video.qkduser.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;
import com.selvirel.video.qkduser.R;

public class ImgIconDialog extends BaseDialog {

    private SimpleDraweeView mIconImg;
    private TextView mTipsTv;
    private TextView mLeft, mRight;

    /**
     * Kept as fields so the button handlers built in initView read them at click time; either may
     * be null.
     */
    private View.OnClickListener mRightListener;
    private View.OnClickListener mLeftListener;

    public ImgIconDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
        initView();
    }

    /**
     * This constructor and the next do not call initView, so every view field stays null and the
     * text, icon and visibility setters skip their work.
     */
    public ImgIconDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ImgIconDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    /**
     * Returns true for any target view, so the page never blocks showing this dialog.
     */
    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    public ImgIconDialog setIconImg(int icon) {
        if (mIconImg != null)
            mIconImg.setImageDrawable(getContext().getResources().getDrawable(icon));
        return this;
    }

    public ImgIconDialog setMessage(String message) {
        if (mTipsTv != null)
            mTipsTv.setText(message);
        return this;
    }

    public ImgIconDialog setOnlyRightBtn() {
        if (mLeft != null)
            mLeft.setVisibility(View.GONE);
        return this;
    }

    public ImgIconDialog setRightBtnText(String message) {
        if (mRight != null)
            mRight.setText(message);
        return this;
    }

    public ImgIconDialog setLeftBtnText(String message) {
        if (mLeft != null)
            mLeft.setText(message);
        return this;
    }

    /**
     * Only stores the listener, so it may be set before or after the dialog is shown.
     */
    public ImgIconDialog setRightBtnClickListener(View.OnClickListener listener) {
        this.mRightListener = listener;
        return this;
    }

    public ImgIconDialog setLeftBtnClickListener(View.OnClickListener listener) {
        this.mLeftListener = listener;
        return this;
    }

    private void initView() {
        // A ColorDrawable built with no argument has color 0, which makes the window background
        // transparent so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_img_icon);
        setCanceledOnTouchOutside(false);
        mIconImg = (SimpleDraweeView) findViewById(R.id.icon_dialog_icon);
        mTipsTv = (TextView) findViewById(R.id.icon_dialog_tips_tv);
        mRight = (TextView) findViewById(R.id.btn_cancel);
        mLeft = (TextView) findViewById(R.id.btn_confirm);

        findViewById(R.id.dismiss_dialog).setOnClickListener((v) -> {
            dismiss();
        });

        // The listener runs before dismiss, and dismiss runs even when no listener is set.
        mRight.setOnClickListener((v) -> {
            if (mRightListener != null)
                mRightListener.onClick(mRight);
            dismiss();
        });

        mLeft.setOnClickListener((v) -> {
            if (mLeftListener != null)
                mLeftListener.onClick(mLeft);
            dismiss();
        });
    }
}
