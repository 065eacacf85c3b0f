package com.selvirel.video.qkdbase.base;

import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.widget.TitleBar;

/**
 * Screen hosting one fragment from createFragment() in the activity_single_fragment container,
 * under the BaseActivity title bar. Web hosts can give the bar a text back button and a close
 * icon.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    public abstract Fragment createFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    public void initTitle() {
        if (isImmersive()) {
            hideToolbarTitle();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        initContent();
    }

    /**
     * Adds the fragment unless the container already holds one (also after a restore). Committed
     * at once, so a second call sees it.
     */
    protected void initContent() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.fragmentContainer) != null) {
            return;
        }
        Fragment fragment = createFragment();
        if (fragment != null) {
            fragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commitNowAllowingStateLoss();
        }
    }

    /**
     * Clears the title text; called from initTitle when the window is immersive.
     */
    protected void hideToolbarTitle() {
        setTitleText("");
    }

    /**
     * Shows the back button with the given text and click handler.
     */
    public void setBackButton(String text, View.OnClickListener listener) {
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setLeftText(text);
            titleBar.setLeftClickListener(listener);
            titleBar.setLeftVisible(true);
        }
    }

    /**
     * Adds a close icon action to the title bar.
     */
    public void setCloseButton(@DrawableRes int drawableRes, View.OnClickListener listener) {
        addTitleAction(new TitleBar.ImageAction(drawableRes) {
            @Override
            public void performAction(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    /**
     * Leaves the page without going through onBackPressed.
     */
    public void exitPage() {
        finish();
    }
}
