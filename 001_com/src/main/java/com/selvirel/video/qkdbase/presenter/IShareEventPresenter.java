package com.selvirel.video.qkdbase.presenter;

import android.app.Activity;

import com.selvirel.share.model.BusinessBody;

import java.util.ArrayList;

/**
 * Share actions for a presenter. shareWithIds also takes a share-to-phone URL and a list of dialog
 * ids, and onDestroy ends its use.
 */
public interface IShareEventPresenter {

    void share(Activity activity, String channel, int shareType, String shareTitle, String shareContent, String imagePath,
               String shareUrl, BusinessBody businessBody);

    void shareWithIds(Activity activity, String channel, int shareType, String shareTitle, String shareContent, String imagePath,
               String shareUrl, String share2PhoneUrl, ArrayList<Integer> dialogIds, BusinessBody businessBody);

    void shareWithList(Activity activity, String id, int shareEntryType, String title, String subTitle,
                       String picturePath, String defaultContent, String actionUrl, ArrayList<Integer> shareList, BusinessBody body);

    void setWebShareFrom2(String shareFrom);

    void onChannelSelected(String channel);

    void onShareCancelled(String channel);

    void onDestroy();
}
