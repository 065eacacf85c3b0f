/*
 * Wires a VideoPlayerLayout to the child views of its layout and routes clicks on eight of them to
 * the layout's handler methods, then undoes both in unbind. The constructor looks up each view by
 * resource id and stores it in the target's field. For each clickable view it also keeps the view
 * here, so that unbind can later detach that view's listener. unbind may run at most once after
 * construction: it nulls every field it set on the target and removes every listener it added.
 */
package com.selvirel.video.qkdcontent.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.MsgView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.weight.ClipProgressBar;

public class VideoPlayerLayout_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here as its marker that the bindings
   * were already cleared.
   */
  private VideoPlayerLayout target;

  /**
   * These eight View fields hold the clickable views only so unbind can reach them again to clear
   * their listeners; the target's own fields are nulled separately.
   */
  private View containerLayoutView;

  private View backImgView;

  private View playPauseImgView;

  private View fullscreenBtnView;

  private View centerButtonView;

  private View collectButtonView;

  private View nextImgView;

  private View lastImgView;

  @UiThread
  public VideoPlayerLayout_ViewBinding(VideoPlayerLayout target) {
    // Uses the player layout itself as the root to search, so the target must be a View and every
    // id below must belong to a view inside it.
    this(target, target);
  }

  @UiThread
  public VideoPlayerLayout_ViewBinding(final VideoPlayerLayout target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException when the id is absent from source, and the
    // quoted text names the field in that error. Plain View fields like this one get no cast.
    target.mBlackBgView = Utils.findRequiredView(source, R.id.player_black_bg, "field 'mBlackBgView'");
    target.mAllLayout = Utils.findRequiredViewAsType(source, R.id.player_all_layout, "field 'mAllLayout'", RelativeLayout.class);
    // For a view that is both a field and a click target, the lookup and the cast are split so the
    // raw view can be kept for unbind; the lookup message names both the field and the handler.
    view = Utils.findRequiredView(source, R.id.player_container_layout, "field 'mContainerLayout' and method 'onClick'");
    target.mContainerLayout = Utils.castView(view, R.id.player_container_layout, "field 'mContainerLayout'", RelativeLayout.class);
    containerLayoutView = view;
    // DebouncingOnClickListener forwards a tap to doClick but drops further taps until the
    // re-enable task it posts to the view has run. The anonymous listener captures target, so
    // unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, passed through unchanged to the layout's handler.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_back_img, "field 'mBackImg' and method 'onBackClick'");
    target.mBackImg = Utils.castView(view, R.id.player_back_img, "field 'mBackImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.player_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.player_play_pause_img, "field 'mPlayerImg' and method 'onPlayOrPauseClick'");
    target.mPlayerImg = Utils.castView(view, R.id.player_play_pause_img, "field 'mPlayerImg'", ImageView.class);
    playPauseImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayOrPauseClick(p0);
      }
    });
    target.mFastLayout = Utils.findRequiredViewAsType(source, R.id.player_center_fast_layout, "field 'mFastLayout'", LinearLayout.class);
    target.mFastTimeTv = Utils.findRequiredViewAsType(source, R.id.player_center_fast_time, "field 'mFastTimeTv'", TextView.class);
    target.mFastProgress = Utils.findRequiredViewAsType(source, R.id.player_center_fast_progress, "field 'mFastProgress'", ProgressBar.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.player_bottom_control_layout, "field 'mBottomLayout'", LinearLayout.class);
    target.mTimeCompleteTv = Utils.findRequiredViewAsType(source, R.id.player_time_complete_tv, "field 'mTimeCompleteTv'", TextView.class);
    target.mTimeTotalTv = Utils.findRequiredViewAsType(source, R.id.player_time_total_tv, "field 'mTimeTotalTv'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.player_seek_bar, "field 'mSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.player_fullscreen_btn, "field 'mFullscreenBtn' and method 'onFullscreenClick'");
    // The fullscreen button is cast to MsgView; a view of another class under that id makes
    // castView throw IllegalStateException.
    target.mFullscreenBtn = Utils.castView(view, R.id.player_fullscreen_btn, "field 'mFullscreenBtn'", MsgView.class);
    fullscreenBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullscreenClick(p0);
      }
    });
    target.mCenterProgressWheel = Utils.findRequiredViewAsType(source, R.id.player_center_progress, "field 'mCenterProgressWheel'", ProgressWheel.class);
    // The center tips field is bound to the player_4g_play_continue_layout id, so renaming either
    // one alone breaks the lookup.
    target.mCenterTipsLayout = Utils.findRequiredViewAsType(source, R.id.player_4g_play_continue_layout, "field 'mCenterTipsLayout'", LinearLayout.class);
    target.mCenterTipsTv = Utils.findRequiredViewAsType(source, R.id.player_center_tips_tv, "field 'mCenterTipsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.player_center_button_tv, "field 'mCenterButtonTv' and method 'onCenterTipsClick'");
    target.mCenterButtonTv = Utils.castView(view, R.id.player_center_button_tv, "field 'mCenterButtonTv'", TextView.class);
    centerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterTipsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_collect_button_tv, "field 'mCenterCollectTv' and method 'onCollectClick'");
    target.mCenterCollectTv = Utils.castView(view, R.id.player_collect_button_tv, "field 'mCenterCollectTv'", TextView.class);
    collectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectClick(p0);
      }
    });
    target.mBottomProgress = Utils.findRequiredViewAsType(source, R.id.player_bottom_progress, "field 'mBottomProgress'", ProgressBar.class);
    target.mBottomClipProgress = Utils.findRequiredViewAsType(source, R.id.player_bottom_clip_progress, "field 'mBottomClipProgress'", ClipProgressBar.class);
    target.mQualityTv = Utils.findRequiredViewAsType(source, R.id.player_quality_tv, "field 'mQualityTv'", TextView.class);
    target.mQualityLayout = Utils.findRequiredViewAsType(source, R.id.player_right_quality_layout, "field 'mQualityLayout'", LinearLayout.class);
    // The gesture view is bound as a plain View, so any view class under player_touch_view is
    // accepted.
    target.mGestureView = Utils.findRequiredView(source, R.id.player_touch_view, "field 'mGestureView'");
    target.mLayoutTopVB = Utils.findRequiredViewAsType(source, R.id.layout_player_top, "field 'mLayoutTopVB'", RelativeLayout.class);
    target.mImgTopIconVB = Utils.findRequiredViewAsType(source, R.id.img_player_top, "field 'mImgTopIconVB'", ImageView.class);
    target.mProgressTopVB = Utils.findRequiredViewAsType(source, R.id.progress_player_top, "field 'mProgressTopVB'", ProgressBar.class);
    target.mCoverImg = Utils.findRequiredViewAsType(source, R.id.player_cover_img, "field 'mCoverImg'", SimpleDraweeView.class);
    target.mCoverBgView = Utils.findRequiredView(source, R.id.cover_bg_view, "field 'mCoverBgView'");
    target.mWidgetRl = Utils.findRequiredViewAsType(source, R.id.widget_rl, "field 'mWidgetRl'", RelativeLayout.class);
    target.mBatteryImg = Utils.findRequiredViewAsType(source, R.id.battery_img, "field 'mBatteryImg'", ImageView.class);
    target.mSignalImg = Utils.findRequiredViewAsType(source, R.id.signal_img, "field 'mSignalImg'", ImageView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTimeTv'", TextView.class);
    // Next and previous share one handler, which tells them apart by id.
    view = Utils.findRequiredView(source, R.id.player_next_img, "field 'mPlayNextImg' and method 'onFullScreenListPlayClick'");
    target.mPlayNextImg = Utils.castView(view, R.id.player_next_img, "field 'mPlayNextImg'", ImageView.class);
    nextImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullScreenListPlayClick(p0);
      }
    });
    // The previous button gets its own listener instance and its own stored view, even though it
    // shares a handler with next, so each can be detached separately.
    view = Utils.findRequiredView(source, R.id.player_last_img, "field 'mPlayLastImg' and method 'onFullScreenListPlayClick'");
    target.mPlayLastImg = Utils.castView(view, R.id.player_last_img, "field 'mPlayLastImg'", ImageView.class);
    lastImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullScreenListPlayClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field the constructor assigned, in the same order, so the layout no longer holds
    // references to its child views through them.
    target.mBlackBgView = null;
    target.mAllLayout = null;
    target.mContainerLayout = null;
    target.mBackImg = null;
    target.mTitleTv = null;
    target.mPlayerImg = null;
    target.mFastLayout = null;
    target.mFastTimeTv = null;
    target.mFastProgress = null;
    target.mBottomLayout = null;
    target.mTimeCompleteTv = null;
    target.mTimeTotalTv = null;
    target.mSeekBar = null;
    target.mFullscreenBtn = null;
    target.mCenterProgressWheel = null;
    target.mCenterTipsLayout = null;
    target.mCenterTipsTv = null;
    target.mCenterButtonTv = null;
    target.mCenterCollectTv = null;
    target.mBottomProgress = null;
    target.mBottomClipProgress = null;
    target.mQualityTv = null;
    target.mQualityLayout = null;
    target.mGestureView = null;
    target.mLayoutTopVB = null;
    target.mImgTopIconVB = null;
    target.mProgressTopVB = null;
    target.mCoverImg = null;
    target.mCoverBgView = null;
    target.mWidgetRl = null;
    target.mBatteryImg = null;
    target.mSignalImg = null;
    target.mTimeTv = null;
    target.mPlayNextImg = null;
    target.mPlayLastImg = null;

    // Removing each listener drops that listener's captured reference to the target; nulling the
    // stored view afterwards means this binding keeps no views either.
    containerLayoutView.setOnClickListener(null);
    containerLayoutView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
    playPauseImgView.setOnClickListener(null);
    playPauseImgView = null;
    fullscreenBtnView.setOnClickListener(null);
    fullscreenBtnView = null;
    centerButtonView.setOnClickListener(null);
    centerButtonView = null;
    collectButtonView.setOnClickListener(null);
    collectButtonView = null;
    nextImgView.setOnClickListener(null);
    nextImgView = null;
    lastImgView.setOnClickListener(null);
    lastImgView = null;
  }
}
