/*
 * Builds the whole row in code rather than from a layout. The three constructors funnel into the
 * last one, which runs init before reading attributes so setTitle already has a TextView to write
 * into. Each setter then changes one child. The icon is created lazily on the first setIconImg and
 * inserted in front of the title.
 */
package com.selvirel.video.qkduser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkduser.R;

/**
 * One row of the me tab: optional icon, title, red dot, an arrow on the right and a divider line
 * at the bottom. Used from XML (title from the pil_title attribute) and from code for the
 * server-driven menu rows.
 */
public class PersonItemLayout extends RelativeLayout {

    /**
     * content holds title, dot, spacer and arrow; line is a direct child of this RelativeLayout
     * and is positioned separately.
     */
    private TextView titleTv;
    private SimpleDraweeView iconImg;
    private View redDot;
    private View line;
    private LinearLayout content;

    public PersonItemLayout(Context context) {
        this(context, null);
    }

    public PersonItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must come first: setTitle below dereferences titleTv.
        init(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PersonItemLayout);
            // A missing pil_title gives null, which leaves the title empty.
            setTitle(a.getString(R.styleable.PersonItemLayout_pil_title));
            // The TypedArray must be recycled once read; it is not used afterwards.
            a.recycle();
        }
    }

    private void init(Context context) {
        // The minimum height equals the content's fixed 52dp, so an empty row is still full
        // height.
        setMinimumHeight(dp(52));
        int padding = dp(16);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(52));
        contentParams.leftMargin = padding;
        contentParams.rightMargin = padding;
        addView(content, contentParams);

        titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleTv.setTextColor(0xFF333333);
        content.addView(titleTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        redDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFA2640);
        redDot.setBackgroundDrawable(dot);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(7), dp(7));
        dotParams.leftMargin = dp(6);
        // The red dot stays hidden until a caller turns it on with setRedDotVisibility.
        redDot.setVisibility(GONE);
        content.addView(redDot, dotParams);

        View space = new View(context);
        // A zero-width view with weight 1 takes all spare width, which pushes the arrow to the
        // right edge.
        content.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));

        TextView arrow = new TextView(context);
        arrow.setText(">");
        arrow.setTextColor(0xFFBBBBBB);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        content.addView(arrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        line = new View(context);
        line.setBackgroundColor(0xFFEEEEEE);
        // The divider is at least one pixel tall: at density 0.75, dp(0.5f) gives (int) 0.875 = 0,
        // so max raises it to 1.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        // The divider is pinned to the row's bottom; with a 52dp row it overlaps the content's
        // lowest pixel.
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        lineParams.leftMargin = padding;
        lineParams.rightMargin = padding;
        addView(line, lineParams);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Shows the icon from this image URL in front of the title.
     */
    public void setIconImg(String url) {
        // The icon view is made once; later calls only swap the image.
        if (iconImg == null) {
            iconImg = new SimpleDraweeView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(20), dp(20));
            params.rightMargin = dp(10);
            // Index 0 places the icon before the title.
            content.addView(iconImg, 0, params);
        }
        iconImg.setImageURI(LoadImageUtil.getUri(url));
    }

    public void setRedDotVisibility(int visibility) {
        redDot.setVisibility(visibility);
    }

    public void setLineVisibility(int visibility) {
        line.setVisibility(visibility);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating. For
     * example, 7dp at density 2.75 is 19.25 + 0.5, which truncates to 19.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
