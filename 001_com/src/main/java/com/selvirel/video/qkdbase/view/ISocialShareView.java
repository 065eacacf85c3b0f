package com.selvirel.video.qkdbase.view;

import com.selvirel.share.model.BusinessBody;

/**
 * A screen that shares through ShareEventPresenter and hears back from it: the state of each share
 * (0 success; 1, 2 and 4 failures; 3 an item of the share panel was tapped) and, for a tapped item,
 * which one (channel: 5 copy link, 7 dislike, 8 report, 9 favourite, 10 like, 11 download or
 * related) with the share's business body.
 */
public interface ISocialShareView {

    void onShareStateChanged(int state);

    void onShareBusiness(String appId, int type, int channel, String appName, BusinessBody body, String style);
}
