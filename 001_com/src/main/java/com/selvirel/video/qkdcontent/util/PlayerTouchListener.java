/*
 * Turns drags on a player view into seek, volume and brightness gestures. A down event records the
 * start point. Each move is then measured against the touch slop and classed as a horizontal swipe
 * (seek back or forward), a vertical drag on the right half (music stream volume) or a vertical
 * drag on the left half (window brightness); once a kind is chosen it stays locked until the
 * finger lifts. On up it tells the gesture listener whether the net step count ended positive, and
 * tells the player listener the gesture ended if a seek happened. It also counts EventBus system
 * volume events and reports them once 500 ms pass with no new event.
 */
package com.selvirel.video.qkdcontent.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.event.SystemVolumeEvent;
import com.selvirel.video.qkdbase.util.BrightnessUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放器触摸事件 快进退、音量调节、亮度调节
 */
public class PlayerTouchListener implements View.OnTouchListener {

    private final static int DEFAULT_FLAG = 1;
    /**
     * Brightness change per step on the 0–1 window scale: 0.5 becomes 0.58 after one upward step.
     */
    private final static float BRIGHTNESS_STEP = 0.08f;
    private final static float MAX_BRIGHTNESS = 1f;
    /**
     * Minimum travel in px before a drag counts as a swipe, read from ViewConfiguration.
     */
    private int touchSlop = 0;
    private float touchDownX;//触摸时的x
    private float touchDownY;//触摸时的y
    /**
     * Highest STREAM_MUSIC index, or 0 without an AudioManager.
     */
    private int maxVolume;
    private int lastIndex = -1;
    /**
     * Vertical px per volume step, a third of secondarySize spread over maxVolume: 1920 / 3 / 15 =
     * 42.7 px.
     */
    private float volumeStep = 0f;
    /**
     * Vertical px per brightness step, a third of secondarySize over 12.5 steps: 1920 / 3 / 12.5 =
     * 51.2 px.
     */
    private float brightnessStep = 0f;
    private Context context;
    private boolean gestureEnabled;//总开关
    /**
     * Moves are ignored unless both this and gestureEnabled are true.
     */
    private boolean touchEnabled;
    private OnPlayerTouchListener playerListener;
    private OnGestureChangeListener gestureListener;
    /**
     * Gesture kind locked for the current touch; DEFAULT until a move picks one, and null only
     * before the first down event.
     */
    private Type currentGesture;
    /**
     * Length used to split the left and right halves: screen width when isVideoHorizontal, else
     * height; secondarySize takes the other and sets step lengths.
     */
    private int primarySize;
    private int secondarySize;
    private AudioManager audioManager;
    private WeakHandler volumeHandler;
    /**
     * Set by any seek step in the current touch; on up it decides whether onGestureEnd is sent.
     */
    private boolean gestureActive;
    /**
     * Net step counts for the current touch, plus for forward/up and minus for back/down. Down
     * resets the first three; systemVolumeCount resets only after its delayed report.
     */
    private int flingCount, volumeCount, brightnessCount, systemVolumeCount;

    /**
     * Registers with EventBus, so release must be called to unregister. Brightness code casts
     * context to Activity.
     */
    public PlayerTouchListener(Context context, boolean isVideoHorizontal, OnPlayerTouchListener playerListener) {
        this.context = context;
        this.playerListener = playerListener;
        int min = ScreenUtil.getScreenWidth();
        int max = ScreenUtil.getScreenHeight();
        this.primarySize = isVideoHorizontal ? min : max;
        this.secondarySize = !isVideoHorizontal ? min : max;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initVolumeConfig(context);
    }

    /**
     * Turning gestures off sets the window brightness back to the system value: the auto level
     * when the device supports it and it is on, otherwise the manual setting.
     */
    public void setGestureEnabled(boolean enable) {
        this.gestureEnabled = enable;
        if (context != null && !gestureEnabled) {
            float brightness;
            if (DeviceUtil.supportsAutoBrightness() && BrightnessUtil.isAutoBrightness(context)) {
                brightness = BrightnessUtil.getAutoBrightness(context);
            } else {
                brightness = BrightnessUtil.getScreenBrightness(context);
            }
            BrightnessUtil.setBrightness((Activity) context, brightness);
        }
    }

