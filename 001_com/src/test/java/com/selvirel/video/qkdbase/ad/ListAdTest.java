package com.selvirel.video.qkdbase.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.sdk.ApiServerRule;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.CountdownTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The ad slots the server puts in its lists, filled by the app from the ad pools and bound on the list's own holders,
 * and the end ad's countdown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListAdTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void theHomeFeedShowsTheServersAdSlotAsACpcAdCard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = ApiServerRule.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View view = main.getWindow().getDecorView().findViewById(R.id.tv_ad_title);
            return view != null && view.isShown() ? (TextView) view : null;
        });
        // the feed slot's CPC ad, after the page's first two videos as the server placed the slot
        assertTrue(title.getText().toString().contains("cpc_video_feed_ad"));
        View card = title;
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        assertEquals(2, ((RecyclerView) card.getParent()).getChildAdapterPosition(card));
        // an app ad offers its download, any other its landing page
        TextView button = card.findViewById(R.id.tv_detail);
        assertEquals(title.getText().toString().startsWith("应用推荐") ? "立即下载" : "查看详情", button.getText().toString());
        assertTrue(button.isShown());
    }

    @Test
    public void anEndAdLayoutCountsDownAgainAfterItsListenerWasRemoved() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdVideoLayout layout = new AdVideoLayout(main);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(layout);
        int[] finished = new int[1];
        CountdownTextView.OnCountdownListener listener = new CountdownTextView.OnCountdownListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        };
        layout.setOnCountdownListener(listener);
        layout.setCountdownTime(3);
        layout.startCountdownTime();
        // the ad stopped playing before its countdown ran out; the layout's next end ad counts down anew
        layout.removeCountdownListener();
        layout.setOnCountdownListener(listener);
        layout.setCountdownTime(3);
        layout.startCountdownTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, finished[0]);
    }
}
