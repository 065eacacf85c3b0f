/*
 * Binds a SmallVideoDetailFragment to the views inside a given root view. The constructor finds
 * each view by resource id, stores it in a fragment field, and gives the clickable ones debounced
 * listeners that call the fragment's handler methods. unbind undoes this by nulling the fragment
 * fields and removing every listener, and it works only once per binding. Each view that gets a
 * listener is also kept in a field here, because unbind still needs it after the fragment's
 * references are gone.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.viewpager.VideoVerticalViewpager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.weight.LoveAnimView;
import com.selvirel.video.qkdcontent.weight.TouchLikeView;

/**
 * Implements ButterKnife's Unbinder, so the holder of this object can release the bindings with a
 * single unbind call.
 */
public class SmallVideoDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind treats null as "already cleared" and throws.
   */
  private SmallVideoDetailFragment target;

  /**
   * This field and the eleven below each hold one view that received a click listener, so unbind
   * can detach it. The speech, friend and back views are referenced only here, not by the
   * fragment.
   */
  private View viewAttention;

  private View viewTopShare;

  private View viewCommentList;

  private View viewLike;

  private View viewCollection;

  private View viewMedia;

  private View viewWechat;

  private View viewComment;

  private View viewCommentSpeech;

  private View viewSpeech;

  private View viewFriend;

  private View viewBack;

  /**
   * Every lookup is required: ButterKnife's findRequiredView fails if the id is absent from
   * source, and castView fails if the view is not of the expected class. The quoted description
   * names the field or method and is used only in that error message. All of this must run on the
   * UI thread, as annotated.
   */
  @UiThread
  public SmallVideoDetailFragment_ViewBinding(final SmallVideoDetailFragment target,
      View source) {
    this.target = target;

    target.mFrameContentLayout = Utils.findRequiredViewAsType(source, R.id.layout_fragment_content, "field 'mFrameContentLayout'", FrameLayout.class);
    target.mVerticalViewPager = Utils.findRequiredViewAsType(source, R.id.layout_video_vertical_viewpager, "field 'mVerticalViewPager'", VideoVerticalViewpager.class);
    target.mLoveView = Utils.findRequiredViewAsType(source, R.id.small_detail_love_view, "field 'mLoveView'", LoveAnimView.class);
    target.mTouchView = Utils.findRequiredViewAsType(source, R.id.small_detail_touch_view, "field 'mTouchView'", TouchLikeView.class);
    // Reused for each view that gets both a field and a listener, so a single lookup serves both
    // purposes.
    View view;
    // The description names both the field and the handler because this one view feeds both.
    // castView then checks its class before it goes into mTvAttention.
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'mTvAttention' and method 'onAttentionClick'");
    target.mTvAttention = Utils.castView(view, R.id.tv_attention, "field 'mTvAttention'", TextView.class);
    // Kept here so unbind can clear the listener after target.mTvAttention is nulled.
    viewAttention = view;
    // The anonymous listener captures target. DebouncingOnClickListener ignores a click that
    // arrives while an earlier debounced click is still being handled, and passes accepted clicks
    // to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttentionClick(v);
      }
    });
    // Plain lookups like this one get no listener, so they have no matching field in this class.
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.small_detail_bottom_layout, "field 'mLayoutBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.small_detail_share, "field 'mTopShareImg' and method 'onTopShareClick'");
    target.mTopShareImg = Utils.castView(view, R.id.small_detail_share, "field 'mTopShareImg'", ImageView.class);
    viewTopShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopShareClick(v);
      }
    });
    target.mMediaIconImg = Utils.findRequiredViewAsType(source, R.id.small_detail_media_icon_img, "field 'mMediaIconImg'", SimpleDraweeView.class);
    target.mMediaNameImg = Utils.findRequiredViewAsType(source, R.id.small_detail_media_name_tv, "field 'mMediaNameImg'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.small_detail_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.small_detail_comment_list, "field 'mCommentListTv' and method 'onCommentListClick'");
    target.mCommentListTv = Utils.castView(view, R.id.small_detail_comment_list, "field 'mCommentListTv'", TextView.class);
    viewCommentList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentListClick(v);
      }
    });
    // The like and collection views get listeners here. Their count views, mLikeNubTv and
    // mCollectionNubTv, are looked up below without listeners.
    view = Utils.findRequiredView(source, R.id.small_detail_like, "field 'mLikeTv' and method 'onLikeClick'");
    target.mLikeTv = Utils.castView(view, R.id.small_detail_like, "field 'mLikeTv'", TextView.class);
    viewLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_detail_collection, "field 'mCollectionTv' and method 'onCollectionClick'");
    target.mCollectionTv = Utils.castView(view, R.id.small_detail_collection, "field 'mCollectionTv'", TextView.class);
    viewCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCollectionClick(v);
      }
    });
    target.mLikeNubTv = Utils.findRequiredViewAsType(source, R.id.small_detail_like_nub_tv, "field 'mLikeNubTv'", TextView.class);
    target.mCollectionNubTv = Utils.findRequiredViewAsType(source, R.id.small_detail_collection_nub_tv, "field 'mCollectionNubTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.small_detail_media_layout, "field 'mLayoutMedia' and method 'onMediaClick'");
    target.mLayoutMedia = Utils.castView(view, R.id.small_detail_media_layout, "field 'mLayoutMedia'", LinearLayout.class);
    viewMedia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMediaClick(v);
      }
    });
    // The ad views below (logo, detail text, download progress, title, source) are only stored on
    // the fragment. None of them is clickable here.
    target.mLayoutAd = Utils.findRequiredViewAsType(source, R.id.small_detail_ad_layout, "field 'mLayoutAd'", LinearLayout.class);
    target.mImageViewAdLogo = Utils.findRequiredViewAsType(source, R.id.iv_ad_logo, "field 'mImageViewAdLogo'", ImageView.class);
    target.mTextViewAdDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'mTextViewAdDetail'", TextView.class);
    target.mProgressbarAdDownload = Utils.findRequiredViewAsType(source, R.id.progress_detail, "field 'mProgressbarAdDownload'", ProgressBar.class);
    target.mTextViewAdDTitle = Utils.findRequiredViewAsType(source, R.id.tv_ad_title, "field 'mTextViewAdDTitle'", TextView.class);
    target.mTextViewAdFrom = Utils.findRequiredViewAsType(source, R.id.tv_ad_from, "field 'mTextViewAdFrom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.small_detail_wechat, "field 'mSmallDetailWechat' and method 'onWechatShareClick'");
    target.mSmallDetailWechat = Utils.castView(view, R.id.small_detail_wechat, "field 'mSmallDetailWechat'", TextView.class);
    viewWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWechatShareClick(v);
      }
    });
    target.mViewLoadmoreProgress = Utils.findRequiredViewAsType(source, R.id.view_loadmore_progress, "field 'mViewLoadmoreProgress'", ProgressWheel.class);
    target.mRlContentAd = Utils.findRequiredViewAsType(source, R.id.ll_content_ad, "field 'mRlContentAd'", FrameLayout.class);
    target.mLlDesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'mLlDesc'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.small_detail_comment, "field 'smallDetailComment' and method 'onCommentClick'");
    target.smallDetailComment = Utils.castView(view, R.id.small_detail_comment, "field 'smallDetailComment'", LinearLayout.class);
    viewComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentClick(v);
      }
    });
    // This view and small_detail_speech below both call onCommentSpeechClick, so the handler
    // receives either view as v.
    view = Utils.findRequiredView(source, R.id.small_detail_comment_speech, "field 'smallDetailCommentSpeech' and method 'onCommentSpeechClick'");
    target.smallDetailCommentSpeech = Utils.castView(view, R.id.small_detail_comment_speech, "field 'smallDetailCommentSpeech'", LinearLayout.class);
    viewCommentSpeech = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentSpeechClick(v);
      }
    });
    // No fragment field is set for this id, so the description names only the method, and
    // viewSpeech is its only reference.
    view = Utils.findRequiredView(source, R.id.small_detail_speech, "method 'onCommentSpeechClick'");
    viewSpeech = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentSpeechClick(v);
      }
    });
    // Like the speech and back views, the friend-share view exists here only to carry its
    // listener.
    view = Utils.findRequiredView(source, R.id.small_detail_friend, "method 'onFriendShareClick'");
    viewFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFriendShareClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_detail_back, "method 'onBackClickView'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClickView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local before clearing the field, so the rest of the method can still
    // reach the fragment.
    SmallVideoDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call hits the check above even though the fields below were
    // already nulled.
    this.target = null;

    // From here on, every fragment field set by the constructor is nulled. Fragment code that
    // reads these fields after unbind gets null.
    target.mFrameContentLayout = null;
    target.mVerticalViewPager = null;
    target.mLoveView = null;
    target.mTouchView = null;
    target.mTvAttention = null;
    target.mLayoutBottom = null;
    target.mTopShareImg = null;
    target.mMediaIconImg = null;
    target.mMediaNameImg = null;
    target.mTitleTv = null;
    target.mCommentListTv = null;
    target.mLikeTv = null;
    target.mCollectionTv = null;
    target.mLikeNubTv = null;
    target.mCollectionNubTv = null;
    target.mLayoutMedia = null;
    target.mLayoutAd = null;
    target.mImageViewAdLogo = null;
    target.mTextViewAdDetail = null;
    target.mProgressbarAdDownload = null;
    target.mTextViewAdDTitle = null;
    target.mTextViewAdFrom = null;
    target.mSmallDetailWechat = null;
    target.mViewLoadmoreProgress = null;
    target.mRlContentAd = null;
    target.mLlDesc = null;
    target.smallDetailComment = null;
    target.smallDetailCommentSpeech = null;

    // Each listener is removed because the anonymous listeners hold target. Without this, a view
    // that outlives the binding would keep the fragment reachable and could still forward clicks
    // to it.
    viewAttention.setOnClickListener(null);
    viewAttention = null;
    viewTopShare.setOnClickListener(null);
    viewTopShare = null;
    viewCommentList.setOnClickListener(null);
    viewCommentList = null;
    viewLike.setOnClickListener(null);
    viewLike = null;
    viewCollection.setOnClickListener(null);
    viewCollection = null;
    viewMedia.setOnClickListener(null);
    viewMedia = null;
    viewWechat.setOnClickListener(null);
    viewWechat = null;
    viewComment.setOnClickListener(null);
    viewComment = null;
    viewCommentSpeech.setOnClickListener(null);
    viewCommentSpeech = null;
    // For the speech, friend and back views, these fields are the only references kept, so this is
    // the only place their listeners get detached.
    viewSpeech.setOnClickListener(null);
    viewSpeech = null;
    viewFriend.setOnClickListener(null);
    viewFriend = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
