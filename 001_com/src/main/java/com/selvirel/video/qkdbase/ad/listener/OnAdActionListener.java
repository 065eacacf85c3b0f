package com.selvirel.video.qkdbase.ad.listener;

/**
 * Told to open the page of the fallback card shown in a list slot when no ad source has an ad.
 */
public interface OnAdActionListener {

    void onAdAction(String url);
}
