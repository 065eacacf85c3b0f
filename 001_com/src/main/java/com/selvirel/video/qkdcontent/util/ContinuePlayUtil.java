/*
 * Automates continue-play in a video feed: a shared instance scrolls a RecyclerView until the
 * chosen row's centre sits 40dp above half the screen height, then passes the row to a caller
 * listener to play. continuePlay uses the item type to choose its path. It either plays right
 * after the scroll, or waits on an ad and then scrolls to and plays the following row. The ad wait
 * is a delayed task on timeoutHandler, an ad play listener registered with AdManager2, or both.
 * smoothScrollTo drives each scroll with a ValueAnimator and runs its follow-up step on
 * scrollHandler once the animation time has passed. resetFeedAdContinue cancels any chain in
 * progress.
 */
package com.selvirel.video.qkdcontent.util;

import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;
import com.renlenor.slog.SLog;

public class ContinuePlayUtil {

    private final String TAG = "ContinuePlayUtil";

    /**
     * Wait before moving on when an ad video has not started playing; scheduleTimeoutPlay also
     * uses it for non-video ad content.
     */
    private final int DEFAULT_TIMEOUT_MS = 5000;
    /**
     * Longer wait used only for ads whose getAdFrom() is 2; those register no play listener, so
     * they always advance on this timer.
     */
    private final int AD_TIMEOUT_MS = 20000;
    /**
     * Scroll time in ms for a distance of half the screen height, scaled linearly in
     * smoothScrollTo: a 500 px scroll on a 2000 px screen takes 500 * 700 / 1000 = 350 ms.
     */
    private final int SCROLL_DURATION_BASE = 700;
    /**
     * One handler holds every pending ad timeout, so clearing it in onAdStartPlay,
     * resetFeedAdContinue or release cancels all of them at once; created lazily.
     */
    private WeakHandler timeoutHandler;
    /**
     * Runs each scroll's end action after its animation time has passed; created lazily and
     * cleared by resetFeedAdContinue and release.
     */
    private WeakHandler scrollHandler;
    /**
     * Pixels already scrolled by the running animation; reset to 0 when each scroll starts.
     */
    private int lastScrollOffset;
    /**
     * Size of the previous applied step, used to cap sudden jumps.
     */
    private int lastScrollStep;

    public ContinuePlayUtil() {

    }

    /**
     * Holder is initialised on first access, so the instance is created lazily; the public
     * constructor still allows separate instances.
     */
    public static ContinuePlayUtil getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * True only when the A/B config exists and enables feed continue-play, the stored
     * "wifi_continue" preference (default true) is set, and the device is on Wi-Fi; with no config
     * it returns false.
     */
    public boolean isFeedContinuePlayEnabled() {
        boolean enabled = false;
        AbTestConfig abTestConfig = AbTestManager.getInstance().getConfig();
        if (abTestConfig != null) {
            boolean continuePlayByMobileNet = SpUtil.getData("wifi_continue", true);
            enabled = abTestConfig.isFeedContinuePlay() && continuePlayByMobileNet && NetworkUtil.isWifi(ContextUtil.getContext());
        }
        return enabled;
    }

