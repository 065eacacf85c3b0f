package com.selvirel.video;

import android.app.Application;
import android.content.Intent;

import com.norvarel.framework.router.AptHub;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.router.LoginInterceptor;
import com.selvirel.video.qkdbase.router.PageIdentity;
import com.selvirel.video.utils.ApplicationInitializeHelper;
import com.selvirel.video.utils.Variables;
import com.tencent.tinker.entry.DefaultApplicationLike;

/**
 * The app's start, created by Tinker's loader from the name QkdApplication gives. It makes the application context
 * known, loads the modules' route tables and the login interceptor, creates the staged initialiser and runs its
 * first high step (the HTTP client) and its middle level (the image pipeline on that client), so that whatever
 * screen the app is opened by can draw images when it inflates (the entry screens start the rest), and registers push. The activities feed ActivityTaskManager and the slide-back helper themselves (BaseActivity).
 */
public class QkdApplicationLike extends DefaultApplicationLike {

    public QkdApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                              long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        // ApplicationInitializeHelper reads the context in its constructor, so this comes first.
        ContextUtil.init(application);
        AptHub.init(PageIdentity.MODULE_BASE, PageIdentity.MODULE_CONTENT, PageIdentity.MODULE_USER);
        AptHub.registerInterceptor(PageIdentity.LOGIN_INTERCEPTOR_PAGE, new LoginInterceptor());
        AppInitializeHelper initializer = ApplicationInitializeHelper.getInstance();
        initializer.initStepDefault(1);
        initializer.runMiddleLevelSync();
        ApplicationInitializeHelper.initPushService(application, Variables.isDebug);
    }
}
