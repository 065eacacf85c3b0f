package com.selvirel.video.qkdcontent.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.selvirel.sdk.config.model.HobbyItemModel;
import com.selvirel.sdk.config.model.HobbyModel;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdcontent.view.IVideoView;

import java.util.List;

/**
 * Decides when the recommend channel shows the hobby card ("what do you like?"): when the A/B
 * flag asks for hobby matching and the cold-start config holds a question of that type, the card
 * is put into the list once, after the user has opened a few videos and the list comes to rest.
 * A card shown once is not shown again.
 */
public class HobbyGatherHelper {

    private static final String KEY_HOBBY_SHOWN = "key_hobby_gather_shown";
    /** Videos the user opens before the card is offered. */
    private static final int CLICKS_BEFORE_SHOW = 2;

    private final RecyclerView recyclerView;
    private final IVideoView view;
    private boolean enabled;
    private int videoClicks;
    private boolean pending;

    public HobbyGatherHelper(RecyclerView recyclerView, IVideoView view) {
        this.recyclerView = recyclerView;
        this.view = view;
    }

    /** The card belongs only to the recommend channel. */
    public void bindChannel(ChannelModel channel) {
        enabled = channel != null && channel.isRecommend();
    }

    /** The question whose type the A/B flag names, from the cold-start config; null if none. */
    public HobbyItemModel getHobbyItem() {
        HobbyModel hobbyModel = ColdStartCacheManager.getInstance().getHobbyConfig();
        String type = getHobbyType();
        if (hobbyModel == null || hobbyModel.getItems() == null || TextUtils.isEmpty(type)) {
            return null;
        }
        for (HobbyItemModel item : hobbyModel.getItems()) {
            if (item != null && TextUtils.equals(type, item.getTypeStr())) {
                return item;
            }
        }
        return null;
    }

    /** The question type of the A/B test: "sex" or "perfer". */
    public String getHobbyType() {
        return AbTestManager.getInstance().getHobbyConfig();
    }

    public void onVideoClick() {
        videoClicks++;
        if (videoClicks >= CLICKS_BEFORE_SHOW && canShow()) {
            pending = true;
        }
    }

    /** A new row came on screen; the card waits for the list to rest. */
    public void onItemShow() {
        if (!pending && videoClicks >= CLICKS_BEFORE_SHOW && canShow()) {
            pending = true;
        }
    }

    /** The list came to rest: a waiting card goes in after the last row on screen. */
    public void onListIdle() {
        if (!pending || !canShow()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (lastVisible < 0) {
            return;
        }
        pending = false;
        SpUtil.putData(KEY_HOBBY_SHOWN, true);
        view.insertHobbyItem(lastVisible);
    }

    /** The cold-start config (with the questions) has arrived: a waiting card may go in now. */
    public void onColdStartFinish() {
        if (videoClicks >= CLICKS_BEFORE_SHOW && canShow()) {
            pending = true;
            onListIdle();
        }
    }

    private boolean canShow() {
        if (!enabled || !AbTestManager.getInstance().isHobbyMatch() || SpUtil.getData(KEY_HOBBY_SHOWN, false)) {
            return false;
        }
        HobbyItemModel item = getHobbyItem();
        List<HobbyItemModel.HobbyListContent> list = item != null ? item.getHobbyList() : null;
        return list != null && !list.isEmpty();
    }
}
