/*
 * Compound pay button that inflates a text label and a progress spinner into a horizontal, centred
 * row and switches between a paying and a payable state. setPayStr stores the payable label.
 * setPayBtnLoading shows the spinner with gray "正在支付..." text and disables the view.
 * setPayBtnEnable restores the enabled background and, once a label has been stored, hides the
 * spinner and re-enables the view.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.R;

public class PayButton extends LinearLayout {
    private TextView mTvLoading;
    private ProgressBar mProgressBar;
    private String mPayStr;

    public PayButton(@NonNull Context context) {
        this(context, null);
    }

    public PayButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the text, its color (white by default) and its size (15 dp converted to pixels by
        // default) from the PayButton styleable; recycle releases the TypedArray after the values
        // are copied out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PayButton, defStyleAttr, 0);
        String text = a.getString(R.styleable.PayButton_text);
        int textColor = a.getColor(R.styleable.PayButton_text_color, Color.WHITE);
        int textSize = a.getDimensionPixelSize(R.styleable.PayButton_text_size, DensityUtil.dp2px(15.0F));
        a.recycle();

        initView(context, text, textColor, textSize);
    }

    private void initView(Context context, String text, int textColor, int textSize) {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_pay_button, this, true);
        mTvLoading = findViewById(R.id.tv_loadind);
        mProgressBar = findViewById(R.id.progress_loading);

        mTvLoading.setText(text);
        mTvLoading.setTextColor(textColor);
        // getDimensionPixelSize already returns pixels, so the size is applied as PX rather than
        // scaled again as sp.
        mTvLoading.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void setText(boolean showLoading, String text, @ColorInt int color) {
        mProgressBar.setVisibility(showLoading ? VISIBLE : GONE);
        // A null text only toggles the spinner and keeps the current label and color.
        if (text != null) {
            mTvLoading.setText(text);
            mTvLoading.setTextColor(color);
        }
    }

    public void setPayStr(String money) {
        mPayStr = String.format("确认支付(%s)", money);
    }

    public void setPayBtnLoading() {
        this.setBackgroundResource(R.drawable.shape_pay_btn_selected);
        setText(true, "正在支付...", this.getResources().getColor(R.color.color_7F7F7F));
        this.setEnabled(false);
    }

    public void setPayBtnEnable() {
        this.setBackgroundResource(R.drawable.selector_pay_enable_btn);
        // mPayStr is empty only until setPayStr is first called, because the format always adds
        // text. Before that, this call changes the background but leaves the label and the
        // disabled state as they were.
        if (!TextUtils.isEmpty(mPayStr)) {
            setText(false, mPayStr, this.getResources().getColor(R.color.white));
            this.setEnabled(true);
        }
    }

}
