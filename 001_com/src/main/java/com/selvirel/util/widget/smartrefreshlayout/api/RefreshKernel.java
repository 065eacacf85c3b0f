package com.selvirel.util.widget.smartrefreshlayout.api;

import android.support.annotation.NonNull;

/**
 * Handle a refresh layout gives its header, through which the header reaches back to the layout.
 */
public interface RefreshKernel {

    @NonNull
    RefreshLayout getRefreshLayout();
}
