package com.selvirel.sdk.config.model;

/**
 * The "feed_ad_action" section of an ad config; the app passes it along as a whole.
 */
public class FeedAdAction {

}
