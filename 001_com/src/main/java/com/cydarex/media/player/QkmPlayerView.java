/*
 * Plays one url at a time through a MediaPlayer drawing on the surface that the child
 * TextureRenderView passes back through SurfaceCallback, and sizes and centres that child by the
 * video's aspect ratio. The public calls move mState between IDLE, PREPARING, PREPARED, PLAYING,
 * PAUSED, COMPLETED and ERROR. openMedia and closeMedia bracket every play, and each of them bumps
 * mSessionId so that posted or late callbacks can tell whether their play is still current. The
 * MediaPlayer listeners fill the per-play QkmPlayData with times measured from mOpenTs, forward
 * events to the OnInfoListener, and hand that data over once, on close or at a final completion.
 * Static state shared by all views holds the cache dir, the last network type and a one-thread
 * executor that downloads small http files into the cache dir, where openMedia looks for them
 * under the MD5 of the url.
 */
package com.cydarex.media.player;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.cydarex.media.player.renderview.TextureRenderView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.cydarex.media.player.utils.QkmLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The video player view: a ViewGroup holding a TextureRenderView, playing one url at a time
 * through android.media.MediaPlayer on that view's surface. It keeps the play state, sizes the
 * picture by the aspect ratio, loops by replaying on completion, reports events to the
 * OnInfoListener / OnErrorListener on the main thread and collects a QkmPlayData per play.
 * The static part holds the process-wide setup and a small whole-file precache of short videos
 * that later plays of the same url read from disk.
 */
public class QkmPlayerView extends ViewGroup implements TextureRenderView.SurfaceCallback {

    private static final String TAG = "qkply-QkmPlayerView";

    public static final String VERSION = "1.0.0";

    /**
     * Whether the downloaded XY SDK writes its own log (given to IjkMediaPlayer.setXySdkLog).
     */
    public static boolean XYSDKLOG = false;

    /**
     * Only files up to this size are precached, and the cache keeps this many files at most.
     */
    private static final int PRE_CACHE_MAX_FILE_SIZE = 16 * 1024 * 1024;
    /**
     * trimCacheDir counts every entry in the cache dir, so with 25 files it deletes the 5 least
     * recently modified.
     */
    private static final int PRE_CACHE_MAX_FILES = 20;

    /**
     * This stays null until GlobalInit creates or finds the dir, and both precaching and the cache
     * lookup do nothing while it is null. Each user reads it once into a local, so one call works
     * with a single value.
     */
    private static volatile File sCacheDir;
    /**
     * Only NetworkTypeNO blocks new precache requests; tasks already queued still run, and UNKNOW
     * does not block anything.
     */
    private static volatile IQkmPlayer.NetworkType sNetworkType = IQkmPlayer.NetworkType.NetworkTypeUNKNOW;
    /**
     * Holds the urls that are queued or downloading. Callers' threads add to it and the executor
     * thread removes from it, which is why it is synchronized.
     */
    private static final Set<String> sPreCachingUrls = Collections.synchronizedSet(new HashSet<String>());
    /**
     * With one thread and an unbounded queue, downloads run one after another in request order;
     * onTrimMemory empties the queue.
     */
    private static final ThreadPoolExecutor sPreCacheExecutor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    private final TextureRenderView mRenderView;
    /**
     * Posts the delayed preload, the open errors and the DNS results to the main thread, where
     * each compares its captured session with mSessionId.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MediaPlayer mMediaPlayer;
    /**
     * The latest surface from the render view, kept so that a MediaPlayer that is created or reset
     * later can be attached to it again.
     */
    private Surface mSurface;
    private IQkmPlayer.PlayState mState = IQkmPlayer.PlayState.STATE_IDLE;
    /**
     * Set by QkmPreload before any load starts and by openMedia; closeMedia sets it back to null.
     */
    private String mVideoPath;
    /**
     * The position in ms that onPrepared seeks to; QkmSeekTo also stores it here while the media
     * is not yet prepared.
     */
    private long mStartTime;
    /**
     * Decides whether onPrepared starts playback and whether a completed loop restarts; QkmPause
     * clears it.
     */
    private boolean mPlayWhenPrepared;
    /**
     * Whether this play was ever asked to play (not only preloaded); only such plays are reported.
     */
    private boolean mPlayRequested;
    /**
     * Non-null means a url is set but its load has not begun; QkmPlay then opens the url itself
     * instead of reusing the load, and closeMedia cancels the runnable.
     */
    private Runnable mPendingPreload;
    /**
     * Bumped on every open, so late callbacks of an earlier play are dropped.
     */
    private int mSessionId;

