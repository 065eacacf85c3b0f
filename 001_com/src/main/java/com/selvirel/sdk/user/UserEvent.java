package com.selvirel.sdk.user;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of a user API request (favourites list, delete/clear favourites, grievance, watch history), posted by UserApiImpl.
 */
public class UserEvent extends BaseNetworkEvent {
}
