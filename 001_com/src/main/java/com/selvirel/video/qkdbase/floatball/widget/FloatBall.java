package com.selvirel.video.qkdbase.floatball.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.R;

/**
 * The float ball docked on a screen edge: flat on the edge side and round on the other. It shows
 * the app icon, or a short centre tip in its place while one is set.
 */
public class FloatBall extends View {

    /**
     * Side of the ball in px; ViewManager sizes and snaps the overlay window with it.
     */
    public int width;

    private final Paint mBallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final Drawable mIcon;
    private boolean mLeft = true;
    private String mCenterTips;

    public FloatBall(Context context) {
        super(context);
        width = DensityUtil.dp2px(48.0F);
        mBallPaint.setStyle(Paint.Style.FILL);
        mBallPaint.setColor(ContextCompat.getColor(context, R.color.float_ball_bg));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.color_FFFCF0));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
        mIcon = context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    /**
     * True when the ball sits on the left edge, false on the right.
     */
    public void setLeftOrRight(boolean left) {
        mLeft = left;
        invalidate();
    }

    /**
     * Text shown in the middle of the ball; null or empty brings the app icon back.
     */
    public void setCenterTips(String tips) {
        mCenterTips = tips;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = width / 2f;
        // Corner radii clockwise from the top left; the corners on the screen edge stay square.
        float[] radii = mLeft
                ? new float[]{0, 0, radius, radius, radius, radius, 0, 0}
                : new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
        mRect.set(0, 0, width, width);
        mPath.reset();
        mPath.addRoundRect(mRect, radii, Path.Direction.CW);
        canvas.drawPath(mPath, mBallPaint);

        if (!TextUtils.isEmpty(mCenterTips)) {
            // 12sp, made smaller when the tip is wider than 80% of the ball.
            mTextPaint.setTextSize(DensityUtil.sp2px(12.0F));
            float textWidth = mTextPaint.measureText(mCenterTips);
            float maxWidth = width * 0.8f;
            if (textWidth > maxWidth) {
                mTextPaint.setTextSize(mTextPaint.getTextSize() * maxWidth / textWidth);
            }
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            float baseline = radius - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(mCenterTips, radius, baseline, mTextPaint);
        } else if (mIcon != null) {
            int inset = width / 5;
            mIcon.setBounds(inset, inset, width - inset, width - inset);
            mIcon.draw(canvas);
        }
    }
}
