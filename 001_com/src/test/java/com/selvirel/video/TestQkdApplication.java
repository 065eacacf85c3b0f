package com.selvirel.video;

import com.facebook.soloader.SoLoader;

/**
 * The application Robolectric runs the tests in (it picks "Test" + the manifest's application class): the app's
 * own QkdApplication, with one host shim first: Fresco's native loader is put in test mode, since a JVM has no
 * native library folder.
 */
public class TestQkdApplication extends QkdApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
