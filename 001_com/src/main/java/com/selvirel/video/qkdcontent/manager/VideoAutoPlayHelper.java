/*
 * Picks which row of a vertically scrolling RecyclerView should auto-play a video, and releases
 * players that scroll out of view. Each scroll step goes to onScrolled, which adds dy to
 * scrollDelta and releases the current row's player once its top container leaves view.
 * tryAutoPlay reads and clears that sum, checks the playback conditions, scores the visible
 * children and starts the best one through IVideoView. refreshLayoutListener registers the helper
 * for global layout, and onGlobalLayout unregisters it and calls tryAutoPlay(null) once the list
 * has children.
 */
package com.selvirel.video.qkdcontent.manager;

import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.selvirel.sdk.account.AccountInstance;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdbase.util.LockScreenManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdcontent.view.IVideoView;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;
import com.renlenor.slog.SLog;

public class VideoAutoPlayHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public static String logTag = "VideoAutoPlayHelper";

    private RecyclerView recyclerView;
    private WeakHandler mainHandler = new WeakHandler(Looper.getMainLooper());
    private IVideoView videoView;
    /**
     * Sum of dy since the last tryAutoPlay; a sum of zero or more makes the next scan run from the
     * last child to the first, and a negative sum makes it run from first to last.
     */
    private int scrollDelta;
    /**
     * Static, so the WiFi toast is shown at most once per process across all helper instances, on
     * the first attempt that passes every check.
     */
    private static boolean wifiToastPending = true;

    private int lastPosition = 0;

    public VideoAutoPlayHelper(RecyclerView recyclerView, IVideoView videoView) {
        this.recyclerView = recyclerView;
        this.videoView = videoView;
        lastPosition = this.lastPosition;
    }

    /**
     * The global visible rect is in window coordinates and is compared with the container's own
     * height. Scrolling toward the start releases the player when bottom equals height. Scrolling
     * toward the end releases it when bottom is negative or equals height. In any direction,
     * including dy of 0, it is released when no part is visible. dy is added even when
     * currentHolder, topView or videoView is null.
     */
    public void onScrolled(int dy, VideoAdapter.VideoViewHolder currentHolder) {
        scrollDelta += dy;
        if (currentHolder != null) {
            RelativeLayout container = currentHolder.topView;
            if (container != null) {
                Rect videoRect = new Rect();
                boolean visible = container.getGlobalVisibleRect(videoRect);
                if (videoView != null) {
                    if (dy < 0 && videoRect.bottom == container.getHeight()) {
                        videoView.releasePlayer(container);
                    } else if (dy > 0 && (videoRect.bottom < 0 || videoRect.bottom == container.getHeight())) {
                        videoView.releasePlayer(container);
                    } else if (!visible) {
                        videoView.releasePlayer(container);
                    }
                }
            }
        }
    }

    public void tryAutoPlay(VideoAdapter.VideoViewHolder currentHolder) {
        // The sum is read and cleared before any check, so a skipped attempt still throws away the
        // scroll direction gathered so far.
        int lastScrollDelta = scrollDelta;
        scrollDelta = 0;
        if (AdManager2.getInstance().isFlag()) {
            SLog.d(logTag, "SplashDialogIsShow ~");
        } else if (!isAutoPlayEnvValid(currentHolder)) {
            SLog.d(logTag, "checkEnvValid failure");
        } else {
            if (wifiToastPending) {
                wifiToastPending = false;
                ToastUtil.show("WiFi下已为你自动播放视频");
            }

            if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int firstCompleteVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int lastCompleteVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (firstCompleteVisibleItem == -1 || lastCompleteVisibleItem == -1) {
                        return;
                    }
                    int i = 0;
                    int total = lastCompleteVisibleItem - firstCompleteVisibleItem;
                    RecyclerView.ViewHolder targetHolder = null;
                    SparseIntArray positionArray = new SparseIntArray(total + 1);
                    while (i <= total) {
                        int pos = i;
                        // i is the scan order and becomes the base score. With total 2 and a
                        // non-negative delta, i 0,1,2 maps to pos 2,1,0, so the top-most
                        // qualifying child scores highest; after a negative delta the bottom-most
                        // one does.
                        if (lastScrollDelta >= 0) {
                            pos = total - pos;
                        }
                        View childView = layoutManager.getChildAt(pos);
                        if (childView != null) {
                            Rect rect = new Rect();
                            childView.getLocalVisibleRect(rect);
                            int height = childView.getHeight();
                            // A child qualifies if at most a quarter is clipped at its top and its
                            // bottom is shown, or if its top is shown and at least three quarters
                            // show down from it. For height 400 that is top ≤ 100 with bottom 400,
                            // or top 0 with bottom ≥ 300; integer division turns height 10 into 2
                            // and 6.
                            if (height > 0 && ((rect.top <= height / 4 && rect.bottom == height) || (rect.top == 0 && rect.bottom >= height / 4 * 3))) {
                                VideoAdapter.VideoViewHolder viewHolder = (VideoAdapter.VideoViewHolder) recyclerView.getChildViewHolder(childView);
                                if (viewHolder != null && viewHolder.picView != null && viewHolder.titleView != null) {
                                    // If currentHolder is among the qualifying rows, the scan
                                    // stops with targetHolder set, and nothing below releases or
                                    // starts a player.
                                    if (viewHolder == currentHolder) {
                                        targetHolder = viewHolder;
                                        break;
                                    }
                                    // fully visible items get a bonus so they win over partly visible ones
                                    positionArray.put(pos, i + (rect.top == 0 && rect.bottom == height ? total : 0));
                                }
                            }
                        }
                        i++;
                    }

                    // When currentHolder was not found, its player is released first, even when no
                    // child qualified and videoPos is -1; a best child that is already playing is
                    // not restarted.
                    if (videoView != null && targetHolder == null) {
                        int videoPos = findBestPosition(positionArray, total);
                        if (currentHolder != null && currentHolder.topView != null) {
                            videoView.releasePlayer(currentHolder.topView);
                        }
                        if (videoPos >= 0 && videoPos <= total) {
                            View bestView = layoutManager.getChildAt(videoPos);
                            if (bestView != null) {
                                VideoAdapter.VideoViewHolder viewHolder = (VideoAdapter.VideoViewHolder) recyclerView.getChildViewHolder(bestView);
                                if (viewHolder != null && !viewHolder.isPlaying()) {
                                    videoView.playVideo(viewHolder.getItemPosition(), viewHolder, true);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns the key, a child index, of the highest score, or -1 for a null or empty array or a
     * key above delta. SparseIntArray keeps its keys ascending and the comparison is strict, so
     * ties go to the lower index. For example, fully visible child 2 scoring 0 + 2 against partly
     * visible child 0 scoring 2 gives {0:2, 2:2}, which returns 0.
     */
    private int findBestPosition(SparseIntArray array, int delta) {
        if (array == null || array.size() == 0) {
            return -1;
        }

        int targetIndex = array.keyAt(0);
        int maxValue = array.valueAt(0);
        for (int i = 1; i < array.size(); i++) {
            if (maxValue < array.valueAt(i)) {
                maxValue = array.valueAt(i);
                targetIndex = array.keyAt(i);
            }
        }
        return targetIndex > delta ? -1 : targetIndex;
    }

    /**
     * Removing before adding keeps the helper registered at most once, however often this is
     * called.
     */
    public void refreshLayoutListener() {
        if (recyclerView != null && recyclerView.getViewTreeObserver() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                ViewTreeObserver observer = recyclerView.getViewTreeObserver();
                observer.removeGlobalOnLayoutListener(this);
            }
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Auto-play is allowed when the LockScreenManager flag is set, or when the A/B switch and the
     * stored wifiAutoPlay preference (default true) are both on. The flag is cleared whenever it
     * is found set, even if the later checks fail, so it opens the way for at most one attempt.
     * The attempt also needs an empty dialog card list, a WiFi connection, and a holder that is
     * null or not playing.
     */
    private boolean isAutoPlayEnvValid(VideoAdapter.VideoViewHolder holder) {
        boolean enabled = LockScreenManager.getInstance().getEnabled() || (AbTestManager.getInstance().isVideoAutoPlayEnabled() && SpUtil.getData(AccountInstance.wifiAutoPlay, true));
        if (LockScreenManager.getInstance().getEnabled()) {
            LockScreenManager.getInstance().setEnabled(false);
        }
        return enabled && recyclerView != null && DialogManager.getInstance().isCardListEmpty() && NetworkUtil.isWifiConnected(ContextUtil.getContext()) && (holder == null || !holder.isPlaying());
    }

    @Override
    public void onGlobalLayout() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The listener stays registered until a layout pass leaves at least one child; it is
            // unregistered before tryAutoPlay so that later layouts don't trigger the attempt
            // again.
            if (layoutManager != null && layoutManager.getChildCount() > 0) {
                SLog.d(logTag, "onGlobalLayout childCount:" + layoutManager.getChildCount());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    ViewTreeObserver observer = recyclerView.getViewTreeObserver();
                    observer.removeGlobalOnLayoutListener(this);
                }
                tryAutoPlay(null);
            }
        }
    }
}
