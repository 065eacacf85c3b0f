package com.selvirel.video.qkdcontent.manager;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvirel.sdk.social.model.SpeechTokenModel;
import com.selvirel.util.ContextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

/**
 * Records a voice comment from the microphone into a raw PCM file (16 kHz, mono, 16 bit), the
 * format the speech recognition gateway takes. Each recording runs on its own worker thread; the
 * listener hears onRecordStart once the microphone delivers, onRecordError when it cannot be
 * opened (usually a missing RECORD_AUDIO permission) and onRecordFinish when the recording ends:
 * with the file path after stopRecord, with an empty path after cancelRecord. Callbacks come on the
 * worker thread. The gateway token, fetched by the detail presenters, is kept in speechToken.
 */
public class AudioRecordManager {

    public static final int SAMPLE_RATE = 16000;

    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final String FILE_NAME = "speech_record.pcm";

    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_STOP = 2;
    private static final int STATE_CANCEL = 3;

    /**
     * Token of the speech recognition gateway, shared by all recordings.
     */
    public static SpeechTokenModel speechToken;

    private AudioStageListener stageListener;
    private volatile int state = STATE_IDLE;
    private volatile float recordSeconds;

    /**
     * True when a token is stored and has not expired (expire_time is in epoch seconds; 0 means it
     * does not expire).
     */
    public static boolean hasSpeechToken() {
        if (speechToken == null || TextUtils.isEmpty(speechToken.getToken())) {
            return false;
        }
        long expireTime = speechToken.getExpireTime();
        return expireTime <= 0 || System.currentTimeMillis() / 1000 < expireTime;
    }

    public void setAudioStageListener(AudioStageListener listener) {
        this.stageListener = listener;
    }

    /**
     * Starts a recording unless one is running or still finishing.
     */
    public void startRecord() {
        if (state != STATE_IDLE) {
            return;
        }
        state = STATE_RECORDING;
        recordSeconds = 0f;
        QTThreadFactory.get(ThreadPriority.IMMEDIATE).execute(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
    }

    /**
     * Ends the recording and hands the file on. When nothing is recording, the listener still gets
     * an empty path, so the caller's panel goes back to idle.
     */
    public void stopRecord(float seconds, boolean timeout) {
        recordSeconds = seconds;
        if (state == STATE_RECORDING) {
            state = STATE_STOP;
        } else if (stageListener != null) {
            stageListener.onRecordFinish(seconds, "");
        }
    }

    /**
     * Ends the recording and drops the file; the listener gets an empty path.
     */
    public void cancelRecord() {
        if (state == STATE_RECORDING) {
            state = STATE_CANCEL;
        } else if (stageListener != null) {
            stageListener.onRecordFinish(0f, "");
        }
    }

    private void record() {
        Context context = ContextUtil.getContext();
        File file = new File(context.getCacheDir(), FILE_NAME);
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        if (bufferSize <= 0) {
            bufferSize = SAMPLE_RATE * 2 / 10;
        }
        AudioRecord audioRecord = null;
        FileOutputStream out = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                fail(true, "录音器初始化失败");
                return;
            }
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                fail(true, "录音器被占用或没有录音权限");
                return;
            }
            out = new FileOutputStream(file);
            if (state == STATE_RECORDING && stageListener != null) {
                stageListener.onRecordStart();
            }
            byte[] buffer = new byte[bufferSize];
            while (state == STATE_RECORDING) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                } else if (read < 0) {
                    fail(false, "录音数据读取失败");
                    return;
                }
            }
            out.flush();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            fail(e instanceof SecurityException, "录音失败");
            return;
        } finally {
            close(out);
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                }
                audioRecord.release();
            }
        }
        boolean cancelled = state == STATE_CANCEL;
        state = STATE_IDLE;
        if (cancelled) {
            file.delete();
        }
        if (stageListener != null) {
            stageListener.onRecordFinish(recordSeconds, cancelled ? "" : file.getAbsolutePath());
        }
    }

    private void fail(boolean needPermission, String msg) {
        state = STATE_IDLE;
        if (stageListener != null) {
            stageListener.onRecordError(needPermission, msg);
        }
    }

    private static void close(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Stages of one recording.
     */
    public interface AudioStageListener {
        void onRecordStart();

        void onRecordError(boolean needPermission, String msg);

        void onRecordFinish(float seconds, String pcmPath);
    }
}
