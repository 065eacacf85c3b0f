/*
 * Stand-in for the in-house CPC ad library's com.elvenor.advlib.core.ICliBundle (its SDK part is not in the
 * tree): one answered ad request. lastError is set when there is no ad.
 */
package com.elvenor.advlib.core;

import android.os.Bundle;

public class ICliBundle {

    /** Null for an ad; the reason otherwise. */
    public String lastError;
    /**
     * The ad's data: "interaction_type" (2 = app), "appInfo" {"apppackage"}, "search_id", plus the request's
     * extras (memberid, register_time, coin_type). Landing pages get it as "databundle".
     */
    public Bundle tbundle;
    /** The ad's image (or video, when DataContent is 4) addresses. */
    public String[] bmpurlarr;
    public String title;
    /** 4 = video, otherwise an image. */
    public int DataContent;
    public String onClickURL;
    public int img_width;
    public int img_height;
}
