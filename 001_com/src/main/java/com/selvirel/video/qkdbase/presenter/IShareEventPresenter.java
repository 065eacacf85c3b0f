package com.selvirel.video.qkdbase.presenter;

import android.app.Activity;

import com.selvirel.share.model.BusinessBody;

import java.util.ArrayList;

/**
 * Share actions for a presenter. shareWithList also takes a default content and the list of
 * platforms the panel offers; setAppId tags the shares (and the share events answering them) with
 * the page, setPvId sets the pv id sent in the share reports, and onDestroy ends its use.
 */
public interface IShareEventPresenter {

    void share(Activity activity, String channel, int shareType, String shareTitle, String shareContent, String imagePath,
               String shareUrl, BusinessBody businessBody);

    void shareWithList(Activity activity, String id, int shareEntryType, String title, String subTitle,
                       String picturePath, String defaultContent, String actionUrl, ArrayList<Integer> shareList, BusinessBody body);

    void setAppId(String appId);

    void setPvId(String pvId);

    void setWebShareFrom(String shareFrom);

    void onDestroy();
}
