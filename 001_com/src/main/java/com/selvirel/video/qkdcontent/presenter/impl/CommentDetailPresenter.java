/*
 * Shows one main comment with its replies, loads reply pages, sends replies and likes, and handles
 * the SocialEvent replies. init either takes a given main comment or, when only an id is known,
 * requests the first page, whose reply then supplies the main comment. comments holds the main
 * comment at index 0 with replies after it; newly sent replies are inserted at index 1, and loaded
 * pages are appended. Each request overwrites commentRequest, so only the latest request's reply
 * is processed, and selectedIndex ties a send or like reply to the position chosen before it.
 * Changes to the main comment's reply and like counts are posted as CommentEvent on the default
 * EventBus, which CommentPresenter subscribes to.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.CommentInfo;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.CommentListModel;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.CommentPagerModel;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.event.CommentEvent;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdcontent.presenter.ICommentDetailPresenter;
import com.selvirel.video.qkdcontent.util.CommentCacheUtil;
import com.selvirel.video.qkdcontent.view.ICommentDetailView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentDetailPresenter extends BasePagePresenter<ICommentDetailView> implements LifecycleObserver, ICommentDetailPresenter {

    private SoftReference<ICommentDetailView> viewRef;

    /**
     * Page number sent with the next load. It is reset to 1 by init and by refresh, then set to
     * the reply's current page plus one.
     */
    private int nextPage = 1;
    /**
     * Chooses the CommentCacheUtil source that a liked cached comment is written to: 1 selects
     * VIDEO_REPLY, and any other value selects SMALL_VIDEO_REPLY.
     */
    private int fromType;

    private String pvId;
    private VideoItemModel video;

    private CommentItemModel mainComment;
    private CommentPagerModel pager;

    /**
     * Holds the main comment at index 0 followed by replies; sendReply and the send-reply handler
     * both rely on that layout.
     */
    private List<CommentItemModel> comments = new ArrayList<>();

    private EMRequest commentRequest;
    /**
     * Position of the comment last targeted by getCommentText or likeComment, where 0 is the
     * main comment. It is read when the send or thumbs reply comes back.
     */
    private int selectedIndex;

    public CommentDetailPresenter(ICommentDetailView view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    @Override
    public void init(VideoItemModel video, CommentItemModel commentItem, String pvId, String commentId, int fromType) {
        this.fromType = fromType;
        this.video = video;
        this.pvId = pvId;
        nextPage = 1;
        if (commentItem != null) {
            mainComment = commentItem;
            // Type 1 marks the main comment; the send handler checks comments.get(0) for it before
            // raising the reply count.
            mainComment.setType(1);
            // viewRef.get() is called without a null check here, so init needs the view to still
            // be reachable.
            viewRef.get().setReplyHint(String.format("回复 %s:", mainComment.getMember().getNickName()));
            comments.clear();
            comments.add(mainComment);
            viewRef.get().showReplies(comments, -1, mainComment.getId());
        } else {//如果没有主评论接口调用
            if (!TextUtils.isEmpty(commentId)) {
                // With no main comment and an empty commentId, nothing is loaded and the view is
                // left unchanged.
                requestComments(commentId);
            }
        }
    }

    /**
     * Loads page nextPage of replies under commentId; the reply is handled as event type 4 in
     * onSocialEvent.
     */
    public void requestComments(String commentId) {
        // video must already be set by init.
        commentRequest = QkdApi.getSocialApi().loadCommentsPage(video.getId(), commentId, nextPage);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadReplies(boolean isRefresh) {
        // Does nothing until a main comment is known, either from init or from the first loaded
        // page.
        if (mainComment == null)
            return;
        if (isRefresh) nextPage = 1;
        // Pages are requested by the main comment id, so this continues the same thread that
        // requestComments started.
        commentRequest = QkdApi.getSocialApi().loadCommentsPage(video.getId(), mainComment.getId(), nextPage);
    }

    @Override
    public void sendReply(int position, String content, int inputType) {
        // Position 0 replies to the main comment itself, with no reply member or reply id. Other
        // positions reference that reply. refCommentId is always the main comment id.
        CommentItemModel itemModel = comments.get(position);
        String replyId = null;
        String replyMemberId = null;
        String refCommentId = mainComment.getId();
        if (position != 0) {//如果回复底部的回复内容
            replyMemberId = itemModel.getMember().getId();
            replyId = itemModel.getId();
        }
        // The reply arrives as event type 5. That handler reads selectedIndex, which this method
        // does not set, so the position last passed to getCommentText decides how the new reply is
        // labelled.
        commentRequest = QkdApi.getSocialApi().sendComment(video.getId(), content, refCommentId, replyMemberId, replyId, pvId, inputType);
    }

    @Override
    public String getCommentText(int position) {
        String selectedCommentHint = "";
        // An out-of-range position returns an empty string and leaves selectedIndex unchanged.
        if (null != comments && position >= 0 && position < comments.size()) {
            selectedIndex = position;
            selectedCommentHint = String.format("回复 %s:", comments.get(position).getMember().getNickName());
        }
        return selectedCommentHint;
    }

    @Override
    public void likeComment(int position) {
        // Set before the request so the like reply (event type 6) knows which comment it was for.
        // A later like or getCommentText call made before that reply arrives moves it.
        selectedIndex = position;
        CommentItemModel model = comments.get(position);
        commentRequest = QkdApi.getSocialApi().likeComment(video.getId(), model.getId(), "add", pvId);
    }

    @Override
    public VideoItemModel getVideoItem() {
        return video;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        ICommentDetailView view = viewRef.get();
        // Replies to superseded requests, and all events after the view is gone, are dropped.
        if (view == null || commentRequest == null || commentRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 4:
                CommentListResponse resListData = (CommentListResponse) event.data;
                if (resListData != null && resListData.success() && resListData.getData() != null) {//加载评论数据
                    handleCommentList(resListData.getData());
                } else {//加载失败
                    ICommentDetailView commentView = viewRef.get();
                    if (commentView != null) {
                        commentView.showLoadError(event.msg);
                    }
                }
                break;
            case 5:
                SendCommentResponse commentResponse = (SendCommentResponse) event.data;
                if (commentResponse != null && commentResponse.success()) {
                    //添加一个回复
                    CommentInfo data = commentResponse.getData();
                    if (null != data) {
                        // A forbidden marker on the data goes to showForbidden, and nothing is
                        // added to the list.
                        if (data.getForbidden() != null) {
                            view.showForbidden(commentResponse);
                        } else {
                            CommentItemModel commentItemModel = new CommentItemModel().turnCommentMOdel(data);
                            //如果点击底部回复
                            if (selectedIndex != 0) {
                                // Copies the nickname and text of the reply at selectedIndex onto
                                // the new reply so it shows what it answers; with selectedIndex 0
                                // the new reply carries no reference.
                                CommentItemModel selectedCommentModel = comments.get(selectedIndex);
                                String refNickName = selectedCommentModel.getMember().getNickName();
                                String refComment = selectedCommentModel.getComment();

                                CommentItemModel.CommentRefMember refMember = new CommentItemModel.CommentRefMember();
                                refMember.setNickName(refNickName);
                                commentItemModel.setRefMember(refMember);
                                commentItemModel.setRefComment(refComment);
                            }

                            //更新首个回复回复数
                            CommentItemModel mCommentModel = comments.get(0);
                            // Only a main comment (type 1) at index 0 gets its reply count raised.
                            // An empty count is read as "0" and becomes "1", and "4" becomes "5";
                            // the new total, not the increment, is posted.
                            if (mCommentModel.getType() == 1) {
                                String numString = mCommentModel.getReplyNum();
                                if (TextUtils.isEmpty(numString)) {
                                    numString = "0";
                                }
                                // Integer.parseInt throws NumberFormatException if the stored
                                // count is not a number.
                                int numInt = Integer.parseInt(numString);
                                mCommentModel.setReplyNum(String.valueOf(numInt + 1));

                                CommentEvent replyEvent = new CommentEvent(mainComment.getId());
                                replyEvent.setReplyNumAdd(String.valueOf(numInt + 1));
                                EventBus.getDefault().post(replyEvent);
                            }
                            // The view is given the new reply before it is inserted at index 1,
                            // directly after the main comment, so the newest replies come first.
                            view.addReply(commentItemModel, mainComment.getId());
                            comments.add(1, commentItemModel);
                        }
                    }
                } else {
                    view.showSendError(event.code + "", event.msg);
                }
                break;
            case 6:
                Response commentThumbsResponse = (Response) event.data;
                if (commentThumbsResponse != null && commentThumbsResponse.success()) {
                    // For the main comment, the new like count is posted as a CommentEvent (an
                    // empty count "" becomes "1"). The local count is updated only when the
                    // comment came from the cache, and hasLike is not set.
                    if (selectedIndex == 0) {//如果是主评论
                        String numString = mainComment.getLikeNum();
                        if (TextUtils.isEmpty(numString)) {
                            numString = "0";
                        }
                        int numInt = Integer.parseInt(numString);
                        CommentEvent thumbEvent = new CommentEvent(mainComment.getId());
                        thumbEvent.setDetailAuthorThumbs(String.valueOf(numInt + 1));
                        EventBus.getDefault().post(thumbEvent);

                        if (mainComment.isCache()) {
                            mainComment.setLikeNum(String.valueOf(numInt + 1));
                            // fromType 1 writes to VIDEO_REPLY; any other value writes to
                            // SMALL_VIDEO_REPLY.
                            CommentCacheUtil.getInstance().updateCachedComment(fromType == 1 ? CommentCacheUtil.CacheFrom.VIDEO_REPLY : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY, mainComment);
                        }

                    } else {//点赞
                        // A reply's like is applied only to cached items, which get hasLike 1 and
                        // likeNum plus one; non-cached replies stay unchanged in memory, and a
                        // failed like shows nothing.
                        if (ListUtils.isValidIndex(selectedIndex, comments)) {
                            CommentItemModel selectModel = comments.get(selectedIndex);
                            if (selectModel.isCache()) {
                                selectModel.setHasLike(1);
                                selectModel.setLikeNum(String.valueOf(Integer.parseInt(selectModel.getLikeNum()) + 1));
                                CommentCacheUtil.getInstance().updateCachedComment(fromType == 1 ? CommentCacheUtil.CacheFrom.VIDEO_REPLY : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY, selectModel);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Applies one loaded page of replies. It updates pvId and nextPage from the pager, takes the
     * main comment from the reply if none is set, drops older replies on page 1, then appends the
     * new replies or reports that none are left. Nothing happens once the view is gone.
     */
    private void handleCommentList(CommentListModel listModel) {
        ICommentDetailView view = viewRef.get();
        if (view != null) {
            //更新基础信息
            pager = listModel.getPager();
            pvId = pager.getPvId();
            // E.g. a reply for page 2 sets nextPage to 3.
            nextPage = pager.getCurrentPage() + 1;//记录下一页
            //判断是否是第一页，如果是添加一个主评论
            if (mainComment == null && listModel.getMainComment() != null) {//第一页添加主评论
                // On this path showReplies is called for the main comment alone, and again below
                // if the page carries replies.
                mainComment = listModel.getMainComment();
                mainComment.setType(1);
                viewRef.get().setReplyHint(String.format("回复 %s:", mainComment.getMember().getNickName()));
                comments.clear();
                comments.add(mainComment);
                viewRef.get().showReplies(comments, pager.getCurrentPage(), mainComment.getId());
            }

            // A first page replaces all earlier replies and keeps only the main comment.
            if (pager.getCurrentPage() == 1 && comments.size() > 1) {
                // Clearing the subList view removes those entries from comments itself. E.g.
                // [main, r1, r2] becomes [main] before page 1's replies are appended.
                comments.subList(1, comments.size()).clear();
            }
            // mainComment must be set by this point, either by init or by this response. An
            // empty page means there are no more replies.
            if (listModel.getCommentReplyList() == null || listModel.getCommentReplyList().size() == 0) {
                //无评论更新
                view.showNoMoreReplies(comments, pager.getCurrentPage(), mainComment.getId());
            } else {//加载评论到底部
                //合并当前集合
                comments.addAll(listModel.getCommentReplyList());
                // The whole list, not just the new page, is passed to the view.
                view.showReplies(comments, pager.getCurrentPage(), mainComment.getId());
            }
        }
    }
}
