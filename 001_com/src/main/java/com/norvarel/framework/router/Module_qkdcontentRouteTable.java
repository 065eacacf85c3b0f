package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.qkdcontent.view.activity.AuthorHomePageActivity;
import com.selvirel.video.qkdcontent.view.activity.LockScreenVideoActivity;
import com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailActivity;
import com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailForPushActivity;
import com.selvirel.video.qkdcontent.view.activity.VideoDetailActivity;
import com.selvirel.video.qkdcontent.view.fragment.H5WebFragment;
import com.selvirel.video.qkdcontent.view.fragment.NovelWebFragment;
import com.selvirel.video.qkdcontent.view.fragment.SmallVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoSimpleMenuFragment;

import java.util.Map;

public class Module_qkdcontentRouteTable implements RouteTable{
  public Module_qkdcontentRouteTable() {
  }

  @Override
  public void handle(Map<String, Class<?>> routeTable) {
    routeTable.put("qkan://app/small_video_detail", SmallVideoDetailActivity.class);
    routeTable.put("qkan://app/fragment/small_video_fragment", SmallVideoFragment.class);
    routeTable.put("qkan://app/fragment/h5_web_fragment", H5WebFragment.class);
    routeTable.put("qkan://app/author_home_page", AuthorHomePageActivity.class);
    routeTable.put("qkan://app/lock_screen_video_activity", LockScreenVideoActivity.class);
    routeTable.put("qkan://app/fragment/novel_fragment", NovelWebFragment.class);
    routeTable.put("qkan://app/video_detail", VideoDetailActivity.class);
    // A separate key gives push links their own class, so a segue chooses between the two
    // small-video detail activities by destClass alone.
    routeTable.put("qkan://app/small_video_detail_for_push", SmallVideoDetailForPushActivity.class);
    routeTable.put("qkan://app/fragment/video_detail_fragment", VideoDetailFragment.class);
    routeTable.put("qkan://app/fragment/video_fragment", VideoSimpleMenuFragment.class);
  }
}
