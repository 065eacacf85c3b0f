/*
 * Shows a modal loading box as a Dialog. The builder methods only store style, cancellable and
 * label in fields. The Dialog is built in create, but its content view is built in
 * HudDialog.onCreate, which the framework runs once, on the first show. So style and label must be
 * set before the first show. cancellable is applied again on every show.
 */
package com.selvirel.share.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * In-house copy of the kprogresshud API: a small dark rounded box with a spinning wheel and an
 * optional label, shown as a dialog over the given context (which must be an Activity).
 * Built fluently: create(context).setStyle(...).setCancellable(...).setLabel(...).show().
 */
public class KProgressHUD {

    public enum Style {
        PROGRESS_WHEEL
    }

    /**
     * One dialog for the whole life of the HUD, so the view built on the first show is reused by
     * later shows.
     */
    private final HudDialog dialog;
    private Style style = Style.PROGRESS_WHEEL;
    private boolean cancellable;
    private String label;

    private KProgressHUD(Context context) {
        dialog = new HudDialog(context);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    /**
     * Whether Back and taps outside close the HUD. Defaults to false.
     */
    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Does nothing while already showing, so repeated calls neither stack dialogs nor reapply
     * cancellable.
     */
    public KProgressHUD show() {
        if (!isShowing()) {
            dialog.setCancelable(cancellable);
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Safe to call when hidden or never shown: the isShowing check makes it a no-op then.
     */
    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * An inner (non-static) class, so it can read the enclosing HUD's style and label while it
     * builds its view.
     */
    private class HudDialog extends Dialog {

        HudDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Requested before setContentView, because a window feature must be requested before
            // content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            if (window != null) {
                // A transparent window background and no dimming leave only the rounded box
                // visible, with the screen behind it not darkened.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0f);
                window.setGravity(Gravity.CENTER);
            }
            setContentView(createContentView());
        }

        private LinearLayout createContentView() {
            Context context = getContext();
            int padding = dp(context, 16);
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);
            // The 100dp minimum keeps a bare spinner inside a square box.
            container.setMinimumWidth(dp(context, 100));
            container.setMinimumHeight(dp(context, 100));
            container.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xB3000000);
            background.setCornerRadius(dp(context, 10));
            container.setBackground(background);

            // PROGRESS_WHEEL is the only style: an indeterminate spinner.
            if (style == Style.PROGRESS_WHEEL) {
                ProgressBar wheel = new ProgressBar(context);
                wheel.setIndeterminate(true);
                container.addView(wheel, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));
            }

            // A null or empty label adds no text view, leaving only the spinner.
            if (!TextUtils.isEmpty(label)) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                labelView.setTextColor(Color.WHITE);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = dp(context, 8);
                container.addView(labelView, params);
            }
            return container;
        }
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, plus 0.5 gives 28 after
     * truncation.
     */
    private static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
