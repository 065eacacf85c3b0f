package com.selvirel.sdk.video;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Local event asking the screens to show (or move on) their intro highlight; type says which step, data its value.
 */
public class HighLightEvent extends BaseNetworkEvent {
}
