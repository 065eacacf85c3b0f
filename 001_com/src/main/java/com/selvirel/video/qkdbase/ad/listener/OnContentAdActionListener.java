package com.selvirel.video.qkdbase.ad.listener;

/**
 * Told about the content ad card of a small video: the user closed it, or there is no ad to show
 * and the card is to be hidden.
 */
public interface OnContentAdActionListener {

    void onAdClose();

    void onAdHide();
}
