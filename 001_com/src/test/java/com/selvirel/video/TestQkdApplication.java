package com.selvirel.video;

import android.app.Application;

import com.selvirel.util.ContextUtil;

/**
 * The application Robolectric runs the tests in (it picks "Test" + the manifest's application class). The app's
 * own start, QkdApplication's Tinker delegate, is not in the build yet; until it is, this does the start step that
 * the tested code needs: the application context.
 */
public class TestQkdApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtil.init(this);
    }
}
