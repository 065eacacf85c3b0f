/*
 * Shows the replies to one comment in a panel with a reply bar, and hands user actions to a
 * CommentDetailPresenter. initView reads the arguments that newInstance stored, passes them to the
 * presenter and starts the first reply load. The presenter reports back through showReplies,
 * showNoMoreReplies, showLoadError, addReply and the send-error callbacks. Each result is merged
 * into CommentCacheUtil under a video or small-video key chosen by fromPage, then shown in the
 * adapter. Replies are typed in a CommentDialog built on each tap, whose speech-permission
 * requests go through a PermissionManager.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.presenter.impl.CommentDetailPresenter;
import com.selvirel.video.qkdcontent.util.CommentCacheUtil;
import com.selvirel.video.qkdcontent.util.GrievanceDialogHelper;
import com.selvirel.video.qkdcontent.view.ICommentDetailView;
import com.selvirel.video.qkdcontent.view.adapter.CommentAdapter;
import com.selvirel.video.qkdcontent.view.dialog.SmallVideoCommentDialog;
import com.selvirel.video.qkdcontent.weight.dialog.CommentDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

/**
 * Comment detail panel. showInContainer adds it to a container on the back stack, and close pops and removes
 * it. Cache, load-more and reply results all arrive through the ICommentDetailView callbacks.
 */
public class CommentDetailFragment extends PanelFragment implements ICommentDetailView, CommentDialog.OnSpeechPermissionListener {

    /**
     * Argument keys written by newInstance and read back in initView.
     */
    public static final String KEY_VIDEO_ITEM = "key_video_item";
    public static final String KEY_AUTHOR_COMMENT_ITEM = "key_author_comment_item";
    public static final String KEY_AUTHOR_COMMENT_ID = "key_author_comment_id";
    public static final String KEY_PVID = "key_pvid";
    public static final String KEY_FROM_PAGE = "key_from_page";
    public static final String KEY_VIDEO_POSITION = "key_video_position";
    /**
     * Only FROM_VIDEO_PAGE selects the VIDEO_REPLY cache; any other fromPage value, including
     * FROM_SMALL_VIDEO_PAGE, selects SMALL_VIDEO_REPLY.
     */
    public static final int FROM_VIDEO_PAGE = 1;
    public static final int FROM_SMALL_VIDEO_PAGE = 2;

