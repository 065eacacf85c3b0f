/*
 * Provides a hold-to-talk voice input panel. Pressing the record button starts an
 * AudioRecordManager recording; releasing it stops or cancels the recording depending on its
 * length and whether the finger left the button. Recorder callbacks arrive through the
 * AudioStageListener methods and are posted to MyHandler, which drives the state machine shown in
 * the title text and sends a recognition request once a file is finished. A worker-thread
 * timerRunnable counts the recorded seconds, posting ticks for the countdown and a timeout once
 * maxSeconds is passed. The recognition result returns as a SocialEvent over EventBus and goes to
 * OnSpeechResultListener, after which the panel resets.
 */
package com.selvirel.video.qkdcontent.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SpeechResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.manager.AudioRecordManager;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

import statistic.report.ReportUtil;

public class SpeechLayout extends RelativeLayout implements AudioRecordManager.AudioStageListener {

    /**
     * Message codes posted to MyHandler; they only need to differ from each other.
     */
    private static final int MSG_RECORD_START = 272;
    private static final int MSG_RECORD_TICK = 273;
    private static final int MSG_RECORD_TIMEOUT = 274;
    private static final int MSG_RECORD_ERROR = 275;
    private static final int MSG_RECORD_FINISH = 276;

    /**
     * Display states for setState; each one selects the title text and the button animation.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_SPEAKING = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_CONVERTING = 4;
    private static final int STATE_CANCEL = 5;

    /**
     * Vertical slack in pixels beyond the button's top and bottom edges before a drag counts as
     * leaving the button. There is no horizontal slack.
     */
    private static final int CANCEL_OFFSET_PX = 50;
    private TextView titleView;
    private ImageView arrowDownView;
    private WaveSpreadButton recordButton;
    /**
     * Marked volatile because timerRunnable reads it on a worker thread, while attaching and
     * detaching create and clear it on the UI thread.
     */
    private volatile MyHandler handler;
    private AudioRecordManager audioRecordManager;
    private OnSpeechResultListener resultListener;

    private boolean hasRecordPermission = false;
    private boolean recording;
    /**
     * Cleared on each accepted press and set back by a worker one second later, so a new recording
     * cannot start within a second of the previous press.
     */
    private boolean pressEnabled = true;
    Context context;
    private Vibrator vibrator;

    /**
     * Written by timerRunnable on a worker thread and read on the UI thread for the release check,
     * the countdown and the timeout stop.
     */
    private volatile float recordSeconds = 0f;
    boolean vibrated;
    /**
     * Set when the timer passes maxSeconds and the recording is stopped automatically. While it is
     * set, a release does not stop the recording again and a drag back inside does not restore the
     * speaking state.
     */
    private boolean timedOut = false;
    private EMRequest speechRequest;
    /**
     * Recording limit in seconds, and the number of remaining seconds below which the countdown
     * and vibration begin.
     */
    private int maxSeconds = 20;
    private int reminderSeconds = 5;
    /**
     * True from the recorder's start message until finish or reset. timerRunnable keeps looping
     * only while it is true.
     */
    private volatile boolean timing = false;
    private int state = STATE_NORMAL;

    public SpeechLayout(@NonNull Context context) {
        this(context, null);
    }

