package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvirel.util.DensityUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.ViewUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.event.RandomRedWalletEvent;
import com.selvirel.video.qkdcontent.weight.ListScrollAnimView;
import com.selvirel.video.qkdbase.widget.TransYAnimView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows intro overlays on top of an activity's content view. The shown flags persist in SpUtil
 * across launches.
 */
public class MainTabIntroManager {
    public static final int INTRO_DISPLAY_LIMIT = 5;
    public static final int INTRO_REPEAT_COUNT = 3;
    public static boolean redWalletPending = false;
    public static boolean introEnabled = true;
    public static boolean introShowing = false;

    private WeakHandler introHandler;
    private boolean channelAlbumIntroShown;
    private boolean personTabIntroShown;
    private boolean videoListIntroShown;
    private boolean spareIntroShown;
    private boolean deepNightIntroShown;
    private boolean spareIntroFlag;
    /**
     * Soft references keep the manager from pinning views, and a cleared reference turns the
     * matching remove into a no-op. contentGroup holds the group from the last show call, and
     * every remove uses it.
     */
    private SoftReference<ViewGroup> contentGroup;
    private SoftReference<TransYAnimView> channelAlbumIntroView;
    private SoftReference<TransYAnimView> personTabIntroView;
    private SoftReference<TransYAnimView> spareIntroView;
    private SoftReference<TransYAnimView> deepNightIntroView;
    private SoftReference<ListScrollAnimView> videoListIntroView;
    private SoftReference<TransYAnimView> tabExtraIntroView;
    private SoftReference<TransYAnimView> novelShelfIntroView;

    public MainTabIntroManager() {
        introHandler = new WeakHandler();
    }

    public static MainTabIntroManager getInstance() {
        return MainTabIntroManagerHolder.INSTANCE;
    }

    public void loadChannelAlbumIntroFlag() {
        channelAlbumIntroShown = SpUtil.getData("key_intro_main_channel_album", false);
    }

    public void loadPersonTabIntroFlag() {
        personTabIntroShown = SpUtil.getData("key_intro_main_person_tab", false);
    }

    public void loadVideoListIntroFlag() {
        videoListIntroShown = SpUtil.getData("key_intro_video_list", false);
    }

    public void loadDeepNightIntroFlag() {
        deepNightIntroShown = SpUtil.getData("key_intro_main_channel_deep_night", false);
    }

    public boolean getChannelAlbumIntroShown() {
        return channelAlbumIntroShown;
    }

    /**
     * Writes the preference only on the first call. Later calls just remove the view.
     */
    public void markChannelAlbumIntroShown() {
        if (!channelAlbumIntroShown) {
            SpUtil.putData("key_intro_main_channel_album", true);
        }
        channelAlbumIntroShown = true;
        removeChannelAlbumIntroView();
    }

    public boolean getDeepNightIntroShown() {
        return deepNightIntroShown;
    }

    public void dismissDeepNightIntro() {
        removeDeepNightIntroView();
    }

    /**
     * Opening the deep-night channel counts as having seen its intro: the preference is written
     * on the first call and the intro view is removed.
     */
    public void markDeepNightShown() {
        if (!deepNightIntroShown) {
            SpUtil.putData("key_intro_main_channel_deep_night", true);
        }
        deepNightIntroShown = true;
        removeDeepNightIntroView();
    }

    public boolean getPersonTabIntroShown() {
        return personTabIntroShown;
    }

    /**
     * Also removes the channel album and tab-extra intros.
     */
    public void markPersonTabIntroShown() {
        if (!personTabIntroShown) {
            SpUtil.putData("key_intro_main_person_tab", true);
        }
        personTabIntroShown = true;
        removeChannelAlbumIntroView();
        removePersonTabIntroView();
        removeTabExtraIntroView();
    }

    public boolean getVideoListIntroShown() {
        return videoListIntroShown;
    }

    public boolean getNovelShelfIntroShown() {
        return SpUtil.getData("key_intro_novel_add_book_shelf", false);
    }

