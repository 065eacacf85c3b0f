package com.selvirel.sdk.pay;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of a pay API request (orders, pay channels, order list), posted by PayApiImpl.
 */
public class PayEvent extends BaseNetworkEvent {
}
