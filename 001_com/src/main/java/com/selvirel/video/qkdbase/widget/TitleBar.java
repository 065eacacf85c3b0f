package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.content.res.AppCompatResources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.R;

/**
 * Title bar of the app's screens: a back button on the left (arrow, optional text), the title in
 * the middle and a row of actions on the right. A TextAction shows as a coloured text, an
 * ImageAction as an icon; tapping one calls its performAction with the action's view.
 */
public class TitleBar extends RelativeLayout {

    private final TextView leftView;
    private final TextView titleView;
    private final LinearLayout actionsLayout;

    public TitleBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        setBackgroundResource(R.color.title_bar_background);
        leftView = findViewById(R.id.title_bar_left);
        titleView = findViewById(R.id.title_bar_title);
        actionsLayout = findViewById(R.id.title_bar_actions);
        // Set in code through AppCompatResources so the vector arrow also loads before API 21.
        Drawable back = AppCompatResources.getDrawable(context, R.drawable.icon_title_bar_back);
        leftView.setCompoundDrawablesWithIntrinsicBounds(back, null, null, null);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLeftVisible(boolean visible) {
        leftView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Text shown next to the back arrow.
     */
    public void setLeftText(CharSequence text) {
        leftView.setText(text);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    /**
     * Adds the action after the present ones.
     */
    public void addAction(Action action) {
        addAction(action, actionsLayout.getChildCount());
    }

    /**
     * Adds the action at the given place in the row (0 is the leftmost); an index out of range
     * adds it at the end.
     */
    public void addAction(Action action, int index) {
        if (index < 0 || index > actionsLayout.getChildCount()) {
            index = actionsLayout.getChildCount();
        }
        View view = createActionView(action);
        view.setTag(action);
        view.setOnClickListener(v -> action.performAction(v));
        actionsLayout.addView(view, index, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the view of the action; an action that is not in the bar is ignored.
     */
    public void removeAction(Action action) {
        for (int i = 0; i < actionsLayout.getChildCount(); i++) {
            if (actionsLayout.getChildAt(i).getTag() == action) {
                actionsLayout.removeViewAt(i);
                return;
            }
        }
    }

    public int getActionCount() {
        return actionsLayout.getChildCount();
    }

    private View createActionView(Action action) {
        int padding = DensityUtil.dp2px(12);
        if (action instanceof TextAction) {
            TextAction textAction = (TextAction) action;
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(padding, 0, padding, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setText(textAction.text);
            textView.setTextColor(textAction.color);
            return textView;
        }
        if (action instanceof ImageAction) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setPadding(padding, 0, padding, 0);
            imageView.setImageResource(((ImageAction) action).drawable);
            return imageView;
        }
        throw new IllegalArgumentException("Unknown title bar action: " + action);
    }

    /**
     * An entry of the right-hand row; view is the action's own view (a TextView for a TextAction).
     */
    public interface Action {
        void performAction(View view);
    }

    /**
     * An action shown as text in the given colour (a colour value, not a resource id).
     */
    public abstract static class TextAction implements Action {
        private final String text;
        private final int color;

        public TextAction(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    /**
     * An action shown as the given drawable.
     */
    public abstract static class ImageAction implements Action {
        private final int drawable;

        public ImageAction(@DrawableRes int drawable) {
            this.drawable = drawable;
        }
    }
}
