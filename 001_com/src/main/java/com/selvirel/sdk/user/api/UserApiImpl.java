package com.selvirel.sdk.user.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.service.UserService;


/**
 * Enqueues the user API calls and posts each answer as a UserEvent. The type codes carry the
 * tab in the last digit (even videos, odd albums) as CollectPresenter reads them: favourites pages
 * 20/21 (first page) and 22/23 (later pages), deletes 40/41, clears 60/61, appeal 70; the watch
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
    public EMRequest getCollectList(int type, String lastId, int count) {
        int eventType = (type == 2 ? 21 : 20) + (lastId == null || lastId.isEmpty() ? 0 : 2);
        return enqueue(UserService.getCollectList(type, lastId, count), eventType, lastId);
    }

    @Override
    public EMRequest deleteCollect(int type, String id) {
        return enqueue(UserService.deleteCollect(type, id), type == 2 ? 41 : 40, id);
    }

    @Override
    public EMRequest clearCollect(int mode) {
        return enqueue(UserService.clearCollect(mode), mode == 2 ? 61 : 60, mode);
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
