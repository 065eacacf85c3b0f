/*
 * Inflates the video player's control overlay and turns its input into OnVideoViewListener
 * callbacks: seek bar drags, play/pause, fullscreen, tips and collect buttons, and next/last taps.
 * The host pushes state back in through setters for progress, max, time texts, loading, fullscreen
 * mode and completion. The control container is shown or hidden through setContainerState, which
 * posts hideContainerRunnable so that a shown container hides itself again after
 * DELAY_HIDE_CONTAINER, except while the seek bar is being dragged. The gesture indicators, fast
 * seek and the volume/brightness box, share hideIndicatorRunnable, which hides them and brings
 * back the play button. Between markCompleted and clearCompleted the isCompleted flag blocks most
 * container changes. The play state is held as mPlayerImg's selection: a selected button means not
 * playing.
 */
package com.selvirel.video.qkdcontent.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.widget.MsgView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.weight.ClipProgressBar;

/**
 * 播放器布局 + 封装播放相关控制（不关心底层sdk）
 */

public class VideoPlayerLayout extends RelativeLayout {

    /**
     * Only values allowed by TipsType; the one given to showCenterTips is reported back on a
     * center button click, and TIPS_TYPE_COLLECT also shows the collect button.
     */
    public static final int TIPS_TYPE_COLLECT = 1;
    public static final int TIPS_TYPE_OTHER = 2;
    /**
     * Milliseconds: the container auto-hide delay, and the volume/brightness box hide delay in
     * landscape (SHORT) and portrait (LONG).
     */
    public static final int DELAY_HIDE_CONTAINER = 3000;
    public static final int DELAY_SHORT = 500;
    public static final int DELAY_LONG = 1000;

    /**
     * Kept so that initView can inflate the layout with the constructor's context.
     */
    private Context context;
    private Unbinder unbinder;
    /**
     * Besides the gating noted at markCompleted, this switches setLoadingVisibility to the bottom
     * clip bar instead of the center wheel.
     */
    private boolean isCompleted;
    private OnVideoViewListener listener;
    /**
     * Worked out in onProgressChanged and given again to the listener in onStopTrackingTouch.
     */
    private boolean isForward;
    /**
     * True between the start and stop of a seek bar drag; while it is true, hideContainerRunnable
     * does nothing.
     */
    private boolean isTracking;
    // 中间提示类型
    @TipsType
    private int tipsType;
    // 是否显示上一集按钮
    private boolean isLastPlayShown;
    // 是否全屏播放
    private boolean isFullScreen;
    // 是否正在动画
    private boolean isAnimating;
    // 标题是否已隐藏
    private boolean isTitleHidden;

    @IntDef({View.GONE, View.VISIBLE, View.INVISIBLE})
    public @interface Visibility {}

    @IntDef({TIPS_TYPE_COLLECT, TIPS_TYPE_OTHER})
    public @interface TipsType{}

