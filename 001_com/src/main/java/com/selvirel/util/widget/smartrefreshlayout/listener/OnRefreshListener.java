package com.selvirel.util.widget.smartrefreshlayout.listener;

import android.support.annotation.NonNull;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;

/**
 * Told when the user pulls a refresh layout far enough and lets go (or autoRefresh runs). Call
 * finishRefresh on the layout when the new data is in.
 */
public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
