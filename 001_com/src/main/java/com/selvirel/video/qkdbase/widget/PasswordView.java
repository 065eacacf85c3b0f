package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

/**
 * PIN entry of PASSWORD_LENGTH digits, drawn as a row of boxes with a dot for each digit typed.
 * It is a number field underneath (the keyboard types into it), so getPassword() is its text.
 * The listener hears every change, the moment the last digit is typed, and the enter key.
 */
public class PasswordView extends AppCompatEditText {

    public static final int PASSWORD_LENGTH = 4;

    public interface PasswordListener {
        /**
         * The digits typed so far changed.
         */
        void passwordChange(String password);

        /**
         * All PASSWORD_LENGTH digits are typed.
         */
        void passwordComplete();

        /**
         * Enter was pressed; isSame is true when the PIN is complete.
         */
        void keyEnterPress(String password, boolean isSame);
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private PasswordListener passwordListener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#333333"));
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        setTextColor(Color.TRANSPARENT);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordListener == null) {
                    return;
                }
                String password = s.toString();
                passwordListener.passwordChange(password);
                if (password.length() == PASSWORD_LENGTH) {
                    passwordListener.passwordComplete();
                }
            }
        });
    }

    public void setPasswordListener(PasswordListener listener) {
        this.passwordListener = listener;
    }

    public String getPassword() {
        return getText() == null ? "" : getText().toString();
    }

    /**
     * Empties the PIN (e.g. for the confirmation entry).
     */
    public void clear() {
        setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && passwordListener != null) {
            String password = getPassword();
            passwordListener.keyEnterPress(password, password.length() == PASSWORD_LENGTH);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The field's own text stays invisible; the boxes and dots are the whole picture.
        float gap = getResources().getDisplayMetrics().density * 10;
        float half = borderPaint.getStrokeWidth() / 2;
        float size = Math.min((getWidth() - gap * (PASSWORD_LENGTH - 1)) / PASSWORD_LENGTH, getHeight() - 2 * half);
        float left = (getWidth() - size * PASSWORD_LENGTH - gap * (PASSWORD_LENGTH - 1)) / 2;
        float top = (getHeight() - size) / 2;
        int typed = getPassword().length();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            box.set(left + half, top + half, left + size - half, top + size - half);
            canvas.drawRect(box, borderPaint);
            if (i < typed) {
                canvas.drawCircle(box.centerX(), box.centerY(), size / 8, dotPaint);
            }
            left += size + gap;
        }
    }
}
