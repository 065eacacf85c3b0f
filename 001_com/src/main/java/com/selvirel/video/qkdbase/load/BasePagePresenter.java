package com.selvirel.video.qkdbase.load;

/**
 * Presenter of a paged list. requestRefresh asks for the first page and requestLoadMore for the
 * page after the latest one asked for; the callback gets that page index. The subclass reports
 * the outcome with onLoadSuccess or onLoadFailed (1 refresh, 2 load more). A failed load more
 * steps back one page, so the next load more asks for the same page again. isRefresh tells
 * whether the latest request or reported result is a refresh.
 */
public class BasePagePresenter<V> extends BasePresenter<V> {

    private static final int FIRST_PAGE = 1;
    private static final int TYPE_REFRESH = 1;

    /**
     * Page index of the latest request.
     */
    private int page = FIRST_PAGE;
    private boolean refresh = true;

    public BasePagePresenter(V view) {
        super(view);
    }

    protected void requestRefresh(OnReqRefreshCallBack callBack) {
        refresh = true;
        page = FIRST_PAGE;
        if (callBack != null) {
            callBack.onRequest(page);
        }
    }

    protected void requestLoadMore(OnReqLoadMoreCallBack callBack) {
        refresh = false;
        page++;
        if (callBack != null) {
            callBack.onRequest(page);
        }
    }

    /**
     * @param loadType 1 for a refresh, 2 for a load more
     */
    protected void onLoadSuccess(int loadType) {
        refresh = loadType == TYPE_REFRESH;
    }

    /**
     * @param loadType 1 for a refresh, 2 for a load more; a failed load more steps the page back
     */
    protected void onLoadFailed(int loadType) {
        refresh = loadType == TYPE_REFRESH;
        if (!refresh && page > FIRST_PAGE) {
            page--;
        }
    }

    /**
     * True when the latest request (or the result reported after it) is a refresh of the first
     * page, false for a load more. Views read it to replace or append the list they get.
     */
    public boolean isRefresh() {
        return refresh;
    }

    /**
     * Sends the refresh request for the given page index (always the first page).
     */
    public interface OnReqRefreshCallBack {
        void onRequest(int page);
    }

    /**
     * Sends the load-more request for the given page index.
     */
    public interface OnReqLoadMoreCallBack {
        void onRequest(int page);
    }
}
