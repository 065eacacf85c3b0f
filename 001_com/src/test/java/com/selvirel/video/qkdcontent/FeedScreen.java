package com.selvirel.video.qkdcontent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.ApiServerRule;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailActivity;
import com.selvirel.video.qkdcontent.video.PlayerViewManager;
import com.selvirel.video.qkdcontent.video.VideoCacheResolver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.Map;
import java.util.function.Predicate;

/** Finding and waiting for views of the feed screens, shared by the feed and ad tests. */
public final class FeedScreen {

    private FeedScreen() {
    }

    /**
     * Clears what the app's singletons keep between tests of one JVM and the feed tests depend on: the kept feed
     * page, a traffic tip accepted earlier, the last test's player and the places it kept (their addresses name
     * that test's server), and the last tap times.
     */
    public static void reset() {
        SimpleCache.get(RuntimeEnvironment.getApplication()).remove("key_cache_video_list_content");
        PlayerViewManager.getInstance().setSkipTrafficTip(false);
        PlayerViewManager.getInstance().stopPlayback(true, false);
        try {
            Field places = VideoCacheResolver.class.getDeclaredField("cache");
            places.setAccessible(true);
            ((Map<?, ?>) places.get(VideoCacheResolver.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        clearTapTimes();
    }

    /** A user's tap, which comes later than the app's double-tap interval (on the wall clock) after the last one. */
    public static void tap(View view) {
        clearTapTimes();
        view.performClick();
    }

    private static void clearTapTimes() {
        try {
            Field lastClicks = ClickUtil.class.getDeclaredField("LAST_CLICK_TIMES");
            lastClicks.setAccessible(true);
            ((SparseArray<?>) lastClicks.get(null)).clear();
            // ButterKnife's click debounce, which a test's last tap can leave on (its re-enabling post not run)
            Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
            debounce.setAccessible(true);
            debounce.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    public static Predicate<View> id(int id) {
        return v -> v.getId() == id;
    }

    /** The home tab's small-video channel, its first video tapped: the small-video detail's screen. */
    public static View openSmallVideoDetail() {
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        View tab = waitForView(root, text("小视频"));
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tap(tab);
        tap(waitForView(root, text("小视频 清晨的湖面")));
        Intent intent = ApiServerRule.waitFor(() -> {
            idle(100);
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        });
        assertEquals(SmallVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SmallVideoDetailActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    /** Runs the main looper in real time until a shown view matches. */
    public static View waitForView(View root, Predicate<View> match) {
        return ApiServerRule.waitFor(() -> {
            idle(100);
            return find(root, match);
        });
    }

    /** The first shown view under view that matches, or null. */
    public static View find(View view, Predicate<View> match) {
        if (!view.isShown()) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a channel tab of the home tab by its title. */
    public static void tapTab(View root, String title) {
        View tab = waitForView(root, text(title));
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tap(tab);
    }

    /** Opens the activity the app started last, which must be of the given class. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = ApiServerRule.waitFor(() -> {
            idle(100);
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        });
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
