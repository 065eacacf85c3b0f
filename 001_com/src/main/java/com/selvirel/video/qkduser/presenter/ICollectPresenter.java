package com.selvirel.video.qkduser.presenter;

import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.video.qkdbase.load.IBasePresenter;

/**
 * Presenter of the watch history (local database) and favourites (server) lists. Type/mode 1 is
 * single videos, 2 albums.
 */
public interface ICollectPresenter extends IBasePresenter {

    /**
     * Reloads the local watch history, newest first.
     *
     * @param lastId id of the last row already listed; empty for the first page
     * @param count  at most this many rows
     */
    void refreshLocal(int mode, String lastId, int count);

    /**
     * Reloads the favourites from the server, count rows after lastId (empty for the first page).
     */
    void refreshRemote(int type, String lastId, int count);

    /**
     * Deletes a local history row; requestType (the row's position) is handed back to the view.
     */
    boolean deleteLocal(int type, String id, int requestType);

    /**
     * Removes a favourite on the server; requestType (the row's position) is handed back to the
     * view when it succeeds.
     */
    boolean deleteRemote(int type, String id, int requestType);

    /**
     * Clears the local history of one tab.
     */
    void clearHistory(int mode);

    /**
     * Clears the favourites of one tab on the server.
     */
    void requestClear(int mode);

    /**
     * Show report of a row, once per row.
     */
    void reportShow(HistoryVideoModel historyModel, boolean isHistoryType);

    /**
     * Effective (settled on screen) report of a row, once per row.
     */
    void reportEffective(HistoryVideoModel historyModel, boolean isHistoryType);
}
