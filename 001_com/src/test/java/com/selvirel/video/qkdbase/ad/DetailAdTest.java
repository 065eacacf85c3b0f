package com.selvirel.video.qkdbase.ad;

import static com.selvirel.video.qkdcontent.FeedScreen.find;
import static com.selvirel.video.qkdcontent.FeedScreen.id;
import static com.selvirel.video.qkdcontent.FeedScreen.idle;
import static com.selvirel.video.qkdcontent.FeedScreen.text;
import static com.selvirel.video.qkdcontent.FeedScreen.waitForView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.sdk.ApiServerRule;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.AdConfigResponse;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.widget.viewpager.VideoVerticalViewpager;
import com.selvirel.video.qkdcontent.FeedScreen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ads of the detail pages: the server's ad slots in their lists, filled by the app from the ad pools that the
 * main screen's start preloads from the kept ad config, and bound on the views the pages create; the small-video
 * pager's ad page and the content ad of its videos come from GDT, whose small-video pools the start fills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailAdTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Before
    public void setUp() {
        FeedScreen.reset();
        // the launcher's permission result enables the GDT source
        GdtAdManager.getInstance().setEnvEnabled(true);
        // the ad config an earlier launch kept: the main screen's start preloads the ad pools from it
        ConfigEvent event = server.await(ConfigEvent.class, QkdApi.getConfigApi().fetchAdConfig().requestId);
        AdManager2.getInstance().updateAdConfig(((AdConfigResponse) event.data).getData().getAdConfig());
    }

    @Test
    public void theDetailPagesRecommendListShowsTheServersAdSlotAsAPictureAd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // the feed item's blank area opens its detail page over the feed
        waitForView(root, id(R.id.ivideo_view_empty)).performClick();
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

    @Test
    public void aSmallVideosContentAdPopsUpByItsComments() {
        VideoVerticalViewpager pager = openSmallVideoDetail();
        // the next video's content ad was filled while it was the open video's neighbour: its card pops up
        pager.setCurrentItem(1, false);
        TextView title = (TextView) waitForView(pager.getRootView(), v -> v.getId() == R.id.tv_content_ad_pop_title
                && ((TextView) v).length() > 0);
        assertTrue(title.getText().toString().contains("gdt_small_video_content_ad"));
    }

    @Test
    public void theSmallVideoPagerShowsTheServersAdSlotAsAnAdPage() {
        VideoVerticalViewpager pager = openSmallVideoDetail();
        View detail = pager.getRootView();
        // paging on loads the channel's next page, whose ad slot the app fills from GDT (CPC's pool is still empty)
        TextView title = ApiServerRule.waitFor(() -> {
            if (pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            }
            idle(300);
            View view = find(detail, id(R.id.tv_ad_title));
            return view != null && ((TextView) view).length() > 0 ? (TextView) view : null;
        });
        assertTrue(title.getText().toString().contains("gdt_small_video_detail_ad"));
        // the slot sits after the next page's first video, and its button names the ad's action
        assertEquals(11, pager.getCurrentItem());
        TextView button = (TextView) find(detail, id(R.id.tv_detail));
        assertEquals(title.getText().toString().endsWith("应用推荐") ? "立即下载" : "查看详情", button.getText().toString());
    }

    private static VideoVerticalViewpager openSmallVideoDetail() {
        View detail = FeedScreen.openSmallVideoDetail();
        return (VideoVerticalViewpager) waitForView(detail, v -> v instanceof VideoVerticalViewpager);
    }
}
