package com.selvirel.video.qkduser;

import static com.selvirel.video.qkdcontent.FeedScreen.idle;
import static com.selvirel.video.qkdcontent.FeedScreen.tap;
import static com.selvirel.video.qkdcontent.FeedScreen.text;
import static com.selvirel.video.qkdcontent.FeedScreen.waitForView;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdcontent.FeedScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opening the me tab's pages from the app's main screen, shared by the me-tab tests. */
final class MeScreens {

    private MeScreens() {
    }

    /** What the app keeps between tests of one JVM: the feed's (see FeedScreen) and the logged-in user. */
    static void reset() {
        FeedScreen.reset();
        AccountUtil.getInstance().saveUser(null);
    }

    /** A tap on a label lands on its clickable row or tab, as a finger's would. */
    static void tapLabel(View screen, String label) {
        View view = waitForView(screen, text(label));
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the main screen, goes to the route from it, and returns the opened page's screen. */
    static <T extends Activity> View open(Class<T> page, String route, String key, Object value) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        Router.build(route).with(key, value).go(main);
        return Robolectric.buildActivity(page, nextStarted()).setup().get().getWindow().getDecorView();
    }
}