    public SpeechLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids EventBus's duplicate-registration error when the view is
        // attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (handler == null) {
            handler = new MyHandler(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // An active recording is cancelled on detach so the recorder is not left running, and the
        // listener is told that recording stopped.
        if (recording) {
            audioRecordManager.cancelRecord();
            reset();
            notifyRecording(false);
        }
        // Removing pending messages and setting the handler to null turns later recorder callbacks
        // into no-ops and ends timerRunnable's loop, which exits when the handler is null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        // Events for other requests, and any event that arrives before a request was sent, are
        // ignored by comparing request ids.
        if (speechRequest == null || speechRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            // speech recognition result
            case 27:
                SpeechResponse speechResponse = (SpeechResponse) event.data;
                String result = "";
                // result stays empty unless the response succeeded with non-empty text. The
                // success flag is passed separately, so a successful response with empty text
                // reaches the listener as success with an empty string.
                if (speechResponse != null && speechResponse.success() && !TextUtils.isEmpty(speechResponse.getResult())) {
                    result = speechResponse.getResult();
                }
                SLog.d("AudioMangaer", "audio recognizer finish success:" + (speechResponse != null && speechResponse.success()) + " result:" + result);
                if (resultListener != null) {
                    resultListener.onSpeechResult((speechResponse != null && speechResponse.success()), result);
                }
                // The report result is "2" when the response succeeded and "1" otherwise,
                // including when the response is null.
                ReportUtil.reportSpeech(new ReportInfo().setAction("2").setResult((speechResponse != null && speechResponse.success()) ? "2" : "1"));
                // Returns the panel to the normal state after the converting state that
                // MSG_RECORD_FINISH set.
                reset();
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        this.context = context;
        // Inflates with attachToRoot true, so the child views are found with this view's
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_speech, this, true);
        // 标题
        titleView = (TextView) findViewById(R.id.tv_audio_record_title);
        // 按钮
        recordButton = (WaveSpreadButton) findViewById(R.id.btn_audio_record);
        // 收起
        arrowDownView = (ImageView) findViewById(R.id.iv_arrow_down);
        arrowDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast double taps on the collapse arrow are ignored, so onClose fires once.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (resultListener != null) {
                    resultListener.onClose();
                }
            }
        });

        audioRecordManager = new AudioRecordManager();
        // This view receives the recorder's stage callbacks and forwards them to the handler
        // instead of touching views directly.
        audioRecordManager.setAudioStageListener(this);

        // 录音
        recordButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    int action = event.getAction();
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Returns true even when the press is refused, so the button still
                            // consumes the rest of the gesture. No recording starts without
                            // permission or during the one-second lockout.
                            if (!hasRecordPermission() || !pressEnabled) {
                                return true;
                            }
                            pressEnabled = false;
                            recording = true;
                            // The listener is told recording started before startRecord runs.
                            // timing stays false until the recorder reports its start through
                            // MSG_RECORD_START.
                            notifyRecording(true);
                            audioRecordManager.startRecord();
                            // Re-enables presses after one second on a worker thread.
                            QTThreadFactory.get(ThreadPriority.IMMEDIATE).execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                    pressEnabled = true;
                                }
                            });
                            ReportUtil.reportSpeech(new ReportInfo().setAction("1"));
                            break;
                        case MotionEvent.ACTION_UP:
                            // Releasing before the recorder has started, or after less than 0.8 s,
                            // discards the recording. For example, a release at recordSeconds 0.5
                            // calls cancelRecord, while a release at 3.2 in the speaking state
                            // calls stopRecord(3.2, false).
                            if (!timing || recordSeconds < 0.8f) {
                                audioRecordManager.cancelRecord();
                            } else if (state == STATE_SPEAKING) {
                                // After a timeout, MSG_RECORD_TIMEOUT has already stopped the
                                // recorder, so the release does nothing more.
                                if (!timedOut) {
                                    audioRecordManager.stopRecord(recordSeconds, false);
                                    SLog.d("AudioMangaer", "audio normal release secondes:" + recordSeconds);
                                }
                            } else if (state == STATE_CANCEL) {
                                audioRecordManager.cancelRecord();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moves made before the recorder has started do not change the state.
                            if (!timing) {
                                break;
                            }
                            // Dragging outside switches to the cancel state. Dragging back in
                            // restores the speaking state unless the recording timed out, so a
                            // release there stops the recording instead of cancelling it.
                            if (isTouchOutside(x, y)) {
                                setState(STATE_CANCEL);
                            } else if (!timedOut) {
                                setState(STATE_SPEAKING);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // Touch events are always consumed, so the button's own click handling never
                // receives them.
                return true;
            }
        });
    }

    public boolean hasRecordPermission() {
        return hasRecordPermission;
    }

    /**
     * The host sets this after its own permission check; ACTION_DOWN refuses to record while it is
     * false.
     */
    public void setHasRecordPromission(boolean hasRecordPermission) {
        this.hasRecordPermission = hasRecordPermission;
    }

    private boolean isTouchOutside(int x, int y) {
        // Example: for a 200×100 button, the accepted area is x from 0 to 200 and y from -50 to
        // 150. A touch at y = 160 or x = -1 counts as outside.
        return x < 0 || x > recordButton.getWidth() || y < -CANCEL_OFFSET_PX || y > recordButton.getHeight() + CANCEL_OFFSET_PX;
    }

    public void notifyRecording(boolean recording) {
        if (resultListener != null) {
            resultListener.onRecordingChanged(recording);
        }
    }

    @Override
    public void onRecordStart() {
        // If the view is detached, the start message is dropped. timing then stays false, so no
        // timer runs and a release cancels the recording.
        if (handler != null) {
            handler.sendEmptyMessage(MSG_RECORD_START);
        }
    }

    @Override
    public void onRecordError(boolean needPermission, String errMsg) {
        // The permission flag travels in the message Bundle so the handler can decide whether to
        // show the permission tip.
        if (handler != null) {
            Bundle data = new Bundle();
            data.putBoolean("needPermission", needPermission);
            data.putString("error", errMsg);
            Message msg = Message.obtain();
            msg.what = MSG_RECORD_ERROR;
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onRecordFinish(float time, String filePath) {
        if (handler != null) {
            // timing is cleared here on the calling thread, so timerRunnable stops counting before
            // the finish message is handled.
            timing = false;
            Bundle data = new Bundle();
            data.putFloat("time", time);
            data.putString("path", filePath);
            Message msg = Message.obtain();
            msg.what = MSG_RECORD_FINISH;
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }


    /**
     * Static and holding only a SoftReference, so queued messages do not strongly hold the layout.
     * If the layout has been collected, all pending messages are dropped.
     */
    private static class MyHandler extends Handler {

        private SoftReference<SpeechLayout> layoutRef;

        private MyHandler(SpeechLayout layout) {
            layoutRef = new SoftReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            final SpeechLayout layout = layoutRef.get();
            if (layout == null) {
                this.removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case MSG_RECORD_START:
                    // The timer starts only after the recorder confirms its start. timing is set
                    // before execute so that the loop's first check passes.
                    layout.timing = true;
                    if (layout.timerRunnable != null) {
                        QTThreadFactory.get(ThreadPriority.IMMEDIATE).execute(layout.timerRunnable);
                    }
                    // Because timing is now true, the speaking state also starts the wave
                    // animation.
                    layout.setState(STATE_SPEAKING);
                    break;
                case MSG_RECORD_TICK:
                    // Ticks still queued after timing ends are ignored, so the countdown text is
                    // not rewritten after a reset.
                    if (layout.timing) {
                        layout.updateCountdown();
                    }
                    break;
                case MSG_RECORD_TIMEOUT:
                    // Marks the timeout before stopping, so later touch handling skips the stop
                    // and the return to the speaking state.
                    layout.timedOut = true;
                    if (layout.audioRecordManager != null) {
                        layout.audioRecordManager.stopRecord(layout.recordSeconds, true);
                    }
                    SLog.d("AudioMangaer", "audio timeout release secondes:" + layout.recordSeconds);
                    break;
                case MSG_RECORD_ERROR:
                    boolean needPermission = false;
                    if (msg.getData() != null) {
                        needPermission = msg.getData().getBoolean("needPermission");
                    }
                    if (needPermission) {
                        PermissionManager.showRecordAudioTip(layout.getContext());
                    }
                    // reset sets the normal state, so setState(STATE_ERROR) has to come after it
                    // to leave the error text visible.
                    layout.reset();
                    layout.setState(STATE_ERROR);
                    layout.notifyRecording(false);
                    break;
                case MSG_RECORD_FINISH:
                    if (msg.getData() != null) {
                        Bundle data = msg.getData();
                        float time = data.getFloat("time");
                        String path = data.getString("path");
                        // An empty path means there is no usable file, so the panel shows the
                        // error state instead of sending a request.
                        if (!TextUtils.isEmpty(path)) {
                            layout.setState(STATE_CONVERTING);
                            // The token is empty when no speech token is stored.
                            String token = AudioRecordManager.speechToken != null ? AudioRecordManager.speechToken.getToken() : "";
                            SLog.d("AudioMangaer", "audio normal finish time:" + time + " file:" + path);
                            // The request is stored so that onSocialEvent can match the result by
                            // requestId.
                            layout.speechRequest = QkdApi.getSocialApi().requestSpeech(path, ThirdKeyUtil.getSpeechKey(), token, "pcm", 16000);
                        } else {
                            layout.reset();
                            layout.setState(STATE_ERROR);
                        }
                    } else {
                        layout.reset();
                        layout.setState(STATE_ERROR);
                    }
                    // The listener learns that recording stopped in every finish case, whether or
                    // not recognition was requested.
                    layout.notifyRecording(false);
                    break;
            }

        }
    }

    private void reset() {
        // Uses the same lock that timerRunnable takes while adding a step, so recordSeconds cannot
        // be incremented after it has been zeroed here.
        synchronized (this) {
            timing = false;
            setState(STATE_NORMAL);
            recording = false;
            recordSeconds = 0f;
            timedOut = false;
            vibrated = false;
            recordButton.resetWave();
        }
    }

    private void setState(int state) {
        // Calls with the current state return early, so repeated MOVE events do not reset the text
        // or restart the wave, and the countdown text stays in place.
        if (this.state == state) return;
        this.state = state;
        switch (this.state) {
            case STATE_NORMAL:
                titleView.setText("按住说话(普通话)");
                recordButton.stopWave();
                break;
            case STATE_SPEAKING:
                titleView.setText("请说话，手指松开则完毕");
                // When the finger drags back from the cancel state, the wave restarts only if the
                // recorder is running.
                if(timing) {
                    recordButton.startWave();
                }
                break;
            case STATE_ERROR:
                titleView.setText("录音器异常，请稍后重试");
                break;
            case STATE_CONVERTING:
                titleView.setText("正在转换成文字中，请稍候");
                recordButton.showConverting();
                break;
            case STATE_CANCEL:
                titleView.setText("按钮区域外，松手取消");
                break;
        }
    }

    private void updateCountdown() {
        // Example: with maxSeconds 20 and recordSeconds 15.3, leftSeconds is (int) 4.7 = 4, which
        // is below 5, so the device vibrates once and the text shows 4. At 15.0 it is 5, which is
        // not below 5, so nothing changes.
        int leftSeconds = (int) (maxSeconds - recordSeconds);
        if (leftSeconds < reminderSeconds) {
            // vibrated limits vibration to once per recording; reset clears it.
            if (!vibrated) {
                vibrated = true;
                vibrate();
            }
            String tips = String.format("还可以说%s秒  ", leftSeconds);
            titleView.setText(tips);
        }
    }

    private void vibrate(){
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Android vibration patterns alternate off and on durations in milliseconds, starting with
        // a delay; -1 plays the pattern once without repeating.
        long[] pattern = {100, 400, 100, 400};
        vibrator.vibrate(pattern, -1);
    }


    /**
     * Runs on a worker thread. Every 100 ms it adds 0.1 to recordSeconds and posts a tick. Once
     * recordSeconds exceeds maxSeconds, it posts a timeout and stops, which happens after roughly
     * 200 steps for the limit of 20.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            float step = 0.1f;
            MyHandler h;
            // The loop ends when timing is cleared or the handler is removed on detach. h holds
            // the handler read in the check, so it cannot become null between the check and the
            // send.
            while (timing && (h = handler) != null) {
                try {
                    if (recordSeconds > maxSeconds) {
                        h.sendEmptyMessage(MSG_RECORD_TIMEOUT);
                        break;
                    }
                    Thread.sleep((long) (step * 1000));
                    // timing is checked again under the lock after sleeping, so a reset during the
                    // sleep is not followed by an increment.
                    synchronized (SpeechLayout.this) {
                        if (!timing) {
                            break;
                        }
                        recordSeconds += step;
                    }
                    h.sendEmptyMessage(MSG_RECORD_TICK);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    };

    public void setSpeechListener(OnSpeechResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Called on the main thread: results come from a MAIN-mode EventBus subscriber, and recording
     * changes come from the touch handling, detach or the handler.
     */
    public interface OnSpeechResultListener {
        void onSpeechResult(boolean success, String words);
        void onRecordingChanged(boolean recording);
        void onClose();
    }
}
