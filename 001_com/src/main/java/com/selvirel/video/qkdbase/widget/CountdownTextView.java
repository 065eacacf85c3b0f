/*
 * Text view that counts whole seconds down, showing the remaining count before an optional extra
 * text, and tells a listener when counting starts and ends. Each tick is this view posted as a
 * Runnable one second later. run decrements the count and reposts itself unless paused. On
 * reaching zero it reports onFinish and refills the count for the next startCountdown.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

public class CountdownTextView extends TextView implements Runnable{
    private int mCountdownTime;
    private int mCurrentTime;
    private String mExtraText;
    private OnCountdownListener mListener;
    private boolean mHadStart;
    private boolean mHideCountdownTime;
    private boolean mPause;

    public CountdownTextView(Context context) {
        this(context, null);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountdownTextView);
        // countdown_time defaults to 15, giving an initial text of "15s｜" followed by the extra
        // text, which is empty when unset.
        mCountdownTime = typedArray.getInt(R.styleable.CountdownTextView_countdown_time, 15);
        mExtraText = typedArray.getString(R.styleable.CountdownTextView_extra_text);
        typedArray.recycle();
        mCurrentTime = mCountdownTime;
        if (TextUtils.isEmpty(mExtraText)) {
            mExtraText = "";
        }
        setText(mCurrentTime + "s｜" + mExtraText);
    }

    public void hideCountdownTime() {
        mHideCountdownTime = true;
    }
    public boolean isHideCountdownTime() {
        return mHideCountdownTime;
    }

    public void setCountdownTime(int time) {
        mCountdownTime = time;
        mCurrentTime = time;
        // A time of 0 or less, or a hidden count, shows only the extra text.
        if (mCountdownTime > 0  && !mHideCountdownTime) {
            setText(mCurrentTime + "s｜" + mExtraText);
        } else {
            setText(mExtraText);
        }
        // A tap ends the countdown early: the pending tick is removed and onFinish reported.
        // mCurrentTime keeps its value, so a later startCountdown continues from it.
        setOnClickListener(view -> {
            mHadStart = false;
            removeCallbacks(CountdownTextView.this);
            if (null != mListener) {
                mListener.onFinish();
            }
        });
    }

    public void startCountdown() {
        // Prevents a second chain of posted ticks. The flag is cleared on finish, on reset or when
        // the view is clicked.
        if (mHadStart) {
            return;
        }
        mHadStart = true;
        // With a time of 0 or less the started flag is still set, but onStart is not called and
        // nothing is posted.
        if (mCountdownTime > 0) {
            if (null != mListener) {
                mListener.onStart();
            }
            mPause = false;
            postDelayed(this, 1000);
        }
    }

    public void resetCountdown() {
        removeCallbacks(this);
        // With the count at 0, resume() posts nothing afterwards; a later startCountdown runs again.
        mCurrentTime = 0;
        mHadStart = false;
    }

    public void pause() {
        // Only sets a flag. A tick already posted still runs, decrements and shows the new count,
        // then does not repost; resume schedules the next one.
        mPause = true;
    }

    public void resume() {
        if (mPause && mCurrentTime > 0) {
            removeCallbacks(this);
            postDelayed(this, 1000);
            mPause = false;
        }
    }

    @Override
    public void run() {
        mCurrentTime--;
        // With a countdown of 3, ticks show 2 and then 1. The third tick reaches 0, clears
        // mHadStart, reports onFinish and restores the count to 3.
        if (mCurrentTime <= 0) {
            mHadStart = false;
            if (null != mListener) {
                mListener.onFinish();
            }
            mCurrentTime = mCountdownTime;
        } else {
            if (mHideCountdownTime) {
                setText(mExtraText);
            } else {
                setText(mCurrentTime + "s｜" + mExtraText);
            }
            if (!mPause) {
                postDelayed(this, 1000);
            }
        }
    }

    public void setOnCountdownListener(OnCountdownListener listener) {
        this.mListener = listener;
    }

    public void countdownFinishImmediately() {
        // Only notifies; pending ticks and mHadStart are left unchanged.
        if (null != mListener) {
            mListener.onFinish();
        }
    }

    public interface OnCountdownListener {
        void onStart();
        void onFinish();
    }
}
