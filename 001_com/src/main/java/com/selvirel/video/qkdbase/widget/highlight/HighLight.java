package com.selvirel.video.qkdbase.widget.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvirel.video.qkdbase.widget.highlight.position.OnBottomPosCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay: dims the whole screen except the target views and shows a tip layout next to
 * each target. With enableNext the tips are shown one at a time and a tap moves to the next one;
 * otherwise all show together. A tap on the last (or only) step removes the overlay.
 */
public class HighLight {

    private static final int MASK_COLOR = 0xCC000000;

    private final Activity activity;
    private final List<Tip> tips = new ArrayList<>();
    private boolean next;
    private int current;
    private HighLightView overlay;

    public HighLight(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the tips one after another, a tap stepping to the next.
     */
    public HighLight enableNext() {
        next = true;
        return this;
    }

    /**
     * Forgets every tip added so far (an overlay already shown stays until removed).
     */
    public void cleanTips() {
        tips.clear();
    }

    /**
     * @param target    view left undimmed
     * @param layoutRes tip shown beside it
     * @param position  where the tip goes relative to the target
     * @param listener  called when the tip is tapped; may be null
     */
    public HighLight addHighLight(View target, int layoutRes, OnBottomPosCallback position, View.OnClickListener listener) {
        tips.add(new Tip(target, layoutRes, position, listener));
        return this;
    }

    public void show() {
        if (activity == null || activity.isFinishing() || tips.isEmpty()) {
            return;
        }
        remove();
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        current = 0;
        overlay = new HighLightView(activity);
        overlay.setOnClickListener(v -> {
            if (next && current < tips.size() - 1) {
                current++;
                overlay.showTips();
            } else {
                remove();
            }
        });
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.showTips();
    }

    public boolean isShowing() {
        return overlay != null && overlay.getParent() != null;
    }

    public void remove() {
        if (overlay != null) {
            ViewGroup parent = (ViewGroup) overlay.getParent();
            if (parent != null) {
                parent.removeView(overlay);
            }
            overlay = null;
        }
    }

    private List<Tip> visibleTips() {
        if (!next) {
            return tips;
        }
        List<Tip> list = new ArrayList<>();
        if (current < tips.size()) {
            list.add(tips.get(current));
        }
        return list;
    }

    private static class Tip {
        final View target;
        final int layoutRes;
        final OnBottomPosCallback position;
        final View.OnClickListener listener;
        View tipView;

        Tip(View target, int layoutRes, OnBottomPosCallback position, View.OnClickListener listener) {
            this.target = target;
            this.layoutRes = layoutRes;
            this.position = position;
            this.listener = listener;
        }
    }

    /**
     * The overlay: draws the mask with a hole over each visible target and lays the tips out
     * relative to the targets' current bounds.
     */
    private class HighLightView extends FrameLayout {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int[] location = new int[2];

        HighLightView(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(MASK_COLOR);
            path.setFillType(Path.FillType.EVEN_ODD);
        }

        void showTips() {
            removeAllViews();
            for (Tip tip : visibleTips()) {
                tip.tipView = LayoutInflater.from(getContext()).inflate(tip.layoutRes, this, false);
                if (tip.listener != null) {
                    tip.tipView.setOnClickListener(tip.listener);
                }
                addView(tip.tipView);
            }
            requestLayout();
            invalidate();
        }

        private RectF targetBounds(View target) {
            getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            target.getLocationInWindow(location);
            float x = location[0] - left;
            float y = location[1] - top;
            return new RectF(x, y, x + target.getWidth(), y + target.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            for (Tip tip : visibleTips()) {
                if (tip.tipView == null) {
                    continue;
                }
                RectF bounds = targetBounds(tip.target);
                int left = (int) tip.position.getLeft(bounds);
                int top = (int) tip.position.getTop(bounds);
                tip.tipView.layout(left, top, left + tip.tipView.getMeasuredWidth(), top + tip.tipView.getMeasuredHeight());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (Tip tip : visibleTips()) {
                path.addRect(targetBounds(tip.target), Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}
