package com.selvirel.sdk.event;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Session-timeout notice: the main screen logs the user out and tells him when it receives it.
 */
public class EBSessionTimeOutEvent extends BaseNetworkEvent {
}
