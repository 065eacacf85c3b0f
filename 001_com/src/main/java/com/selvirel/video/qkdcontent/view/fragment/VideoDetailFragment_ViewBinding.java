/*
 * Connects a VideoDetailFragment to the views of its inflated layout through ButterKnife. The
 * constructor looks up each required view by id, stores it in the fragment's fields, and attaches
 * debounced click listeners that forward to the fragment's handler methods. The binding keeps its
 * own reference to every view that got a listener so that unbind can detach it later. The
 * constructor needs the layout to exist already. unbind may run only once, and after it the
 * fragment's view fields are null.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdcontent.R;

public class VideoDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields receive the views. unbind sets this to null, which is how a second
   * unbind call is detected.
   */
  private VideoDetailFragment target;

  /**
   * Each view that got a click listener is held here as well as in the fragment. unbind nulls the
   * fragment fields first and still needs these references to remove the listeners. speechView and
   * commentIconView have no fragment field at all.
   */
  private View videoImgView;
  private View backImgView;
  private View moreImgView;
  private View playImgView;
  private View collectTvView;
  private View shareTvView;
  private View commentView;
  private View commentSpeechView;
  private View speechView;
  private View commentIconView;

  /**
   * Builds every binding from source, the inflated root. A required lookup throws
   * IllegalStateException naming the quoted field or method when the id is absent, and castView
   * throws when the view has another class. A layout change therefore fails here rather than later
   * as a null field.
   */
  @UiThread
  public VideoDetailFragment_ViewBinding(final VideoDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.video_detail_player_container, "field 'mPlayerContainer'", RelativeLayout.class);
    // Views that also get a click handler are found untyped and then cast, because the untyped
    // view is kept for the listener and for videoImgView.
    view = Utils.findRequiredView(source, R.id.video_detail_player_img, "field 'mVideoImg' and method 'onPlayClick'");
    target.mVideoImg = Utils.castView(view, R.id.video_detail_player_img, "field 'mVideoImg'", SimpleDraweeView.class);
    videoImgView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before its shared enabled
    // flag is reset on the main thread. Quick double taps, even across different bound views in
    // this class, therefore run one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_detail_back_img, "field 'mBackImg' and method 'onBackClick'");
    target.mBackImg = Utils.castView(view, R.id.video_detail_back_img, "field 'mBackImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_detail_more_img, "field 'mMoreImg' and method 'onMoreClick'");
    target.mMoreImg = Utils.castView(view, R.id.video_detail_more_img, "field 'mMoreImg'", ImageView.class);
    moreImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onMoreClick takes no argument, so the clicked view p0 is not passed on.
        target.onMoreClick();
      }
    });
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mRoot'", LinearLayout.class);
    // The play icon and the cover image bound above both route to onPlayClick, so a tap on either
    // starts the same action.
    view = Utils.findRequiredView(source, R.id.video_detail_play_img, "field 'mPlayImg' and method 'onPlayClick'");
    target.mPlayImg = Utils.castView(view, R.id.video_detail_play_img, "field 'mPlayImg'", ImageView.class);
    playImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick(p0);
      }
    });
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.video_detail_bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
    target.mCommentNumPop = Utils.findRequiredViewAsType(source, R.id.video_detail_comment_num_tv, "field 'mCommentNumPop'", TextView.class);
    view = Utils.findRequiredView(source, R.id.video_detail_collect_tv, "field 'mCollectTv' and method 'onCollectClick'");
    target.mCollectTv = Utils.castView(view, R.id.video_detail_collect_tv, "field 'mCollectTv'", TextView.class);
    collectTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_detail_share_tv, "field 'mShareTv' and method 'onShareViewClick'");
    target.mShareTv = Utils.castView(view, R.id.video_detail_share_tv, "field 'mShareTv'", TextView.class);
    shareTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareViewClick(p0);
      }
    });
    target.mAlgoTv = Utils.findRequiredViewAsType(source, R.id.video_detail_algorithm, "field 'mAlgoTv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_detail_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mCenterProgress = Utils.findRequiredViewAsType(source, R.id.video_detail_progress, "field 'mCenterProgress'", ProgressWheel.class);
    // Bound as a plain View with no cast, since only the base type is required.
    target.mCenterBgView = Utils.findRequiredView(source, R.id.video_detail_center_bg, "field 'mCenterBgView'");
    target.mPlayerCenterProgress = Utils.findRequiredViewAsType(source, R.id.player_center_progress, "field 'mPlayerCenterProgress'", ProgressWheel.class);
    target.mCommentLayout = Utils.findRequiredViewAsType(source, R.id.rl_comment, "field 'mCommentLayout'", RelativeLayout.class);
    target.mTextVideoGone = Utils.findRequiredViewAsType(source, R.id.text_video_detail_gone, "field 'mTextVideoGone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.video_detail_comment_tv, "field 'videoDetailComment' and method 'onCommentClick'");
    target.videoDetailComment = Utils.castView(view, R.id.video_detail_comment_tv, "field 'videoDetailComment'", LinearLayout.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_detail_comment_speech, "field 'videoDetailCommentSpeech' and method 'onCommentSpeechClick'");
    target.videoDetailCommentSpeech = Utils.castView(view, R.id.video_detail_comment_speech, "field 'videoDetailCommentSpeech'", LinearLayout.class);
    commentSpeechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentSpeechClick(p0);
      }
    });
    // The description names only a method because this view has no fragment field. A tap here runs
    // the same onCommentSpeechClick as videoDetailCommentSpeech.
    view = Utils.findRequiredView(source, R.id.video_detail_speech, "method 'onCommentSpeechClick'");
    speechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentSpeechClick(p0);
      }
    });
    // Like the speech view, this one is reachable only through commentIconView, which unbind uses
    // to detach its listener.
    view = Utils.findRequiredView(source, R.id.video_detail_comment_icon, "method 'OnCommentScrollClick'");
    commentIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCommentScrollClick(p0);
      }
    });
  }

  /**
   * Releases the fragment's view references, then detaches every listener set in the constructor.
   * A second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a repeated call fails at the check above even if
    // a step below throws.
    this.target = null;

    target.mPlayerContainer = null;
    target.mVideoImg = null;
    target.mBackImg = null;
    target.mMoreImg = null;
    target.mRoot = null;
    target.mPlayImg = null;
    target.mBottomLayout = null;
    target.mCommentNumPop = null;
    target.mCollectTv = null;
    target.mShareTv = null;
    target.mAlgoTv = null;
    target.mRecyclerView = null;
    target.mCenterProgress = null;
    target.mCenterBgView = null;
    target.mPlayerCenterProgress = null;
    target.mCommentLayout = null;
    target.mTextVideoGone = null;
    target.videoDetailComment = null;
    target.videoDetailCommentSpeech = null;

    // Each anonymous listener captures the fragment. Removing the listeners stops a view that
    // outlives the binding from keeping the fragment reachable.
    videoImgView.setOnClickListener(null);
    videoImgView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
    moreImgView.setOnClickListener(null);
    moreImgView = null;
    playImgView.setOnClickListener(null);
    playImgView = null;
    collectTvView.setOnClickListener(null);
    collectTvView = null;
    shareTvView.setOnClickListener(null);
    shareTvView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    commentSpeechView.setOnClickListener(null);
    commentSpeechView = null;
    speechView.setOnClickListener(null);
    speechView = null;
    commentIconView.setOnClickListener(null);
    commentIconView = null;
  }
}
