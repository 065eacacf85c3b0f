/*
 * Builds its own content in code: a rounded dark box holding a white label and a 120dp horizontal
 * bar. The owner sets the bar's maximum and current value.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The volume indicator shown over the page while the volume keys change the media volume: a label and a bar.
 */
public class VolumeLayout extends LinearLayout {
    private final ProgressBar progressBar;

    public VolumeLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 12dp of padding; the corner radius is half of that. At density 3 this gives 36px padding
        // and an 18px radius.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        setBackground(background);

        TextView label = new TextView(context);
        label.setText("音量");
        label.setTextColor(Color.WHITE);
        addView(label);

        // Passing the horizontal style attribute produces a bar instead of the default spinning
        // circle.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams((int) (120 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT));
    }

    /**
     * ProgressBar clamps progress to max, so set the maximum before the volume value.
     */
    public void setMaxProgress(int max) {
        progressBar.setMax(max);
    }

    public void setVolumeProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
