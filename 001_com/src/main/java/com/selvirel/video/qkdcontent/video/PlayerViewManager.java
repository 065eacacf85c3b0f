/*
 * Keeps one controller for the whole process, created on first getInstance through Holder, whose
 * fields describe the single video now bound to the shared player view. setupPlayer has to come
 * first: it registers for network events, resets the per-play flags, builds a fresh report record
 * and wires the three listeners. startMedia then begins playback, and a main-thread Runnable polls
 * the position every half second to drive the seek bar and the report thresholds. Pausing,
 * stopping, errors and completion all go through savePosition, addWatchTime and reportEnd, so the
 * resume point and the watch time stay consistent. releaseForMode undoes the setup, but only for
 * the page whose video type matches.
 */
package com.selvirel.video.qkdcontent.video;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

/**
 * The controller behind VideoPlayerManager: it puts the shared QkmPlayerView under a
 * VideoPlayerLayout (the controls) in the item's container, starts the media (after the mobile
 * traffic tip when needed), keeps the controls' progress, play state and tips in step with the
 * player, answers the controls (play/pause, seek, full screen, collect, next/last) and reports
 * loading, progress, completion and the play statistics to the host's VideoPlayerCallback.
 * The hosts (VideoPresenter, VideoDetailPresenter) give the callback's members these jobs, and
 * they are called for them: onLayoutChanged(true, fullScreen, false, ...) when a video has played
 * to its end (after onNextVideo, which marks it completed), onComplete for the collect button,
 * onVisibilityChanged(isNext) for the next/last buttons, onMuteChanged for a full-screen change and
 * onFullScreenChanged for mute, onReport when a play stops, onReportEnd on a play error, and
 * onPlayStateChanged(true) when the media starts and (false) when it has played out.
 */
public class PlayerViewManager {

    /**
     * Poll period of progressRunnable, so the controls and the report fields are refreshed twice a
     * second.
     */
    private static final long PROGRESS_INTERVAL = 500;
    /**
     * State codes carried by NetWorkChangeEvent, matched one by one in onNetWorkChangeEvent.
     */
    private static final int NETWORK_WIFI = 1001;
    private static final int NETWORK_NONE = 1002;
    private static final int NETWORK_MOBILE = 1003;

    /**
     * Bound to the main looper so progress updates touch the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Context context;
    /**
     * -1 until setupPlayer runs, so pauseIfMode, resumeIfMode and releaseForMode do nothing before
     * then unless they are passed -1 as well.
     */
    private int videoType = -1;
    private VideoPlayerInfo playerInfo;
    private QkmPlayerView playerView;
    private VideoPlayerLayout playerLayout;
    private VideoPlayerCallback callback;
    /**
     * Counters and timings of the current play. After each report (reportEnd) and after completion
     * it is replaced by a new record, so the next play starts counting from zero.
     */
    private VideoReportInfo reportInfo;

    private boolean fullScreen;
    /** The item's container that the player leaves for full screen and goes back to. */
    private ViewGroup inlineContainer;
    /**
     * Set when the user accepts the traffic tip. The singleton keeps it for later videos as well,
     * so mobile data no longer stops playback until setSkipTrafficTip(false) is called.
     */
    private boolean skipTrafficTip;
    private boolean mute;
    /**
     * True from startMedia until a reset or a completion. stopPlayback saves and reports only a
     * started play, and restart uses this flag to choose between resuming and starting anew.
     */
    private boolean started;
    /**
     * Set by a player error or a lost network. restart does nothing while it is set;
     * retryAfterError, the tip button and Wi-Fi coming back clear it.
     */
    private boolean error;
    /**
     * True while the traffic tip blocks the start. restart refuses to run then, and startMedia
     * clears it.
     */
    private boolean waitingTrafficTip;
    /**
     * Wall-clock ms when playing last began or resumed. 0 means no open interval, so addWatchTime
     * counts each interval only once.
     */
    private long playStartTime;
    /**
     * The defaults mean 80% of the duration and a position of 4000 ms; updateProgress sets the two
     * report flags once the position crosses them.
     */
    private double reportPercentThreshold = 0.8;
    private long reportTimeThreshold = 4000;

    /**
     * Re-posts itself every PROGRESS_INTERVAL. Each start removes any pending copy before posting,
     * so only one loop runs.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * Private constructor: the only instance is the one held by Holder.
     */
    private PlayerViewManager() {
    }

