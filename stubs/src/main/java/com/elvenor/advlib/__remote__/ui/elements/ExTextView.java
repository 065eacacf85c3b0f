/*
 * Stand-in for the in-house CPC ad library's text view com.elvenor.advlib.__remote__.ui.elements.ExTextView (its
 * SDK part is not in the tree): a plain TextView.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.widget.TextView;

public class ExTextView extends TextView {

    public ExTextView(Context context) {
        super(context);
    }
}
