package com.selvirel.video.qkdbase.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.video.qkdbase.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Puts a loaded page into a BaseQuickAdapter list and keeps its load-more footer and its empty
 * view (layout view_empty_base) in step: loading, empty with icon and text, or error with a retry
 * button.
 */
@SuppressWarnings("unchecked")
public class BaseAdapterUtil {

    /**
     * What the empty view shows while the list has no rows.
     */
    public enum LoadingStatus {
        STATUS_LOADING, STATUS_EMPTY, STATUS_ERROR
    }

    public static void setListData(boolean isRefresh, List list, int pageSize, BaseQuickAdapter adapter,
                                       String emptyText, int emptyIcon, boolean showButton, String buttonText,
                                       RecyclerView recyclerView, View.OnClickListener buttonListener) {
        setListData(isRefresh, list, pageSize, adapter, emptyText, emptyIcon, showButton, buttonText,
                recyclerView, buttonListener, false, false);
    }

    public static void setListData(boolean isRefresh, List list, int pageSize, BaseQuickAdapter adapter,
                                       String emptyText, int emptyIcon, boolean showButton, String buttonText,
                                       RecyclerView recyclerView, View.OnClickListener buttonListener,
                                       boolean hideLoadEnd) {
        setListData(isRefresh, list, pageSize, adapter, emptyText, emptyIcon, showButton, buttonText,
                recyclerView, buttonListener, hideLoadEnd, false);
    }