    public static PlayerViewManager getInstance() {
        // The holder class is initialised on first use, so the instance is created lazily and
        // once, without locking.
        return Holder.INSTANCE;
    }

    /**
     * Prepares playback of info in playerView. With showMobileTip on a mobile network (and the tip
     * not skipped) the traffic tip is shown and the media starts only when the user accepts it.
     */
    public void setupPlayer(Context context, int videoType, VideoPlayerInfo info, QkmPlayerView playerView,
                            VideoPlayerCallback callback, boolean showMobileTip, boolean fullScreen, boolean scrolling) {
        // EventBus throws when a subscriber registers twice, so this guard lets setupPlayer run
        // for every new video.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.videoType = videoType;
        this.playerInfo = info;
        this.playerView = playerView;
        this.callback = callback;
        this.fullScreen = fullScreen;
        // A new video starts unstarted and without an error, with its own report record built from
        // info.
        this.started = false;
        this.error = false;
        this.reportInfo = newReportInfo(info);
        // A new controls layout is made only for a new context, or after releaseForMode cleared
        // it. For the same context the layout is reused together with the container it sits in.
        if (playerLayout == null || this.context != context) {
            playerLayout = new VideoPlayerLayout(context);
        }
        this.context = context;

        // Moves the shared player view out of its previous parent and into the controls layout at
        // index 0, so the controls draw above the video.
        if (playerView.getParent() != playerLayout) {
            if (playerView.getParent() != null) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            playerLayout.addView(playerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        playerLayout.setTitle(info.title);
        playerLayout.setCoverImg(info.coverImg);
        playerLayout.setCoverImgVisibility(View.VISIBLE);
        playerLayout.setFullScreen(fullScreen);
        playerLayout.setCollectStatus(info.isCollected);
        playerLayout.hideCenterTips();
        playerLayout.setOnVideoViewListener(videoViewListener);
        playerView.setOnInfoListener(infoListener);
        playerView.setOnErrorListener(errorListener);

        // The host learns the video's info before playback or the traffic tip starts.
        if (callback != null) {
            callback.onVideoInfo(info);
        }
        // When the tip is not wanted, is skipped, or the phone is not on mobile data, the media
        // starts at once.
        if (showMobileTip && !skipTrafficTip && NetworkUtil.isMobileNetwork(context)) {
            showTrafficTip();
        } else {
            startMedia();
        }
    }

    /** Puts the player (with its controls) into the container, full size. */
    public void attachToContainer(ViewGroup container, boolean fullScreen, boolean scrolling) {
        // Without a prior setupPlayer there is no layout to place, so the call does nothing.
        if (playerLayout == null || container == null) {
            return;
        }
        this.fullScreen = fullScreen;
        // inlineContainer is set only while moveForFullScreen has the layout over the window.
        if (fullScreen && inlineContainer != null) {
            // Full screen goes on over the window; the next item's container is where it comes back to.
            inlineContainer = container;
        } else if (playerLayout.getParent() != container) {
            // A view with a parent cannot be added elsewhere, so it is first taken out of its old
            // container.
            if (playerLayout.getParent() != null) {
                ((ViewGroup) playerLayout.getParent()).removeView(playerLayout);
            }
            container.addView(playerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The controls follow the requested mode even when the layout itself did not move.
        playerLayout.setFullScreen(fullScreen);
    }

    public void clearCallback() {
        callback = null;
    }

    public void clearListeners() {
        if (playerView != null) {
            playerView.setOnInfoListener(null);
            playerView.setOnErrorListener(null);
        }
        if (playerLayout != null) {
            playerLayout.setOnVideoViewListener(null);
        }
    }

    public void stopPlayback(boolean reset, boolean pause) {
        // Stops with no video to compare against, so the check for the same video is skipped.
        stopPlayback(reset, pause, null);
    }

    /**
     * Stops the current video: its place is kept in VideoCacheResolver and the play report is
     * sent. pause only pauses the media; reset also stops it and takes the player off the screen.
     * With info given, the stop is left out when info is the video already playing.
     */
    public void stopPlayback(boolean reset, boolean pause, VideoPlayerInfo info) {
        if (playerView == null || playerInfo == null) {
            return;
        }
        // Same contentId and no reset: the video asked for is the one already playing, so playback
        // goes on untouched.
        if (info != null && !reset && info.contentId != null && info.contentId.equals(playerInfo.contentId)) {
            return;
        }
        // Polling stops first, so no progress update follows the pause or the reset.
        handler.removeCallbacks(progressRunnable);
        // Only a started play has a position and a report. A video still waiting behind the
        // traffic tip is simply dropped.
        if (started) {
            savePosition();
            reportEnd();
        }
        if (pause) {
            playerView.QkmPause();
        }
        if (reset) {
            playerView.QkmReset();
            started = false;
            // Leaving full screen first moves the layout back into the item container and clears
            // the window flag, so the removal below takes it out of the item and not out of the
            // window.
            if (fullScreen) {
                setFullScreen(false);
            }
            if (playerLayout != null && playerLayout.getParent() != null) {
                ((ViewGroup) playerLayout.getParent()).removeView(playerLayout);
            }
        }
    }

    /** Goes on after a pause. */
    public void restart() {
        // Does nothing while an error or the traffic tip needs the user, so it cannot get around
        // either one.
        if (playerView == null || error || waitingTrafficTip) {
            return;
        }
        // A video that was never started, or was reset or played to its end, is played from its
        // saved currentPosTime instead of being resumed.
        if (!started) {
            startMedia();
            return;
        }
        playerView.QkmResume();
        // Opens a new watch interval for addWatchTime, which closes it on the next pause.
        playStartTime = System.currentTimeMillis();
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        if (playerLayout != null) {
            playerLayout.setPlayState(true);
        }
        if (callback != null) {
            callback.onPlayStart();
        }
    }

    /** Plays again from the saved place when the last attempt ended in an error. */
    public void retryAfterError() {
        // Retries only after an error and only with a network; otherwise the error tip stays up.
        if (error && playerView != null && playerInfo != null && NetworkUtil.isNetworkConnected(context)) {
            error = false;
            if (playerLayout != null) {
                playerLayout.hideCenterTips();
            }
            startMedia();
        }
    }

    public void refreshDisplay() {
        if (playerView != null) {
            playerView.QkmRefreshDisplay();
        }
    }

    /** Pauses and remembers the place, e.g. when the page goes to the background. */
    public void savePlaybackState() {
        // Only a started play has a place worth keeping.
        if (playerView == null || !started) {
            return;
        }
        savePosition();
        pauseMedia();
    }

    /** Lets go of the player when the page of this video type closes. */
    public void releaseForMode(int mode) {
        // Another page's mode leaves the player alone, since the singleton may already serve that
        // other page.
        if (mode != videoType) {
            return;
        }
        // Reset removes the layout from the screen and reports the play before the references are
        // dropped.
        stopPlayback(true, false, null);
        clearListeners();
        callback = null;
        playerView = null;
        playerInfo = null;
        // With the layout cleared, the next setupPlayer builds new controls even in the same
        // context.
        playerLayout = null;
        context = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Pauses when the player belongs to this video type (e.g. the page was left). */
    public void pauseIfMode(boolean needPlay, int mode) {
        // needPlay also keeps the place in VideoCacheResolver, so the video can come back to it
        // later.
        if (mode == videoType && playerView != null) {
            if (needPlay) {
                savePosition();
            }
            pauseMedia();
        }
    }

    public void resumeIfMode(int mode) {
        if (mode == videoType) {
            restart();
        }
    }

    public void exitFullScreen() {
        if (fullScreen) {
            setFullScreen(false);
        }
    }

    /** Leaves full screen on back; returns whether the back key was used for that. */
    public boolean onBackPressed() {
        if (fullScreen) {
            setFullScreen(false);
            return true;
        }
        return false;
    }

    /** Whether the phone's lock screen is up; playback does not resume behind it. */
    public boolean isScreenLocked() {
        if (context == null) {
            return false;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // inKeyguardRestrictedInputMode is true while the keyguard is showing.
        return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    }

    public boolean isPlaying() {
        return playerView != null && playerView.QkmIsPlaying();
    }

    public void setSkipTrafficTip(boolean skipTrafficTip) {
        this.skipTrafficTip = skipTrafficTip;
    }

    public void setMute(boolean mute) {
        // Kept in a field because startMedia applies mute again after every QkmPlay.
        this.mute = mute;
        if (playerView != null) {
            if (mute) {
                playerView.QkmMute();
            } else {
                playerView.QkmUnMute();
            }
        }
        if (callback != null) {
            callback.onFullScreenChanged(mute);
        }
    }

    public void setCollected(boolean collected) {
        if (playerInfo != null) {
            playerInfo.isCollected = collected;
        }
        if (playerLayout != null) {
            playerLayout.setCollectStatus(collected);
        }
    }

    /** Share of the video (0..1) after which the play counts as "watched to 80%". */
    public void setReportPercentThreshold(double threshold) {
        this.reportPercentThreshold = threshold;
    }

    /** Played time (ms) after which the play counts as "watched 4 seconds". */
    public void setReportTimeThreshold(long threshold) {
        this.reportTimeThreshold = threshold;
    }

    public void setLoadingVisible(boolean visible) {
        if (playerLayout != null) {
            playerLayout.setLoadingVisibility(visible);
        }
    }

    public void setCoverBlackBgVisible(boolean visible) {
        if (playerLayout != null) {
            playerLayout.setCoverBlackBgVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Mobile data while playing: pause behind the traffic tip (unless skipped). No network: show
     * the error tip. Back on Wi-Fi: take the traffic tip away and go on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        // Acts only while the layout sits in a container, that is while a video is on screen.
        if (playerView == null || playerLayout == null || playerLayout.getParent() == null) {
            return;
        }
        switch (event.getState()) {
            case NETWORK_MOBILE:
                // !started covers a video that is set up but not yet playing, so the tip takes the
                // place of its start.
                if (!skipTrafficTip && (isPlaying() || !started)) {
                    savePosition();
                    pauseMedia();
                    showTrafficTip();
                }
                break;
            case NETWORK_NONE:
                if (isPlaying()) {
                    savePosition();
                    pauseMedia();
                }
                // The error flag keeps restart from playing until the network is back or the user
                // retries.
                error = true;
                playerLayout.showCenterTips(VideoPlayerLayout.TIPS_TYPE_OTHER, "网络连接已断开", "重试", playerInfo != null && playerInfo.isCollected);
                break;
            case NETWORK_WIFI:
                // Only a tip shown by this class is cleared. A video that was playing normally is
                // not restarted.
                if (waitingTrafficTip || error) {
                    waitingTrafficTip = false;
                    error = false;
                    playerLayout.hideCenterTips();
                    playerLayout.restoreContainerFromTips();
                    restart();
                }
                break;
        }
    }

    /**
     * Plays from currentPosTime, which savePosition keeps and completion resets to 0, so a video
     * comes back at its saved place.
     */
    private void startMedia() {
        if (playerView == null || playerInfo == null) {
            return;
        }
        waitingTrafficTip = false;
        long startPos = playerInfo.currentPosTime;
        playerView.QkmPlay(playerInfo.url, startPos);
        if (mute) {
            playerView.QkmMute();
        }
        started = true;
        playStartTime = System.currentTimeMillis();
        // Counted on each start, retries after an error included.
        reportInfo.videoVV++;
        if (playerLayout != null) {
            // Clears the completed mark left by an earlier play, so the controls show playing
            // again.
            playerLayout.clearCompleted();
            playerLayout.setLoadingVisibility(true);
            playerLayout.setPlayState(true);
        }
        if (callback != null) {
            callback.onLoadingChanged(true);
            callback.onPlayStateChanged(true, playerInfo);
        }
        // Restarts the poll from scratch so only one loop runs.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    private void pauseMedia() {
        if (playerView == null) {
            return;
        }
        playerView.QkmPause();
        // Closes the open watch interval before the poll stops.
        addWatchTime();
        handler.removeCallbacks(progressRunnable);
        if (playerLayout != null) {
            playerLayout.setPlayState(false);
        }
        if (callback != null) {
            callback.onPause();
        }
    }

    private void showTrafficTip() {
        // Set even without a layout, so restart keeps waiting for the user's answer.
        waitingTrafficTip = true;
        if (playerLayout != null) {
            // The resource's size is in bytes, e.g. "14680064" reads "本视频约14 MB".
            String size = playerInfo != null && playerInfo.size != null
                    ? "，本视频约" + Formatter.formatShortFileSize(context, Long.parseLong(playerInfo.size)) : "";
            playerLayout.showCenterTips(VideoPlayerLayout.TIPS_TYPE_COLLECT, "正在使用非WiFi网络" + size, "继续播放",
                    playerInfo != null && playerInfo.isCollected);
        }
    }

    private void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreen) {
            // Only entering full screen is counted, and it marks the report as one that used full
            // screen.
            reportInfo.screenClickNum++;
            reportInfo.screenType = 1;
        }
        if (playerLayout != null) {
            moveForFullScreen(fullScreen);
            playerLayout.setFullScreen(fullScreen);
        }
        if (callback != null) {
            callback.onMuteChanged(fullScreen);
        }
    }

    /**
     * Full screen lays the player with its controls over the whole window (the activity's content
     * view, without the status bar); leaving it puts them back into the item's container.
     */
    private void moveForFullScreen(boolean fullScreen) {
        ViewGroup parent = (ViewGroup) playerLayout.getParent();
        // Nothing to do when the layout is off screen or already where fullScreen wants it;
        // inlineContainer set means it is already over the window.
        if (parent == null || fullScreen == (inlineContainer != null)) {
            return;
        }
        // android.R.id.content is the activity's content frame, found from the root of the view
        // tree.
        ViewGroup target = fullScreen ? (ViewGroup) parent.getRootView().findViewById(android.R.id.content) : inlineContainer;
        if (target == null) {
            return;
        }
        // The item container is remembered on entry so leaving can put the layout back there; on
        // leaving it is cleared.
        inlineContainer = fullScreen ? parent : null;
        parent.removeView(playerLayout);
        target.addView(playerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FLAG_FULLSCREEN hides the status bar while the player covers the window.
        if (context instanceof Activity) {
            if (fullScreen) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    private void savePosition() {
        if (playerView == null || playerInfo == null) {
            return;
        }
        long pos = playerView.QkmGetCurrentPos();
        long duration = playerView.QkmGetDuration();
        // Kept only when pos is past 0 and before the end. E.g. pos 30000 of duration 60000 is
        // saved, but pos 60000 is not, so a finished video does not resume at its very end. An
        // unknown duration (0 or less) still saves.
        if (pos > 0 && (duration <= 0 || pos < duration)) {
            playerInfo.currentPosTime = pos;
            VideoCacheResolver.getInstance().put(playerInfo);
        }
    }

    private void addWatchTime() {
        // 0 means no open interval, so a second pause adds nothing.
        if (playStartTime > 0) {
            reportInfo.watchTime += System.currentTimeMillis() - playStartTime;
            playStartTime = 0;
        }
    }

    private void updateProgress() {
        if (playerView == null || playerLayout == null) {
            return;
        }
        long pos = playerView.QkmGetCurrentPos();
        long duration = playerView.QkmGetDuration();
        // Before the media reports a duration there is nothing to draw, and the percent below
        // would divide by zero.
        if (duration <= 0) {
            return;
        }
        // The seek bar counts in ms, so an int covers videos up to about 24.8 days.
        playerLayout.setMax((int) duration);
        playerLayout.setProgress((int) pos);
        playerLayout.setCompleteTime(formatTime(pos));
        playerLayout.setTotalTime(formatTime(duration));
        // E.g. pos 45000 of duration 60000 gives 45000 * 100 / 60000 = 75.
        int percent = (int) (pos * 100 / duration);
        reportInfo.durationTime = duration;
        // The maximum is kept so that seeking back does not lower the furthest point reached.
        reportInfo.playDuration = Math.max(reportInfo.playDuration, pos);
        reportInfo.currentPercent = percent;
        // With the default 0.8 and a duration of 60000, the flag is set from pos 48000 on.
        if (pos >= duration * reportPercentThreshold) {
            reportInfo.isEightyPercent = true;
        }
        // Compares the position in the video, not the time spent watching.
        if (pos >= reportTimeThreshold) {
            reportInfo.isFourSeconds = true;
        }
        if (playerInfo != null) {
            playerInfo.percent = percent;
        }
        if (callback != null) {
            callback.onProgress(percent);
        }
    }

    private void reportEnd() {
        // Closes the open watch interval before the record goes out, so the report includes it.
        addWatchTime();
        if (callback != null) {
            callback.onReport(reportInfo);
        }
        // A new record for the same video, so a later resume reports separately.
        reportInfo = newReportInfo(playerInfo);
    }

    private VideoReportInfo newReportInfo(VideoPlayerInfo info) {
        VideoReportInfo report = new VideoReportInfo();
        report.videoType = VideoReportInfo.VIDEO;
        report.playerVersion = QkmPlayerView.VERSION;
        if (info != null) {
            report.contentId = info.contentId;
            report.title = info.title;
            report.url = info.url;
        }
        return report;
    }

    /**
     * E.g. 125000 ms is 125 s, which gives "02:05". Minutes are not capped, so 3725000 ms gives
     * "62:05".
     */
    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private final IQkmPlayer.OnInfoListener infoListener = new IQkmPlayer.OnInfoListener() {
        @Override
        public void onBufferingStart(int position) {
            // Each buffering stall counts once and shows the loading spinner.
            reportInfo.blockNum++;
            setLoadingVisible(true);
            if (callback != null) {
                callback.onLoadingChanged(true);
            }
        }

        @Override
        public void onBufferingEnd(int position) {
            setLoadingVisible(false);
            if (callback != null) {
                callback.onLoadingChanged(false);
            }
        }

        @Override
        public void onInfo(int what) {
        }

        @Override
        public void onPrepared() {
            // The host learns the video is prepared before its first frame.
            if (callback != null && playerInfo != null) {
                callback.onVideoChanged(playerInfo);
            }
        }

        @Override
        public void onRenderStart() {
            // Time of the first drawn frame, which the host gets with onReportStart.
            reportInfo.firstPlayTime = System.currentTimeMillis();
            if (playerLayout != null) {
                playerLayout.setLoadingVisibility(false);
                // The cover and the spinner give way once the video actually shows.
                playerLayout.setCoverImgVisibility(View.GONE);
                playerLayout.setContainerState(false);
            }
            if (callback != null) {
                callback.onLoadingChanged(false);
                callback.onPlayStart();
                callback.onReportStart(reportInfo);
            }
        }

        @Override
        public void onSeekStart(int position) {
            reportInfo.seekNum++;
        }

        @Override
        public void onSeekLoadComplete(int position) {
        }

        @Override
        public void onBufferingUpdate(int percent) {
            if (playerLayout != null) {
                playerLayout.setSecondaryProgress(percent);
            }
        }

        @Override
        public void onCompletion(boolean isPlaySuccess, int errCode) {
            // The poll stops whether the play ended normally or with an error.
            handler.removeCallbacks(progressRunnable);
            if (!isPlaySuccess) {
                // A failed end is handled exactly like a player error.
                errorListener.onError(errCode);
                return;
            }
            reportInfo.completeNum++;
            reportInfo.currentPercent = 100;
            reportInfo.isEightyPercent = true;
            if (playerInfo != null) {
                // The saved place is dropped so the next play of this video starts from the
                // beginning.
                playerInfo.currentPosTime = 0;
                VideoCacheResolver.getInstance().remove(playerInfo.contentId);
            }
            if (playerLayout != null) {
                playerLayout.completeProgress();
                playerLayout.markCompleted();
            }
            addWatchTime();
            // Cleared so restart starts the media anew and stopPlayback does not report this play
            // twice.
            started = false;
            if (callback != null) {
                // The hosts mark the video completed in onNextVideo before onLayoutChanged handles
                // the end of the video.
                callback.onNextVideo(playerInfo);
                callback.onPlayStateChanged(false, playerInfo);
                callback.onLayoutChanged(true, fullScreen, false, playerLayout, reportInfo);
            }
            // The completed play has gone to the host through onLayoutChanged, so the next play
            // starts a new record.
            reportInfo = newReportInfo(playerInfo);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
            if (playerInfo != null) {
                playerInfo.mVideoWidth = width;
                playerInfo.mVideoHeight = height;
            }
        }

        @Override
        public void onReportPlayData(QkmPlayData playData) {
            // Copies the player's network and decode timings into the report.
            reportInfo.connectIpAddr = playData.mConnectIpAddr;
            reportInfo.isUsingAVCHW = playData.mUsingAVCHWDec;
            reportInfo.dnsUseTime = playData.mDnsParser.mCost1;
            reportInfo.ipUseTime = playData.mConnect.mCost1;
            reportInfo.firstPackageUseTime = playData.mFirstPkgRcv.mCost1;
            reportInfo.firstRenderArrUseTime = playData.mFirstVidRcv.mCost1;
            reportInfo.firstRenderComUseTime = playData.mFirstVidRender.mCost1;
            reportInfo.blockTime = playData.mCaton.mCostTm;
            reportInfo.seekTime = playData.mSeek.mCostTm;
            reportInfo.playerExtMap = playData.mExtMap;
        }

        @Override
        public void onReplay(boolean isPlaySuccess) {
            reportInfo.restartCount++;
        }
    };

    private final IQkmPlayer.OnErrorListener errorListener = new IQkmPlayer.OnErrorListener() {
        @Override
        public void onError(int errorCode) {
            // The error flag blocks restart until the user or the network clears it.
            error = true;
            // The place is kept so a retry goes on from where the error happened.
            savePosition();
            handler.removeCallbacks(progressRunnable);
            reportInfo.playErrorCode = errorCode;
            if (playerLayout != null) {
                playerLayout.setLoadingVisibility(false);
                playerLayout.showCenterTips(VideoPlayerLayout.TIPS_TYPE_OTHER, "视频加载失败", "重试",
                        playerInfo != null && playerInfo.isCollected);
            }
            if (callback != null) {
                // The report is sent at once, because a failed play never reaches the stopPlayback
                // report.
                callback.onReportEnd(reportInfo);
                callback.onError();
            }
        }
    };

    private final VideoPlayerLayout.OnVideoViewListener videoViewListener = new VideoPlayerLayout.OnVideoViewListener() {
        @Override
        public void onPlayerClick() {
            reportInfo.clickPlayerNum++;
        }

        @Override
        public void onBackClick2(View view) {
            exitFullScreen();
        }

        @Override
        public void onPlayPauseClick(View view, boolean isPlaying) {
            // isPlaying is the button's state before the tap: true means it showed "paused".
            if (isPlaying) {
                // Goes through restart, so an error or a waiting traffic tip still blocks
                // playback.
                restart();
            } else {
                // A user pause counts in the report and keeps the place before pausing.
                reportInfo.clickPauseNum++;
                savePosition();
                pauseMedia();
            }
        }

        @Override
        public void onStartTrackingTouch2(SeekBar seekBar) {
            // Polling pauses while the thumb is dragged, so updates do not pull it back.
            handler.removeCallbacks(progressRunnable);
        }

        @Override
        public void onProgressChanged2(SeekBar seekBar, int progress, boolean fromUser, boolean isForward) {
            // Only a drag updates the elapsed-time label; the poll sets it otherwise.
            if (fromUser && playerLayout != null) {
                playerLayout.setCompleteTime(formatTime(progress));
            }
        }

        @Override
        public void onStopTrackingTouch2(SeekBar seekBar, boolean isForward) {
            if (isForward) {
                reportInfo.forwardNum++;
            } else {
                reportInfo.backwardNum++;
            }
            if (playerView != null) {
                // The progress is in ms, because updateProgress sets the bar's max to the
                // duration.
                playerView.QkmSeekTo(seekBar.getProgress());
            }
            handler.removeCallbacks(progressRunnable);
            // Polling resumes at once so the bar reflects the new position.
            handler.post(progressRunnable);
        }

        @Override
        public void onCenterTipsClick2(View view, int tipsType) {
            // The tip's button means continue on mobile data, and the tip is then not shown again.
            if (waitingTrafficTip) {
                reportInfo.trafficContinue = 1;
                reportInfo.trafficMaskNum++;
                skipTrafficTip = true;
                startMedia();
            } else if (error) {
                error = false;
                startMedia();
            }
            if (playerLayout != null) {
                playerLayout.restoreContainerFromTips();
            }
        }

        @Override
        public void onCollectClick2(View view) {
            // The player's button only ever collects; the host is told through onComplete.
            setCollected(true);
            if (callback != null) {
                callback.onComplete();
            }
        }

        @Override
        public void onFullscreenClick2(View view, boolean isFull) {
            // isFull is the mode the controls ask for, not the current one.
            setFullScreen(isFull);
        }

        @Override
        public void onWindowFocusChange(boolean hasWindowFocus) {
        }

        @Override
        public void onPlayNextOrLast(boolean isNext) {
            if (callback != null) {
                // isNext tells the host which way to move: true for the next video, false for the
                // last one.
                callback.onVisibilityChanged(isNext);
            }
        }

        @Override
        public void onContainerVisibilityChanged(boolean isShown) {
        }

        @Override
        public void onTipsShown() {
        }

        @Override
        public void onTipsDismissed() {
        }

        @Override
        public void onContainerShown() {
        }
    };

    /**
     * Holds the instance, so it is created on the first getInstance call.
     */
    private static class Holder {
        private static final PlayerViewManager INSTANCE = new PlayerViewManager();
    }
}
