package com.selvirel.video.qkdbase.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off toggle drawn as a rounded track with a round thumb (red track when on, grey when off).
 * A tap asks the pre-check listener first when one is set: that listener then decides and sets
 * the state itself (setCheckedImmediately). Without it the tap flips the state and tells the
 * user listener. setCheckedImmediately never calls a listener.
 */
public class SwitchButton extends View implements Checkable {

    private static final int COLOR_ON = 0xFFFA2640;
    private static final int COLOR_OFF = 0xFFDDDDDD;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnUserCheckedChangeListener mOnUserCheckedChangeListener;
    private OnPreCheckedChangeListener onPreCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(v -> onUserToggle());
    }

    private void onUserToggle() {
        if (onPreCheckedChangeListener != null) {
            onPreCheckedChangeListener.onPreCheckedChanged(this, checked, !checked);
            return;
        }
        setCheckedImmediately(!checked);
        if (mOnUserCheckedChangeListener != null) {
            mOnUserCheckedChangeListener.onCheckedChanged(checked);
        }
    }

    /**
     * Sets the state without telling any listener.
     */
    public void setCheckedImmediately(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public void setmOnUserCheckedChangeListener(OnUserCheckedChangeListener listener) {
        this.mOnUserCheckedChangeListener = listener;
    }

    public void setOnPreCheckedChangeListener(OnPreCheckedChangeListener listener) {
        this.onPreCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckedImmediately(checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setCheckedImmediately(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (46 * density), widthMeasureSpec),
                resolveSize((int) (26 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = height / 2f;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = height / 12f;
        float cx = checked ? track.right - radius : track.left + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, track.centerY(), radius - inset, paint);
    }

    /**
     * A tap changed the state to checked.
     */
    public interface OnUserCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

    /**
     * A tap asks to change the state from isChecked to nextState (a Boolean); the state is left
     * to the listener.
     */
    public interface OnPreCheckedChangeListener {
        void onPreCheckedChanged(View view, boolean isChecked, Object nextState);
    }
}
