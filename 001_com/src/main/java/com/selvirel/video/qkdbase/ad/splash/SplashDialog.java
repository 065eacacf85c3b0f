package com.selvirel.video.qkdbase.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

/**
 * Full-screen dialog that holds the splash ad layout over the main screen. It has the splash
 * priority (4101) in DialogManager's queue and cannot be cancelled by the back key: the ad ends it.
 */
public class SplashDialog extends BaseDialog {

    /** DialogManager's priority of the splash. */
    public static final int PRIORITY_SPLASH = 4101;

    public SplashDialog(Activity activity) {
        super(activity, R.style.SplashAdDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setSplashLayout(SplashAdLayout splashLayout) {
        if (splashLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashLayout.getParent()).removeView(splashLayout);
        }
        setContentView(splashLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return this;
    }

    /**
     * The splash may cover any page.
     */
    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public int getPriority() {
        return PRIORITY_SPLASH;
    }
}
