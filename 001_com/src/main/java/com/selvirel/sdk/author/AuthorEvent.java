package com.selvirel.sdk.author;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of an author API request (author info, author videos, follow), posted by AuthorApiImpl.
 */
public class AuthorEvent extends BaseNetworkEvent {
}
