/*
 * The constructor inflates the layout and wires both buttons, so the dialog is usable as soon as
 * it is built; its window is made a full-width sheet at the bottom. The click handler reads the
 * listener field when the tap happens, so setOnADDislikeClickListener may be called any time
 * before that; with no listener set the dislike tap only closes the dialog.
 */
package com.selvirel.video.qkdcontent.weight.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selvirel.video.qkdcontent.R;

/**
 * Bottom dialog for an ad item: "not interested" hides the ad through the listener, "cancel" just
 * closes. Either choice closes the dialog.
 */
public class ADDislikeDialog extends Dialog {

    private OnADDislikeClickListener dislikeClickListener;

    public ADDislikeDialog(@NonNull Activity activity) {
        super(activity, R.style.DislikeDialog);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ad_dislike, null);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            // A ColorDrawable with no colour is transparent, replacing the theme's window
            // background so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is set after setContentView and written back through setAttributes, which is
            // what applies it to the window.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        // A tap outside closes the dialog like cancel, without calling the listener.
        setCanceledOnTouchOutside(true);
        contentView.findViewById(R.id.tv_ad_dislike).setOnClickListener(v -> {
            // The listener runs before dismiss, while the dialog is still showing.
            if (dislikeClickListener != null) {
                dislikeClickListener.onDislikeClick(v);
            }
            dismiss();
        });
        contentView.findViewById(R.id.tv_ad_dislike_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnADDislikeClickListener(OnADDislikeClickListener listener) {
        this.dislikeClickListener = listener;
    }

    public interface OnADDislikeClickListener {
        void onDislikeClick(View view);
    }
}