    /**
     * 屏幕方向修改
     * @param isVideoHorizontal
     */
    public void onOrientationChanged(boolean isVideoHorizontal){
        // Halves and step lengths depend on the screen sizes, so both are recomputed for the new
        // orientation.
        int min = ScreenUtil.getScreenWidth();
        int max = ScreenUtil.getScreenHeight();
        this.primarySize = isVideoHorizontal ? min : max;
        this.secondarySize = !isVideoHorizontal ? min : max;
        volumeStep = secondarySize / 3f / maxVolume;
        brightnessStep = secondarySize / 3f / 12.5f;
    }

    /**
     * 音量初始化配置
     * @param context
     */
    private void initVolumeConfig(Context context) {
        // Runs after the constructor has set secondarySize, which the step lengths below depend
        // on. With maxVolume 0 the float division gives infinity, so vertical drags never change
        // the volume.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        audioManager = (AudioManager) ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
        volumeStep = secondarySize / 3f / maxVolume;
        brightnessStep = secondarySize / 3f / 12.5f;
    }

    public void setTouchEnabled(boolean enable) {
        this.touchEnabled = enable;
    }

    /**
     * Always returns false, so the view's own touch and click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch resets the step counts and the gesture lock.
                flingCount = volumeCount = brightnessCount = 0;
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                gestureActive = false;
                currentGesture = Type.DEFAULT;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!gestureEnabled) break;
                if (!touchEnabled) break;
                if (currentGesture == null) break;
                switch (currentGesture) {
                    // While seeking, vertical movement is ignored; each further slop of horizontal
                    // travel seeks one more step.
                    case FLING:
                        if (isSwipeLeft(touchDownX, touchDownY, event)) {//*左划
                            flingBackward(event);
                        } else if (isSwipeRight(touchDownX, touchDownY, event)) {//*右划
                            flingForward(event);
                        }
                        break;
                    case VOLUME:
                        adjustVolume(event);
                        break;
                    case BRIGHTNESS:
                        adjustBrightness(event);
                        break;
                    case DEFAULT:
                    default:
                        // Horizontal checks win over vertical ones; a diagonal move, or one within
                        // the slop, does nothing.
                        if (isSwipeLeft(touchDownX, touchDownY, event)) {//*左划
                            flingBackward(event);
                        } else if (isSwipeRight(touchDownX, touchDownY, event)) {//*右划
                            flingForward(event);
                        } else if (isSwipeVertical(touchDownX, touchDownY, event)) {
                            gestureActive = false;
                            // A vertical drag must start and stay on one half: right half for
                            // volume, left half for brightness. A drag that crosses the middle
                            // does neither.
                            if (isRightHalfStart(touchDownX, event)) {
                                adjustVolume(event);
                            } else if (isLeftHalfStart(touchDownX, event)) {
                                adjustBrightness(event);
                            }
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Report which gesture ran before the lock is cleared.
                notifyGestureEnd(currentGesture);
                currentGesture = Type.DEFAULT;
                if (playerListener != null && gestureActive) {
                    gestureActive = false;
                    playerListener.onGestureEnd();
                }
                break;
        }
        return false;
    }

    /**
     * 通知手势调节结束
     */
    private void notifyGestureEnd(Type gesture){
        // Each kind reports true only when its net count is positive, e.g. two forward and one
        // back seek give 1; DEFAULT reports nothing.
        if (gestureListener == null || gesture == null) return;
        switch (gesture){
            case FLING:
                if (flingCount > 0) {
                    gestureListener.onFling(true);
                } else {
                    gestureListener.onFling(false);
                }
                break;
            case VOLUME:
                if (volumeCount > 0) {
                    gestureListener.onVolume(true);
                } else {
                    gestureListener.onVolume(false);
                }
                break;
            case BRIGHTNESS:
                if (brightnessCount > 0) {
                    gestureListener.onBrightness(true);
                } else {
                    gestureListener.onBrightness(false);
                }
                break;
        }
    }