    /**
     * Shows at most once per instance: deepNightIntroView is never cleared, so later calls return
     * at the guard. deepNightIntroShown is not checked here. An anchor with an empty rect, such as
     * one not yet laid out, shows nothing.
     */
    public void showDeepNightIntro(Activity activity, View anchor) {
        if (activity == null || anchor == null || deepNightIntroView != null) {
            return;
        }

        ViewGroup contentGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        if (contentGroup == null) {
            return;
        }

        RectF rf = new RectF(ViewUtils.getRectInParent(contentGroup, anchor));
        if (!rf.isEmpty()) {
            TransYAnimView introView = new TransYAnimView(activity);
            introView.setImageResource(R.drawable.icon_high_light_channel_deep_night);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dp2px(162), DensityUtil.dp2px(40));
            // Placed 24dp left of the anchor's left edge and 15dp above its bottom, at 162x40dp.
            introView.setX(rf.left - DensityUtil.dp2px(24));
            introView.setY(rf.bottom - DensityUtil.dp2px(15));
            // Cancels pending auto-removals and clears the other intros so only this one is on
            // screen. The clearing also runs removeVideoListIntroView, which posts
            // RandomRedWalletEvent.
            if (null != introHandler) {
                introHandler.removeCallbacksAndMessages(null);
            }
            removeAllIntroViews();
            deepNightIntroView = new SoftReference<>(introView);
            this.contentGroup = new SoftReference<>(contentGroup);
            deepNightIntroShown = true;
            SpUtil.putData("key_intro_main_channel_deep_night", true);
            introView.setLayoutParams(lp);
            contentGroup.addView(introView);
            if (null != introHandler) {
                // Auto-hides after 5 s, unless destroy has already nulled the handler.
                introHandler.postDelayed(this::removeDeepNightIntroView, 5000L);
            }
        }
    }

    /**
     * Centers a 184dp-wide hint 140dp above the screen bottom. If dp2px gives 552px on a 1080px
     * screen, x is (1080 - 552) / 2 = 264.
     */
    public void showVideoListIntro(Activity activity) {
        if (activity == null || videoListIntroShown) {
            return;
        }

        ViewGroup contentGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        if (contentGroup == null) {
            return;
        }
        ListScrollAnimView introView = new ListScrollAnimView(activity);
        int width = DensityUtil.dp2px(184);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, DensityUtil.dp2px(44));
        introView.setX((DensityUtil.getScreenWidth(activity) - width) / 2);
        introView.setY(DensityUtil.getScreenHeight(activity) - DensityUtil.dp2px(140));
        videoListIntroView = new SoftReference<>(introView);
        this.contentGroup = new SoftReference<>(contentGroup);
        // Only pending callbacks are cancelled here. Unlike showDeepNightIntro, other intro views
        // stay.
        if (null != introHandler) {
            introHandler.removeCallbacksAndMessages(null);
            introHandler.postDelayed(this::removeVideoListIntroView, 3000L);
        }
        videoListIntroShown = true;
        SpUtil.putData("key_intro_video_list", true);
        introView.setLayoutParams(lp);
        contentGroup.addView(introView);
    }

    public void removeDeepNightIntroView() {
        if (contentGroup != null && contentGroup.get() != null
                && deepNightIntroView != null && deepNightIntroView.get() != null) {
            ViewGroup viewGroup = contentGroup.get();
            viewGroup.removeView(deepNightIntroView.get());
        }
    }

    public void removeChannelAlbumIntroView() {
        if (contentGroup != null && contentGroup.get() != null
                && channelAlbumIntroView != null && channelAlbumIntroView.get() != null) {
            ViewGroup viewGroup = contentGroup.get();
            viewGroup.removeView(channelAlbumIntroView.get());
        }
    }

    private void removePersonTabIntroView() {
        if (contentGroup != null && contentGroup.get() != null
                && personTabIntroView != null && personTabIntroView.get() != null) {
            ViewGroup viewGroup = contentGroup.get();
            viewGroup.removeView(personTabIntroView.get());
        }
    }

    /**
     * Always posts RandomRedWalletEvent and clears redWalletPending, even when no view was
     * attached. This includes calls through clearIntroDelays and removeAllIntroViews.
     */
    public void removeVideoListIntroView() {
        if (contentGroup != null && contentGroup.get() != null
                && videoListIntroView != null && videoListIntroView.get() != null) {
            ViewGroup viewGroup = contentGroup.get();
            viewGroup.removeView(videoListIntroView.get());
        }

        EventBus.getDefault().post(new RandomRedWalletEvent());
        redWalletPending = false;
    }

    private void removeTabExtraIntroView() {
        if (contentGroup != null && contentGroup.get() != null
                && tabExtraIntroView != null && tabExtraIntroView.get() != null) {
            ViewGroup viewGroup = contentGroup.get();
            viewGroup.removeView(tabExtraIntroView.get());
        }
    }

    public void removeNovelShelfIntroView() {
        if (contentGroup != null && contentGroup.get() != null
                && novelShelfIntroView != null && novelShelfIntroView.get() != null) {
            ViewGroup viewGroup = contentGroup.get();
            viewGroup.removeView(novelShelfIntroView.get());
        }
    }

    public void clearIntroDelays() {
        if (null != introHandler) {
            introHandler.removeCallbacksAndMessages(null);
        }
        removeAllIntroViews();
    }

    private void removeAllIntroViews() {
        removeDeepNightIntroView();
        removeChannelAlbumIntroView();
        removePersonTabIntroView();
        removeVideoListIntroView();
        removeTabExtraIntroView();
        removeNovelShelfIntroView();
    }

    /**
     * The handler stays null afterwards for this shared instance, so later intros are not
     * auto-removed and need an explicit remove.
     */
    public void destroy() {
        clearIntroDelays();
        introHandler = null;
    }

    private static class MainTabIntroManagerHolder {
        private static final MainTabIntroManager INSTANCE = new MainTabIntroManager();
    }
}
