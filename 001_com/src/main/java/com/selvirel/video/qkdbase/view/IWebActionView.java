package com.selvirel.video.qkdbase.view;

import com.selvirel.share.model.BusinessBody;

import java.util.ArrayList;

/**
 * A web screen that H5 pages can ask to share (JS JsCallShare through H5LocaleBridge): policy, share
 * source, link, title, description, member id, icon, the share channels to offer and the business
 * body.
 */
public interface IWebActionView {

    void share(String policy, int source, String url, String title, String desc, String memberId, String icon,
               ArrayList<Integer> channels, BusinessBody body);
}
