package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selvirel.video.qkdbase.R;

/**
 * Asks the user to allow the lock-screen page in the system settings. Confirm and close run the
 * caller's listener and then dismiss; back cancels through the cancel listener.
 */
public class LockScreenAlertDialog extends ConfirmAlertDialog {

    public LockScreenAlertDialog(@NonNull Context context) {
        super(context, R.layout.dialog_lock_screen_alert);
    }

    @Override
    public int getPriority() {
        return 65537;
    }
}
