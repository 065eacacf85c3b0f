package com.selvirel.sdk.video;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Local event telling list and detail pages that the shared video player left them; type is the page code (1001 list, 1002/1004 detail).
 */
public class PlayerRemovedEvent extends BaseNetworkEvent {


}
