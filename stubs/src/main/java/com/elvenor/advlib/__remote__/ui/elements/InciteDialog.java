/*
 * Stand-in for the in-house CPC ad library's coin pop-up com.elvenor.advlib.__remote__.ui.elements.InciteDialog
 * (its SDK part is not in the tree): while an app ad's package downloads it tells the coins the install earns and
 * shows the download progress; it can be placed at an x/y position of the screen.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class InciteDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView progressText;

    public InciteDialog(Context context, int coin, Bundle data) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView coinText = new TextView(context);
        coinText.setText("下载安装后可得 " + coin + " 金币");
        content.addView(coinText);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        content.addView(progressBar);
        progressText = new TextView(context);
        content.addView(progressText);
        setContentView(content);
        setProgress(0);
    }

    public void setProgress(int percent) {
        progressBar.setProgress(percent);
        progressText.setText("下载中 " + percent + "%");
    }

    public void setDialogLocationX(int x) {
        place(x, null);
    }

    public void setDialogLocationY(int y) {
        place(null, y);
    }

    /** Moves the dialog to the given x and/or y, measured from the screen's top left. */
    private void place(Integer x, Integer y) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            if (x != null) {
                params.x = x;
            }
            if (y != null) {
                params.y = y;
            }
            window.setAttributes(params);
        }
    }
}
