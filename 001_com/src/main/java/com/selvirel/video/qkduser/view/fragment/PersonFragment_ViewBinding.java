/*
 * Binds views from a layout into a PersonFragment's fields and attaches click listeners that
 * forward to the fragment's handler methods. The constructor does all lookups and wiring at once,
 * and unbind undoes it by nulling those fields and removing every listener it set. The constructor
 * must run before unbind, and unbind may only run once per binding. The private View fields hold
 * the clickable views so their listeners can be removed later.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.widget.PersonItemLayout;
import com.selvirel.video.qkduser.widget.slidview.BannerSlideShowView;

public class PersonFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is how unbind detects that the
   * bindings were already cleared.
   */
  private PersonFragment target;

  /**
   * Each of these nine fields keeps a view that received a listener, including the two login
   * images that have no matching fragment field, so unbind can detach them.
   */
  private View viewPersonLoginLayout;

  private View viewPersonItemHistory;

  private View viewPersonItemCollect;

  private View viewPersonMsgLayout;

  private View viewPersonGameLayout;

  private View viewPersonItemFeedback;

  private View viewPersonItemSetting;

  private View viewPersonLoginTelImg;

  private View viewPersonLoginWechatImg;

  /**
   * The source is the root view to search; every required lookup throws if its id is missing or
   * has the wrong type, and the quoted description string names the field or method in that error.
   */
  @UiThread
  public PersonFragment_ViewBinding(final PersonFragment target, View source) {
    this.target = target;

    target.mUnloginLayout = Utils.findRequiredViewAsType(source, R.id.person_un_login_layout, "field 'mUnloginLayout'", LinearLayout.class);
    View view;
    // The view is fetched uncast first so the same reference can be stored, cast into the fragment
    // field, and given a listener.
    view = Utils.findRequiredView(source, R.id.person_login_layout, "field 'mLoginLayout' and method 'onAccountClick'");
    target.mLoginLayout = Utils.castView(view, R.id.person_login_layout, "field 'mLoginLayout'", RelativeLayout.class);
    viewPersonLoginLayout = view;
    // The anonymous listener captures the fragment, and DebouncingOnClickListener suppresses rapid
    // repeat taps before calling the handler with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
    target.mIconImg = Utils.findRequiredViewAsType(source, R.id.person_icon_img, "field 'mIconImg'", AvatarLevelViewFresco.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.person_name_tv, "field 'mNameTv'", TextView.class);
    target.mInviteCodeTv = Utils.findRequiredViewAsType(source, R.id.person_code_tv, "field 'mInviteCodeTv'", TextView.class);
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.person_slide_show_view, "field 'mBannerView'", BannerSlideShowView.class);
    // History, collect, game, feedback and setting all route to the single onItemClick handler;
    // only the View argument passed in differs between them.
    view = Utils.findRequiredView(source, R.id.person_item_history, "field 'mHistoryLayout' and method 'onItemClick'");
    target.mHistoryLayout = Utils.castView(view, R.id.person_item_history, "field 'mHistoryLayout'", PersonItemLayout.class);
    viewPersonItemHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.mHistoryRecy = Utils.findRequiredViewAsType(source, R.id.person_item_history_rec, "field 'mHistoryRecy'", RecyclerView.class);
    // Looked up without a type cast, so mHistoryLine is bound as a plain View.
    target.mHistoryLine = Utils.findRequiredView(source, R.id.person_item_history_line, "field 'mHistoryLine'");
    view = Utils.findRequiredView(source, R.id.person_item_collect, "field 'mCollectLayout' and method 'onItemClick'");
    target.mCollectLayout = Utils.castView(view, R.id.person_item_collect, "field 'mCollectLayout'", PersonItemLayout.class);
    viewPersonItemCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    // The message row is the one item row sent to onMsgClick instead of onItemClick.
    view = Utils.findRequiredView(source, R.id.person_msg_layout, "field 'mPushMsgLayout' and method 'onMsgClick'");
    target.mPushMsgLayout = Utils.castView(view, R.id.person_msg_layout, "field 'mPushMsgLayout'", PersonItemLayout.class);
    viewPersonMsgLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMsgClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_game_layout, "field 'mPushGameLayout' and method 'onItemClick'");
    target.mPushGameLayout = Utils.castView(view, R.id.person_game_layout, "field 'mPushGameLayout'", PersonItemLayout.class);
    viewPersonGameLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_feedback, "field 'mFeedbackLayout' and method 'onItemClick'");
    target.mFeedbackLayout = Utils.castView(view, R.id.person_item_feedback, "field 'mFeedbackLayout'", PersonItemLayout.class);
    viewPersonItemFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_setting, "field 'mSettingLayout' and method 'onItemClick'");
    target.mSettingLayout = Utils.castView(view, R.id.person_item_setting, "field 'mSettingLayout'", PersonItemLayout.class);
    viewPersonItemSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.configItem = Utils.findRequiredViewAsType(source, R.id.ll_config_items, "field 'configItem'", LinearLayout.class);
    target.mLayoutPersonContent = Utils.findRequiredViewAsType(source, R.id.layout_person_content, "field 'mLayoutPersonContent'", LinearLayout.class);
    target.mCvMenu = Utils.findRequiredViewAsType(source, R.id.cv_menu, "field 'mCvMenu'", CardView.class);
    // The phone and WeChat images bind no fragment field; both only share the onLoginClick
    // handler.
    view = Utils.findRequiredView(source, R.id.person_login_tel_img, "method 'onLoginClick'");
    viewPersonLoginTelImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_wechat_img, "method 'onLoginClick'");
    viewPersonLoginWechatImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
  }

  /**
   * Must be called at most once; a second call finds target null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    PersonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fragment fields so any later call to unbind fails immediately.
    this.target = null;

    // Nulling these fields stops the fragment from holding on to views after the layout is
    // released.
    target.mUnloginLayout = null;
    target.mLoginLayout = null;
    target.mIconImg = null;
    target.mNameTv = null;
    target.mInviteCodeTv = null;
    target.mBannerView = null;
    target.mHistoryLayout = null;
    target.mHistoryRecy = null;
    target.mHistoryLine = null;
    target.mCollectLayout = null;
    target.mPushMsgLayout = null;
    target.mPushGameLayout = null;
    target.mFeedbackLayout = null;
    target.mSettingLayout = null;
    target.configItem = null;
    target.mLayoutPersonContent = null;
    target.mCvMenu = null;

    // Removing listeners matters because each one captures the fragment, so a view kept alive
    // elsewhere would otherwise keep the fragment reachable too.
    viewPersonLoginLayout.setOnClickListener(null);
    viewPersonLoginLayout = null;
    viewPersonItemHistory.setOnClickListener(null);
    viewPersonItemHistory = null;
    viewPersonItemCollect.setOnClickListener(null);
    viewPersonItemCollect = null;
    viewPersonMsgLayout.setOnClickListener(null);
    viewPersonMsgLayout = null;
    viewPersonGameLayout.setOnClickListener(null);
    viewPersonGameLayout = null;
    viewPersonItemFeedback.setOnClickListener(null);
    viewPersonItemFeedback = null;
    viewPersonItemSetting.setOnClickListener(null);
    viewPersonItemSetting = null;
    viewPersonLoginTelImg.setOnClickListener(null);
    viewPersonLoginTelImg = null;
    viewPersonLoginWechatImg.setOnClickListener(null);
    viewPersonLoginWechatImg = null;
  }
}
