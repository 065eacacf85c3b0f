package com.selvirel.video.qkdcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.sdk.ApiServerRule;
import com.selvirel.video.qkdbase.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The home tab as the main screen opens it: the channel tabs and the first channel's feed come from the server, and
 * a like from the feed is kept by the server and shown on the item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void theHomeTabShowsTheChannelsAndTheFirstChannelsVideos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = ApiServerRule.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<String> shown = new ArrayList<>();
            collect(main.getWindow().getDecorView(), shown);
            return shown.stream().anyMatch(t -> t.endsWith("猫咪第一次见到黄瓜")) ? shown : null;
        });
        // the channel list and the recommend channel's first page, as the data file of the server replacement has them
        assertTrue(texts.containsAll(java.util.Arrays.asList("推荐", "搞笑", "美食", "音乐", "连续剧", "小视频")));
        assertTrue(texts.stream().anyMatch(t -> t.endsWith("办公室里的意外惊喜")));
        assertTrue(server.state().getRequestCount("/video/getList") > 0);
    }

    @Test
    public void aLikeFromTheFeedReachesTheServerAndChangesTheItem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView like = ApiServerRule.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View view = main.getWindow().getDecorView().findViewById(R.id.ivideo_text_like);
            return view != null && view.isShown() ? (TextView) view : null;
        });
        assertEquals("0", like.getText().toString());
        like.performClick();
        ApiServerRule.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return server.state().getRequestCount("/video/addThumbs") == 1 && "1".contentEquals(like.getText());
        });
        assertTrue(like.isSelected());
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
