package com.selvirel.sdk.config;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of a config API request (version check, cold start, heart, cards, ad config, reports), posted by ConfigApiImpl; type 8 is also posted locally to offer a known new version.
 */
public class ConfigEvent extends BaseNetworkEvent {
}
