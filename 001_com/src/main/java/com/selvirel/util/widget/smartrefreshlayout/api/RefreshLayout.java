package com.selvirel.util.widget.smartrefreshlayout.api;

import android.support.annotation.NonNull;

import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;

/**
 * A pull-down refresh container, as seen by its header and its refresh listener.
 */
public interface RefreshLayout {

    RefreshLayout setRefreshHeader(@NonNull RefreshHeader header);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    /**
     * Ends a running refresh: the header shows its end state, then hides.
     */
    RefreshLayout finishRefresh();

    /**
     * Shows the header and starts a refresh as if it had been pulled.
     *
     * @return false when no refresh could start (disabled, no header, or one already running)
     */
    boolean autoRefresh();

    @NonNull
    RefreshState getState();
}
