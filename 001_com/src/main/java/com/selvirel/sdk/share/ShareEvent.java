package com.selvirel.sdk.share;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of a share API request (share content, share callback), posted by ShareApiImpl.
 */
public class ShareEvent extends BaseNetworkEvent {
}
