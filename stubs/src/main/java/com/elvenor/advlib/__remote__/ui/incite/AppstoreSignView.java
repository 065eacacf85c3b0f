/*
 * Stand-in for the in-house CPC ad library's sign-in card com.elvenor.advlib.__remote__.ui.incite.AppstoreSignView
 * (its SDK part is not in the tree): the first banner page of InciteADLayout, a plain card with its caption.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AppstoreSignView extends FrameLayout {

    public AppstoreSignView(Context context) {
        super(context);
        TextView caption = new TextView(context);
        caption.setText("每日签到");
        caption.setTextColor(Color.DKGRAY);
        caption.setGravity(Gravity.CENTER);
        addView(caption, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Drops the card's views when the banner goes away. */
    public void destroy() {
        removeAllViews();
    }
}
