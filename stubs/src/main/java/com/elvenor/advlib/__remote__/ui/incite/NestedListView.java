/*
 * Stand-in for the in-house CPC ad library's list com.elvenor.advlib.__remote__.ui.incite.NestedListView (its SDK
 * part is not in the tree): a ListView that takes part in nested scrolling, so InciteADLayout can collapse its
 * banner while the list scrolls.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.widget.ListView;

public class NestedListView extends ListView {

    public NestedListView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }
}
