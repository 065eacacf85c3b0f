package com.selvirel.video.qkdcontent.weight.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

/**
 * Binds the red packet explanation dialog's views and its close button.
 */
public class RadRedWalletDesDialog_ViewBinding implements Unbinder {

    private RadRedWalletDesDialog target;

    private View closeView;

    @UiThread
    public RadRedWalletDesDialog_ViewBinding(RadRedWalletDesDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RadRedWalletDesDialog_ViewBinding(final RadRedWalletDesDialog target, View source) {
        this.target = target;

        View view;
        target.mDesTitleImg = Utils.findRequiredViewAsType(source, R.id.action_container, "field 'mDesTitleImg'", ImageView.class);
        target.mDesGoldImg = Utils.findRequiredViewAsType(source, R.id.text_redbag, "field 'mDesGoldImg'", ImageView.class);
        target.mDesTipsTv = Utils.findRequiredViewAsType(source, R.id.action_image, "field 'mDesTipsTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_close_redbag, "method 'onButtonClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onButtonClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RadRedWalletDesDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDesTitleImg = null;
        target.mDesGoldImg = null;
        target.mDesTipsTv = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
