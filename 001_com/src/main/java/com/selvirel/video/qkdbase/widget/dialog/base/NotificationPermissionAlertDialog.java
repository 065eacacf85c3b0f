package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selvirel.video.qkdbase.R;

/**
 * Asks the user to turn the app's notifications on. Confirm and close run the caller's listener
 * and then dismiss; it is not cancelable, so the dismiss listener always follows a button.
 */
public class NotificationPermissionAlertDialog extends ConfirmAlertDialog {

    public NotificationPermissionAlertDialog(@NonNull Context context) {
        super(context, R.layout.dialog_notification_permission_alert);
        setCancelable(false);
    }

    @Override
    public int getPriority() {
        return 65537;
    }
}
