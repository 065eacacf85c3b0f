/*
 * Both colours start at 0 until set: setNormalColor applies its colour at once, while
 * setSelectedColor takes effect only at the next onSelected. The colours are protected so that
 * subclasses can blend between them; here onLeave and onEnter do nothing, so the colour jumps only
 * when a tab is selected or deselected.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;

import com.selvirel.util.ScreenUtil;

/**
 * A tab title that shows its text in the selected colour or the normal colour.
 */
public class SimplePagerTitleView extends AppCompatTextView implements IPagerTitleView {

    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = ScreenUtil.dp2px(10);
        setPadding(padding, 0, padding, 0);
        // A single line keeps the title's text on one row, and CommonNavigator measures that text
        // to set the width of the indicator line.
        setSingleLine();
    }

    public void setSelectedColor(int selectedColor) {
        this.mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.mNormalColor = normalColor;
        setTextColor(normalColor);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    /**
     * Left empty, so scrolling alone does not change this title's colour.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