    private boolean mEnableMediaCodec;
    private IQkmPlayer.AspectRatio mAspectRatio = IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT;
    private boolean mLoop;
    private int mVolume = 100;
    /**
     * Kept apart from mVolume, so unmuting restores the earlier level.
     */
    private boolean mMuted;
    /**
     * Both stay 0 until onVideoSizeChanged; while either is 0, onMeasure gives the render view the
     * whole view.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Marks the seek issued by QkmRefreshDisplay, so onSeekComplete drops it without counting seek
     * time or calling onSeekLoadComplete.
     */
    private boolean mRefreshSeek;

    /**
     * openMedia replaces this with a fresh object for every play, so a caller holding an older
     * reference keeps that play's numbers.
     */
    private QkmPlayData mPlayData = new QkmPlayData();
    /**
     * Starts true so that a close before any open reports nothing. openMedia clears it and
     * reportPlayData sets it, which hands each play's data over at most once.
     */
    private boolean mPlayDataReported = true;
    /**
     * Set at the first rendered frame of a play; stalls are counted only after it.
     */
    private boolean mRenderStarted;
    private long mOpenTs;
    /**
     * 0 while the play clock is stopped; otherwise the elapsedRealtime at which the current
     * playing interval began.
     */
    private long mPlayingSinceTs;
    /**
     * 0 means no stall is being timed; a seek works the same way with mSeekSinceTs.
     */
    private long mBufferingSinceTs;
    private long mSeekSinceTs;

    private IQkmPlayer.OnInfoListener mOnInfoListener;
    private IQkmPlayer.OnErrorListener mOnErrorListener;

    public QkmPlayerView(Context context) {
        this(context, null);
    }