    /**
     * 倒退
     * @param event
     */
    private void flingBackward(MotionEvent event) {
        flingCount--;
        currentGesture = Type.FLING;
        if (playerListener != null) {
            playerListener.onSeek(false);
        }
        // Moving the start point here means the next seek needs another full slop of travel.
        touchDownX = event.getRawX();
        touchDownY = event.getRawY();
        gestureActive = true;
    }

    /**
     * 快进
     * @param event
     */
    private void flingForward(MotionEvent event) {
        flingCount++;
        currentGesture = Type.FLING;
        if (playerListener != null) {
            playerListener.onSeek(true);
        }
        touchDownX = event.getRawX();
        touchDownY = event.getRawY();
        gestureActive = true;
    }

    /**
     * 音量调节
     * @param event
     */
    private void adjustVolume(MotionEvent event) {
        // Nothing happens until the drag covers a full volumeStep. Then the gesture locks to
        // VOLUME and exactly one step is applied, however far the finger moved.
        float dy = event.getRawY() - touchDownY;
        float absDy = Math.abs(dy);
        if (absDy >= volumeStep) {
            currentGesture = Type.VOLUME;
            changeVolume(event.getRawY() < touchDownY);//*事件点 小于 touchDownY 表示 高度上升了，所以谓之上升
            touchDownX = event.getRawX();
            touchDownY = event.getRawY();
        }
    }

    /**
     * 亮度调节
     * @param event
     */
    private void adjustBrightness(MotionEvent event) {
        float dy = event.getRawY() - touchDownY;
        float absDy = Math.abs(dy);
        if (absDy >= brightnessStep) {
            currentGesture = Type.BRIGHTNESS;
            changeBrightness(event.getRawY() < touchDownY);//*事件点 小于 touchDownY 表示 高度上升了，所以谓之上升
            touchDownX = event.getRawX();
            touchDownY = event.getRawY();
        }
    }

    /**
     * 改变音量
     * @param isUp//是否上升
     */
    private void changeVolume(boolean isUp) {
        // Starts from the live stream volume and clamps to 0..maxVolume: with max 15, going up
        // from 14 gives 15.
        int currentVolume = getCurrentVolume();
        if (isUp) {//*上升
            volumeCount++;
            if (currentVolume + 1 >= maxVolume) {
                currentVolume = maxVolume;
            } else {
                currentVolume++;
            }
        } else {//*下降
            volumeCount--;
            if (currentVolume - 1 > 0){
                currentVolume--;
            } else {
                currentVolume = 0;
            }
        }
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
        if (playerListener != null) {
            // Percentage uses integer division: 7 of 15 gives 700 / 15 = 46.
            playerListener.onVolumeChanged(false, (currentVolume * 100) / maxVolume);
        }
    }

