/*
 * Connects AuthorHomePageActivity to its layout through ButterKnife. The constructor looks up each
 * view by id, casts it and writes it into the activity's field, then hooks the follow button's
 * clicks to onAttentionClick. unbind() undoes both: it nulls every field and detaches the
 * listener. A binding can be unbound only once.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;
import com.selvirel.video.qkdcontent.R;

/**
 * ButterKnife binding of AuthorHomePageActivity (activity_author_home_page): header views, tab
 * bar, pager and the follow button with its click handler.
 */
public class AuthorHomePageActivity_ViewBinding implements Unbinder {
  private AuthorHomePageActivity target;

  /**
   * Kept only so unbind() can detach the follow button's listener, which captures the activity.
   */
  private View attentionView;

  @UiThread
  public AuthorHomePageActivity_ViewBinding(AuthorHomePageActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthorHomePageActivity_ViewBinding(final AuthorHomePageActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: an id missing from the layout, or a view of another type, fails
    // with IllegalStateException naming the field.
    target.mAlvfAvatar = Utils.findRequiredViewAsType(source, R.id.alvf_avatar, "field 'mAlvfAvatar'", AvatarLevelViewFresco.class);
    target.mIvSpaceGrey = Utils.findRequiredViewAsType(source, R.id.iv_space_grey, "field 'mIvSpaceGrey'", ImageView.class);
    target.mMiMenu = Utils.findRequiredViewAsType(source, R.id.mi_menu, "field 'mMiMenu'", MagicIndicator.class);
    target.mVpfContent = Utils.findRequiredViewAsType(source, R.id.vpf_content, "field 'mVpfContent'", ViewPagerFixed.class);
    target.mTvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'mTvAuthorName'", TextView.class);
    target.mTvVideoCount = Utils.findRequiredViewAsType(source, R.id.tv_video_count, "field 'mTvVideoCount'", TextView.class);
    target.mTvVideoCountLabel = Utils.findRequiredViewAsType(source, R.id.tv_video_count_label, "field 'mTvVideoCountLabel'", TextView.class);
    target.mTvFansCount = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'mTvFansCount'", TextView.class);
    target.mTvFansCountLabel = Utils.findRequiredViewAsType(source, R.id.tv_fans_count_label, "field 'mTvFansCountLabel'", TextView.class);
    // One lookup serves as both the field and the click source; the description string only feeds
    // the error message.
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'mTvAttention' and method 'onAttentionClick'");
    target.mTvAttention = Utils.castView(view, R.id.tv_attention, "field 'mTvAttention'", TextView.class);
    attentionView = view;
    // After one click is handled, further clicks on any debounced view are dropped until a posted
    // re-enable runs on the main thread, so a double tap calls onAttentionClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttentionClick(p0);
      }
    });
    target.mIvLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'mIvLine'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorHomePageActivity target = this.target;
    // Clearing target first makes a second unbind() throw here instead of touching views already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlvfAvatar = null;
    target.mIvSpaceGrey = null;
    target.mMiMenu = null;
    target.mVpfContent = null;
    target.mTvAuthorName = null;
    target.mTvVideoCount = null;
    target.mTvVideoCountLabel = null;
    target.mTvFansCount = null;
    target.mTvFansCountLabel = null;
    target.mTvAttention = null;
    target.mIvLine = null;

    attentionView.setOnClickListener(null);
    attentionView = null;
  }
}