    /**
     * position is a data index without header rows. onPrepareNext fires before the model check, so
     * the listener hears it even when no item exists there.
     */
    public void continuePlay(RecyclerView recyclerView, VideoAdapter adapter, int position, OnFeedContinuePlayListener onPlayListener) {
        if (adapter == null || onPlayListener == null) {
            return;
        }
        VideoItemModel model = (VideoItemModel) adapter.getItem(position);
        VideoAdapter.VideoViewHolder holder = findViewHolderAt(recyclerView, adapter, position);
        onPlayListener.onPrepareNext();
        if (model == null) {
            return;
        }
        // A null holder means the row is not laid out: scroll the row above into place, then call
        // continuePlay again for the same position. If the row above is also missing, nothing
        // happens.
        if (holder == null) {
            VideoAdapter.VideoViewHolder topHolder = findViewHolderAt(recyclerView, adapter, position - 1);
            if (topHolder != null) {
                smoothScrollTo(recyclerView, topHolder.itemView, () -> {
                    continuePlay(recyclerView, adapter, position, onPlayListener);
                });
            }
            return;
        }
        // For type 3 items the player view replaces the picture before the scroll starts.
        if (model.getItemType() == 3) {
            showPlayerView(holder);
        }
        // Everything in this action runs only after the scroll's timed end, not when the animator
        // finishes.
        smoothScrollTo(recyclerView, holder.itemView, () -> {
            if (model == null || adapter == null) {
                return;
            }
            SLog.d(TAG, " smoothScroll finish continue");
            switch (model.getItemType()) {
                case 3:
                    onPlayListener.onPlayItem(holder, position, model);
                    break;
                case 4:
                    // Type 4 needs the next row both as data and as a laid-out holder; if either
                    // is missing the chain stops here.
                    VideoItemModel nextModel = (VideoItemModel) adapter.getItem(position + 1);
                    VideoAdapter.VideoViewHolder nextHolder = findViewHolderAt(recyclerView, adapter, position + 1);
                    if (nextHolder == null || nextModel == null) {
                        return;
                    }
                    // Content type 2 (logged as AD_VIDEO) waits on the ad's playback; any other
                    // content type advances on a plain 5 s timer.
                    if (model.getAdContentType() == 2) {
                        SLog.d(TAG, " AD_VIDEO");
                        //穿山甲
                        if (model.getAdFrom() == 2) {
                            // For source 2 the method returns before registering a listener, so
                            // the next item plays after 20 s whatever the ad does.
                            if (timeoutHandler == null) {
                                timeoutHandler = new WeakHandler();
                            }
                            timeoutHandler.postDelayed(() -> {
                                SLog.d(TAG, "AD_VIDEO PANGOLIN ~ timeOut play next");
                                if (onPlayListener != null) {
                                    showPlayerView(nextHolder);
                                    smoothScrollTo(recyclerView, nextHolder.itemView, () -> {
                                        onPlayListener.onPlayItem(nextHolder, position + 1, nextModel);
                                    });
                                }
                            }, AD_TIMEOUT_MS);
                            return;
                        } else if (model.getAdFrom() != 3 || !GdtAdManager.getInstance().isVideoPlaying()) {
                            //视频未开始播放时做5s兜底，超时切换下一个视频
                            SLog.d(TAG, " AD_VIDEO ~video is not play~set timeOut 5s");
                            // Reached when the source is not 3, or is 3 but GdtAdManager reports
                            // no video playing; a source-3 ad that is already playing gets no
                            // timeout and relies only on the listener below.
                            if (timeoutHandler == null) {
                                timeoutHandler = new WeakHandler();
                            }
                            timeoutHandler.postDelayed(() -> {
                                SLog.d(TAG, "AD_VIDEO ~ timeOut play next");
                                if (onPlayListener != null) {
                                    showPlayerView(nextHolder);
                                    smoothScrollTo(recyclerView, nextHolder.itemView, () -> {
                                        onPlayListener.onPlayItem(nextHolder, position + 1, nextModel);
                                    });
                                }
                            }, DEFAULT_TIMEOUT_MS);
                        }
                        // Registered for every source other than 2: a start cancels the pending
                        // timeout, and a stop detaches this listener and advances to the next
                        // item.
                        AdManager2.getInstance().setVideoPlayListener(model.getAdFrom(), new OnAdVideoPlayListener() {
                            @Override
                            public void onAdPrepared() {

                            }

                            @Override
                            public void onAdStartPlay() {
                                if (timeoutHandler != null) {
                                    // Removing all messages also cancels any other timeout queued
                                    // on the shared handler.
                                    timeoutHandler.removeCallbacksAndMessages(null);
                                }
                                SLog.d(TAG, " AD_VIDEO onAdStartPlay remove timeOut 5s");
                            }

                            @Override
                            public void onAdStopPlay() {
                                SLog.d(TAG, " AD_VIDEO onAdStopPlay~ play next");
                                AdManager2.getInstance().setVideoPlayListener(model.getAdFrom(), null);
                                if (onPlayListener != null) {
                                    showPlayerView(nextHolder);
                                    smoothScrollTo(recyclerView, nextHolder.itemView, () -> {
                                        onPlayListener.onPlayItem(nextHolder, position + 1, nextModel);
                                    });
                                }
                            }
                        });
                    } else {
                        SLog.d(TAG, " AD other type");
                        // Non-video ad content advances to the next item after DEFAULT_TIMEOUT_MS.
                        scheduleTimeoutPlay(onPlayListener, recyclerView, nextHolder, position + 1, nextModel);
                    }
                    break;
            }
        });
    }

