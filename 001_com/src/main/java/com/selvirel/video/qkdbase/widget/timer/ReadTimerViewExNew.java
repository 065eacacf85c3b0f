/*
 * Shows a red-packet countdown badge that fills a progress bar while a pausable timer runs, then
 * switches to either an opened-packet prompt or a claimed-amount view. Callers build the timer
 * with createTimer, then drive it through startCountDownTimer, pauseCountDownTimer,
 * resumeCountDownTimer and cancelCountDownTimer, each of which acts only when mRedPacketStatus
 * holds the status it expects. Near the end of the countdown, or when completeCountDownTimer cuts
 * it short, the listener is told at most once so the owner can fetch the income. The owner hands
 * the amount back through setmRedPacketIncome, which reopens the packet to show it. openRedPacket
 * picks the final look from OS.isOsIdPresent and from whether an income string is set.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.widget.timer.model.CountDownTimerWithPause;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 阅读态推送红包 新版本
 */
public class ReadTimerViewExNew extends FrameLayout {


    /**
     * Status values stored in mRedPacketStatus; start needs UNSTART, pause needs ON_GOING, and
     * resume needs PAUSE, so each call is a no-op from any other status.
     */
    public static final int RED_PACKET_STATUS_UNSTART = 0;
    public static final int RED_PACKET_STATUS_ON_GOING = 1;
    public static final int RED_PACKET_STATUS_PAUSE = 2;
    public static final int RED_PACKET_STATUS_NOT_PICKUP = 3;
    public static final int RED_PACKET_STATUS_PICKUP_SUCCESS = 4;
    public static final int RED_PACKET_STATUS_CANCEL = 5;
    /**
     * Set by openRedPacket when the countdown is over but no income string has arrived yet;
     * setmRedPacketIncome reopens the packet from this state.
     */
    public static final int RED_PACKET_STATUS_PICKUP_IN_PROGRESS = 6;//倒计时结束

    public static final String TAG = ReadTimerViewExNew.class.getSimpleName();

