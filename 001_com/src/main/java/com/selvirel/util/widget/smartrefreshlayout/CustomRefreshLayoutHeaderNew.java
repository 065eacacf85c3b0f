/*
 * A pull-to-refresh header that inflates its own layout and switches between a status row (text
 * plus arrow icon) and a frame-animated loading image as the refresh state changes. onStateChanged
 * drives the visuals: the pull and release states show the status row and turn the icon to 0 or
 * 180 degrees, and Refreshing hides that row and starts the animation. onFinish picks the result
 * text, returns a 500 ms value to the refresh layout and stops the animation after that same delay
 * through a handler. The drag, release, initialization and colour callbacks are empty, so finger
 * movement never changes the view directly.
 */
package com.selvirel.util.widget.smartrefreshlayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.util.R;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshKernel;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.util.widget.smartrefreshlayout.constant.SpinnerStyle;

public class CustomRefreshLayoutHeaderNew extends LinearLayout implements RefreshHeader {

    private LinearLayout refreshStatusLayout;
    /**
     * Used only to post the delayed animation stop from onFinish.
     */
    private WeakHandler handler = new WeakHandler();
    private TextView statusText;
    private ImageView icon;
    private ImageView loadingView;
    /**
     * Taken from loadingView in the constructor, so start and stop act on the drawable that is
     * actually on screen.
     */
    private AnimationDrawable loadingAnimation;

    public CustomRefreshLayoutHeaderNew(Context context) {
        this(context, null);
    }

    public CustomRefreshLayoutHeaderNew(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Passing this as the root attaches the inflated children to the header itself, so the
        // lookups below find them through the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_refresh_layout_new, this);
        refreshStatusLayout = view.findViewById(R.id.ll_refresh_status);
        statusText = view.findViewById(R.id.tv_text);
        icon = view.findViewById(R.id.iv_icon);
        loadingView = view.findViewById(R.id.iv_loading);

        loadingView.setImageResource(R.drawable.refresh_layout_animation_new);
        // The cast only succeeds if the drawable resource is an animation-list, otherwise
        // construction throws ClassCastException.
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // Tells the refresh layout to use its Translate style when placing this header as it is
        // pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // With false here, onHorizontalDrag below has no effect to carry.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The loading image stays visible so the animation keeps running while the header closes.
        loadingView.setVisibility(View.VISIBLE);
        refreshStatusLayout.setVisibility(GONE);
        statusText.setVisibility(GONE);
        refreshStatusLayout.setVisibility(GONE);
        if (success) {
            statusText.setText("刷新完成");
        } else {
            statusText.setText("刷新失败");
        }
        // Stopping after 500 ms matches the value returned below, so the animation runs until that
        // delay has passed.
        handler.postDelayed(() -> loadingAnimation.stop(), 500);
        return 500;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // None shares the pull-down branch, so when the layout returns to idle the text, icon
        // angle and visibilities are reset for the next pull.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                statusText.setText("下拉开始刷新");
                statusText.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                // rotation animates to an absolute angle, so after ReleaseToRefresh turned the
                // icon to 180, going back to a pull turns it back to 0.
                icon.animate().rotation(0f);
                refreshStatusLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
            case ReleaseToRefresh:
                statusText.setText("释放立即刷新");
                statusText.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                icon.animate().rotation(180f);
                refreshStatusLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
            // The text is updated even though it is hidden, and the loading image replaces the
            // whole status row while the refresh runs.
            case Refreshing:
                statusText.setText("正在刷新");
                statusText.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                refreshStatusLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingAnimation.start();
                break;
            // Any other state leaves the views exactly as the last handled state set them.
            default:
                break;

        }
    }


}
