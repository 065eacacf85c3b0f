package com.selvirel.video.qkdcontent.view.activity;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.util.ActivityTaskManager;

/**
 * Small-video detail opened from a push notification. It is the small-video detail page (push
 * extras, click report, single video by id); since a push can start the app right on this page,
 * leaving it opens the main screen when that is not running yet, instead of leaving the app.
 */
@Route("qkan://app/small_video_detail_for_push")
public class SmallVideoDetailForPushActivity extends SmallVideoDetailActivity {

    @Override
    public void finish() {
        if (!ActivityTaskManager.hasMainActivity()) {
            Router.build("qkan://app/main").go(this);
        }
        super.finish();
    }
}