    public QkmPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The render view is this group's first child and fills it until a video size is known.
     * Registering this view as its callback is how the surface reaches the MediaPlayer.
     */
    public QkmPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRenderView = new TextureRenderView(context);
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRenderView.setSurfaceCallback(this);
    }

    // ---------------------------------------------------------------- process-wide setup

    /**
     * Sets the dirs of the downloaded player library and of the precache.
     */
    public static void GlobalInit(Context context, QkmGlobalConfig config) {
        // A null config means the default dir names of QkmGlobalConfig.
        if (config == null) {
            config = new QkmGlobalConfig();
        }
        // Context.getDir creates the private dir if it does not exist yet.
        QkmGlobalConfigHelper.mPlayerLibDir = context.getDir(config.playerLibDirName, Context.MODE_PRIVATE);
        File cacheDir = new File(context.getCacheDir(), config.cacheDirName);
        // If the dir can neither be found nor created, sCacheDir keeps its earlier value, which is
        // null on the first call and leaves precaching off.
        if (cacheDir.isDirectory() || cacheDir.mkdirs()) {
            sCacheDir = cacheDir;
        }
        QkmLog.i(TAG, "GlobalInit lib " + QkmGlobalConfigHelper.mPlayerLibDir + ", cache " + sCacheDir);
    }

    /**
     * Server-side player settings; "resource_directory" is the http dir of the player library.
     */
    public static void GlobalSetPlayerConfig(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        Object resourceDir = params.get("resource_directory");
        // Only a non-empty String value is passed on; other value types are ignored.
        if (resourceDir instanceof String && !TextUtils.isEmpty((String) resourceDir)) {
            QkmGlobalConfigHelper.configPlayerResourceDir((String) resourceDir);
        }
    }

    /**
     * Precaching waits while there is no network.
     */
    public static void NetworkChanged(IQkmPlayer.NetworkType networkType) {
        // A null type becomes UNKNOW, which does not stop precaching.
        sNetworkType = networkType == null ? IQkmPlayer.NetworkType.NetworkTypeUNKNOW : networkType;
        QkmLog.i(TAG, "NetworkChanged " + sNetworkType);
    }

    /**
     * Under memory pressure the queued precache downloads are dropped.
     */
    public static void onTrimMemory(int level) {
        // TRIM_MEMORY_RUNNING_LOW and every higher level empty the queue, for example
        // RUNNING_CRITICAL or UI_HIDDEN; RUNNING_MODERATE does not.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            List<Runnable> dropped = new ArrayList<>();
            // drainTo removes only the queued tasks. The download already running goes on and
            // frees its own url in its finally block.
            sPreCacheExecutor.getQueue().drainTo(dropped);
            for (Runnable task : dropped) {
                // The cast holds because sPreCacheExecutor is only ever given PreCacheTask
                // objects. Removing the url lets a later request queue it again.
                sPreCachingUrls.remove(((PreCacheTask) task).url);
            }
            QkmLog.i(TAG, "onTrimMemory " + level + ", dropped " + dropped.size() + " precache tasks");
        }
    }

    public static void preCachePreloadMediaFile(String url) {
        preCachePreloadMediaFile(url, null);
    }

    /**
     * Downloads the whole file of an http url in the background when it is small enough; a later
     * play of that url reads the local copy.
     */
    public static void preCachePreloadMediaFile(String url, QkmPlayOption option) {
        // Read once, so the checks and the task use the same dir even if GlobalInit runs in
        // between.
        File cacheDir = sCacheDir;
        // Skips empty urls, a missing cache dir, the no-network state and anything that is not
        // http or https, such as local paths; the option is not read.
        if (TextUtils.isEmpty(url) || cacheDir == null
                || sNetworkType == IQkmPlayer.NetworkType.NetworkTypeNO
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        // A url that is already cached is skipped. add works as the claim: of two calls with the
        // same url, only the one whose add returns true queues a task.
        if (cachedFileFor(url) != null || !sPreCachingUrls.add(url)) {
            return;
        }
        sPreCacheExecutor.execute(new PreCacheTask(url, cacheDir));
    }

    /**
     * Options are matched to urls by index; a null or shorter options array gives null for the
     * urls it does not cover.
     */
    public static void preCachePreloadMediaFiles(String[] urls, QkmPlayOption[] options) {
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.length; i++) {
            preCachePreloadMediaFile(urls[i], options != null && i < options.length ? options[i] : null);
        }
    }

    /**
     * A file under the final name is always complete, because a download is renamed from its .tmp
     * file only after the length check.
     */
    private static File cachedFileFor(String url) {
        File cacheDir = sCacheDir;
        if (cacheDir == null || TextUtils.isEmpty(url)) {
            return null;
        }
        File file = new File(cacheDir, cacheName(url));
        return file.isFile() ? file : null;
    }

    /**
     * Builds 32 lowercase hex characters from the 16 digest bytes. b & 0xff turns each byte into
     * 0..255 first, so a byte of -1 is written as ff.
     */
    private static String cacheName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the name is the url's hashCode in decimal, which can
            // carry a minus sign.
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * One whole-file download into the cache dir, written to a .tmp file and renamed when the
     * length matches; then the oldest files beyond PRE_CACHE_MAX_FILES are deleted.
     */
    private static class PreCacheTask implements Runnable {
        final String url;
        final File cacheDir;

        PreCacheTask(String url, File cacheDir) {
            this.url = url;
            this.cacheDir = cacheDir;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            // Both names come from the url, so each url has one fixed target and one fixed temp
            // path.
            File target = new File(cacheDir, cacheName(url));
            File tmp = new File(cacheDir, target.getName() + ".tmp");
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // getContentLength returns -1 when the server sends no length; together with the
                // check below, such a response is skipped.
                int length = conn.getContentLength();
                // Accepts only a 200 response with a known length up to 16 MiB, so a
                // 20,000,000-byte file is skipped.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK
                        || length <= 0 || length > PRE_CACHE_MAX_FILE_SIZE) {
                    QkmLog.i(TAG, "precache skipped " + url + " (" + conn.getResponseCode() + ", " + length + ")");
                    return;
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A download cut short leaves tmp shorter than Content-Length and is not renamed;
                // the finally block then deletes it, as it does when renameTo fails.
                if (tmp.length() == length && tmp.renameTo(target)) {
                    QkmLog.i(TAG, "precached " + url);
                    // The trim runs only after a file was added, so the count exceeds the limit by
                    // one at most before it is cut back.
                    trimCacheDir(cacheDir);
                }
            } catch (Exception e) {
                QkmLog.w(TAG, "precache error " + url + ": " + e.getMessage());
            } finally {
                // The finally block also runs after the early return above, so the temp file is
                // removed on every path and the renamed target is left in place.
                if (tmp.exists()) {
                    tmp.delete();
                }
                if (conn != null) {
                    conn.disconnect();
                }
                // The url is freed last, so a new request for it is accepted only once this task
                // is over; after a success, cachedFileFor turns it away instead.
                sPreCachingUrls.remove(url);
            }
        }

        private static void trimCacheDir(File cacheDir) {
            File[] files = cacheDir.listFiles();
            if (files == null || files.length <= PRE_CACHE_MAX_FILES) {
                return;
            }
            // Sorts the newest first. openMedia touches a cached file each time it plays from it,
            // so files played lately survive; with 21 files, index 20, the least recently touched,
            // is deleted.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (int i = PRE_CACHE_MAX_FILES; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    // ---------------------------------------------------------------- setup (chained)

    /**
     * MediaPlayer picks its decoder itself; the flag is kept and reported as mUsingAVCHWDec.
     */
    public QkmPlayerView QkmEnableMediaCodec(boolean enable) {
        mEnableMediaCodec = enable;
        return this;
    }

    public QkmPlayerView QkmSetAspectRatio(IQkmPlayer.AspectRatio aspectRatio) {
        // A null ratio means FIT. requestLayout makes onMeasure size the render view again with
        // the new scale.
        mAspectRatio = aspectRatio == null ? IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT : aspectRatio;
        requestLayout();
        return this;
    }

    public QkmPlayerView QkmSetLoop(boolean loop) {
        // Read when a play completes, so changing it also affects the play already running.
        mLoop = loop;
        return this;
    }

    /**
     * An android.util.Log priority (4 = INFO); applies to the whole player library.
     */
    public QkmPlayerView QkmSetLogLevel(int level) {
        QkmLog.setLevel(level);
        return this;
    }

    /**
     * Volume 0..100.
     */
    public QkmPlayerView QkmSetVolume(int volume) {
        // Clamped, so 150 becomes 100 and -5 becomes 0. It takes effect at once if a player
        // exists; otherwise ensureMediaPlayer applies it later.
        mVolume = Math.max(0, Math.min(100, volume));
        applyVolume();
        return this;
    }

    public QkmPlayerView QkmInitPlayer() {
        // Only creates the MediaPlayer early; openMedia would create it anyway.
        ensureMediaPlayer();
        return this;
    }

    public void QkmSetPlayerFilterConfig(QkmPlayerFilterConfig filterConfig) {
        mRenderView.setPlayerFilterConfig(filterConfig);
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Clicks are taken on the render view only, which in FIT mode can be smaller than this view.
     */
    public void setOnRenderClickListener(final IQkmPlayer.OnRenderClickListener listener) {
        if (listener == null) {
            mRenderView.setOnClickListener(null);
        } else {
            mRenderView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRenderClick();
                }
            });
        }
    }

    // ---------------------------------------------------------------- playback

    public void QkmPlay(String url, QkmPlayOption option) {
        // A null option starts at 0; p2pType is not used here.
        QkmPlay(url, option != null ? option.startTime : 0);
    }

    /**
     * Plays url from startTime (ms). A url this view already preloads is started from that load.
     */
    public void QkmPlay(String url, long startTime) {
        // A running load is reused only when the url matches, the load has really started, nobody
        // has asked to play it yet, and it is still preparing or prepared. Anything else reopens
        // from scratch, including the url that is already playing.
        if (url != null && url.equals(mVideoPath) && mPendingPreload == null && !mPlayRequested
                && (mState == IQkmPlayer.PlayState.STATE_PREPARING || mState == IQkmPlayer.PlayState.STATE_PREPARED)) {
            mPlayRequested = true;
            mPlayWhenPrepared = true;
            if (mState == IQkmPlayer.PlayState.STATE_PREPARED) {
                // When prepared, playback seeks and starts at once. While preparing, only
                // mStartTime is kept, and onPrepared does the seek and the start because
                // mPlayWhenPrepared is now true.
                if (startTime > 0) {
                    QkmSeekTo(startTime);
                }
                startPlayback();
            } else {
                mStartTime = startTime;
            }
            return;
        }
        openMedia(url, startTime, true);
    }

    /**
     * Loads url after delayMs without playing it; QkmGetVideoPath gives url at once.
     */
    public void QkmPreload(final String url, long delayMs) {
        // closeMedia reports the previous play and cancels any earlier pending preload; mVideoPath
        // is set after it because closeMedia clears it.
        closeMedia();
        mVideoPath = url;
        mPendingPreload = new Runnable() {
            @Override
            public void run() {
                mPendingPreload = null;
                // openMedia closes again, which here only bumps the session. Because
                // playWhenPrepared is false, mPlayRequested stays false, and this play's data is
                // reported only if QkmPlay or QkmResume asks for it later.
                openMedia(url, 0, false);
            }
        };
        // A negative delay counts as 0.
        mHandler.postDelayed(mPendingPreload, Math.max(0, delayMs));
    }

    public void QkmPause() {
        // Cleared in every state, so a media that is still preparing is not started by onPrepared
        // and a looping one is not restarted at completion.
        mPlayWhenPrepared = false;
        if (mState == IQkmPlayer.PlayState.STATE_PLAYING) {
            try {
                mMediaPlayer.pause();
            } catch (IllegalStateException e) {
                QkmLog.w(TAG, "pause " + e.getMessage());
            }
            // Adds the time played up to now to mPlayedTime.
            stopPlayClock();
            mState = IQkmPlayer.PlayState.STATE_PAUSED;
        }
    }

    /**
     * Goes on playing a paused, prepared or completed media; a preparing one starts when ready.
     */
    public void QkmResume() {
        // With no url set there is nothing to resume.
        if (mVideoPath == null) {
            return;
        }
        mPlayRequested = true;
        mPlayWhenPrepared = true;
        // In PREPARING only the flags change, and onPrepared then starts playback; IDLE and ERROR
        // start nothing.
        if (mState == IQkmPlayer.PlayState.STATE_PAUSED || mState == IQkmPlayer.PlayState.STATE_PREPARED
                || mState == IQkmPlayer.PlayState.STATE_COMPLETED) {
            startPlayback();
        }
    }

    /**
     * Plays the current url from the start, opening it again after an error or reset.
     */
    public void QkmRestart() {
        // Prepared, playing, paused or completed media seek to 0 and play without reopening. Any
        // other state, such as ERROR, IDLE or PREPARING, reopens the url from 0 if one is set.
        if (isInPlaybackState()) {
            mPlayRequested = true;
            mPlayWhenPrepared = true;
            QkmSeekTo(0);
            startPlayback();
        } else if (!TextUtils.isEmpty(mVideoPath)) {
            openMedia(mVideoPath, 0, true);
        }
    }

    public void QkmSeekTo(long position) {
        // Before the media is prepared, the position is only stored; in PREPARING onPrepared
        // applies it, while openMedia overwrites it.
        if (!isInPlaybackState()) {
            mStartTime = position;
            return;
        }
        // Seek timing starts here and onSeekComplete closes it. A second seek before that
        // completes restarts the timer.
        mSeekSinceTs = SystemClock.elapsedRealtime();
        mPlayData.mSeek.mTimes++;
        if (mOnInfoListener != null) {
            mOnInfoListener.onSeekStart((int) position);
        }
        // The position is cast to int milliseconds, as MediaPlayer.seekTo takes.
        mMediaPlayer.seekTo((int) position);
    }

    /**
     * Redraws the current frame of a paused or prepared media, e.g. on a new surface.
     */
    public void QkmRefreshDisplay() {
        // Seeking to the current position makes MediaPlayer decode and show that frame again;
        // mRefreshSeek keeps the seek out of the statistics and callbacks.
        requestLayout();
        if (mState == IQkmPlayer.PlayState.STATE_PAUSED || mState == IQkmPlayer.PlayState.STATE_PREPARED) {
            mRefreshSeek = true;
            mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition());
        }
    }

    public void QkmMute() {
        mMuted = true;
        applyVolume();
    }

    public void QkmUnMute() {
        mMuted = false;
        applyVolume();
    }

    /**
     * Stops and forgets the current url (its play data is reported); the view stays usable.
     */
    public void QkmReset() {
        closeMedia();
    }

    /**
     * Also releases the MediaPlayer; a later play makes a new one.
     */
    public void QkmDestroy() {
        // closeMedia runs first, so the play data is reported and the state is IDLE before the
        // player is released.
        closeMedia();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public boolean QkmIsPlaying() {
        return mState == IQkmPlayer.PlayState.STATE_PLAYING;
    }

    public IQkmPlayer.PlayState QkmGetCurState() {
        return mState;
    }

    public String QkmGetVideoPath() {
        return mVideoPath;
    }

    /**
     * In milliseconds; 0 until prepared.
     */
    public long QkmGetDuration() {
        // Outside the prepared-to-completed states this returns 0, and MediaPlayer's -1 for an
        // unknown duration also becomes 0.
        if (!isInPlaybackState()) {
            return 0;
        }
        return Math.max(0, mMediaPlayer.getDuration());
    }

    public long QkmGetCurrentPos() {
        if (!isInPlaybackState()) {
            return 0;
        }
        // A completed media reports its full duration as its position.
        if (mState == IQkmPlayer.PlayState.STATE_COMPLETED) {
            return QkmGetDuration();
        }
        return Math.max(0, mMediaPlayer.getCurrentPosition());
    }

    /**
     * Returns the current play's object, which the next open replaces.
     */
    public QkmPlayData getPlayDat() {
        return mPlayData;
    }

    // ---------------------------------------------------------------- internals

    private boolean isInPlaybackState() {
        // Also requires a player, so callers may use mMediaPlayer without a null check. PREPARING
        // and ERROR are excluded, so seek, duration and position calls are made only after
        // onPrepared.
        return mMediaPlayer != null && (mState == IQkmPlayer.PlayState.STATE_PREPARED
                || mState == IQkmPlayer.PlayState.STATE_PLAYING
                || mState == IQkmPlayer.PlayState.STATE_PAUSED
                || mState == IQkmPlayer.PlayState.STATE_COMPLETED);
    }

    /**
     * Does nothing if a player exists. The listeners are fields, so one set of them serves every
     * play, and the surface and volume are applied in case they arrived before the player.
     */
    private void ensureMediaPlayer() {
        if (mMediaPlayer != null) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setScreenOnWhilePlaying(false);
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        applyVolume();
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            // For example, mVolume 40 gives 0.4 on both channels, and muting gives 0 without
            // losing the 40.
            float volume = mMuted ? 0f : mVolume / 100f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    private void openMedia(String url, long startTime, boolean playWhenPrepared) {
        // The previous play is closed before the new session id is taken, so its late callbacks
        // see a different id.
        closeMedia();
        ensureMediaPlayer();
        // The captured id is what the posted error and the DNS result compare against later.
        final int session = ++mSessionId;
        mVideoPath = url;
        mStartTime = Math.max(0, startTime);
        mPlayWhenPrepared = playWhenPrepared;
        mPlayRequested = playWhenPrepared;
        // A fresh data object for each play; closeMedia has already reported the old one.
        mPlayData = new QkmPlayData();
        mPlayData.mPlayUrl = url;
        mPlayData.mUsingAVCHWDec = mEnableMediaCodec;
        mPlayDataReported = false;
        mRenderStarted = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mOpenTs = SystemClock.elapsedRealtime();
        try {
            // A cached copy is played in preference to the url, and touching its lastModified
            // keeps it out of trimCacheDir's deletions.
            File cached = cachedFileFor(url);
            if (cached != null) {
                cached.setLastModified(System.currentTimeMillis());
                mMediaPlayer.setDataSource(cached.getAbsolutePath());
            } else {
                mMediaPlayer.setDataSource(url);
            }
            // prepareAsync returns at once, and onPrepared or onError follows later. The state is
            // set after it, so a throw from setDataSource or prepareAsync leaves ERROR instead.
            mMediaPlayer.prepareAsync();
            mState = IQkmPlayer.PlayState.STATE_PREPARING;
            // The host is resolved from the url even when a cached file is played.
            resolveHost(url, session);
        } catch (Exception e) {
            QkmLog.e(TAG, "open " + url + " failed: " + e);
            // Reported after the caller's play call returns, as a real load failure would be.
            mState = IQkmPlayer.PlayState.STATE_ERROR;
            // Posting lets the play call return first. If another open or close happens before the
            // post runs, the session no longer matches and the error is dropped.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (session == mSessionId) {
                        notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
                    }
                }
            });
        }
    }

    /**
     * Ends the current play: reports its data, resets the MediaPlayer and forgets the url.
     */
    private void closeMedia() {
        // Cancelled so that a preload posted earlier cannot open its url after this close.
        if (mPendingPreload != null) {
            mHandler.removeCallbacks(mPendingPreload);
            mPendingPreload = null;
        }
        // Reported before the reset, while mPlayData still belongs to the play being closed; this
        // also stops the play clock.
        reportPlayData();
        // An IDLE player is not reset. A failed open leaves ERROR, so that player is reset here,
        // and its surface and volume are set again.
        if (mMediaPlayer != null && mState != IQkmPlayer.PlayState.STATE_IDLE) {
            mMediaPlayer.reset();
            // reset() drops the surface and the volume.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            applyVolume();
        }
        // Bumped even when no new open follows, so posts from the closed play are dropped.
        mSessionId++;
        mState = IQkmPlayer.PlayState.STATE_IDLE;
        mVideoPath = null;
        mPlayWhenPrepared = false;
        mPlayRequested = false;
        mRefreshSeek = false;
        mBufferingSinceTs = 0;
        mSeekSinceTs = 0;
    }

    /**
     * Resolves the url's host off the main thread for mDnsParser and mConnectIpAddr.
     */
    private void resolveHost(String url, final int session) {
        // Paths and urls without a host give an empty or null host, and no lookup is made.
        final String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final long begin = SystemClock.elapsedRealtime();
                try {
                    // getByName blocks, so it runs on AsyncTask's pool; only the first address is
                    // kept. A failure leaves both fields unset.
                    final String address = InetAddress.getByName(host).getHostAddress();
                    final int cost = (int) (SystemClock.elapsedRealtime() - begin);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The result is posted back to the main thread and dropped if the play
                            // has changed in the meantime.
                            if (session == mSessionId) {
                                mPlayData.mDnsParser.mCost1 = cost;
                                mPlayData.mConnectIpAddr = address;
                            }
                        }
                    });
                } catch (Exception e) {
                    QkmLog.w(TAG, "resolve " + host + " failed: " + e.getMessage());
                }
            }
        });
    }

    /**
     * If start throws, the state and the clock stay as they were and only a log line is written.
     */
    private void startPlayback() {
        try {
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            QkmLog.w(TAG, "start " + e.getMessage());
            return;
        }
        mState = IQkmPlayer.PlayState.STATE_PLAYING;
        startPlayClock();
    }

    private void startPlayClock() {
        // A clock that is already running is not restarted, so a second start does not lose time.
        if (mPlayingSinceTs == 0) {
            mPlayingSinceTs = SystemClock.elapsedRealtime();
        }
    }

    private void stopPlayClock() {
        if (mPlayingSinceTs > 0) {
            // For example, playing from 1000 to 4500 ms adds 3500.
            mPlayData.mPlayedTime += SystemClock.elapsedRealtime() - mPlayingSinceTs;
            mPlayingSinceTs = 0;
        }
    }

    private void reportPlayData() {
        // The clock stops first, so time up to now is counted even when nothing is reported. A
        // play that was only preloaded is marked reported but never given to the listener.
        stopPlayClock();
        if (mPlayDataReported) {
            return;
        }
        mPlayDataReported = true;
        if (mPlayRequested && mOnInfoListener != null) {
            mOnInfoListener.onReportPlayData(mPlayData);
        }
    }

    private void notifyError(int errorCode) {
        stopPlayClock();
        // ERROR takes the media out of isInPlaybackState, so QkmRestart opens it again.
        mState = IQkmPlayer.PlayState.STATE_ERROR;
        QkmLog.e(TAG, "play error " + errorCode + " " + mVideoPath);
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(errorCode);
        }
    }

    private int elapsedSinceOpen() {
        return (int) (SystemClock.elapsedRealtime() - mOpenTs);
    }

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The session is taken before the listener runs. If the listener opens, resets or
            // preloads, the ids differ and the old play is neither seeked nor started.
            int session = mSessionId;
            mState = IQkmPlayer.PlayState.STATE_PREPARED;
            // For example, opened at 10,000 and prepared at 10,350 ms gives 350.
            mPlayData.mFirstVidRcv.mCost1 = elapsedSinceOpen();
            if (mOnInfoListener != null) {
                mOnInfoListener.onPrepared();
            }
            if (session != mSessionId) {
                return;
            }
            // The start position is applied before starting, and it counts as a seek in mSeek.
            if (mStartTime > 0) {
                QkmSeekTo(mStartTime);
            }
            if (mPlayWhenPrepared) {
                startPlayback();
            }
        }
    };

    private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            long now = SystemClock.elapsedRealtime();
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // Only the first rendering start of a play counts and calls onRenderStart.
                    if (!mRenderStarted) {
                        mRenderStarted = true;
                        mPlayData.mFirstVidRender.mCost1 = elapsedSinceOpen();
                        if (mOnInfoListener != null) {
                            mOnInfoListener.onRenderStart();
                        }
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // Buffering before the first frame is not counted as a stall, but it is still
                    // passed to the listener.
                    if (mRenderStarted) {
                        mPlayData.mCaton.mTimes++;
                        mBufferingSinceTs = now;
                    }
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onBufferingStart((int) QkmGetCurrentPos());
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // Only a stall whose start was timed is closed; an end without a matching
                    // start adds nothing.
                    if (mBufferingSinceTs > 0) {
                        mPlayData.mCaton.mCostTm += now - mBufferingSinceTs;
                        mBufferingSinceTs = 0;
                    }
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onBufferingEnd((int) QkmGetCurrentPos());
                    }
                    break;
                default:
                    // Other codes are passed on by what only; extra is dropped.
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(what);
                    }
                    break;
            }
            return true;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // A value of 0 means not yet set, so only the first update records the time.
            if (mPlayData.mFirstPkgRcv.mCost1 == 0) {
                mPlayData.mFirstPkgRcv.mCost1 = elapsedSinceOpen();
            }
            if (mOnInfoListener != null) {
                mOnInfoListener.onBufferingUpdate(percent);
            }
        }
    };

    private final MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (mRefreshSeek) {
                mRefreshSeek = false;
                return;
            }
            // Closes the seek timing started in QkmSeekTo, so the cost adds up over all seeks.
            if (mSeekSinceTs > 0) {
                mPlayData.mSeek.mCostTm += SystemClock.elapsedRealtime() - mSeekSinceTs;
                mSeekSinceTs = 0;
            }
            if (mOnInfoListener != null) {
                mOnInfoListener.onSeekLoadComplete((int) QkmGetCurrentPos());
            }
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            // The size is also kept in mExtMap as decimal strings.
            mPlayData.mExtMap.put("video_width", String.valueOf(width));
            mPlayData.mExtMap.put("video_height", String.valueOf(height));
            requestLayout();
            if (mOnInfoListener != null) {
                // MediaPlayer gives no sample aspect ratio: square pixels.
                mOnInfoListener.onVideoSizeChanged(width, height, 1, 1);
            }
        }
    };

    /**
     * Looping is done here rather than by MediaPlayer.setLooping, so every round is reported
     * (onCompletion, then onReplay).
     */
    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Completion in ERROR is ignored, so an error is never followed by a completion report
            // or a replay.
            if (mState == IQkmPlayer.PlayState.STATE_ERROR) {
                return;
            }
            // If the listener's onCompletion starts, resets or reopens a play, the session or the
            // state changes and the code below stops.
            int session = mSessionId;
            stopPlayClock();
            mState = IQkmPlayer.PlayState.STATE_COMPLETED;
            if (mOnInfoListener != null) {
                mOnInfoListener.onCompletion(true, 0);
            }
            if (session != mSessionId || mState != IQkmPlayer.PlayState.STATE_COMPLETED) {
                return;
            }
            // A loop restarts only while playback is wanted, so a media paused before its end
            // stays COMPLETED. start on a completed MediaPlayer plays from the beginning.
            if (mLoop && mPlayWhenPrepared) {
                startPlayback();
                if (mOnInfoListener != null) {
                    mOnInfoListener.onReplay(true);
                }
            } else {
                // A final completion reports the data, and the later closeMedia finds it already
                // reported.
                reportPlayData();
            }
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // extra is passed when it is non-zero, otherwise what. Returning true keeps
            // MediaPlayer from calling onCompletion after the error.
            notifyError(extra != 0 ? extra : what);
            return true;
        }
    };

    // ---------------------------------------------------------------- surface and layout

    @Override
    public void onSurfaceAvailable(Surface surface) {
        // Stored so that players created or reset later are attached to it too.
        mSurface = surface;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setSurface(surface);
            } catch (IllegalStateException e) {
                QkmLog.w(TAG, "setSurface " + e.getMessage());
            }
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        mSurface = null;
        if (mMediaPlayer != null) {
            try {
                // Detached at once, so the player no longer draws into a surface that is gone.
                mMediaPlayer.setSurface(null);
            } catch (IllegalStateException e) {
                QkmLog.w(TAG, "clear surface " + e.getMessage());
            }
        }
    }

    /**
     * The render view gets the video's shape: inside the view (FIT) or covering it (FILL, the
     * overflow clipped); other children fill the view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // This view takes the full size its parent allows; only the render view is scaled.
        setMeasuredDimension(width, height);

        int renderWidth = width;
        int renderHeight = height;
        // For example, a 1080x1920 view with a 1280x720 video gives scaleX 0.84375 and scaleY
        // about 2.667: FIT gives 1080x608, and FILL gives 3413x1920.
        if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
            float scaleX = (float) width / mVideoWidth;
            float scaleY = (float) height / mVideoHeight;
            float scale = mAspectRatio == IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT
                    ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            renderWidth = Math.round(mVideoWidth * scale);
            renderHeight = Math.round(mVideoHeight * scale);
        }
        // Children other than the render view are those added by callers.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mRenderView) {
                child.measure(MeasureSpec.makeMeasureSpec(renderWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(renderHeight, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is centred; a FILL render view larger than the view gets a negative
            // offset, such as (1080 - 3413) / 2 = -1166, and its overflow is clipped.
            int left = (width - child.getMeasuredWidth()) / 2;
            int top = (height - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
