package com.selvirel.video.qkdcontent.weight.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.util.NotchScreenUtil;
import com.selvirel.video.qkdcontent.R;

/**
 * Shows a small dislike button in its own dialog window, placed beside an anchor view and sliding
 * in from the right. The position is worked out once in the constructor from the anchor's screen
 * location, so the anchor must already be laid out when the dialog is created. A tap on the text
 * is passed to the optional OnDislikeClickListener; the dialog does not dismiss itself.
 */
public class SmallVideoDislikeDialog extends Dialog {

    private View anchorView;
    private OnDislikeClickListener dislikeClickListener;

    public SmallVideoDislikeDialog(@NonNull Context context, View anchorView) {
        super(context, R.style.DislikeDialog);
        this.anchorView = anchorView;
        this.context = context;
        initView();
    }

    private Context context;
    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_dislike_dialog, null);
        TextView tv = contentView.findViewById(R.id.small_dislike_tv);
        setContentView(contentView);
        Window dialogWindow = getWindow();
        // A ColorDrawable with no color is transparent, which removes the default dialog frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        // Gravity LEFT and TOP make lp.x and lp.y offsets from the screen's top-left corner.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int dialogWidth = ScreenUtil.dp2px(context, 81);
        int dialogHeight = ScreenUtil.dp2px(context, 30);
        // Lines up the dialog's right edge with the anchor's right edge. At density 3 the width is
        // 243 px, so an anchor at x 600 with width 60 gives 600 - 243 + 60 = 417.
        lp.x = location[0] - dialogWidth + anchorView.getWidth();
        int diff;
        if (context instanceof Activity) {
            diff = NotchScreenUtil.hasNotch((Activity) context) ? ScreenUtil.dp2px(context, 20) : 0;
        } else {
            diff = 0;
        }
        // For an anchor at y 1000 with height 60 and a dialog 90 px high, this gives 1000 - 30 -
        // 45 = 925, or 865 after the 60 px shift on a notched screen.
        lp.y = (location[1] - anchorView.getHeight() / 2 - dialogHeight / 2) - diff;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_right);
        tv.startAnimation(animation);
        tv.setOnClickListener(v -> {
            if (dislikeClickListener != null) {
                dislikeClickListener.onClick(v);
            }
        });
    }

    public void setOnDislikeClickListener(OnDislikeClickListener listener) {
        dislikeClickListener = listener;
    }

    public interface OnDislikeClickListener {
        void onClick(View v);
    }

}
