/*
 * Only its Builder is used. Setters store values and return the builder for chaining, and create()
 * copies them onto a new SweetAlertDialog.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;

/**
 * Builds the app's confirm dialogs (title, text, confirm and optional cancel button) on
 * SweetAlertDialog. Each button runs its listener and then closes the dialog.
 */
public class DialogHelper {

    /**
     * setContext must be called before create(), because create() builds the dialog with that
     * context.
     */
    public static class Builder {
        private Context context;
        private String titleText;
        private String contentText;
        private String confirmText;
        private String cancelText;
        private SweetAlertDialog.OnSweetClickListener confirmListener;
        private SweetAlertDialog.OnSweetClickListener cancelListener;
        private DialogInterface.OnCancelListener onCancelListener;
        /**
         * The dialog can be cancelled with back or an outside touch unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        /**
         * Without cancel text the dialog has no cancel button.
         */
        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmListener(SweetAlertDialog.OnSweetClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setCancelListener(SweetAlertDialog.OnSweetClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Back key or outside touch (when cancelable).
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Title and content are always passed on, even when null. Button texts are passed only
         * when set, so an unset confirm text leaves the dialog's own default.
         */
        public SweetAlertDialog create() {
            SweetAlertDialog dialog = new SweetAlertDialog(context);
            dialog.setTitleText(titleText);
            dialog.setContentText(contentText);
            if (confirmText != null) {
                dialog.setConfirmText(confirmText);
            }
            if (cancelText != null) {
                dialog.setCancelText(cancelText);
            }
            // Copying the listener into a local fixes it at create() time; changing the builder
            // afterwards does not affect a dialog already built.
            final SweetAlertDialog.OnSweetClickListener onConfirm = confirmListener;
            dialog.setConfirmClickListener(sweetDialog -> {
                if (onConfirm != null) {
                    onConfirm.onClick(sweetDialog);
                }
                // Dismissal runs whether or not a listener was given, and after it, so the
                // listener still sees the open dialog.
                sweetDialog.dismiss();
            });
            final SweetAlertDialog.OnSweetClickListener onCancel = cancelListener;
            // This handler is installed even when no cancel text was set.
            dialog.setCancelClickListener(sweetDialog -> {
                if (onCancel != null) {
                    onCancel.onClick(sweetDialog);
                }
                sweetDialog.dismiss();
            });
            dialog.setOnCancelListener(onCancelListener);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
