package com.selvirel.video.qkdcontent;

import static com.selvirel.video.qkdcontent.FeedScreen.id;
import static com.selvirel.video.qkdcontent.FeedScreen.tap;
import static com.selvirel.video.qkdcontent.FeedScreen.text;
import static com.selvirel.video.qkdcontent.FeedScreen.waitForView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.selvirel.sdk.ApiServerRule;
import com.selvirel.video.qkdbase.activity.SocialShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * A small video's download from its share sheet: with the phone's storage mounted (and room on it), the file comes
 * from the server to the app's download folder and the sheet's item shows the finished state.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Before
    @After
    public void reset() {
        FeedScreen.reset();
    }

    @Test
    public void theDownloadItemSavesTheVideoToTheDownloadFolder() {
        // the phone: storage mounted with room on it, and the storage permission granted when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);

        View detail = FeedScreen.openSmallVideoDetail();
        tap(waitForView(detail, id(com.selvirel.video.qkdcontent.R.id.small_detail_share)));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SocialShareActivity.class.getName(), next.getComponent().getClassName());
        View sheet = Robolectric.buildActivity(SocialShareActivity.class, next).setup().get().getWindow().getDecorView();
        // the sheet item's icon under its label
        View item = (View) waitForView(sheet, text("下载")).getParent();
        tap(FeedScreen.find(item, id(com.selvirel.share.R.id.view_btn_share_iv)));

        waitForView(sheet, text("相册中查看"));
        File saved = new File(Environment.getExternalStorageDirectory(), "DownLoad/清晨的湖面.mp4");
        assertTrue(saved.length() > 0);
    }
}
