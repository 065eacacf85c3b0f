package com.selvirel.video.qkdbase.widget.sweetdialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

/**
 * Plain confirm dialog: a title, a text, a confirm button and, once a cancel text is set, a
 * cancel button. A button with a listener calls it (the listener closes the dialog when it
 * wants to); a button without one just closes the dialog. An empty title or text is hidden.
 */
public class SweetAlertDialog extends AppCompatDialog {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmButton;
    private final TextView cancelButton;
    private String titleText;
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;

    public SweetAlertDialog(Context context) {
        super(context, R.style.SweetAlertDialog);
        setContentView(R.layout.dialog_sweet_alert);
        titleView = findViewById(R.id.sweet_dialog_title);
        contentView = findViewById(R.id.sweet_dialog_content);
        confirmButton = findViewById(R.id.sweet_dialog_confirm);
        cancelButton = findViewById(R.id.sweet_dialog_cancel);
        confirmButton.setOnClickListener(v -> {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(SweetAlertDialog.this);
            } else {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(SweetAlertDialog.this);
            } else {
                dismiss();
            }
        });
        setTitleText(null);
        setContentText(null);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        showText(titleView, text);
        return this;
    }

    public String getTitleText() {
        return titleText;
    }

    public SweetAlertDialog setContentText(String text) {
        showText(contentView, text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    /**
     * Shows the cancel button with this text; an empty text hides it again.
     */
    public SweetAlertDialog setCancelText(String text) {
        showText(cancelButton, text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    private static void showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }
}
