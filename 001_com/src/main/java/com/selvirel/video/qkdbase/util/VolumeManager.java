/*
 * Shows an on-screen volume bar for one activity and reports volume key use. On construction it
 * registers with EventBus and reads the maximum music-stream volume. Tab and full-screen events
 * set which page reports name and whether volume events are ignored. Each system volume event adds
 * the overlay to the activity if it is missing, shows the current volume as a percentage and
 * counts up or down presses. One second after the last event, the hide runnable reports the net
 * direction and resets the count. release must be called to cancel that runnable and unregister
 * from EventBus.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.FullScreenEvent;
import com.selvirel.video.qkdbase.event.SystemVolumeEvent;
import com.selvirel.video.qkdbase.widget.VolumeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class VolumeManager {

    /**
     * Page names sent in volume reports.
     */
    private static final String TAG_VIDEO_FRAGMENT = "VideoFragment";
    private static final String TAG_SMALL_VIDEO_FRAGMENT = "SmallVideoFragment";
    private static final String TAG_PERSON_FRAGMENT = "PersonFragment";
    private static final String TAG_VIDEO_DETAIL_ACTIVITY = "VideoDetailActivity";
    private static final int HIDE_DELAY_MS = 1000;

    private VolumeLayout volumeLayout;
    private Activity activity;
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * Starts at the video tab and follows tab events.
     */
    private String currentPage = TAG_VIDEO_FRAGMENT;
    /**
     * Up presses minus down presses since the overlay last hid; its sign chooses the reported
     * action.
     */
    private int volumeDelta;
    /**
     * While true, volume events are ignored and no overlay is shown.
     */
    private boolean fullScreen;

    private Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            // Reports before resetting volumeDelta, because the report uses its sign.
            reportVolumeAction();
            volumeDelta = 0;
            if (volumeLayout != null) {
                volumeLayout.setVisibility(View.GONE);
            }
        }
    };

    public VolumeManager(Activity activity) {
        this.activity = activity;
        // A finishing activity leaves the manager unregistered, with a null audioManager and
        // maxVolume 0.
        if (!activity.isFinishing()) {
            EventBus.getDefault().register(this);
            audioManager = (AudioManager) ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
        }
    }

    private void ensureVolumeLayout() {
        // Builds the overlay only once; later calls return at once while volumeLayout is set.
        if (activity != null && !activity.isFinishing() && volumeLayout == null) {
            volumeLayout = new VolumeLayout(activity);
            ViewGroup flParent = activity.findViewById(android.R.id.content);
            if (flParent.getChildAt(-1) instanceof VolumeLayout) {
                flParent.removeViewAt(-1);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            volumeLayout.setVisibility(View.GONE);
            // Scale 0–100, matching the percentage showVolume is given.
            volumeLayout.setMaxProgress(100);
            // Index -1 adds the overlay as the last child of the content view, so it draws on top.
            flParent.addView(volumeLayout, -1, lp);
        }
    }

    private int currentVolume() {
        // -1 when no audio service was obtained.
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    private void showVolume(int volume) {
        if (volumeLayout != null) {
            volumeLayout.setVisibility(View.VISIBLE);
            // Removing the callback before posting it again restarts the one-second timer, so the
            // overlay hides one second after the last event.
            volumeLayout.removeCallbacks(hideVolumeRunnable);
            volumeLayout.postDelayed(hideVolumeRunnable, 1000);
            volumeLayout.setVolumeProgress(volume);
        }
    }

    private void reportVolumeAction() {
        // Uses the top live activity, which can differ from the one this manager was built for.
        Activity activity = ActivityTaskManager.getTopAliveActivity();
        if (activity != null) {
            String page;
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                page = currentPage;
                // The video tab with the detail view open is reported as the detail page.
                if (mainActivity.isDetailShowing() && currentPage.equals(TAG_VIDEO_FRAGMENT)) {
                    page = TAG_VIDEO_DETAIL_ACTIVITY;
                }
            } else {
                page = activity.getClass().getSimpleName();
            }
            // Net up sends action "3", and zero or net down sends "4"; e.g. up, up, down gives 1
            // and "3", while up, down gives 0 and "4".
            if (volumeDelta > 0) {
                ReportUtil.reportVolume(new ReportInfo().setVideoId(null).setAction("3").setPage(page));
            } else {
                ReportUtil.reportVolume(new ReportInfo().setVideoId(null).setAction("4").setPage(page));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(CheckTabEvent event) {
        // Any tab other than small video or person counts as the video page.
        switch (event.getType()) {
            case SMALL_VIDEO:
                currentPage = TAG_SMALL_VIDEO_FRAGMENT;
                break;
            case PERSON:
                currentPage = TAG_PERSON_FRAGMENT;
                break;
            default:
                currentPage = TAG_VIDEO_FRAGMENT;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFullScreenEvent(FullScreenEvent event) {
        fullScreen = event.isEnterFullScreen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemVolumeEvent(SystemVolumeEvent event) {
        if (!fullScreen) {
            Activity activity = ActivityTaskManager.getTopActivity();
            // Handles the event when there is no bound activity, no top activity, or the top
            // activity is the bound one; events meant for other activities are ignored.
            if (this.activity == null || activity == null || activity.equals(this.activity)) {
                ensureVolumeLayout();
                int volume = currentVolume();
                // Event 1 counts as up and event 2 as down; other codes only refresh the overlay.
                switch (event.getEvent()) {
                    case 1:
                        volumeDelta++;
                        break;
                    case 2:
                        volumeDelta--;
                        break;
                }
                // Integer percentage, e.g. volume 7 of max 15 gives 700 / 15 = 46.
                showVolume(volume * 100 / maxVolume);
            }
        }
    }

    public void release() {
        if (volumeLayout != null) {
            // Cancelling the pending hide means presses still being counted are not reported.
            volumeLayout.removeCallbacks(hideVolumeRunnable);
        }
        activity = null;
        EventBus.getDefault().unregister(this);
    }

}
