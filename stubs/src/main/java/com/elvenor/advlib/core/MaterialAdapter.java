/*
 * Stand-in for the in-house CPC ad library's com.elvenor.advlib.core.MaterialAdapter (its SDK part is not in the
 * tree): the handle of one delivered ad. A click opens the ad's landing page in ADBrowser; for an app ad
 * (interaction_type 2) it runs the download instead, posting its progress to the handler given with the click
 * (Message arg1 = the bundle's "position", arg2 = percent 0..100).
 */
package com.elvenor.advlib.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.elvenor.advlib.ui.front.ADBrowser;

import java.util.Arrays;
import java.util.Map;

import stubs.ads.AdStandIn;

public class MaterialAdapter {

    private static final String TAG = "MaterialAdapter";

    private final ICliBundle bundle;
    private boolean downloading;

    public MaterialAdapter(ICliBundle bundle) {
        this.bundle = bundle;
    }

    /** Marks the ad shown (the library's show report). */
    public void onShowedReport() {
        Log.d(TAG, "shown: " + bundle.title);
    }

    /** "getBmpUrlList" gives the ad's image addresses as a List of String; other commands give null. */
    public Object evaluateCommand(String command) {
        if ("getBmpUrlList".equals(command) && bundle.bmpurlarr != null) {
            return Arrays.asList(bundle.bmpurlarr);
        }
        return null;
    }

    public void doClick(View view) {
        doClick(view, null, null);
    }

    public void doClick(View view, Handler progressHandler, Bundle args) {
        if (isAppAd()) {
            download(progressHandler, args != null ? args.getInt("position", -1) : -1);
        } else if (bundle.onClickURL != null) {
            Context context = view.getContext();
            Intent intent = new Intent(context, ADBrowser.class);
            intent.setAction(bundle.onClickURL);
            intent.putExtra("databundle", bundle.tbundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The click's place: down_x, down_y, slot_x, slot_y and (in lists) item_position (the library's click report). */
    public void onClickedReportWithPosition(Map<String, Integer> position) {
        Log.d(TAG, "clicked: " + bundle.title + " at " + position);
    }

    private boolean isAppAd() {
        return bundle.tbundle != null && bundle.tbundle.getInt("interaction_type") == 2;
    }

    private void download(Handler progressHandler, int position) {
        if (downloading) {
            return;
        }
        downloading = true;
        AdStandIn.Download.start(new AdStandIn.DownloadSteps() {
            @Override
            public void onProgress(int percent) {
                if (progressHandler != null) {
                    Message message = progressHandler.obtainMessage();
                    message.arg1 = position;
                    message.arg2 = percent;
                    progressHandler.sendMessage(message);
                }
            }

            @Override
            public void onFinished() {
                downloading = false;
            }
        });
    }
}