    /**
     * @param isRefresh      the list is a refresh (the first page): it replaces the rows shown
     * @param pageSize       a list shorter than this is the last page
     * @param recyclerView   when given and the adapter has no empty view yet, one is made for it
     * @param hideLoadEnd    at the last page the footer goes away instead of showing its end text
     * @param append         the rows are added to those shown even on a refresh
     */
    public static void setListData(boolean isRefresh, List list, int pageSize, BaseQuickAdapter adapter,
                                       String emptyText, int emptyIcon, boolean showButton, String buttonText,
                                       RecyclerView recyclerView, View.OnClickListener buttonListener,
                                       boolean hideLoadEnd, boolean append) {
        if (adapter == null) {
            return;
        }
        ensureEmptyView(adapter, recyclerView);
        if (isRefresh && !append) {
            adapter.setNewData(list);
        } else if (list != null && !list.isEmpty() && list != adapter.getData()) {
            adapter.addData(list);
        }
        if (adapter.getData().isEmpty()) {
            applyState(adapter, LoadingStatus.STATUS_EMPTY, null, emptyText, emptyIcon, showButton, buttonText, buttonListener);
        }
        int size = list == null ? 0 : list.size();
        if (size < pageSize || size == 0) {
            if (hideLoadEnd) {
                adapter.setEnableLoadMore(false);
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * For a list page whose presenter hands over its whole list on every load (the first page and each
     * page after it): the adapter shows exactly list, sharing it, and load-more ends once hasMore is
     * false. A page appended to the shared list is announced as inserted rows and an empty page as
     * nothing, so the rows on screen (a playing video among them) are not bound again; any other
     * change redraws the list. isRefresh, page and cursor are the caller's paging state, which a
     * whole list doesn't need.
     */
    public static void setListData(boolean isRefresh, int page, List list, boolean hasMore, BaseQuickAdapter adapter,
                                   String cursor, int emptyIcon, boolean showButton, String buttonText,
                                   View.OnClickListener buttonListener) {
        if (adapter == null) {
            return;
        }
        ShownRows shown = SHOWN_ROWS.get(adapter);
        if (shown == null) {
            shown = new ShownRows(adapter);
            adapter.registerAdapterDataObserver(shown);
            SHOWN_ROWS.put(adapter, shown);
        }
        if (list != adapter.getData()) {
            adapter.setNewData(list);
        } else if (list.isEmpty() || list.get(0) != shown.first || list.size() < shown.count) {
            adapter.notifyDataSetChanged();
        } else if (list.size() > shown.count) {
            adapter.notifyItemRangeInserted(adapter.getHeaderLayoutCount() + shown.count, list.size() - shown.count);
        }
        if (adapter.getData().isEmpty()) {
            applyState(adapter, LoadingStatus.STATUS_EMPTY, null, null, emptyIcon, showButton, buttonText, buttonListener);
        }
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * A failed load: a refresh with no rows shows the error in the empty view, a later page shows
     * the footer's retry text.
     */
    public static void showErrorView(BaseQuickAdapter adapter, Context context, boolean isRefresh, String title,
                                     String errorText, int errorIcon, boolean showButton,
                                     View.OnClickListener buttonListener) {
        showErrorView(adapter, context, isRefresh, title, errorText, errorIcon, showButton, null, buttonListener);
    }

    public static void showErrorView(BaseQuickAdapter adapter, Context context, boolean isRefresh, String title,
                                     String errorText, int errorIcon, boolean showButton, String buttonText,
                                     View.OnClickListener buttonListener) {
        if (adapter == null) {
            return;
        }
        if (!isRefresh && !adapter.getData().isEmpty()) {
            adapter.loadMoreFail();
            return;
        }
        if (context != null && adapter.getEmptyView() == null) {
            adapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.view_empty_base, null));
        }
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        applyState(adapter, LoadingStatus.STATUS_ERROR, title, errorText, errorIcon, showButton, buttonText, buttonListener);
    }

    /**
     * Sets what the empty view shows; an icon of -1 or 0 means none.
     */
    public static void setLoadingStatus(BaseQuickAdapter adapter, LoadingStatus status, String text, int icon,
                                        boolean showButton, View.OnClickListener buttonListener) {
        applyState(adapter, status, null, text, icon, showButton, null, buttonListener);
    }

    private static void applyState(BaseQuickAdapter adapter, LoadingStatus status, String title, String text, int icon,
                                   boolean showButton, String buttonText, View.OnClickListener buttonListener) {
        if (adapter == null || adapter.getEmptyView() == null) {
            return;
        }
        View emptyView = adapter.getEmptyView();
        boolean loading = status == LoadingStatus.STATUS_LOADING;
        View loadingView = emptyView.findViewById(R.id.empty_loading);
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        ImageView iconView = emptyView.findViewById(R.id.empty_icon);
        if (iconView != null) {
            if (!loading && icon > 0) {
                iconView.setImageResource(icon);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
        setText(emptyView.findViewById(R.id.empty_title), loading ? null : title);
        setText(emptyView.findViewById(R.id.empty_text), text);
        TextView button = emptyView.findViewById(R.id.empty_button);
        if (button != null) {
            boolean visible = !loading && showButton;
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(buttonText)) {
                button.setText(buttonText);
            }
            button.setOnClickListener(visible ? buttonListener : null);
        }
    }

    private static final Map<BaseQuickAdapter, ShownRows> SHOWN_ROWS = new WeakHashMap<>();

    /**
     * The rows of an adapter's list as its views last heard of them: the count and the first row,
     * taken at each change the adapter announces.
     */
    private static class ShownRows extends RecyclerView.AdapterDataObserver {
        private final WeakReference<BaseQuickAdapter> adapterRef;
        int count;
        Object first;

        ShownRows(BaseQuickAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
            onChanged();
        }

        @Override
        public void onChanged() {
            BaseQuickAdapter adapter = adapterRef.get();
            List data = adapter == null ? null : adapter.getData();
            count = data == null ? 0 : data.size();
            first = count == 0 ? null : data.get(0);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    private static void ensureEmptyView(BaseQuickAdapter adapter, RecyclerView recyclerView) {
        if (adapter.getEmptyView() != null || recyclerView == null) {
            return;
        }
        ViewGroup parent = recyclerView.getParent() instanceof ViewGroup ? (ViewGroup) recyclerView.getParent() : null;
        adapter.setEmptyView(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.view_empty_base, parent, false));
    }
}
