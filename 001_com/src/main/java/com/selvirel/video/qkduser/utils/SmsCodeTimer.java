package com.selvirel.video.qkduser.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * The "get code" button of the SMS code screens: after a code was sent it stays disabled and
 * counts down the seconds until another code may be asked for, then offers it again.
 */
public class SmsCodeTimer {

    /**
     * use_way of an SMS code asked for to log in.
     */
    public static final int USE_WAY_LOGIN = 1;
    /**
     * use_way of an SMS code asked for to bind a phone to the logged-in member.
     */
    public static final int USE_WAY_BIND = 2;

    private static final long WAIT_MILLIS = 60 * 1000L;
    private static final String TEXT_GET_CODE = "获取验证码";

    private final TextView button;
    private CountDownTimer timer;

    public SmsCodeTimer(TextView button) {
        this.button = button;
        button.setText(TEXT_GET_CODE);
    }

    /**
     * True for an 11-digit mainland mobile number (starting with 1).
     */
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
    }

    /**
     * The code request went out: no second request until it is answered.
     */
    public void onRequest() {
        button.setEnabled(false);
    }

    /**
     * The code was sent: counts down before the next one may be asked for.
     */
    public void start() {
        cancel();
        button.setEnabled(false);
        timer = new CountDownTimer(WAIT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        timer.start();
    }

    /**
     * Offers the button again at once (the request failed or the wait is over).
     */
    public void reset() {
        cancel();
        button.setEnabled(true);
        button.setText(TEXT_GET_CODE);
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
