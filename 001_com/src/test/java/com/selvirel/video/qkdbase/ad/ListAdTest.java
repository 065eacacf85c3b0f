package com.selvirel.video.qkdbase.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvirel.sdk.ApiServerRule;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The ad slots the server puts in its lists, filled by the app from the ad pools and bound on the list's own holders.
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
}
