package com.selvirel.sdk.push.model;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of a push API request (register open, bind alias, set tags), posted by PushRequestApiImpl; ext holds the values sent.
 */
public class PushRequestEvent extends BaseNetworkEvent {
}
