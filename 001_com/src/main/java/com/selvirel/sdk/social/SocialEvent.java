package com.selvirel.sdk.social;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of a social API request (thumbs, dislike, favourites, comments, speech), posted by SocialApiImpl.
 */
public class SocialEvent extends BaseNetworkEvent {
}
