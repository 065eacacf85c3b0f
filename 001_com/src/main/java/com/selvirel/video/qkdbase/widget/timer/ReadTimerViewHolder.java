/*
 * Places a draggable countdown view (ReadTimerViewExNew) on an activity's content FrameLayout and
 * drives its countdown. When the view fires its countdown action, a PushRedPacketPresenter
 * requests the red packet with the id and secret set through the chained setters. The presenter
 * answers through getPushRedPacketSuccess or getPushRedPacketFailed, which write the income into
 * the view and may notify the Callback. The activity, view and container are held only through
 * WeakReferences, so each timer method is guarded by ReferenceUtils.checkNull and does nothing
 * once the view is gone. Callers set id and secret, then call initTimer and createTimer, then the
 * start, pause, resume, complete and cancel calls, and finally releaseAndStore and release.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.sdk.redpacket.model.PushRedPacketModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.presenter.impl.PushRedPacketPresenter;
import com.selvirel.video.qkdbase.view.IPushRedPacketView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class ReadTimerViewHolder implements IPushRedPacketView, IViewHolder {

    private static final String TAG = ReadTimerViewHolder.class.getSimpleName();

    public static final int READ_TIMER_WIDTH_BIG = 130;
    public static final int READ_TIMER_WIDTH = 60;
    /**
     * Sizes and margins are in dp and are converted with ScreenUtil.dp2px when the layout params
     * are built.
     */
    private static final int READ_TIMER_HEGIT = 115;
    private static final int READ_TIMER_VER_MARGIN = 75;
    public static final int STATUS_NORMAL_TIPS = 0;
    private WeakReference<BaseActivity> mContext;

    private WeakReference<ReadTimerViewExNew> mReadTimerView;
    private WeakReference<ViewGroup> mReadTimerViewGroup;

    private int mCurrentStatus = STATUS_NORMAL_TIPS;
    private PushRedPacketPresenter mPushRedPacketPresenter;
    private String mRedPacketId;
    private String mRedPacketSecret;
    private CustomFloatTouchListener mReadTimerTouchListener;
    private ConcurrentHashMap<String, WeakReference<ReadTimerViewExNew>> mViewMap = new ConcurrentHashMap<>();

    private Callback mCallback;

    public ReadTimerViewHolder(Callback callback) {
        mCallback = callback;
    }

    /**
     * Both setters return this so they can be chained. The countdown listener reads the fields
     * when it fires, so values set later still take effect.
     */
    @Override
    public ReadTimerViewHolder setmRedPacketId(String mRedPacketId) {
        this.mRedPacketId = mRedPacketId;
        return this;
    }

    @Override
    public ReadTimerViewHolder setmRedPacketSecret(String mRedPacketSecret) {
        this.mRedPacketSecret = mRedPacketSecret;
        return this;
    }

    @Override
    public int getReadTimerStatus() {
        // Returns STATUS_NORMAL_TIPS (0) when there is no view, so callers cannot tell a missing
        // view from one that has not started.
        return mReadTimerView != null && mReadTimerView.get() != null ? mReadTimerView.get().getmRedPacketStatus() : STATUS_NORMAL_TIPS;
    }

    /**
     * A new presenter is created on every call. In the same activity class, the existing view and
     * its countdown are kept unless the view or container reference is empty. The activity is cast
     * to BaseActivity, so any other Activity throws ClassCastException.
     */
    @Override
    public void initTimer(Activity activity, int src) {
        mPushRedPacketPresenter = new PushRedPacketPresenter(this);
        // a different activity class: detach the old view and rebuild it in the new one
        if (!ReferenceUtils.checkNull(mContext) && !mContext.get().getClass().equals(activity.getClass())) {
            releaseAndStore();
            mContext = new WeakReference<>((BaseActivity) activity);
            realInitView(src);
        } else {
            mContext = new WeakReference<>((BaseActivity) activity);
            if (ReferenceUtils.checkNull(mReadTimerViewGroup) || ReferenceUtils.checkNull(mReadTimerView)) {
                realInitView(src);
            }
        }
    }

    private void realInitView(int src) {
        // Only a FrameLayout content root is used, because the view gets FrameLayout.LayoutParams
        // with gravity. Otherwise nothing is added and later timer calls find no view.
        mReadTimerViewGroup = new WeakReference<>((ViewGroup) mContext.get().findViewById(android.R.id.content));
        if (mReadTimerViewGroup.get() instanceof FrameLayout) {
            mReadTimerTouchListener = new CustomFloatTouchListener(ContextUtil.getContext());
            initReadTimerViewLayout(src);
            mReadTimerViewGroup.get().addView(mReadTimerView.get());
            mReadTimerView.get().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            });
            // handleShow runs only after the view has been added to the container.
            if (mCallback != null) {
                mCallback.handleShow(mRedPacketId);
            }
        }
    }

    @Override
    public void createTimer(int totalMillis, int interval) {
        if (!ReferenceUtils.checkNull(mReadTimerView)) {
            mReadTimerView.get().createTimer(totalMillis, interval);
        }
    }

    private void initReadTimerViewLayout(int src) {
        // After addView the container holds the only strong reference to the view; the holder
        // keeps just a weak one.
        mReadTimerView = new WeakReference<>(new ReadTimerViewExNew(mContext.get()));
        // When the view reports the countdown action, the red packet is requested with the current
        // id and secret.
        mReadTimerView.get().setmCountDownActionListener(() -> mPushRedPacketPresenter.requestPushRedPacket(mRedPacketId, mRedPacketSecret));
        mReadTimerTouchListener.setTag(src);
        mReadTimerView.get().setScaleX(1.0f);
        mReadTimerView.get().setScaleY(1.0f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtil.dp2px(mContext.get(), READ_TIMER_WIDTH), ScreenUtil.dp2px(mContext.get(), READ_TIMER_HEGIT));
        // The default x places the view's left edge 74dp from the screen's right edge. For
        // example, at 3 px per dp on a 1080 px screen, the margin is 1080 - 222 = 858 px, and a
        // 60dp (180 px) view ends at 1038 px.
        int initHorMargin = ScreenUtil.getScreenWidth(mContext.get()) - ScreenUtil.dp2px(mContext.get(), 74);
        int initVerMargin = ScreenUtil.dp2px(mContext.get(), READ_TIMER_VER_MARGIN);
        // saved position of the dragged timer, falling back to the default corner
        int rightMargin = SpUtil.getData("read_timer_position_x" + src, 0) != 0 ?
                SpUtil.getData("read_timer_position_x" + src, 0) : initHorMargin;
        // Saved positions are keyed per src. A stored 0 counts as no saved value, so a view saved
        // at margin 0 reopens at the default.
        int bottomMargin = SpUtil.getData("read_timer_position_y" + src, 0) != 0 ?
                SpUtil.getData("read_timer_position_y" + src, 0) : initVerMargin;
        // With LEFT|BOTTOM gravity, the stored x goes into the left slot of setMargins(left, top,
        // right, bottom) and the y into the bottom slot.
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.setMargins(rightMargin, 0, 0, bottomMargin);
        mReadTimerView.get().setLayoutParams(layoutParams);
        if (mReadTimerTouchListener != null) {
            mReadTimerView.get().setOnTouchListener(mReadTimerTouchListener);
            mReadTimerTouchListener.setmCallBack(new FloatTouchCallBack() {
                @Override
                public void onTouchClick() {
                    if (mCallback != null) {
                        mCallback.handleClick(mRedPacketId);
                    }
                }

                @Override
                public void onTouchMove() {
                    super.onTouchMove();
                }

                @Override
                public void onTouchUp() {
                    super.onTouchUp();
                }

                @Override
                public void onAnimationEnd() {
                    super.onAnimationEnd();
                }
            });
        }
    }

    @Override
    public void startTimer() {
        if (!ReferenceUtils.checkNull(mReadTimerView)) {
            mReadTimerView.get().startCountDownTimer();
        }
    }

    @Override
    public void pauseTimer() {
        if (!ReferenceUtils.checkNull(mReadTimerView)) {
            mReadTimerView.get().pauseCountDownTimer();
        }
    }

    @Override
    public void cancelTimer() {
        if (!ReferenceUtils.checkNull(mReadTimerView)) {
            mReadTimerView.get().cancelCountDownTimer();
        }
    }

    @Override
    public void completeTimer() {
        if (!ReferenceUtils.checkNull(mReadTimerView)) {
            // The view is left untouched while its status is 6, 4 or 3.
            if (mReadTimerView.get().getmRedPacketStatus() != 6
                    && mReadTimerView.get().getmRedPacketStatus() != 4
                    && mReadTimerView.get().getmRedPacketStatus() != 3) {
                mReadTimerView.get().completeCountDownTimer();
            }
        }
    }

    @Override
    public void resumeTimer() {
        if (!ReferenceUtils.checkNull(mReadTimerView)) {
            // A view still in STATUS_NORMAL_TIPS has never counted, so it is started from scratch
            // instead of resumed.
            if (mReadTimerView.get().getmRedPacketStatus() == STATUS_NORMAL_TIPS) {
                mReadTimerView.get().startCountDownTimer();
            } else {
                mReadTimerView.get().resumeCountDownTimer();
            }
        }
    }

    /**
     * Removes the view from the screen but keeps the callback, presenter and context, so initTimer
     * can rebuild the view in another activity. Clearing the weak reference makes checkNull treat
     * the view as gone, which lets the next initTimer rebuild it.
     */
    @Override
    public void releaseAndStore() {
        if (!ReferenceUtils.checkNull(mReadTimerView)) {
            mReadTimerView.get().release();
            mReadTimerView.get().setVisibility(View.GONE);
            if (!ReferenceUtils.checkNull(mReadTimerViewGroup)) {
                mReadTimerViewGroup.get().removeView(mReadTimerView.get());
            }
            mReadTimerView.clear();
        }
    }

    /**
     * Full teardown: afterwards no Callback method is called and the presenter is destroyed. It
     * does not remove the view from its container, so callers that need it off screen call
     * releaseAndStore first, as TimerManager.init does.
     */
    @Override
    public void release() {
        mCallback = null;
        if (!ReferenceUtils.checkNull(mContext)) {
            mContext.clear();
            mContext = null;
        }
        if (!ReferenceUtils.checkNull(mReadTimerView)) {
            mReadTimerView.get().release();
            mReadTimerView.clear();
        }
        if (!ReferenceUtils.checkNull(mReadTimerViewGroup)) {
            mReadTimerViewGroup.clear();
        }
        if (mPushRedPacketPresenter != null) {
            mPushRedPacketPresenter.onDestroy();
        }
        mPushRedPacketPresenter = null;
        mReadTimerTouchListener = null;
    }

    @Override
    public void getPushRedPacketSuccess(PushRedPacketModel model) {
        // A null model or an empty balance shows "0" and skips handlePickup. A balance is shown
        // and reported only while a callback is still set.
        if (model == null || TextUtils.isEmpty(model.getBalance())) {
            if (!ReferenceUtils.checkNull(mReadTimerView)) {
                mReadTimerView.get().setmRedPacketIncome("0");
            }
        } else if (mReadTimerView.get() != null && mCallback != null) {
            mReadTimerView.get().setmRedPacketIncome(model.getBalance());
            mCallback.handlePickup(mRedPacketId);
        }
    }

    @Override
    public void getPushRedPacketFailed(int code, String message) {
        if (mReadTimerView.get() != null) {
            mReadTimerView.get().setmRedPacketIncome("0");
        }
    }

    @Override
    public void handleLoginSuccess() {
        if (!ReferenceUtils.checkNull(mReadTimerView) && mPushRedPacketPresenter != null
                && mReadTimerView.get().getmRedPacketStatus() == 3) {
            mPushRedPacketPresenter.requestPushRedPacket(mRedPacketId, mRedPacketSecret);
        }
    }

}
