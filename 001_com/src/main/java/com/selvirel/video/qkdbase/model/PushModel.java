/*
 * Carries the settings of one local notification from the code that builds it to the code that
 * posts it. newInstance gives a blank model, and each setter returns the same instance, so all
 * fields can be filled in one chained expression. Any field left unset keeps its Java default (0,
 * false or null).
 */
package com.selvirel.video.qkdbase.model;

import android.app.PendingIntent;

/**
 * What PushHelper needs to build one local push notification: id, tap intent, texts, big image,
 * whether to use the custom layout, sound (raw/sound_&lt;n&gt;, 0 the default), play icon (1 shows it)
 * and the push's operate type.
 */
public class PushModel {

    private int notifyId;
    private PendingIntent pendingIntent;
    private String title;
    private String text;
    private String imageUrl;
    private boolean useCustomNotify;
    /**
     * Stays 0 unless set, which the sound rule above maps to the default sound.
     */
    private int soundType;
    /**
     * Stays 0 unless set; since only 1 shows the play icon, a model built without this setter has
     * no play icon.
     */
    private int playIcon;
    private int operateType;

    public static PushModel newInstance() {
        return new PushModel();
    }

    public int getNotifyId() {
        return notifyId;
    }

    /**
     * Returns this rather than void so the next setter can run on the result, as in
     * newInstance().setNotifyId(5).setTitle(title).
     */
    public PushModel setNotifyId(int notifyId) {
        this.notifyId = notifyId;
        return this;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public PushModel setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PushModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getText() {
        return text;
    }

    public PushModel setText(String text) {
        this.text = text;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public PushModel setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public boolean isUseCustomNotify() {
        return useCustomNotify;
    }

    public PushModel setUseCustomNotify(boolean useCustomNotify) {
        this.useCustomNotify = useCustomNotify;
        return this;
    }

    public int getSoundType() {
        return soundType;
    }

    public PushModel setSoundType(int soundType) {
        this.soundType = soundType;
        return this;
    }

    public int getPlayIcon() {
        return playIcon;
    }

    public PushModel setPlayIcon(int playIcon) {
        this.playIcon = playIcon;
        return this;
    }

    public PushModel setOperateType(int operateType) {
        this.operateType = operateType;
        return this;
    }
}
