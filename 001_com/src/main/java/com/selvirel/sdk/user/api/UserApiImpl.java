package com.selvirel.sdk.user.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.service.UserService;


/**
 * Enqueues the user API calls and posts each answer as a UserEvent. The type codes carry the
 * list kind in the tens digit (1x videos, 2x albums) as CollectPresenter reads them: list pages
 * 11/21 (first page) and 13/23 (later pages), deletes 30/40, clears 51/61, appeal 70; the watch
 * history list is 80 (ext = page).
 */
public class UserApiImpl extends BaseApi implements IUserApi {

    private static final int TYPE_GRIEVANCE = 70;
    public static final int TYPE_HISTORY_LIST = 80;

    @Override
    protected BaseNetworkEvent createEvent() {
        return new UserEvent();
    }

    @Override
    public EMRequest getCollectList(int type, String keyword, int page) {
        int eventType = (type == 2 ? 20 : 10) + (page <= 1 ? 1 : 3);
        return enqueue(UserService.getCollectList(type, keyword, page), eventType, page);
    }

    @Override
    public EMRequest deleteCollect(int type, String id) {
        return enqueue(UserService.deleteCollect(type, id), type == 2 ? 40 : 30, id);
    }

    @Override
    public EMRequest clearCollect(int mode) {
        return enqueue(UserService.clearCollect(mode), mode == 2 ? 61 : 51, mode);
    }

    @Override
    public EMRequest submitGrievance(String content, String punishmentType, String influenceTime) {
        return enqueue(UserService.submitGrievance(content, punishmentType, influenceTime), TYPE_GRIEVANCE, null);
    }

    @Override
    public EMRequest getHistoryList(int page) {
        return enqueue(UserService.getHistoryList(page), TYPE_HISTORY_LIST, page);
    }

    /**
     * Enqueues the call and posts its body (or the failure) under the given type; extra goes to
     * the event's ext.
     */
}
