package com.selvirel.video.qkdbase.floatball.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.floatball.ViewManager;

/**
 * The menu the float ball opens: a dimmed screen with a panel at the bottom whose button brings
 * the app to the front. A tap on the dimmed part, or the button, closes the menu and puts the
 * ball back.
 */
public class FloatMenu extends FrameLayout {

    private static final long ANIMATION_DURATION = 300L;

    private View mPanel;

    public FloatMenu(Context context) {
        super(context);
        setBackgroundColor(ContextCompat.getColor(context, R.color.float_menu_dim));
        LayoutInflater.from(context).inflate(R.layout.layout_float_menu, this, true);
        mPanel = findViewById(R.id.ll_float_menu_panel);
        // Taps on the panel are consumed here, so only the dimmed part closes the menu.
        mPanel.setClickable(true);
        findViewById(R.id.tv_float_menu_open).setOnClickListener(v -> {
            openApp();
            close();
        });
        setOnClickListener(v -> close());
    }

    /**
     * Fades the dimmed screen in and slides the panel up from the bottom.
     */
    public void startAnimation() {
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(ANIMATION_DURATION);
        startAnimation(fade);
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(ANIMATION_DURATION);
        mPanel.startAnimation(slide);
    }

    private void openApp() {
        Context context = getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void close() {
        ViewManager manager = ViewManager.getInstance(getContext());
        manager.removeMenu();
        manager.showBall();
    }
}