    /**
     * 改变亮度
     * @param isUp
     */
    private void changeBrightness(boolean isUp) {
        if (context == null) return;
        Window window = ((Activity) context).getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // A negative screenBrightness means the window has no override; the system setting
            // (0–255, 255 when missing) is then scaled to 0–1.
            float brightness = params.screenBrightness;
            if (brightness < 0f) {
                brightness = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
            }
            if (isUp) {//*上升
                brightnessCount++;
                if (brightness < MAX_BRIGHTNESS) {
                    brightness = Math.min(brightness + BRIGHTNESS_STEP, MAX_BRIGHTNESS);
                } else {
                    brightness = MAX_BRIGHTNESS;
                }
            } else {//*下降
                brightnessCount--;
                if (brightness > 0f) {
                    brightness = Math.max(brightness - BRIGHTNESS_STEP, 0f);
                } else {
                    brightness = 0f;
                }
            }
            params.screenBrightness = brightness;
            window.setAttributes(params);
            if (playerListener != null) {
                // Percentage is truncated to an int: 0.75 gives 75.
                playerListener.onBrightnessChanged((int) (brightness * 100));
            }
        }
    }

    /**
     * Right swipe means more than touchSlop of rightward travel while staying within touchSlop
     * vertically; isSwipeLeft mirrors it.
     */
    private boolean isSwipeRight(float touchDownX, float touchDownY, MotionEvent event) {
        float changeInX = event.getRawX() - touchDownX;
        float changeInY =  event.getRawY() - touchDownY;
        return changeInX > touchSlop && Math.abs(changeInY) < touchSlop;
    }

    private boolean isSwipeLeft(float touchDownX, float touchDownY, MotionEvent event) {
        float changeInX = touchDownX - event.getRawX();
        float changeInY =  event.getRawY() - touchDownY;
        return changeInX > touchSlop && Math.abs(changeInY) < touchSlop;
    }

    /**
     * Vertical needs more than touchSlop vertically and less than touchSlop horizontally.
     */
    private boolean isSwipeVertical(float touchDownX, float touchDownY, MotionEvent event) {
        float changeInX = event.getRawX() - touchDownX;
        float changeInY =  event.getRawY() - touchDownY;
        return Math.abs(changeInX) < touchSlop && Math.abs(changeInY) > touchSlop;
    }

    private boolean isRightHalfStart(float touchDownX, MotionEvent event) {
        // Both the start x and the current x must lie past the integer middle of primarySize: 1080
        // gives 540.
        return touchDownX > primarySize / 2 && event.getRawX() > primarySize / 2;
    }

    private boolean isLeftHalfStart(float touchDownX, MotionEvent event) {
        return touchDownX < primarySize / 2 && event.getRawX() < primarySize / 2;
    }

    /**
     * Runs on the main thread and only while gestures are enabled. Event 1 adds to the count,
     * event 2 subtracts, and any other value only triggers the report. The player listener gets
     * the volume read when the event arrives, flagged as system-driven.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemVolumeEvent(SystemVolumeEvent event) {
        if (gestureEnabled) {
            int oldVolume = getCurrentVolume();
            switch (event.getEvent()) {
                case 1:
                    systemVolumeCount++;
                    break;
                case 2:
                    systemVolumeCount--;
                    break;
            }
            postVolumeChange(oldVolume);
            if (playerListener != null) {
                playerListener.onVolumeChanged(true, (oldVolume * 100) / maxVolume);
            }
        }
    }

    private int getCurrentVolume(){
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    /**
     * Each call cancels the pending report, so a burst of events produces one report 500 ms after
     * the last one. The report says whether the net count was positive and then resets the count.
     */
    private void postVolumeChange(int oldVolume){
        if (volumeHandler == null){
            volumeHandler = new WeakHandler();
        }
        volumeHandler.removeCallbacksAndMessages(null);
        volumeHandler.postDelayed(() -> {
            if (gestureListener != null) {
                gestureListener.onSystemVolumeChanged(systemVolumeCount > 0);
            }
            systemVolumeCount = 0;
        }, 500);
    }

    /**
     * Drops context, which turns later brightness changes and restores into no-ops.
     */
    public void release() {
        if (volumeHandler != null) {
            volumeHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        context = null;
    }

    public void setGestureChangeListener(OnGestureChangeListener listener) {
        this.gestureListener = listener;
    }

    /**
     * onSeek fires once per seek step (true means forward), onVolumeChanged carries a system flag
     * and a percentage, and onGestureEnd follows a touch that seeked.
     */
    public interface OnPlayerTouchListener {
        void onSeek(boolean isNext);
        void onVolumeChanged(boolean isSystem, int current);
        void onBrightnessChanged(int current);
        void onGestureEnd();
    }

    /**
     * Summary callbacks sent after a touch or a volume burst; the flag is true when the net step
     * count was positive.
     */
    public interface OnGestureChangeListener {

        void onFling(boolean isAlreadyAdjus);

        void onVolume(boolean isAlreadyAdjus);

        void onSystemVolumeChanged(boolean isAlreadyAdjus);

        void onBrightness(boolean isAlreadyAdjus);
    }

    private enum Type {
        FLING,//滑动
        VOLUME,//音量
        BRIGHTNESS,//亮度
        DEFAULT,//默认
    }

}