    @BindView(2131493356)
    RelativeLayout mAllLayout;
    @BindView(R.id.layout_player_top)
    RelativeLayout mLayoutTopVB;
    @BindView(R.id.progress_player_top)
    ProgressBar mProgressTopVB;
    @BindView(R.id.img_player_top)
    ImageView mImgTopIconVB;
    /**
     * While this panel is VISIBLE, setContainerState refuses to show the controls.
     */
    @BindView(R.id.player_4g_play_continue_layout)
    LinearLayout mCenterTipsLayout;
    @BindView(R.id.player_back_img)
    ImageView mBackImg;
    @BindView(R.id.battery_img)
    ImageView mBatteryImg;
    @BindView(R.id.signal_img)
    ImageView mSignalImg;
    @BindView(R.id.time_tv)
    TextView mTimeTv;
    @BindView(R.id.player_title_tv)
    TextView mTitleTv;
    @BindView(R.id.player_black_bg)
    View mBlackBgView;
    /**
     * Loading indicator used only after markCompleted, in place of the center wheel.
     */
    @BindView(R.id.player_bottom_clip_progress)
    ClipProgressBar mBottomClipProgress;
    @BindView(R.id.player_center_tips_tv)
    TextView mCenterTipsTv;
    @BindView(R.id.player_bottom_control_layout)
    LinearLayout mBottomLayout;
    /**
     * Thin progress bar shown while the container is hidden; it follows the seek bar's max,
     * progress and secondary progress.
     */
    @BindView(R.id.player_bottom_progress)
    ProgressBar mBottomProgress;
    @BindView(R.id.player_center_button_tv)
    TextView mCenterButtonTv;
    @BindView(R.id.player_collect_button_tv)
    TextView mCenterCollectTv;
    @BindView(R.id.player_container_layout)
    RelativeLayout mContainerLayout;
    @BindView(R.id.cover_bg_view)
    View mCoverBgView;
    @BindView(R.id.player_cover_img)
    SimpleDraweeView mCoverImg;
    @BindView(R.id.player_center_fast_layout)
    LinearLayout mFastLayout;
    /**
     * Besides drawing the seek indicator, it holds the last seek bar progress, against which
     * onProgressChanged finds the seek direction.
     */
    @BindView(R.id.player_center_fast_progress)
    ProgressBar mFastProgress;
    @BindView(R.id.player_center_fast_time)
    TextView mFastTimeTv;
    @BindView(R.id.player_center_progress)
    ProgressWheel mCenterProgressWheel;
    /**
     * Its selected state means full screen; setFullScreen sets it, and a click only asks the
     * listener.
     */
    @BindView(R.id.player_fullscreen_btn)
    MsgView mFullscreenBtn;
    /**
     * The next and last buttons only change through setFullScreenBtnVisibility in full screen, or
     * directly through their own setters.
     */
    @BindView(R.id.player_next_img)
    ImageView mPlayNextImg;
    @BindView(R.id.player_last_img)
    ImageView mPlayLastImg;

    public MsgView getmFullscreenBtn() {
        return mFullscreenBtn;
    }

    /**
     * Selected means paused: isPlaying returns the negation of its selection.
     */
    @BindView(R.id.player_play_pause_img)
    ImageView mPlayerImg;
    @BindView(R.id.player_right_quality_layout)
    LinearLayout mQualityLayout;
    @BindView(R.id.player_quality_tv)
    TextView mQualityTv;
    @BindView(R.id.player_seek_bar)
    SeekBar mSeekBar;
    @BindView(R.id.player_time_complete_tv)
    TextView mTimeCompleteTv;
    @BindView(R.id.player_time_total_tv)
    TextView mTimeTotalTv;
    @BindView(R.id.widget_rl)
    RelativeLayout mWidgetRl;
    @BindView(R.id.player_touch_view)
    View mGestureView;

    public VideoPlayerLayout(Context context) {
        this(context, null);
    }

