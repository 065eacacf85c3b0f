/*
 * Shrinks its own window to a single pixel in the top-left corner and registers itself with
 * KeepAppLiveStrategyManager, logging when it is created and when it is destroyed.
 */
package com.selvirel.video.qkdbase.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.selvirel.video.qkdbase.util.KeepAppLiveStrategyManager;

public class SinglePixelActivity extends AppCompatActivity {

    private static final String TAG = "--SinglePixelActivity--";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate--->启动1像素保活");
        Window window = getWindow();
        // LEFT|TOP gravity makes x = 0 and y = 0 offsets from the corner, and the 1×1 size leaves
        // a window of one pixel.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);

        // The instance is handed to the manager only after the window has been resized.
        KeepAppLiveStrategyManager.getInstance().bindActivity(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy--->1像素保活被终止");
        super.onDestroy();
    }
}
