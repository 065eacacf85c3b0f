package com.selvirel.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * View geometry helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The child's bounds in the coordinates of an ancestor; empty when the child is not laid out
     * inside that ancestor.
     */
    public static Rect getRectInParent(ViewGroup parent, View child) {
        Rect rect = new Rect();
        if (parent == null || child == null) {
            return rect;
        }
        child.getDrawingRect(rect);
        try {
            parent.offsetDescendantRectToMyCoords(child, rect);
        } catch (IllegalArgumentException e) {
            // Not a descendant of this parent.
            rect.setEmpty();
        }
        return rect;
    }
}
