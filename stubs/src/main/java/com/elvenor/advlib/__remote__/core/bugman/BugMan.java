/*
 * Stand-in for the in-house CPC ad library's crash reporter com.elvenor.advlib.__remote__.core.bugman.BugMan
 * (its SDK part is not in the tree): the stand-in writes the report to the log.
 */
package com.elvenor.advlib.__remote__.core.bugman;

import android.util.Log;

public final class BugMan {

    private BugMan() {
    }

    public static void AsyncReportException(Object where, String message, Throwable error) {
        Log.e("BugMan", (where != null ? where.getClass().getName() : "?") + ": " + message, error);
    }
}
