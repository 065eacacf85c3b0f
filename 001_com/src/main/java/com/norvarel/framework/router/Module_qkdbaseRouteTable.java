/*
 * Fills a caller-supplied map from route URI strings to the activity classes that open them;
 * handle only calls put and keeps no state of its own.
 */
package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.norvarel.cydarex.web.QWebActivity;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.PayActivity;
import com.selvirel.video.qkdbase.activity.QuWebActivity;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.qkdbase.activity.push.PushJumpTransitionActivity;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;

import java.util.Map;

public class Module_qkdbaseRouteTable implements RouteTable{
  public Module_qkdbaseRouteTable() {
  }

  /**
   * The map belongs to the caller, and put replaces any value already stored under a key, so
   * whichever put for a given route runs last decides its activity.
   */
  @Override
  public void handle(Map<String, Class<?>> routeTable) {
    // Four different routes map to the same MainActivity class, so only the route string itself
    // tells those targets apart.
    routeTable.put("qkan://app/main", MainActivity.class);
    routeTable.put("qkan://app/main_video", MainActivity.class);
    routeTable.put("qkan://app/main_small_video", MainActivity.class);
    routeTable.put("qkan://app/main_person", MainActivity.class);
    routeTable.put("qkan://app/web_activity", WebActivity.class);
    routeTable.put("qkan://app/push_router_manager_activity", PushRouterManagerActivity.class);
    routeTable.put("qkan://app/qu_web_activity", QuWebActivity.class);
    routeTable.put("qkan://app/pay", PayActivity.class);
    routeTable.put("qkan://app/push_jump_transition_activity", PushJumpTransitionActivity.class);
    routeTable.put("qkan://app/q_web_activity", QWebActivity.class);
  }
}
