/*
 * Bottom bar with three tabs (video, small video and person) whose views are bound through
 * ButterKnife in init. Tapping an unselected tab marks its icon and label selected, clears the
 * others and reports onTabClick. Tapping the already selected video or small-video tab, whose
 * label then reads "刷新", reports onTabLoad instead and spins that tab's icon. The spin stops once
 * two things have both happened, in either order: the 1600 ms runnable posted by showProgress has
 * run, and the caller has called loadFinish. Switching tabs also stops it, and setItem and
 * setDefaultItem change the selection without calling the listener.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.video.qkdbase.R;

/**
 * 底部 TabBar
 */
@Deprecated
public class BottomTabBar extends LinearLayout implements Runnable {

    /**
     * Minimum length of a refresh spin. showProgress posts this view as a Runnable after this many
     * milliseconds, and unless the tab changes the spin cannot stop before run() fires.
     */
    public static final int ANIMATION_DURATION = 1600;

    public @interface Index{}

    /**
     * 首页 => 视频
     */
    public static final int ITEM_CLICK_VIDEO = 0;

    /**
     * 小视频
     */
    public static final int ITEM_CLICK_SMALL_VIDEO = 1;

    /**
     * 个人中心
     */
    public static final int ITEM_CLICK_PERSON = 2;

    private Context mContext;

    private OnTabClickListener mClickListener;

    @BindView(R.id.tab_video_layout)
    RelativeLayout mVideoLayout;

    @BindView(R.id.tab_small_video_layout)
    RelativeLayout mSmallVideoLayout;

    @BindView(R.id.tab_person_layout)
    RelativeLayout mPersonLayout;

    @BindView(R.id.tab_video_img)
    ImageView mVideoImg;

    @BindView(R.id.tab_small_video_img)
    ImageView mSmallVideoImg;

    @BindView(R.id.tab_person_img)
    ImageView mPersonImg;

    @BindView(R.id.tab_video_tv)
    TextView mVideoTv;

    @BindView(R.id.tab_small_video_tv)
    TextView mSmallVideoTv;

    @BindView(R.id.tab_person_tv)
    TextView mPersonTv;

    @BindView(R.id.tab_person_dot)
    DotView mPersonDotView;