    /**
     * Adds the header count to turn a data index into an adapter position; returns null when that
     * row is not currently laid out.
     */
    private VideoAdapter.VideoViewHolder findViewHolderAt(RecyclerView recyclerView, VideoAdapter adapter, int index) {
        return (VideoAdapter.VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + index);
    }

    private void scheduleTimeoutPlay(OnFeedContinuePlayListener listener, RecyclerView recyclerView, VideoAdapter.VideoViewHolder holder, int index, VideoItemModel model) {
        if (timeoutHandler == null) {
            timeoutHandler = new WeakHandler();
        }
        timeoutHandler.postDelayed(() -> {
            if (listener == null || recyclerView == null) {
                return;
            }
            showPlayerView(holder);
            smoothScrollTo(recyclerView, holder.itemView, () -> {
                listener.onPlayItem(holder, index, model);
            });
        }, DEFAULT_TIMEOUT_MS);
    }

    /**
     * Does nothing unless the holder and both of its views exist.
     */
    private void showPlayerView(VideoAdapter.VideoViewHolder holder) {
        if (holder != null && holder.topView != null && holder.picView != null) {
            holder.topView.setVisibility(View.VISIBLE);
            holder.picView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs endAction from a delayed post at duration + 50 ms instead of from an animator listener.
     * When either argument is null, nothing scrolls and endAction never runs, which ends any chain
     * waiting on it.
     */
    private void smoothScrollTo(RecyclerView recyclerView, View itemView, Runnable endAction) {
        if (recyclerView != null && itemView != null) {
            int dyToCenter = ScreenUtil.getScreenHeight() / 2;

            // Example: screen 2000 px, item top 1500, height 600, 40dp = 120 px gives dy = 1500 -
            // 1000 + 300 + 120 = 920.
            int dy = itemView.getTop() - dyToCenter + itemView.getHeight() / 2 + ScreenUtil.dp2px(40.0F);
            // Continuing: 920 * 700 / 1000 = 644 ms. A negative dy clamps to 0 ms, and because the
            // update listener applies only positive steps, such a scroll moves nothing.
            int duration = dy * SCROLL_DURATION_BASE / dyToCenter;
            if (duration < 0) {
                duration = 0;
            }
            ValueAnimator animator = ValueAnimator.ofInt(0, dy);
            animator.setDuration(duration);
            lastScrollOffset = 0;
            animator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                int dScroll = value - lastScrollOffset;
                // Zero or negative steps are recorded but not scrolled.
                if (dScroll <= 0 || recyclerView == null) {
                    lastScrollOffset = value;
                    lastScrollStep = dScroll;
                    return;
                }
                // 单步跳变过大时沿用上一步的距离
                if (value < dy && lastScrollStep > 15 && Math.abs(dScroll - lastScrollStep) > 3 * lastScrollStep) {
                    dScroll = lastScrollStep;
                }
                recyclerView.scrollBy(0, dScroll);
                lastScrollOffset += dScroll;
                lastScrollStep = dScroll;
            });
            animator.start();
            if (scrollHandler == null) {
                scrollHandler = new WeakHandler();
            }
            // Each call queues its own end action; earlier ones stay queued unless scrollHandler
            // is cleared.
            scrollHandler.postDelayed(() -> {
                endAction.run();
            }, duration + 50);
            SLog.d(TAG, " smoothScroll duration =" + (duration + 50));
        }
    }

    /**
     * Clears the ad play listeners for sources 1, 2 and 3 along with both handlers, which stops a
     * continue-play chain at whatever step it has reached.
     */
    public void resetFeedAdContinue() {
        SLog.d(TAG, " resetFeedAdContinue");
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
        }
        AdManager2.getInstance().setVideoPlayListener(1, null);
        AdManager2.getInstance().setVideoPlayListener(2, null);
        AdManager2.getInstance().setVideoPlayListener(3, null);
    }

    /**
     * Both handlers are set to null and recreated on next use; listeners registered with
     * AdManager2 are not cleared here.
     */
    public void release() {
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
            scrollHandler = null;
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    private static class Holder {
        static ContinuePlayUtil INSTANCE = new ContinuePlayUtil();
    }

    /**
     * onPrepareNext fires at the start of each continuePlay call that has an adapter and a
     * listener, retries included; onPlayItem fires once the row to play has been scrolled into
     * place.
     */
    public interface OnFeedContinuePlayListener {
        void onPrepareNext();

        void onPlayItem(VideoAdapter.VideoViewHolder matchHolder, int matchPosition, VideoItemModel matchModel);
    }
}
