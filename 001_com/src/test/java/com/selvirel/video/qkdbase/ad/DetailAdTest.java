package com.selvirel.video.qkdbase.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.ApiServerRule;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.AdConfigResponse;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.Predicate;

/**
 * The ads of the detail pages: the server's ad slots in their lists, filled by the app from the ad pools that the
 * main screen's start preloads from the kept ad config, and bound on the views the pages create.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailAdTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Before
    public void setUp() {
        SimpleCache.get(RuntimeEnvironment.getApplication()).remove("key_cache_video_list_content");
        // the ad config an earlier launch kept: the main screen's start preloads the ad pools from it
        ConfigEvent event = server.await(ConfigEvent.class, QkdApi.getConfigApi().fetchAdConfig().requestId);
        AdManager2.getInstance().updateAdConfig(((AdConfigResponse) event.data).getData().getAdConfig());
    }

    @Test
    public void theDetailPagesRecommendListShowsTheServersAdSlotAsAPictureAd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // the feed item's blank area opens its detail page over the feed
        waitForView(root, v -> v.getId() == R.id.ivideo_view_empty).performClick();
        TextView title = (TextView) waitForView(root, v -> v.getId() == R.id.tv_small_pic_ad_title
                && ((TextView) v).length() > 0);
        assertTrue(title.getText().toString().contains("cpc_video_detail_ad"));
        View card = title;
        while (!(card instanceof FeedSmallPicAdView)) {
            card = (View) card.getParent();
        }
        // the slot's place in the recommend list: after the first recommended video
        assertEquals(1, ((ViewGroup) card.getParent()).indexOfChild(card));
        TextView button = card.findViewById(R.id.tv_small_pic_ad_detail);
        assertEquals(title.getText().toString().startsWith("应用推荐") ? "立即下载" : "查看详情", button.getText().toString());
        assertTrue(button.isShown());
    }

    private static View waitForView(View root, Predicate<View> match) {
        return ApiServerRule.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return find(root, match);
        });
    }

    private static View find(View view, Predicate<View> match) {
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
}