    /**
     * Only the most recently created set is kept; each tick, completion and open replaces it, so
     * release cancels only the latest one.
     */
    private AnimatorSet mAnimSet;
    @BindView(R.id.iv_tip)
    ImageView mIvTip;
    @BindView(R.id.rl_money)
    RelativeLayout mRlMoney;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.iv_bg_main)
    ImageView mIvBgMain;
    @BindView(R.id.iv_bg_top)
    ImageView mIvBgTop;
    @BindView(R.id.iv_coin_small)
    ImageView mIvCoinSmall;
    @BindView(R.id.iv_status)
    ImageView mIvStatus;
    @BindView(R.id.ll_count_down)
    LinearLayout mLlCountDown;
    @BindView(R.id.fl_status)
    FrameLayout mFlStatus;
    @BindView(R.id.tv_count_down)
    TextView mTvCountDown;
    @BindView(R.id.pb_count_down)
    ProgressBar mPbCountDown;

    private AtomicInteger mRedPacketStatus = new AtomicInteger(RED_PACKET_STATUS_UNSTART);
    private String mRedPacketIncome = "";

    private CountDownTimerWithPause mCountDownTimer;
    private boolean mPause = true;
    /**
     * Second last shown in mTvCountDown; -1 makes the first tick always redraw and animate the
     * text.
     */
    private int mLastSecond = -1;
    /**
     * Keeps the countDownComplete callback to at most one call per timer; createTimer resets it.
     */
    private AtomicBoolean mHasSendedGainIncomeReq = new AtomicBoolean(false);
    private CountDownActionListener mCountDownActionListener;
    /**
     * 倒计时完成的时候回调
     */
    public interface CountDownActionListener {
        /**
         * Called at most once per timer, when five or fewer seconds remain or when the countdown
         * is completed early, and only while OS.isOsIdPresent is true.
         */
        void countDownComplete();
    }

    public ReadTimerViewExNew(Context context) {
        this(context, null);
    }

    public ReadTimerViewExNew(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadTimerViewExNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_push_red_packet, this);
        ButterKnife.bind(this);
    }

    public int getmRedPacketStatus() {
        return mRedPacketStatus.get();
    }

    /**
     * Stores the amount and, if the packet already ended in PICKUP_IN_PROGRESS or NOT_PICKUP,
     * reruns openRedPacket so that a non-empty amount can switch the view to the success look.
     */
    public void setmRedPacketIncome(String mRedPacketIncome) {
        this.mRedPacketIncome = mRedPacketIncome;
        if (mRedPacketStatus.get() == RED_PACKET_STATUS_PICKUP_IN_PROGRESS || mRedPacketStatus.get() == RED_PACKET_STATUS_NOT_PICKUP) {
            openRedPacket();
        }
    }

    public void setmCountDownActionListener(CountDownActionListener mCountDownActionListener) {
        this.mCountDownActionListener = mCountDownActionListener;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the timer here keeps ticks from touching views after the view leaves the
        // window; the status becomes CANCEL if a timer existed.
        cancelCountDownTimer();
        super.onDetachedFromWindow();
    }

    /**
     * Resets the status to UNSTART in every case, but replaces the timer and clears the tick,
     * callback and income state only when maxCountDownTime is positive; otherwise any existing
     * timer stays as it was. The new timer does not run until startCountDownTimer is called.
     */
    public void createTimer(long maxCountDownTime, int countStep) {
        mRedPacketStatus.set(RED_PACKET_STATUS_UNSTART);
        if (maxCountDownTime > 0) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mLastSecond = -1;
            mHasSendedGainIncomeReq.set(false);
            // Clearing the old amount makes openRedPacket treat this round as unpaid instead of
            // showing the previous round's income.
            mRedPacketIncome = "";
            mCountDownTimer = new CountDownTimerWithPause(maxCountDownTime, countStep) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d("show----", "onTick:" + millisUntilFinished);
                    mLlCountDown.setVisibility(VISIBLE);
                    // Elapsed time divided by countStep, using integer division. Example:
                    // maxCountDownTime 30000 and countStep 30, with 15000 ms left, gives (30000 -
                    // 15000) / 30 = 500.
                    int progress = Math.round((maxCountDownTime - millisUntilFinished) / countStep);
                    mPbCountDown.setProgress(progress);
                    mPbCountDown.setSecondaryProgress(progress);
                    // Maps progress 0..1000 onto 30..0 seconds with integer math: progress 500
                    // gives 30 - 15000/1000 = 15, and progress 990 gives 30 - 29 = 1.
                    int second = 30 - progress * 30 / 1000;
                    // The text update and pop animation run only when the whole second changes, so
                    // several ticks within one second redraw nothing.
                    if (second != mLastSecond) {
                        String countText = StringUtils.getString(R.string.str_count_down_second, String.valueOf(second));
                        mTvCountDown.setText(countText);
                        mAnimSet = new AnimatorSet();
                        ObjectAnimator animScaleXStatus = ObjectAnimator.ofFloat(mTvCountDown, "scaleX", 0f, 1f, 1.2f, 1f);
                        ObjectAnimator animScaleYStatus = ObjectAnimator.ofFloat(mTvCountDown, "scaleY", 0f, 1f, 1.2f, 1f);
                        mAnimSet.setDuration(360);
                        mAnimSet.play(animScaleXStatus).with(animScaleYStatus);
                        mAnimSet.start();
                        mLastSecond = second;
                        //剩余5s以内时满足条件请求领取红包接口，只请求一次
                        if (second <= 5 && !mHasSendedGainIncomeReq.get() && OS.isOsIdPresent(ContextUtil.getContext())) {
                            if (mCountDownActionListener != null) {
                                mCountDownActionListener.countDownComplete();
                                // The flag is set only when a listener exists, so with no listener
                                // a later tick inside the last five seconds can still fire once a
                                // listener is attached.
                                mHasSendedGainIncomeReq.compareAndSet(false, true);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    Log.d("show----", "onFinish:");
                    // Natural end of the countdown; the listener is not called here, only from
                    // onTick and completeCountDownTimer.
                    openRedPacket();
                }
            };
        }
    }

    public void startCountDownTimer() {
        // Starts only from UNSTART, so a second call, or a call after pause, cancel or finish,
        // does nothing.
        if (mCountDownTimer != null && mRedPacketStatus.get() == RED_PACKET_STATUS_UNSTART) {
            mCountDownTimer.start();
            mRedPacketStatus.set(RED_PACKET_STATUS_ON_GOING);
        }
    }

    public void resumeCountDownTimer() {
        // Resumes only a paused timer; resuming a running or cancelled one is ignored.
        if (mCountDownTimer != null && mRedPacketStatus.get() == RED_PACKET_STATUS_PAUSE) {
            mCountDownTimer.resume();
            mRedPacketStatus.set(RED_PACKET_STATUS_ON_GOING);
        }
    }

    public void pauseCountDownTimer() {
        // Pauses only a running timer, so a repeated pause keeps the status at PAUSE without a
        // second call into the timer.
        if (mCountDownTimer != null && mRedPacketStatus.get() == RED_PACKET_STATUS_ON_GOING) {
            mCountDownTimer.pause();
            mRedPacketStatus.set(RED_PACKET_STATUS_PAUSE);
        }
    }

    public void cancelCountDownTimer() {
        // Nulling the timer makes start, pause, resume and complete no-ops until createTimer
        // builds a new one.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mRedPacketStatus.set(RED_PACKET_STATUS_CANCEL);
        }
    }

    /**
     * 立即结束倒计时，进度条动画补满后打开红包
     */
    public void completeCountDownTimer() {
        // Does nothing if no timer exists, so a call after cancel or after an earlier completion
        // is a no-op.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mAnimSet = new AnimatorSet();
            // Starts the fill from the bar's current progress and animates to its max, on the
            // same scale that the ticks use.
            ValueAnimator animProgress = ValueAnimator.ofInt(mPbCountDown.getProgress(), mPbCountDown.getMax());
            animProgress.setDuration(360);
            animProgress.addUpdateListener(animation -> {
                Integer progress = (Integer) animation.getAnimatedValue();
                mPbCountDown.setProgress(progress);
                mPbCountDown.setSecondaryProgress(progress);
            });
            animProgress.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Hides the seconds text and the status icon while the bar fills.
                    mTvCountDown.setVisibility(GONE);
                    mIvStatus.setVisibility(GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // openRedPacket sets the final status; the compareAndSet then fires the
                    // listener only if the onTick path has not already done so.
                    openRedPacket();
                    if (mCountDownActionListener != null && OS.isOsIdPresent(ContextUtil.getContext())
                            && mHasSendedGainIncomeReq.compareAndSet(false, true)) {
                        mCountDownActionListener.countDownComplete();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            mAnimSet.play(animProgress);
            mAnimSet.start();
        }
    }

    /**
     * Shared end step for onFinish, completeCountDownTimer and setmRedPacketIncome. It casts
     * getLayoutParams to FrameLayout.LayoutParams, so the view needs layout params of that type.
     */
    private void openRedPacket() {
        mAnimSet = new AnimatorSet();
        // With OS.isOsIdPresent true the packet shows the claimed state, or waits for the amount;
        // otherwise it shows the opened-packet image with the tip.
        if (OS.isOsIdPresent(ContextUtil.getContext())) {
            mIvTip.setVisibility(View.GONE);
            // No amount yet: mark PICKUP_IN_PROGRESS and wait; setmRedPacketIncome calls back in
            // here once the amount is set.
            if (TextUtils.isEmpty(mRedPacketIncome)) {
                mRedPacketStatus.set(RED_PACKET_STATUS_PICKUP_IN_PROGRESS);
                mTvCountDown.setVisibility(GONE);
                mIvStatus.setVisibility(GONE);
            } else {
                mRedPacketStatus.set(RED_PACKET_STATUS_PICKUP_SUCCESS);
                mLlCountDown.setVisibility(GONE);
                mIvStatus.setVisibility(VISIBLE);
                // Shrinks a 130dp badge to 60dp and moves the left margin 70dp right, keeping the
                // right edge fixed: left + 130 = (left + 70) + 60. Any other width is left
                // untouched.
                if (((LayoutParams) getLayoutParams()).width == ScreenUtil.dp2px(ContextUtil.getContext(), 130f)) {
                    ((LayoutParams) getLayoutParams()).width = ScreenUtil.dp2px(ContextUtil.getContext(), 60f);
                    LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                    int left = ((LayoutParams) getLayoutParams()).leftMargin;
                    layoutParams.setMargins(left + ScreenUtil.dp2px(ContextUtil.getContext(), 70f), 0, 0, ((LayoutParams) getLayoutParams()).bottomMargin);
                }
                mTvMoney.setText("+" + mRedPacketIncome);
                mRlMoney.setVisibility(VISIBLE);
                mIvCoinSmall.setVisibility(View.GONE);
                mIvStatus.setImageResource(R.drawable.red_packet_pick_success);
                // Each bringToFront raises its view within its own parent, so where these views
                // share a parent, mFlStatus ends on top, then mIvBgMain, then mRlMoney.
                mRlMoney.bringToFront();
                mIvBgMain.bringToFront();
                mFlStatus.bringToFront();
                ObjectAnimator animAlpha = ObjectAnimator.ofFloat(mIvStatus, "alpha", 0f, 1f);
                animAlpha.setDuration(360);
                ObjectAnimator animRotationYStatus = ObjectAnimator.ofFloat(mIvBgTop, "rotationY", 0f, 180f);
                animRotationYStatus.setDuration(360);
                ObjectAnimator animTranslateYStatus = ObjectAnimator.ofFloat(mRlMoney, "translationY", ScreenUtil.dp2px(getContext(), 40f), 0f);
                animTranslateYStatus.setDuration(500);
                // Plays together: the status fades in and the top background flips over 360 ms,
                // while the money slides up from 40dp below over 500 ms.
                mAnimSet.play(animAlpha).with(animRotationYStatus).with(animTranslateYStatus);
                mAnimSet.start();
            }
        } else {
            mRedPacketStatus.set(RED_PACKET_STATUS_NOT_PICKUP);
            mLlCountDown.setVisibility(GONE);
            mIvStatus.setVisibility(VISIBLE);
            // Reverse of the success resize: a 60dp badge grows to 130dp and its left margin moves
            // 70dp left, again keeping the right edge in place.
            if (((LayoutParams) getLayoutParams()).width == ScreenUtil.dp2px(ContextUtil.getContext(), 60f)) {
                ((LayoutParams) getLayoutParams()).width = ScreenUtil.dp2px(ContextUtil.getContext(), 130f);
                ((LayoutParams) getLayoutParams()).setMargins(((LayoutParams) getLayoutParams()).leftMargin - ScreenUtil.dp2px(ContextUtil.getContext(), 70f), 0, 0, ((LayoutParams) getLayoutParams()).bottomMargin);
            }
            mIvStatus.setImageResource(R.drawable.red_packet_open);
            mIvTip.setVisibility(View.VISIBLE);
            ObjectAnimator animScaleXStatus = ObjectAnimator.ofFloat(mIvStatus, "scaleX", 0f, 1f, 1.1f, 1f);
            ObjectAnimator animScaleYStatus = ObjectAnimator.ofFloat(mIvStatus, "scaleY", 0f, 1f, 1.1f, 1f);
            ObjectAnimator animScaleXTip = ObjectAnimator.ofFloat(mIvTip, "scaleX", 0f, 1f, 1.1f, 1f);
            ObjectAnimator animScaleYTip = ObjectAnimator.ofFloat(mIvTip, "scaleY", 0f, 1f, 1.1f, 1f);
            // The set's duration overrides each child animator, so all four scale pops take 360
            // ms.
            mAnimSet.setDuration(360);
            mAnimSet.play(animScaleXStatus).with(animScaleYStatus).with(animScaleXTip).with(animScaleYTip);
            mAnimSet.start();
        }
    }

    /**
     * Stops the timer, setting CANCEL if one existed, and cancels the latest AnimatorSet;
     * createTimer must run again before the timer methods act.
     */
    public void release() {
        mLastSecond = -1;
        cancelCountDownTimer();
        this.clearAnimation();
        if (mAnimSet != null) {
            mAnimSet.cancel();
            mAnimSet = null;
        }
    }

}
