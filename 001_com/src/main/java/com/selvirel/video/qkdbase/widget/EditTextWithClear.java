/*
 * Keeps a clear icon in the end compound-drawable slot only while the field has focus and text.
 * The check runs again on each text change, on each focus change and once at construction. A touch
 * release within the icon's width of the right padding empties the field and notifies the
 * listener.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText with a clear button at its end, shown while the field has focus and text. A tap on
 * the button empties the field and tells the OnActionClickListener.
 */
public class EditTextWithClear extends AppCompatEditText {

    public interface OnActionClickListener {
        void onEditClear();
    }

    private Drawable clearDrawable;
    private OnActionClickListener actionListener;

    public EditTextWithClear(Context context) {
        this(context, null);
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the usual EditText look that the one-argument constructor
        // would give.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (clearDrawable != null) {
            // The icon is sized to 1.2 times the text size, so 40 px text gives a 48 px square.
            // The bounds must be set because setCompoundDrawables draws with the drawable's
            // existing bounds.
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateClearButton();
    }

    public void setActionListener(OnActionClickListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        boolean visible = hasFocus() && getText() != null && getText().length() > 0;
        // Only the end slot changes; the other three drawables are passed back unchanged.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        // Only ACTION_UP is checked, so down and move events reach super. For example, with a
        // width of 600, right padding 20 and a 48 px icon, a release at x 532 or more counts as a
        // tap.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            // Emptying the text fires onTextChanged, which hides the icon again.
            setText("");
            if (actionListener != null) {
                actionListener.onEditClear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
