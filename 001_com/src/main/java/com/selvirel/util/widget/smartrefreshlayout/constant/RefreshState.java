package com.selvirel.util.widget.smartrefreshlayout.constant;

/**
 * States of a pull-down refresh, in the order they follow each other.
 */
public enum RefreshState {
    /** Header hidden, nothing going on. */
    None,
    /** Pulled less than the header height: releasing hides the header again. */
    PullDownToRefresh,
    /** Pulled past the header height: releasing starts the refresh. */
    ReleaseToRefresh,
    /** Refresh running, header shown. */
    Refreshing,
    /** Refresh ended, header still shown for the time its onFinish asked for. */
    RefreshFinish
}