    public VideoPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is stored before initView because initView inflates with it.
     */
    public VideoPlayerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflates with attachToRoot true so the views become children of this layout;
     * ButterKnife.bind must follow the inflate because it looks the ids up in that tree. If either
     * step throws, the exception is only printed and bound fields may stay null.
     */
    public void initView() {
        try {
            LayoutInflater.from(context).inflate(R.layout.view_video_layout, this, true);
            unbinder = ButterKnife.bind(this);
            // 监听进度条
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Compares with mFastProgress before updating it, e.g. fast progress 40 and
                    // new progress 55 gives isForward true, then the fast bar moves to 55.
                    // Programmatic setProgress calls also arrive here with fromUser false.
                    if (mFastProgress != null) {
                        isForward = progress > mFastProgress.getProgress();
                        if (listener != null) {
                            listener.onProgressChanged2(seekBar, progress, fromUser, isForward);
                        }
                        mFastProgress.setProgress(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Cancels any pending auto-hide so the controls stay up during the drag, and
                    // hides the play button and the next/last buttons.
                    isTracking = true;
                    mContainerLayout.removeCallbacks(hideContainerRunnable);
                    if (listener != null) {
                        listener.onStartTrackingTouch2(seekBar);
                    }
                    if (mPlayerImg != null) {
                        mPlayerImg.setVisibility(View.GONE);
                        setFullScreenBtnVisibility(false);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // After the drag the play and next/last buttons come back and
                    // setContainerState(true) hides the controls at once, leaving the bottom bar.
                    isTracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch2(seekBar, isForward);
                    }
                    if (mPlayerImg != null) {
                        mPlayerImg.setVisibility(View.VISIBLE);
                        setFullScreenBtnVisibility(true);
                        setContainerState(true);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.player_back_img)
    public void onBackClick(View view) {
        if (listener != null) {
            listener.onBackClick2(view);
        }
    }

    /**
     * The selection is read before it is toggled, and that old value goes to the listener.
     * Unselected to selected cancels the pending hide so the controls stay up; selected to
     * unselected shows the container and restarts the auto-hide.
     */
    @OnClick(R.id.player_play_pause_img)
    public void onPlayOrPauseClick(View view) {
        boolean isPlaying = view.isSelected();
        mPlayerImg.setSelected(!isPlaying);
        if (listener != null) {
            listener.onPlayPauseClick(view, isPlaying);
        }
        if (!isPlaying) {
            // 停顿状态， 取消向外层布局的延迟隐藏事件
            if (mContainerLayout != null) {
                mContainerLayout.removeCallbacks(hideContainerRunnable);
            }
        } else {
            // 播放状态， 显示容器布局
            setContainerState(false);
        }
    }

    public void setPlayState(boolean playing) {
        // playing maps to unselected, which matches isPlaying.
        mPlayerImg.setSelected(!playing);
    }

    public boolean isPlaying() {
        // Reports false when the button is not bound.
        return mPlayerImg != null ? !mPlayerImg.isSelected() : false;
    }

    /**
     * Sets the button unselected and notifies the listener with a null view, so onPlayPauseClick
     * must accept null.
     */
    public void resetPlayState() {
        mPlayerImg.setSelected(false);
        if (listener != null) {
            listener.onPlayPauseClick(null, true);
        }
    }

    @OnClick(R.id.player_fullscreen_btn)
    public void onFullscreenClick(View view) {
        // Passes the requested state, the opposite of the current selection; the button itself
        // only changes when the host calls setFullScreen.
        boolean isFullScreen = view.isSelected();
        if (listener != null) {
            listener.onFullscreenClick2(view, !isFullScreen);
        }
    }

    /**
     * The stored flag gates the next/last buttons in setFullScreenBtnVisibility and the
     * onContainerShown callback; the title gets 1 line in full screen and 2 otherwise, and the
     * back button shows only in full screen.
     */
    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        setTitleMaxLine(isFullScreen);
        if (mBackImg != null) {
            mBackImg.setVisibility(isFullScreen ? VISIBLE : GONE);
        }
        if (mFullscreenBtn != null) {
            mFullscreenBtn.setText(isFullScreen ? "退出" : "全屏");
            mFullscreenBtn.setSelected(isFullScreen);
        }
    }

    /**
     * Hides the panel, reports the tipsType recorded by showCenterTips, then onTipsDismissed; the
     * container is not restored here.
     */
    @OnClick(R.id.player_center_button_tv)
    public void onCenterTipsClick(View view) {
        if (mCenterTipsLayout != null) {
            mCenterTipsLayout.setVisibility(GONE);
        }
        if (listener != null) {
            listener.onCenterTipsClick2(view, tipsType);
        }
        if (listener != null) {
            listener.onTipsDismissed();
        }
    }

    /**
     * The button switches to the collected text and stops taking clicks straight after the
     * listener call, whatever the listener does.
     */
    @OnClick(R.id.player_collect_button_tv)
    public void onCollectClick(View view) {
        if (listener != null) {
            listener.onCollectClick2(view);
        }
        if (mCenterCollectTv != null) {
            mCenterCollectTv.setText("视频已收藏");
            mCenterCollectTv.setClickable(false);
        }
    }

    /**
     * Does nothing unless all five views are bound. It hides the container and shows the panel;
     * from then on setContainerState(false) is refused until the panel is hidden. The collect
     * button appears only for TIPS_TYPE_COLLECT and is clickable only when not yet collected.
     */
    public void showCenterTips(@TipsType int type, String tips, String buttonName, boolean isCollect) {
        if (mContainerLayout == null || mCenterTipsLayout == null || mCenterTipsTv == null || mCenterButtonTv == null || mCenterCollectTv == null) {
            return;
        }
        mContainerLayout.setVisibility(GONE);
        mCenterTipsLayout.setVisibility(VISIBLE);
        tipsType = type;
        mCenterTipsTv.setText(tips);
        mCenterButtonTv.setText(buttonName);
        if (type == TIPS_TYPE_COLLECT) {
            mCenterCollectTv.setVisibility(VISIBLE);
            mCenterCollectTv.setText(isCollect ? "视频已收藏" : "收藏稍后观看");
            mCenterCollectTv.setClickable(!isCollect);
        } else {
            mCenterCollectTv.setVisibility(GONE);
        }
        if (listener != null) {
            listener.onTipsShown();
        }
    }

    public void setCollectStatus(boolean isCollect) {
        // Unlike the other setters, no null check is made here.
        mCenterCollectTv.setText(isCollect ? "视频已收藏" : "收藏稍后观看");
        mCenterCollectTv.setClickable(!isCollect);
    }

    /**
     * 重置底部控制条等属性
     */
    public void restoreContainerFromTips() {
        // Shows the container directly, so neither the auto-hide timer nor the bottom bar is
        // touched; nothing happens after completion.
        if (mContainerLayout == null || mCenterTipsLayout == null || isCompleted) {
            return;
        }
        mContainerLayout.setVisibility(VISIBLE);
        mCenterTipsLayout.setVisibility(GONE);
        if (listener != null) {
            listener.onTipsDismissed();
        }
    }

    public void hideCenterTips() {
        // The listener is told only if the panel is bound; the container is left as it is.
        if (mCenterTipsLayout != null) {
            mCenterTipsLayout.setVisibility(GONE);
            if (listener != null) {
                listener.onTipsDismissed();
            }
        }
    }

    public void setTitle(CharSequence title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    public void setTitleMaxLine(boolean isFullScreen) {
        if (mTitleTv != null) {
            mTitleTv.setMaxLines(isFullScreen ? 1 : 2);
        }
    }

    public void setCompleteTime(String time) {
        if (mTimeCompleteTv != null) {
            mTimeCompleteTv.setText(time);
        }
    }

    public void setTotalTime(String time) {
        if (mTimeTotalTv != null) {
            mTimeTotalTv.setText(time);
        }
    }

    /**
     * 设置缓存进度
     * @param percent 缓存进度 [0-100],
     */
    public void setSecondaryProgress(int percent) {
        if (mSeekBar != null && mBottomProgress != null) {
            // Multiplies before dividing so integer division keeps precision, e.g. max 200 and
            // percent 30 gives 200*30/100 = 60; each bar is scaled to its own max.
            mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
            mBottomProgress.setSecondaryProgress(mBottomProgress.getMax() * percent / 100);
        }
    }

    /**
     * 设置最大进度
     * @param maxProgress 总进度数
     */
    public void setMax(int maxProgress) {
        // All three bars must be bound, otherwise none of them change.
        if (mSeekBar != null && mBottomProgress != null && mFastProgress != null) {
            mSeekBar.setMax(maxProgress);
            mBottomProgress.setMax(maxProgress);
            mFastProgress.setMax(maxProgress);
        }
    }

    /**
     * 设置当前进度
     * @param progress 进度数
     */
    public void setProgress(int progress) {
        if (mSeekBar != null && mBottomProgress != null) {
            mBottomProgress.setProgress(progress);
            // This seek bar change runs onProgressChanged, which updates mFastProgress and calls
            // the listener with fromUser false.
            mSeekBar.setProgress(progress);
        }
    }

    /**
     * 文字提示快进/快退
     */
    public void showFastTime(CharSequence progress, boolean isForward) {
        // Only sets the text; it neither shows the layout nor schedules hiding.
        if (mFastTimeTv != null && mFastLayout != null) {
            mFastTimeTv.setText(progress);
        }
    }

    /**
     * 调整进度自动消失
     */
    public void showFastProgress(CharSequence progress, int max, boolean isForward) {
        // The value passed as max is applied as the current progress of the seek bar, bottom bar
        // and fast bar. The pending hide is removed before a new 500 ms one is posted, so repeated
        // calls keep the indicator up until 500 ms after the last one. mPlayerImg is not
        // null-checked.
        if (mFastTimeTv != null && mFastLayout != null) {
            mFastTimeTv.setText(progress);
            mPlayerImg.setVisibility(GONE);
            setFullScreenBtnVisibility(false);
            mFastTimeTv.setCompoundDrawablesWithIntrinsicBounds(null, isForward ? ContextCompat.getDrawable(getContext(), R.drawable.player_icon_fast_forward) : ContextCompat.getDrawable(getContext(), R.drawable.player_icon_rewind), null, null);
            setProgress(max);
            mFastProgress.setProgress(max);
            mFastLayout.removeCallbacks(hideIndicatorRunnable);
            mFastLayout.setVisibility(View.VISIBLE);
            mFastLayout.postDelayed(hideIndicatorRunnable, 500);
        }
    }

    /**
     * 中间缓冲转圈
     */
    public void setCenterPorgressVisibility(@Visibility int visibility) {
        // No null check on the wheel.
        mCenterProgressWheel.setVisibility(visibility);
    }

    public void setTitleVisibility(@Visibility int visibility) {
        if (mTitleTv != null) {
            // Once GONE is passed, isTitleHidden stays true, since nothing here resets it, and
            // container shows stop touching the title.
            if (visibility == GONE) {
                isTitleHidden = true;
            }
            mTitleTv.setVisibility(visibility);
        }
    }

    public void setTitlePadding(int left, int top, int right, int bottom) {
        if (mTitleTv != null) {
            mTitleTv.setPadding(left, top, right, bottom);
        }
    }

    /**
     * container控制条延迟消失的runnable
     */
    private Runnable hideContainerRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTracking) {
                // 非seeking状态，立即隐藏
                setContainerState(true);
            }
        }
    };

    /**
     * 手势滑动时提示的延迟消失runnable， indicator指，可以播放进度，亮度，音量的提示框；
     */
    private Runnable hideIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLayoutTopVB != null) {
                mLayoutTopVB.setVisibility(GONE);

            }
            if (mFastLayout != null) {
                mFastLayout.setVisibility(GONE);
            }
            if (mPlayerImg != null) {
                mPlayerImg.setVisibility(VISIBLE);
            }
            setFullScreenBtnVisibility(true);
        }
    };

    @OnClick(R.id.player_container_layout)
    public void onClick(View view) {
        setContainerState(true);
    }

    /**
     * 更新播放bar播放状态， 通过外层播放容器控制
     */
    public void updatePlayStateWithContainer(boolean playing) {
        // Flips the current state: a visible container gives setContainerState(true) and is
        // hidden, a hidden one is shown and its auto-hide scheduled.
        mPlayerImg.setSelected(!playing);
        if (mContainerLayout != null) {
            setContainerState(mContainerLayout.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * 设置播放控制条是否显示
     * @param visible 为 true 时隐藏控制条并显示底部进度条
     */
    public void setContainerState(boolean visible) {
        // visible is the bottom bar's state, so the container gets the opposite. Example
        // setContainerState(false) in full screen: child buttons shown, listener told true, bottom
        // bar GONE, container VISIBLE, hide in 3000 ms, then onContainerShown.
        if (isCompleted || mBottomProgress == null || mContainerLayout == null ||
                mCenterTipsLayout == null) {
            return;
        }
        if ((mCenterTipsLayout.getVisibility() == View.VISIBLE) && !visible) {
            return; // 提示框显示时只允许隐藏控制条
        }
        // Clearing this lets setLoadingVisibility toggle the play button again after
        // animateFullscreenBtn.
        isAnimating = false;
        if (!visible) {
            setContainerChildViewVisibility(true);
        }
        if (listener != null) {
            // Receives true when the controls are being shown.
            listener.onContainerVisibilityChanged(!visible);
        }
        mBottomProgress.setVisibility(visible ? VISIBLE : GONE);
        mContainerLayout.setVisibility(visible ? GONE : VISIBLE);
        // Every show restarts the auto-hide timer.
        if (mContainerLayout.getVisibility() == View.VISIBLE) {
            scheduleContainerHide();
        }

        if (isFullScreen && !visible) {
            if (listener != null) {
                listener.onContainerShown();
            }
        }
    }

    /**
     * 设置播放控件子项隐藏与显示
     */
    private void setContainerChildViewVisibility(boolean visible) {
        // Leaves the title alone once setTitleVisibility(GONE) has hidden it.
        if (mTitleTv != null && !isTitleHidden) {
            mTitleTv.setVisibility(visible ? VISIBLE : GONE);
        }
        if (mPlayerImg != null) {
            mPlayerImg.setVisibility(visible ? VISIBLE : GONE);
        }
        setFullScreenBtnVisibility(visible);
    }

    /**
     * 全屏按钮抖动提示动画
     */
    public void animateFullscreenBtn() {
        // Hides the title, play and next/last buttons, and sets isAnimating so
        // setLoadingVisibility won't bring the play button back until setContainerState clears it.
        // The set's 1000 ms duration applies to each animator, and repeat count 3 gives four
        // passes of the ten keyframes.
        if (mFullscreenBtn == null) {
            return;
        }
        setContainerChildViewVisibility(false);
        isAnimating = true;
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mFullscreenBtn, "scaleX", 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mFullscreenBtn, "scaleY", 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(mFullscreenBtn, "rotation", 0.0f, -3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 0.0f);
        scaleXAnim.setRepeatCount(3);
        scaleYAnim.setRepeatCount(3);
        rotationAnim.setRepeatCount(3);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(scaleXAnim, scaleYAnim, rotationAnim);
        animatorSet.start();
    }

    /**
     * Removing first keeps at most one pending hide per call chain, so the 3000 ms always count
     * from the latest show.
     */
    private void scheduleContainerHide() {
        if (mContainerLayout != null) {
            mContainerLayout.removeCallbacks(hideContainerRunnable);
            mContainerLayout.postDelayed(hideContainerRunnable, DELAY_HIDE_CONTAINER);
        }
    }

    public void completeProgress() {
        // Fills both bars to their max and shows the paused look; the seek bar change also reaches
        // onProgressChanged.
        if (!isCompleted && mSeekBar != null && mBottomProgress != null && mPlayerImg != null) {
            mSeekBar.setProgress(mSeekBar.getMax());
            mBottomProgress.setProgress(mBottomProgress.getMax());
            mPlayerImg.setSelected(true);
        }
    }

    public void setLoadingVisibility(boolean show) {
        if (mBottomClipProgress != null && mCenterProgressWheel != null) {
            // After completion only the bottom clip bar reflects loading; otherwise the center
            // wheel does, and unless the button shake is running the play and next/last buttons
            // take the opposite state. mPlayerImg is not null-checked.
            if (isCompleted) {
                mBottomClipProgress.setVisibility(show ? VISIBLE : GONE);
            } else {
                mCenterProgressWheel.setVisibility(show ? VISIBLE : GONE);
                if (!isAnimating) {
                    mPlayerImg.setVisibility(show ? GONE : VISIBLE);
                    setFullScreenBtnVisibility(show ? false : true);
                }
            }
        }
    }

    public void markCompleted() {
        // Until clearCompleted, setContainerState, restoreContainerFromTips and completeProgress
        // do nothing.
        isCompleted = true;
        // The views are used without null checks; making the container unclickable stops onClick
        // from reacting.
        mContainerLayout.setVisibility(GONE);
        mContainerLayout.setClickable(false);
        mBottomProgress.setVisibility(View.GONE);
    }

    /**
     * A new play in this layout after the end (replay, the next video): the controls come back as
     * at a play's start.
     */
    public void clearCompleted() {
        // Only acts when completed; setContainerState(false) shows the controls and starts the
        // auto-hide timer.
        if (isCompleted) {
            isCompleted = false;
            mContainerLayout.setClickable(true);
            setContainerState(false);
        }
    }

    /************************************* 亮度与音量控制条 ********************************************/
    public void setTopVBMaxProgress(int max) {
        if (mProgressTopVB != null) {
            mProgressTopVB.setMax(max);
        }
    }

    /**
     * Only landscape changes anything: 30 dp height, wrap width, 30 dp top margin, centered with a
     * background; portrait leaves the current params as they are.
     */
    public void setTopVBStatus(boolean isLandscape) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mLayoutTopVB.getLayoutParams();
        if (isLandscape) {
            layoutParams.height = ScreenUtil.dp2px(30.0f);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins(0, ScreenUtil.dp2px(30.0f), 0, 0);
            mProgressTopVB.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLayoutTopVB.setGravity(Gravity.CENTER);
            mLayoutTopVB.setBackgroundResource(R.drawable.shape_bg_black_60p);
        }
    }

    public void showTopVBProgress(boolean isLandscape, boolean isVolumne, int progressValue) {
        if (mProgressTopVB == null || mLayoutTopVB == null || mImgTopIconVB == null) {
            return;
        }
        // Negative values are ignored. Icon buckets: 0, then 1–33, 34–66, 67–100, e.g. 50 picks
        // the _66 icon; above 100 the icon stays but the box still shows and takes the value. The
        // hide is restarted on each call.
        if (progressValue >= 0) {
            if (progressValue == 0) {
                setTopVBIconImgResource(isVolumne ? R.drawable.player_icon_volume_0 : R.drawable.player_icon_brightness_33);
            } else if (progressValue <= 33) {
                setTopVBIconImgResource(isVolumne ? R.drawable.player_icon_volume_33 : R.drawable.player_icon_brightness_33);
            } else if (progressValue <= 66) {
                setTopVBIconImgResource(isVolumne ? R.drawable.player_icon_volume_66 : R.drawable.player_icon_brightness_66);
            } else if (progressValue <= 100) {
                setTopVBIconImgResource(isVolumne ? R.drawable.player_icon_volume_100 : R.drawable.player_icon_brightness_100);
            }
            mLayoutTopVB.setVisibility(View.VISIBLE);
            mLayoutTopVB.removeCallbacks(hideIndicatorRunnable);
            mLayoutTopVB.postDelayed(hideIndicatorRunnable, isLandscape ? DELAY_SHORT : DELAY_LONG);
            mProgressTopVB.setProgress(progressValue);
        }
    }

    private void setTopVBIconImgResource(int resId) {
        mImgTopIconVB.setImageResource(resId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (listener != null) {
            listener.onWindowFocusChange(hasWindowFocus);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        // Any child removal cancels the pending container hide before the removal itself.
        if (mContainerLayout != null) {
            mContainerLayout.removeCallbacks(hideContainerRunnable);
        }
        super.onViewRemoved(child);
    }

    public void setCoverImg(String imgUrl) {
        if (mCoverImg != null) {
            // The URL goes through LoadImageUtil.getUri and is loaded with a dp2px(0) last
            // argument.
            LoadImageUtil.loadImage(mCoverImg, LoadImageUtil.getUri(imgUrl), ScreenUtil.dp2px(0));
        }
    }

    public void setCoverImgVisibility(@Visibility int visibility) {
        if (mCoverImg != null) {
            mCoverImg.setVisibility(visibility);
        }
    }

    @OnClick({R.id.player_next_img, R.id.player_last_img})
    public void onFullScreenListPlayClick(View view) {
        // When ClickUtil.isFastDoubleClick() returns true the click is dropped and no listener call is made.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Next reports true and last reports false.
        if (view.getId() == R.id.player_next_img) {
            if (listener != null) {
                listener.onPlayNextOrLast(true);
            }
        } else if (view.getId() == R.id.player_last_img) {
            if (listener != null) {
                listener.onPlayNextOrLast(false);
            }
        }
    }

    public void setCoverBlackBgVisibility(@Visibility int visibility) {
        if (mCoverBgView != null) {
            mCoverBgView.setVisibility(visibility);
        }
    }

    public void setLastPlayBtnShouldShow(boolean isLastShown) {
        // Only records the flag; the button follows it at the next setFullScreenBtnVisibility call
        // in full screen.
        this.isLastPlayShown = isLastShown;
    }

    public void setLastPlayVisibility(boolean visibility) {
        if (mPlayLastImg != null) {
            // The flag changes only when the button is bound.
            isLastPlayShown = visibility;
            mPlayLastImg.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    public void setNextPlayVisibility(boolean visibility) {
        if (mPlayNextImg != null) {
            mPlayNextImg.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    public void setFullScreenBtnVisibility(boolean isVisible) {
        // Despite the name it drives the next/last buttons, not mFullscreenBtn, and does nothing
        // outside full screen; the last button also needs isLastPlayShown.
        if (isFullScreen) {
            if (mPlayNextImg != null) {
                mPlayNextImg.setVisibility(isVisible ? VISIBLE : GONE);
            }
            if (isLastPlayShown && mPlayLastImg != null) {
                mPlayLastImg.setVisibility(isVisible ? VISIBLE : GONE);
            }
        }
    }

    public void setTopWidgetVisibility(boolean visibility) {
        if (mWidgetRl != null) {
            mWidgetRl.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * The status bar views are handed to the host to fill.
     */
    public ImageView getSignalView() {
        return mSignalImg;
    }

    public ImageView getBatteryView() {
        return mBatteryImg;
    }

    public TextView getTimeView() {
        return mTimeTv;
    }

    public void setPalyerBtnDrawable(boolean isFullScreenPlay) {
        // Picks the full-screen or normal play/pause selector as background.
        if (mPlayerImg != null) {
            mPlayerImg.setBackground(isFullScreenPlay ?
                    (getResources().getDrawable(R.drawable.player_selector_play_fullscreen_pause)) : getResources().getDrawable(R.drawable.player_selector_play_pause));
        }
    }
    /**************************** 播放事件监听 *********************************/
    public void setOnVideoViewListener(OnVideoViewListener listener) {
        // A single listener, replaced on each call; every call site here checks it for null first.
        this.listener = listener;
    }

    /**
     * onContainerVisibilityChanged gets true when the controls appear; onTipsShown and
     * onTipsDismissed bracket the center tips panel.
     */
    public interface OnVideoViewListener {
        void onPlayerClick();
        void onBackClick2(View view);
        void onPlayPauseClick(View view, boolean isPlaying);
        void onStartTrackingTouch2(SeekBar seekBar);
        void onProgressChanged2(SeekBar seekBar, int progress, boolean fromUser, boolean isForward);
        void onStopTrackingTouch2(SeekBar seekBar, boolean isForward);
        void onCenterTipsClick2(View view, @TipsType int tipsType);
        void onCollectClick2(View view);
        void onFullscreenClick2(View view, boolean isFull);
        void onWindowFocusChange(boolean hasWindowFocus);
        void onPlayNextOrLast(boolean isNext);
        void onContainerVisibilityChanged(boolean isShown);
        void onTipsShown();
        void onTipsDismissed();
        void onContainerShown();
    }
}