    @BindView(R.id.rv_comments)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_reply)
    LinearLayout mReplyLayout;
    @BindView(R.id.et_reply)
    TextView mReplyTv;
    @BindView(R.id.rl_top_layout)
    RelativeLayout mTopLayout;
    @BindView(R.id.tv_top_title)
    TextView mTopTitleTv;
    @BindView(R.id.img_top_close)
    ImageView mTopCloseImg;


    /**
     * Used both for the load-more view binding and in every setListData call, so the adapter and
     * the load-more footer agree on a page of 10.
     */
    private static final int PAGE_SIZE = 10;
    private OnDismissListener dismissListener;
    private CommentAdapter adapter;
    /**
     * Holds only the most recently built dialog, which is the one setCommentDialogVisible and
     * onDestroy act on.
     */
    private CommentDialog commentDialog;
    private CommentDetailPresenter presenter;
    /**
     * Set in initView; it is 0 if the argument is missing, which selects the small-video cache.
     */
    private int fromPage;
    /**
     * Sent with CommentAddEvent after a reply succeeds; it is -1 when the argument was not given.
     */
    private int videoPosition;

    /**
     * The comment item and author comment id are stored only when non-null or non-empty. When they
     * are absent, initView reads them back as null.
     */
    public static CommentDetailFragment newInstance(VideoItemModel model, CommentItemModel commentItemModel,
                                                    String authorCommentId, String pvId,
                                                    int fromPage, int videoPosition) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_VIDEO_ITEM, model);
        if (commentItemModel != null) {
            bundle.putSerializable(KEY_AUTHOR_COMMENT_ITEM, commentItemModel);
        }
        if (!TextUtils.isEmpty(authorCommentId)) {
            bundle.putString(KEY_AUTHOR_COMMENT_ID, authorCommentId);
        }
        // The pv id, source page and video position are stored on every call, even when null or
        // zero.
        bundle.putString(KEY_PVID, pvId);
        bundle.putInt(KEY_FROM_PAGE, fromPage);
        bundle.putInt(KEY_VIDEO_POSITION, videoPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Enter and exit use separate animations, so the panel slides in when added and out when
        // popped.
        return enter ? AnimationUtils.loadAnimation(getActivity(), R.anim.es_snack_in)
                : AnimationUtils.loadAnimation(getActivity(), R.anim.es_snack_out);
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // initView calls presenter.init, so the presenter must already exist by then.
        presenter = new CommentDetailPresenter(this);
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        fromPage = bundle.getInt(KEY_FROM_PAGE);
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        adapter = new CommentAdapter(getContext(), new ArrayList<>());
        adapter.setFromSource("8");
        BaseLoadMoreView baseLoadMoreView = new BaseLoadMoreView();
        // Hides the end-of-list footer, so no end view is shown after the last page.
        adapter.setLoadMoreView(baseLoadMoreView.bindAdapter(adapter, PAGE_SIZE).setShowEndView(false));
        mRecyclerView.setAdapter(adapter);
        mTopLayout.setVisibility(View.VISIBLE);
        mTopTitleTv.setText("评论详情");
        mReplyLayout.setVisibility(View.VISIBLE);
        setupEmptyView();
        setupListeners();

        videoPosition = bundle.getInt(KEY_VIDEO_POSITION, -1);
        // fromPage is passed on as well, so the presenter knows which page opened the panel.
        presenter.init((VideoItemModel) bundle.getSerializable(KEY_VIDEO_ITEM),
                (CommentItemModel) bundle.getSerializable(KEY_AUTHOR_COMMENT_ITEM),
                bundle.getString(KEY_PVID),
                bundle.getString(KEY_AUTHOR_COMMENT_ID), fromPage);
        // This same loadReplies(false) call serves the first load, load-more and the error retry,
        // so the presenter must track its own paging position.
        presenter.loadReplies(false);
    }

    private void setupEmptyView() {
        // The empty view is inflated against the list's parent so it gets layout params, but false
        // keeps it from being attached there directly.
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base,
                (ViewGroup) mRecyclerView.getParent(), false));
    }

    private void setupListeners() {
        // The listener is bound to mRecyclerView so the adapter can start load-more as the list
        // scrolls to its end.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadReplies(false);
            }
        }, mRecyclerView);

        adapter.setOnCommentItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onClick(int type, int position, int parentPosition, CommentAdapter.CommentViewHolder holder) {
                // Types 1 and 2 open the reply dialog unless parentPosition is 1, and type 3
                // likes the comment. Other types are ignored.
                switch (type) {
                    case 1:
                    case 2:
                        if (parentPosition != 1) {
                            showCommentDialog(position);
                        }
                        break;
                    case 3:
                        presenter.likeComment(position);
                        break;
                }
            }
        });
    }

    /**
     * Loading is started from initView instead, since isLazyLoadEnabled returns false.
     */
    @Override
    protected void initData() {

    }

    @OnClick(R.id.ll_reply)
    public void onCommentClick(View view) {
        // The bottom reply bar always uses position 0, so its hint comes from
        // presenter.getCommentText(0).
        showCommentDialog(0);
    }

    @OnClick(R.id.img_top_close)
    public void onCloseClick(View view) {
        close();
    }

    private void showCommentDialog(int position) {
        // A detached fragment has no context to build the dialog with, so the tap is ignored.
        if (getContext() == null) {
            return;
        }
        // A new dialog is built on every tap, and the field is reassigned without dismissing the
        // old dialog.
        commentDialog = new CommentDialog(getContext(), true);
        commentDialog.setSpeechPermissionListener(this);
        commentDialog.setLoginFrom("8");
        commentDialog.setHint(presenter.getCommentText(position));
        commentDialog.setSendClickListener(new CommentDialog.OnSendClickListener() {
            @Override
            public void onSend(String content, int inputType) {
                // The captured position makes the reply go to the item that was tapped.
                presenter.sendReply(position, content, inputType);
            }

            @Override
            public void onRecordingChanged(boolean isResume) {
                // Recording state is passed on so the caller can pause or resume its video.
                if (actionVideoListener != null) {
                    actionVideoListener.onActionChanged(isResume);
                }
            }
        });
        commentDialog.showKeyboardInput();
    }

    public void setCommentDialogVisible(boolean isShow) {
        // The call is skipped when no dialog has been shown yet or the activity is finishing.
        if (commentDialog == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (isShow) {
            commentDialog.showKeyboardInput();
        } else {
            commentDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is stopped first; the dialog's edit text is then detached before any
        // dismiss, and the reference is cleared.
        presenter.onDestroy();
        if (commentDialog != null) {
            commentDialog.detachEditText();
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void setReplyHint(String hint) {
        mReplyTv.setText(hint);
    }

    @Override
    public void showReplies(List<CommentItemModel> list, int nextPageId, String pcursor) {
        // Each page is merged into the cache keyed by source, video id and cursor, together with
        // the next page id.
        CommentCacheUtil.getInstance().mergeCachedComments(fromPage == FROM_VIDEO_PAGE ?
                CommentCacheUtil.CacheFrom.VIDEO_REPLY : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY,
                list, nextPageId, presenter.getVideoItem().getId(), pcursor);
        // Ending the load-more state before setting data lets the footer reset for the next page.
        adapter.loadMoreComplete();
        BaseAdapterUtil.setListData(true, list, PAGE_SIZE, adapter, getString(R.string.empty_comment),
                R.drawable.img_no_data, false, null, null, null, true);
    }

    @Override
    public void showLoadError(String message) {
        // The footer is put in its failed state; the error view's retry repeats the same
        // loadReplies(false) call.
        adapter.loadMoreFail();
        BaseAdapterUtil.showErrorView(adapter, getContext(), true, null, getActivity().getString(R.string.network_error),
                R.drawable.img_network_err, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (presenter != null) {
                            presenter.loadReplies(false);
                        }
                    }
                });
    }

    @Override
    public void showNoMoreReplies(List<CommentItemModel> list, int nextPageId, String pcursor) {
        CommentCacheUtil.getInstance().mergeCachedComments(fromPage == FROM_VIDEO_PAGE ?
                CommentCacheUtil.CacheFrom.VIDEO_REPLY : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY,
                list, nextPageId, presenter.getVideoItem().getId(), pcursor);
        // Load-more is marked finished, and data is set only for a non-empty final page, so an
        // empty last page leaves the rows already shown.
        adapter.loadMoreEnd();
        if (list != null && list.size() > 0) {
            BaseAdapterUtil.setListData(true, list, PAGE_SIZE, adapter, getString(R.string.empty_comment),
                    R.drawable.img_no_data, false, null, null, null, false, true);
        }
    }

    @Override
    public void addReply(CommentItemModel commentItemModel, String cursor) {
        // The cursor is stored on the new reply before caching so the cached item records which
        // author comment it belongs to.
        commentItemModel.setCacheAuthorCommentId(cursor);
        CommentCacheUtil.getInstance().cacheComment(fromPage == FROM_VIDEO_PAGE ?
                CommentCacheUtil.CacheFrom.VIDEO_REPLY : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY, commentItemModel);
        // insertComment hands back the updated list, which is re-applied through setListData.
        adapter.insertComment(commentItemModel, list -> {
            BaseAdapterUtil.setListData(true, list, PAGE_SIZE, adapter, getString(R.string.empty_comment),
                    R.drawable.img_no_data, false, null, null, null);
        });
        mRecyclerView.scrollToPosition(2);
        MsgUtilsWrapper.showToast(getContext(), "评论成功");

        // Listeners receive videoPosition, which is -1 when no position was given.
        EventBus.getDefault().post(new CommentAddEvent(1001, videoPosition));
    }

    @Override
    public void showSendError(String code, String message) {
        // The server message is always toasted; the report below is added only for the code
        // compared against.
        MsgUtilsWrapper.showToast(contextRef.get(), message);
        // Only "-8002" also sends a forbidden-dialog report; any other code shows only the toast.
        if (code.equals("-8002")) {
            ReportUtil.reportForbiddenDialog(new ReportInfo().setType("3").setAction("0").setTime(""));
        }
    }

    @Override
    protected void onClosed() {
        // The dismiss listener is optional; when it is unset, closing does nothing more here.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void showForbidden(SendCommentResponse response) {
        // The forbidden details come from the response data and the text from the response
        // message.
        GrievanceDialogHelper.showForbiddenDialog(response.getData().getForbidden(), response.getMessage(), contextRef.get());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionManager exists only after requestPermission has run on API 23 or higher. The
        // result is forwarded under the fixed code 1004 that requestPermission used, not the
        // incoming requestCode.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(1004, permissions, grantResults, false, false);
        }
    }

    private PermissionManager permissionManager;

    @Override
    public void requestPermission(PermissionManager.OnPermissionListener listener) {
        // Below API 23 permissions are granted at install time, so the listener is told it was
        // granted without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onGranted();
            }
        } else {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
            // A new manager is built for each request, replacing the one that
            // onRequestPermissionsResult would use.
            permissionManager = new PermissionManager(this);
            permissionManager.requestPermissions(permissions, 1004, listener);
        }
    }

    public interface OnActionVideoListener {
        void onVideoActionChanged(boolean isResume);
    }

    /**
     * Typed as SmallVideoCommentDialog's listener, not the nested OnActionVideoListener, and set
     * only through setOnActionVideoListener.
     */
    private SmallVideoCommentDialog.OnActionVideoListener actionVideoListener;

    public void setOnActionVideoListener(SmallVideoCommentDialog.OnActionVideoListener actionVideoListener) {
        this.actionVideoListener = actionVideoListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
