/*
 * Draws a scrolling line chart of the latest integer values between fixed axes. A value equal to
 * maxValue reaches the top guide line. Both initWindow and setMaxValue must be called before
 * anything is drawn: with maxPoints at 0, addValue keeps no values, and with maxValue null, onDraw
 * skips drawing. addValue and onDraw are synchronized on the view so the list is not changed
 * mid-draw. postInvalidate lets samples arrive from any thread.
 */
package performace.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

public class LineView extends View {

    private int maxPoints = 0;
    private int pointSpacing = 6;
    private LinkedList<Integer> values = new LinkedList<>();
    private Integer maxValue = null;
    Paint paint = new Paint();

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Pre-fills the window with zeros so the chart starts as a flat baseline across its full
     * width.
     */
    public void initWindow(int maxPoints) {
        this.maxPoints = maxPoints;
        for (int i = 0; i < maxPoints; i++) {
            addValue(0);
        }
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setPointSpacing(int pointSpacing) {
        this.pointSpacing = pointSpacing;
    }

    /**
     * Appends the value, then drops the oldest until at most maxPoints remain. With maxPoints 0,
     * the list stays empty.
     */
    public synchronized void addValue(int value) {
        values.add(value);
        while (values.size() > maxPoints) {
            values.remove(0);
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxPoints <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxPoints > 1) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            if (w > 0 && h > 0 && maxValue != null) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(4);
                // Leaves a 30 px margin, with the baseline at h - 30 and a top guide line at y =
                // 30.
                canvas.drawLine(30, h - 30, 30, 0, paint);
                canvas.drawLine(30, h - 30, w - 30, h - 30, paint);
                canvas.drawLine(30, 30, w - 30, 30, paint);
                // For example, h = 260 and maxValue = 100 give a scale of 2, so the value 50 is
                // drawn at y = 260 - 30 - 100 = 130. Values above maxValue go above the top guide.
                float valueScale = (float) (h - 60) / maxValue;
                // For example, w = 660 and 60 points give 10 px per step. The 59 segments then end
                // at x = 620, short of the right margin at 630.
                float pointScale = (float) (w - 60) / maxPoints;
                if (values.size() > 1) {
                    // x is kept as an int, so each step is truncated
                    int x = 30;
                    for (int i = 1; i < values.size(); ++i) {
                        Integer sourcePoint = values.get(i - 1);
                        Integer targetPoint = values.get(i);
                        canvas.drawLine(x, h - 30 - sourcePoint * valueScale, x + pointScale, h - 30 - targetPoint * valueScale, paint);
                        // With pointScale 10.5, segment ends fall at 40.5 but the next segment
                        // starts at 40.
                        x = (int) (x + pointScale);
                    }
                }
            }
        }
    }
}