    private RotateAnimation mVideoAnimator;
    /**
     * mIsLoading is true while a refresh spin is active. mIsRunnableCanceled records that the
     * minimum-duration runnable has fired, and mIsDataLoadFinish that loadFinish was called; both
     * must be true to end the spin.
     */
    private boolean mIsLoading, mIsRunnableCanceled, mIsDataLoadFinish;
    private Unbinder mUnbinder;

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_bottom_tab_bar, this, true);
        mUnbinder = ButterKnife.bind(this);
        // Runs after binding because setVideoSelected touches the bound views; the video tab
        // starts selected.
        setDefaultItem();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Releases the bindings made in init, after which the bound view fields are null.
        mUnbinder.unbind();
    }

    @OnClick({R.id.tab_video_layout, R.id.tab_small_video_layout, R.id.tab_person_layout})
    public void onClick(View view) {
        // A click is dropped when ClickUtil reports a fast double click for any of the three tab
        // ids, each asked with 500, not only for the tapped one.
        if (ClickUtil.isFastDoubleClick(R.id.tab_video_layout, 500) || ClickUtil.isFastDoubleClick(R.id.tab_small_video_layout, 500) || ClickUtil.isFastDoubleClick(R.id.tab_person_layout, 500)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tab_video_layout) { // 首页 => 视频点击事件
            onVideoLayoutClicked(false);
        } else if (id == R.id.tab_small_video_layout) { // 小视频点击事件
            onSmallVideoLayoutClicked(false);
        } else if (id == R.id.tab_person_layout) { // 个人中心点击事件
            onPersonLayoutClicked(false);
        }
    }

    public RelativeLayout getVideoLayout() {
        return mVideoLayout;
    }

    public RelativeLayout getSmallVideoLayout() {
        return mSmallVideoLayout;
    }

    public RelativeLayout getPersonLayout() {
        return mPersonLayout;
    }

    /**
     * Reselecting the person tab does nothing, since it has no refresh path; actively is passed to
     * the listener unchanged.
     */
    public void onPersonLayoutClicked(boolean actively) {
        if (!mPersonImg.isSelected()) {
            setPersonSelected();
            if (mClickListener != null) {
                mClickListener.onTabClick(2, actively);
            }
        }
    }

    public void onSmallVideoLayoutClicked(boolean actively) {
        // A further tap while this tab's spin is running is ignored.
        if (mIsLoading && mSmallVideoTv.isSelected()) {
            return;
        }
        // Already selected means a refresh. setSmallVideoSelected then finds the tab selected and
        // leaves the new spin running.
        if (mSmallVideoTv.isSelected()) {
            mIsLoading = true;
            showProgress(mSmallVideoImg);
            if (mClickListener != null) {
                mClickListener.onTabLoad(1, actively);
            }
            setSmallVideoSelected();
        } else {
            setSmallVideoSelected();
            if (mClickListener != null) {
                mClickListener.onTabClick(1, actively);
            }
        }
    }

    public void onVideoLayoutClicked(boolean actively) {
        if (mIsLoading && mVideoTv.isSelected()) {
            return;
        }
        if (mVideoTv.isSelected()) {
            mIsLoading = true;
            showProgress(mVideoImg);
            if (mClickListener != null) {
                mClickListener.onTabLoad(0, actively);
            }
            setVideoSelected();
        } else {
            setVideoSelected();
            if (mClickListener != null) {
                mClickListener.onTabClick(0, actively);
            }
        }
    }

    private void setVideoSelected() {
        // Switching to this tab while another tab's spin runs stops that spin; re-selecting this
        // tab keeps it.
        if (mIsLoading && !mVideoTv.isSelected()) {
            cancelAnimation();
        }
        mVideoImg.setSelected(true);
        mVideoTv.setSelected(true);
        // The selected tab shows "刷新" because tapping it again triggers a refresh; the other
        // labels revert to their tab names.
        mVideoTv.setText("刷新");
        mSmallVideoImg.setSelected(false);
        mSmallVideoTv.setSelected(false);
        mSmallVideoTv.setText("小视频");
        mPersonImg.setSelected(false);
        mPersonTv.setSelected(false);
    }

    private void setSmallVideoSelected() {
        if (mIsLoading && !mSmallVideoTv.isSelected()) {
            cancelAnimation();
        }
        mVideoImg.setSelected(false);
        mVideoTv.setSelected(false);
        mVideoTv.setText("首页");
        mSmallVideoImg.setSelected(true);
        mSmallVideoTv.setSelected(true);
        mSmallVideoTv.setText("刷新");
        mPersonImg.setSelected(false);
        mPersonTv.setSelected(false);
    }

    private void setPersonSelected() {
        mVideoImg.setSelected(false);
        mVideoTv.setSelected(false);
        mVideoTv.setText("首页");
        mSmallVideoImg.setSelected(false);
        mSmallVideoTv.setSelected(false);
        mSmallVideoTv.setText("小视频");
        mPersonImg.setSelected(true);
        mPersonTv.setSelected(true);
        // The person tab has no spin, so any running spin is stopped whichever tab owned it.
        if (mIsLoading) {
            cancelAnimation();
        }
    }

    /**
     * Resets both completion flags and restarts the minimum-duration timer, removing any earlier
     * post so only one is pending. The icon turns once per 800 ms around its centre and repeats
     * until cancelAnimation. The animation is attached with setAnimation, and the 10 ms offset
     * delays its first frame.
     */
    private void showProgress(ImageView view) {
        mIsDataLoadFinish = false;
        mIsRunnableCanceled = false;
        removeCallbacks(this);
        postDelayed(this, ANIMATION_DURATION);
        mVideoAnimator = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        mVideoAnimator.setInterpolator(linearInterpolator);
        mVideoAnimator.setDuration(800);
        mVideoAnimator.setRepeatCount(RotateAnimation.INFINITE);
        mVideoAnimator.setFillAfter(true);
        mVideoAnimator.setStartOffset(10);
        view.setAnimation(mVideoAnimator);
    }

    public void setDefaultItem() {
        setVideoSelected();
    }

    public void setItem(@Index int index) {
        // Indexes outside 0 to 2 change nothing.
        switch (index) {
            case 0:
                setVideoSelected();
                break;
            case 1:
                setSmallVideoSelected();
                break;
            case 2:
                setPersonSelected();
                break;
        }
    }

    @Override
    public void run() {
        mIsRunnableCanceled = true;
        if (mIsDataLoadFinish) {
            cancelAnimation();
        }
    }

    public boolean isLoading() {
        // Reads only the load flag, so it is true from construction until the first loadFinish,
        // and again after each showProgress.
        return !mIsDataLoadFinish;
    }

    public void loadFinish() {
        mIsDataLoadFinish = true;
        if (mIsRunnableCanceled) {
            cancelAnimation();
        }
    }

    private void cancelAnimation() {
        // Clearing mIsLoading re-enables taps on the selected tab. The animator reference is
        // dropped, so a later call skips the cancel.
        mIsLoading = false;
        if (mVideoAnimator != null) {
            mVideoAnimator.cancel();
            mVideoAnimator = null;
        }
    }

    public void showPersonRedDot() {
        mPersonDotView.setVisibility(VISIBLE);
    }

    public void hidePersonRedDot() {
        mPersonDotView.setVisibility(GONE);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.mClickListener = listener;
    }

    public interface OnTabClickListener {
        /**
         * index is 0, 1 or 2 for video, small video and person; onTabLoad fires only for 0 and 1,
         * when an already selected tab is tapped.
         */
        void onTabClick(int index, boolean actively);

        void onTabLoad(int index, boolean actively);
    }
}
