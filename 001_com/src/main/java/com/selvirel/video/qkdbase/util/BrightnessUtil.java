package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * Reads the system screen brightness (manual or automatic) and sets the brightness of one
 * activity's window. Brightness values are floats from 0 to 1, as WindowManager.LayoutParams uses.
 */
public class BrightnessUtil {

    /** Secure setting that holds the automatic brightness adjustment, from -1 to 1. */
    private static final String SCREEN_AUTO_BRIGHTNESS_ADJ = "screen_auto_brightness_adj";
    private static final float MAX_SYSTEM_BRIGHTNESS = 255f;

    /**
     * Whether the system brightness is in automatic mode.
     */
    public static boolean isAutoBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /**
     * The brightness the automatic mode aims at: its adjustment (-1 to 1) mapped onto 0 to 1.
     */
    public static float getAutoBrightness(Context context) {
        ContentResolver resolver = context.getContentResolver();
        float adjustment = Settings.System.getFloat(resolver, SCREEN_AUTO_BRIGHTNESS_ADJ, 0f);
        return clamp((adjustment + 1f) / 2f);
    }

    /**
     * The manual system brightness (0 to 255) as a value from 0 to 1.
     */
    public static float getScreenBrightness(Context context) {
        int brightness = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, (int) MAX_SYSTEM_BRIGHTNESS);
        return clamp(brightness / MAX_SYSTEM_BRIGHTNESS);
    }

    /**
     * Sets the brightness of the activity's window only; the system setting is left alone.
     */
    public static void setBrightness(Activity activity, float brightness) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = clamp(brightness);
        window.setAttributes(params);
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
