/*
 * Shows a bottom sheet with a paged comment list for one video, plus a detail panel that slides in
 * with the replies to one comment. CommentPresenter loads and posts top-level comments and reports
 * back through the ICommentView methods this class implements. CommentDetailPresenter does the
 * same for replies through the mDetailView object. Text is typed in a separate CommentDialog, and
 * its send listener posts a reply while the detail panel is visible, or a top-level comment
 * otherwise. onCreate binds the views before anything touches them, then starts the first load. A
 * back press closes the input dialog first, then the detail panel, then the sheet.
 */
package com.selvirel.video.qkdcontent.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.widget.NoAnimLinearLayoutManager;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.qkdcontent.presenter.impl.CommentDetailPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.CommentPresenter;
import com.selvirel.video.qkdcontent.util.CommentCacheUtil;
import com.selvirel.video.qkdcontent.util.GrievanceDialogHelper;
import com.selvirel.video.qkdcontent.view.ICommentDetailView;
import com.selvirel.video.qkdcontent.view.ICommentView;
import com.selvirel.video.qkdcontent.view.adapter.CommentAdapter;
import com.selvirel.video.qkdcontent.weight.dialog.CommentDialog;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class SmallVideoCommentDialog extends BottomSheetDialog implements DialogInterface.OnDismissListener, ICommentView {

    /**
     * Page size shared by both lists. It is passed to each load-more view and to every setListData
     * call, so the adapters can tell a full page from a last page.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R2.id.rl_top_layout)
    RelativeLayout mTopLayout;
    @BindView(R2.id.ll_reply)
    LinearLayout mReplyLayout;
    @BindView(R2.id.et_reply)
    TextView mReplyTv;
    @BindView(R2.id.rv_comments)
    RecyclerView mRecyclerView;

    @BindView(R2.id.detail_layout)
    RelativeLayout mDetailLayout;
    @BindView(R2.id.detail_top_title_tv)
    TextView mDetailTopTitleTv;
    @BindView(R2.id.detail_top_layout)
    RelativeLayout mDetailTopLayout;
    @BindView(R2.id.detail_reply_layout)
    LinearLayout mDetailReplyLayout;
    @BindView(R2.id.detail_reply_tv)
    TextView mDetailReplyTv;
    @BindView(R2.id.rv_detail_comment)
    RecyclerView mDetailRecyclerView;
    @BindView(R2.id.tv_top_title)
    TextView mTopTitleTv;
    @BindView(R2.id.loading_layout)
    RelativeLayout mLoadingRl;

    /**
     * Holds the input dialog made by the last toggleCommentDialog show. It is set to null when
     * that dialog is hidden through toggleCommentDialog or when this sheet is dismissed.
     */
    private CommentDialog mCommentDialog;
    private CommentAdapter mCommentAdapter;
    private CommentPresenter mCommentPresenter;
    /**
     * Rebuilt on each loadDetail and set to null when the panel closes. The mDetailView callbacks
     * check for null, so replies that arrive after the panel closed are not shown.
     */
    private CommentAdapter mDetailAdapter;
    private CommentDetailPresenter mDetailPresenter;
    private Context mContext;
    private CommentDialog.OnSpeechPermissionListener mSpeechPermissionListener;
    private VideoItemModel mVideoItem;
    private String mSourceId;
    private int mSourceType;
    /**
     * Stays null unless the constructor gets a value that is neither empty nor "-1".
     */
    private String mRootCommentId;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * The detail-list position that a reply targets, or -1 for none. onSend posts no reply while
     * this is negative. It is reset to -1 whenever the detail panel closes.
     */
    private int mReplyPosition = -1;
    private OnActionVideoListener mActionVideoListener;

    private Animation mDetailShowAnim;
    private Animation mDetailHideAnim;

    /**
     * Brings back the reply bar that toggleCommentDialog hid while the input dialog was open.
     */
    DialogInterface.OnDismissListener mCommentDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            mReplyLayout.setVisibility(View.VISIBLE);
        }
    };

    private CommentDialog.OnSendClickListener mOnSendClickListener = new CommentDialog.OnSendClickListener() {
        @Override
        public void onSend(String comment, int inputType) {
            // A user who is not logged in is routed to the login page, and the text is not sent.
            if (AccountUtil.getInstance().isLogin()) {
                // While the detail panel is open the text is a reply to a comment there
                if (mDetailLayout.getVisibility() == View.VISIBLE) {
                    // The target is whatever toggleCommentDialog last stored. For example, tapping
                    // the detail reply bar stores 0, so the reply goes to detail item 0.
                    if (mReplyPosition >= 0) {
                        mDetailPresenter.sendReply(mReplyPosition, comment, inputType);
                    }
                } else {
                    mCommentPresenter.sendComment(comment, inputType);
                }
            } else {
                Router.build("qkan://app/account_login").with("from", "9").go(mContext);
            }
        }

        @Override
        public void onRecordingChanged(boolean isRecording) {
            // The recording state is passed to the host's listener only when one has been set.
            if (mActionVideoListener != null) {
                mActionVideoListener.onActionChanged(isRecording);
            }
        }
    };

    public SmallVideoCommentDialog(@NonNull Context context, VideoItemModel itemModel, String sourceId, int sourceType,
                                   String rootCommentId, CommentDialog.OnSpeechPermissionListener speechPermissionListener) {
        super(context, R.style.CommentDialogStyle);
        this.mContext = context;
        this.mSpeechPermissionListener = speechPermissionListener;
        mCommentPresenter = new CommentPresenter(this);
        // mDetailView is a field initializer. It has already run by this point in the constructor,
        // so the detail presenter receives a non-null view.
        mDetailPresenter = new CommentDetailPresenter(mDetailView);
        this.mVideoItem = itemModel;
        this.mSourceId = sourceId;
        this.mSourceType = sourceType;
        // An empty value and "-1" both mean "no root comment", and the field is left null.
        if (!TextUtils.isEmpty(rootCommentId) && !rootCommentId.equals("-1")) {
            this.mRootCommentId = rootCommentId;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1f;
        // A dim amount of zero leaves the content behind the sheet undimmed.
        lp.dimAmount = 0f;
        window.setAttributes(lp);
        // With ADJUST_NOTHING the keyboard does not resize or pan the sheet; text entry happens in
        // the separate CommentDialog.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_comment, null);
        // The content is laid out at full width and a fixed height of 450dp.
        setContentView(contentView, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(getContext(), 450f)));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // ButterKnife.bind has to come after setContentView, so that every @BindView field used by
        // initViews and bindListeners can be found.
        ButterKnife.bind(this);
        // The behavior is taken from the content view's parent, which is the sheet container that
        // BottomSheetDialog wraps the content in.
        mBottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        // The sheet listens to its own dismissal so that onDismiss can collapse it.
        setOnDismissListener(this);
        initViews();
        bindListeners();
        loadComments();
    }

    /**
     * Starts the first load and shows the spinner. The spinner is hidden again by showComments
     * with clearList, or by showNoMoreComments with page 1.
     */
    public void loadComments() {
        // Each call runs init before the first loadComments, so the load works with this video,
        // source and root comment.
        mCommentPresenter.init(mVideoItem, mSourceId, mSourceType, mRootCommentId);
        mCommentPresenter.loadComments(false);
        // The spinner stays up until showComments arrives with clearList set, or
        // showNoMoreComments arrives with page 1.
        showLoading(true);
    }

    private void initViews() {
        mTopLayout.setVisibility(View.VISIBLE);
        mReplyLayout.setVisibility(View.VISIBLE);
        mTopLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_comment_title_bg));
        mReplyTv.setText("我来说两句");

        mTopTitleTv.setText("评论列表");
        mRecyclerView.setLayoutManager(new NoAnimLinearLayoutManager(getContext()));
        mCommentAdapter = new CommentAdapter(getContext(), new ArrayList<>());
        // The load-more footer is tied to PAGE_SIZE and shows no end view once the last page is
        // reached.
        mCommentAdapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(mCommentAdapter,PAGE_SIZE).setShowEndView(false));
        mCommentAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        setAdapterEmptyView(mCommentAdapter, mRecyclerView);
        mRecyclerView.setAdapter(mCommentAdapter);

        mDetailRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        mDetailTopTitleTv.setText("评论详情");
        // Both animations are loaded once and reused every time the panel opens or closes.
        mDetailShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_in);
        mDetailHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_out);
    }

    private void setAdapterEmptyView(BaseQuickAdapter adapter, RecyclerView recyclerView) {
        // The parent is passed only for layout parameters. attachToRoot is false because the
        // adapter places the empty view itself.
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup)recyclerView.getParent(), false));
    }

    private void bindListeners() {
        mCommentAdapter.setOnCommentItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onClick(int clickId, int position, int itemType, CommentAdapter.CommentViewHolder holder) {
                // Click ids 1 and 2 open the detail panel for that position, and 3 passes the
                // position to likeComment. Other ids are ignored.
                switch (clickId) {
                    case 1:
                    case 2:
                        loadDetail(position, null);
                        break;
                    case 3:
                        // The adapter already updates the like when it is tapped, which is why
                        // showThumbsSuccess does nothing.
                        mCommentPresenter.likeComment(position);
                        break;
                }
            }
        });

        mCommentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paging uses the same loadComments(false) call as the first load.
                mCommentPresenter.loadComments(false);
            }
        }, mRecyclerView);
    }

    @OnClick(R2.id.img_top_close)
    public void onCloseClick(View v) {
        dismiss();
    }

    @OnClick(R2.id.et_reply)
    public void onReplyClick(View v) {
        // With isReply false and position -1, the input posts a top-level comment and keeps its
        // default hint.
        toggleCommentDialog(true, false, -1);
    }

    private void toggleCommentDialog(boolean isShow, boolean isReply, int position) {
        if (isShow) {
            // The reply bar is hidden while the input dialog is up; mCommentDismissListener shows
            // it again when that dialog closes.
            mReplyLayout.setVisibility(View.GONE);
            // A new CommentDialog is built on every show, replacing any earlier reference.
            mCommentDialog = createCommentDialog();
            if (mCommentDialog != null) {
                mCommentDialog.showKeyboardInput();
                if (isReply) {
                    mReplyPosition = position;
                    // The hint comes from the detail presenter's text at that position.
                    mCommentDialog.setHint(mDetailPresenter.getCommentText(position));
                }
            }
        } else {
            if (mCommentDialog != null) {
                mCommentDialog.dismiss();
            }
            mCommentDialog = null;
        }
    }

    private CommentDialog createCommentDialog() {
        if (mContext == null) {
            return null;
        }
        CommentDialog dialog = new CommentDialog(mContext, true);
        // The same value, "9", is used in the login route in onSend and as the detail adapter's
        // source.
        dialog.setLoginFrom("9");
        dialog.setSpeechPermissionListener(mSpeechPermissionListener);
        dialog.setSendClickListener(mOnSendClickListener);
        dialog.setOnDismissListener(mCommentDismissListener);
        return dialog;
    }

    @Override
    public void showComments(List<CommentItemModel> list, boolean clearList, int page) {
        // clearList marks a fresh first page. Cached comments for this video are merged into the
        // list, and the first-load spinner is hidden.
        if (clearList) {
            CommentCacheUtil.getInstance().mergeCachedComments(CommentCacheUtil.CacheFrom.SMALL_VIDEO, list, page, mVideoItem.getId(), null);
            showLoading(false);
        }
        // The load-more state is finished before the new rows are set, so the footer leaves its
        // loading state.
        mCommentAdapter.loadMoreComplete();
        BaseAdapterUtil.setListData(true, list, PAGE_SIZE, mCommentAdapter, ContextUtil.getStringById(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false, true);
    }

    @Override
    public void showCommentsWithReply(List<CommentItemModel> list, String stickyId) {
        mCommentAdapter.loadMoreComplete();
        BaseAdapterUtil.setListData(true, list, PAGE_SIZE, mCommentAdapter, ContextUtil.getStringById(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false, true);
        // Position -1 makes loadDetail start the detail panel from stickyId and not from a row of
        // the main list.
        loadDetail(-1, stickyId);
    }

    @Override
    public void showLoadError(String errorMsg) {
        mCommentAdapter.loadMoreFail();
        // The error view's retry button asks for the same page again through loadComments(false).
        BaseAdapterUtil.showErrorView(mCommentAdapter, mContext, true, null, mContext.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentPresenter.loadComments(false);
            }
        });
    }

    @Override
    public void showNoMoreComments(List<CommentItemModel> list, int page) {
        // Page 1 here means the first page is also the last one. The spinner is hidden and the
        // cache is merged. The rows are set only when the list is non-empty, so an empty result
        // keeps the adapter's empty view. On later pages only loadMoreEnd runs, and the list is
        // not used.
        if (page == 1) {
            showLoading(false);
            CommentCacheUtil.getInstance().mergeCachedComments(CommentCacheUtil.CacheFrom.SMALL_VIDEO, list, page, mVideoItem.getId(), null);
            mCommentAdapter.loadMoreComplete();
            if (list != null && list.size() > 0) {
                BaseAdapterUtil.setListData(true, list, PAGE_SIZE, mCommentAdapter, ContextUtil.getStringById(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false, true);
            }
        } else {
            mCommentAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showThumbsSuccess() {
        // The adapter already marked the like and bumped the count when it was tapped.
    }

    @Override
    public void showThumbsError(String msg) {
        if (getContext() != null) {
            MsgUtilsWrapper.showToast(getContext(), msg);
        }
    }

    @Override
    public void addComment(CommentItemModel commentItem) {
        // The new comment is cached first, then added to the adapter, and the list scrolls to
        // adapter position 1.
        CommentCacheUtil.getInstance().cacheComment(CommentCacheUtil.CacheFrom.SMALL_VIDEO, commentItem);
        mCommentAdapter.addComment(commentItem, list -> BaseAdapterUtil.setListData(true, list, PAGE_SIZE, mCommentAdapter, ContextUtil.getStringById(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, true));
        mRecyclerView.scrollToPosition(1);
        MsgUtilsWrapper.showToast(getContext(), "评论成功");
    }

    @Override
    public void showSendError(String code, String message) {
        if (getContext() != null) {
            MsgUtilsWrapper.showToast(getContext(), message);
            // For that code a report is sent as well as the toast. The same check appears in the
            // detail view's showSendError.
            if (code.equals("-8002")) {
                ReportUtil.reportForbiddenDialog(new ReportInfo().setType("3").setAction("0").setTime(""));
            }
        }
    }

    /**
     * A fresh adapter is attached on every open, so replies from an earlier panel never carry
     * over. A position of 0 or more starts from that row of the main list, converted with
     * turnCommentMOdel. A negative position starts from replyId.
     */
    private void loadDetail(int position, String replyId) {
        mDetailAdapter = new CommentAdapter(getContext(), new ArrayList<>());
        mDetailAdapter.setFromSource("9");
        mDetailAdapter.disableLoadMoreIfNotFullPage(mDetailRecyclerView);
        mDetailAdapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(mDetailAdapter, PAGE_SIZE).setShowEndView(false));
        setAdapterEmptyView(mDetailAdapter, mDetailRecyclerView);
        mDetailRecyclerView.setAdapter(mDetailAdapter);
        bindDetailListeners();
        toggleDetailView(true);
        VideoItemModel videoItemModel = mCommentPresenter.getVideoItem();
        String pvId = mCommentPresenter.getPvId();
        if (position >= 0) {
            CommentItemModel itemModel = mCommentPresenter.getComment(position);
            // If the presenter has no comment at that position, init is skipped, but loadReplies
            // below still runs.
            if (itemModel != null) {
                mDetailPresenter.init(videoItemModel, CommentItemModel.turnCommentMOdel(itemModel), pvId, null, 2);
            }
        } else {
            mDetailPresenter.init(videoItemModel, null, pvId, replyId, 2);
        }
        mDetailPresenter.loadReplies(false);
    }

    private void bindDetailListeners() {
        mDetailAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mDetailPresenter.loadReplies(false);
            }
        }, mDetailRecyclerView);

        mDetailAdapter.setOnCommentItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onClick(int clickId, int position, int itemType, CommentAdapter.CommentViewHolder holder) {
                switch (clickId) {
                    case 1:
                    case 2:
                        // Tapping an item whose type is 1 does not open the input; tapping any
                        // other item opens it as a reply to that position.
                        if (itemType != 1) {
                            toggleCommentDialog(true, true, position);
                        }
                        break;
                    case 3:
                        mDetailPresenter.likeComment(position);
                        break;
                }
            }
        });
    }

    ICommentDetailView mDetailView = new ICommentDetailView() {
        @Override
        public void setReplyHint(String str) {
            mDetailReplyTv.setText(str);
        }

        @Override
        public void showReplies(List<CommentItemModel> list, int page, String parentId) {
            // The cache is merged before the null check, so it is still updated after the panel
            // has closed.
            CommentCacheUtil.getInstance().mergeCachedComments(CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY, list, page, mVideoItem.getId(), parentId);
            if (mDetailAdapter == null) {
                return;
            }
            mDetailAdapter.loadMoreComplete();
            BaseAdapterUtil.setListData(true, list, PAGE_SIZE, mDetailAdapter, ContextUtil.getStringById(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null);
        }

        @Override
        public void showLoadError(String errorMsg) {
            if (mDetailAdapter == null) {
                return;
            }
            mDetailAdapter.loadMoreFail();
            BaseAdapterUtil.showErrorView(mDetailAdapter, mContext, true, null, mContext.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDetailPresenter.loadReplies(false);
                }
            });
        }

        @Override
        public void showNoMoreReplies(List<CommentItemModel> list, int page, String parentId) {
            CommentCacheUtil.getInstance().mergeCachedComments(CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY, list, page, mVideoItem.getId(), parentId);
            if (mDetailAdapter == null) {
                return;
            }
            mDetailAdapter.loadMoreEnd();
            if (list != null && list.size() > 0) {
                BaseAdapterUtil.setListData(true, list, PAGE_SIZE, mDetailAdapter, ContextUtil.getStringById(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false, true);
            }
        }

        @Override
        public void addReply(CommentItemModel commentItem, String topicId) {
            // The reply is tagged with topicId before it is cached.
            commentItem.setCacheAuthorCommentId(topicId);
            CommentCacheUtil.getInstance().cacheComment(CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY, commentItem);
            if (mDetailAdapter != null) {
                mDetailAdapter.insertComment(commentItem, list -> BaseAdapterUtil.setListData(true, list, PAGE_SIZE, mDetailAdapter, ContextUtil.getStringById(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null));
                mDetailRecyclerView.scrollToPosition(1);
            }
            MsgUtilsWrapper.showToast(getContext(), "评论成功");
        }

        @Override
        public void showSendError(String code, String message) {
            if (getContext() != null) {
                MsgUtilsWrapper.showToast(getContext(), message);
                if (code.equals("-8002")) {
                    ReportUtil.reportForbiddenDialog(new ReportInfo().setType("3").setAction("0").setTime(""));
                }
            }
        }

        @Override
        public void showForbidden(SendCommentResponse sendCommentResponse) {
            GrievanceDialogHelper.showForbiddenDialog(sendCommentResponse.getData().getForbidden(), sendCommentResponse.getMessage(), mContext);
        }
    };

    @OnClick(R2.id.detail_close_iv)
    public void onDetailCloseClick(View v) {
        toggleDetailView(false);
        // With the adapter set to null, detail callbacks still in flight skip updating the list.
        mDetailAdapter = null;
        mReplyPosition = -1;
    }

    @OnClick(R2.id.detail_reply_layout)
    public void onCommentClick(View v) {
        // The bar under the detail list always targets position 0.
        toggleCommentDialog(true, true, 0);
    }

    @Override
    public void onBackPressed() {
        // Back presses unwind one layer at a time: the input dialog, then the detail panel, then
        // the sheet.
        if (mCommentDialog != null && mCommentDialog.isShowing()) {
            toggleCommentDialog(false, false, -1);
        } else if (mDetailLayout != null && mDetailLayout.getVisibility() == View.VISIBLE) {
            toggleDetailView(false);
            mDetailAdapter = null;
            mReplyPosition = -1;
        } else {
            // Any exception thrown by the default back handling is printed and swallowed, and the
            // sheet stays as it is.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mBottomSheetBehavior != null) {
            // The sheet is set back to collapsed each time it is dismissed.
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void dismiss() {
        if (mCommentDialog != null) {
            // The input dialog is cleaned up before the sheet closes, even when it is no longer
            // showing.
            mCommentDialog.detachEditText();
            if (mCommentDialog.isShowing()) {
                mCommentDialog.dismiss();
            }
            mCommentDialog = null;
        }
        super.dismiss();
    }

    @Override
    public void showForbidden(SendCommentResponse response) {
        GrievanceDialogHelper.showForbiddenDialog(response.getData().getForbidden(), response.getMessage(), mContext);
    }

    /**
     * Showing makes the panel visible first, then plays the slide-in. Hiding keeps it visible
     * until the hide animation ends, and only then sets it to GONE. During that window onSend
     * still treats new text as a reply. A new listener replaces the old one on every hide.
     */
    private void toggleDetailView(boolean isShow) {
        if (isShow) {
            mDetailLayout.setVisibility(View.VISIBLE);
            if (mDetailShowAnim != null) {
                mDetailLayout.startAnimation(mDetailShowAnim);
            }
        } else {
            if (mDetailHideAnim == null) {
                mDetailLayout.setVisibility(View.GONE);
            } else {
                mDetailHideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mDetailLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mDetailLayout.startAnimation(mDetailHideAnim);
            }
        }
    }

    private void showLoading(boolean isShow){
        // Toggles the full-size loading layout that covers the comment list.
        mLoadingRl.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setOnActionVideoListener(OnActionVideoListener actionVideoListener) {
        this.mActionVideoListener = actionVideoListener;
    }

    public interface OnActionVideoListener {
        void onActionChanged(boolean isRecording);
    }
}
