/*
 * Manages the top-level comment list of one video: loading pages, sending a comment, liking one,
 * and mirroring changes made elsewhere. init resets the list and records the video, the pvId (kept
 * as sourceTag), fromType and an optional reply id. loadComments then pages in comments, and
 * onSocialEvent handles only the reply to the latest request stored in commentRequest.
 * onCommentEvent receives CommentEvents, such as those CommentDetailPresenter posts, and copies
 * the new like or reply count into the matching comment unless sourceType is 1.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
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
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.event.CommentEvent;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdcontent.presenter.ICommentPresenter;
import com.selvirel.video.qkdcontent.util.CommentCacheUtil;
import com.selvirel.video.qkdcontent.view.ICommentView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentPresenter extends BasePresenter<ICommentView> implements ICommentPresenter {

    public static final int UNSET_POSITION = -99;

    private SoftReference<ICommentView> viewRef;

    /**
     * Reset to 1 on refresh; otherwise set to the reply's current page plus one.
     */
    private int nextPage = 1;

    private VideoItemModel video;
    /**
     * Holds the pvId given to init; it is sent with likes and returned by getPvId.
     */
    private String sourceTag;
    /**
     * fromType from init. A value of 1 selects the VIDEO cache for likes and makes onCommentEvent
     * ignore events; other values select SMALL_VIDEO.
     */
    private int sourceType;

    /**
     * Index of the comment being liked. It stays -1 until likeComment gets a valid position.
     */
    private int likedIndex = -1;

    /**
     * Non-null only when init got a reply id that is neither empty nor "-1"; loaded pages then go
     * to showCommentsWithReply instead of showComments.
     */
    private String replyId;

    private List<CommentItemModel> comments = new ArrayList<>();
    private EMRequest commentRequest;

    public CommentPresenter(ICommentView view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void init(VideoItemModel videoItem, String pvId, int fromType, String replyId) {
        // Clears the list and shows it empty whatever replyId is. Loading happens later, through
        // loadComments.
        comments.clear();
        this.video = videoItem;
        this.sourceTag = pvId;
        this.sourceType = fromType;

        // Both branches show the same empty list; they differ only in whether replyId is kept.
        if (TextUtils.isEmpty(replyId) || replyId.equals("-1")) {//没有父评论直接加载
            this.replyId = null;
            viewRef.get().showComments(comments, false, -1);
        } else {//有父评论请求回复
            this.replyId = replyId;
            viewRef.get().showComments(comments, false, -1);
        }
    }

    @Override
    public void loadComments(boolean isRefresh) {
        // Does nothing until init has set a video.
        if (null == video)
            return;
        // The id of the last loaded comment is sent as a cursor, or "0" when the list is empty.
        // isRefresh only resets nextPage and leaves the list, and therefore the cursor, as they
        // are.
        String commentId = "0";
        if (null != comments && comments.size() != 0) {
            commentId = comments.get(comments.size() - 1).getId();
        }
        if (isRefresh) nextPage = 1;
        commentRequest = QkdApi.getSocialApi().loadComments(video.getId(), nextPage, commentId);
    }

    @Override
    public CommentItemModel getComment(int position) {
        if (position >= 0 && comments != null && position < comments.size()) {
            return comments.get(position);
        } else {
            return null;
        }
    }

    @Override
    public VideoItemModel getVideoItem() {
        return video;
    }

    @Override
    public String getPvId() {
        return sourceTag;
    }

    @Override
    public void likeComment(int position) {
        // An invalid position sends nothing and leaves likedIndex as it was.
        if (ListUtils.isValidIndex(position, comments)) {
            likedIndex = position;
            CommentItemModel model = comments.get(position);
            commentRequest = QkdApi.getSocialApi().likeComment(video.getId(), model.getId(), "add", sourceTag);
        }
    }

    @Override
    public void sendComment(String content, int inputType) {
        // Sends a top-level comment with no reference, reply target or pvId; the reply arrives as
        // event type 5. init must have set video first.
        commentRequest = QkdApi.getSocialApi().sendComment(
                video.getId(), content, null, null, null, null, inputType
        );
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        ICommentView view = viewRef.get();
        if (view == null || commentRequest == null || commentRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 3:
                CommentListResponse resListData = (CommentListResponse) event.data;
                if (resListData != null && resListData.success() && resListData.getData() != null) {//加载评论数据
                    CommentListModel listModel = resListData.getData();
                    // E.g. a reply for page 1 sets nextPage to 2.
                    nextPage = listModel.getCurrentPage() + 1;//记录下一页
                    List<CommentItemModel> commentList = listModel.getCommentList();
                    if (commentList != null && commentList.size() != 0) {//加载评论到底部
                        // New comments are appended, and the view receives the whole list.
                        comments.addAll(commentList);
                        // With a reply id set, the list is shown through showCommentsWithReply
                        // with that id and no page number.
                        if (!TextUtils.isEmpty(replyId)) {//回复列表全量加载列表
                            view.showCommentsWithReply(comments, replyId);
                        } else {
                            view.showComments(comments, true, listModel.getCurrentPage());
                        }
                    } else {
                        //无评论更新
                        view.showNoMoreComments(comments, listModel.getCurrentPage());
                    }
                } else {//加载失败
                    view.showLoadError(event.msg);
                }
                break;
            case 5:
                SendCommentResponse commentResponse = (SendCommentResponse) event.data;
                if (commentResponse != null && commentResponse.success()) {
                    //添加一个评论
                    CommentInfo data = commentResponse.getData();
                    if (null != data) {
                        if (data.getForbidden() != null) {
                            view.showForbidden(commentResponse);
                        } else {
                            CommentItemModel commentItemModel = new CommentItemModel().turnCommentMOdel(data);
                            view.addComment(commentItemModel);
                            // The view is given the new comment first, then it is inserted at
                            // index 0 so the newest comment leads the list.
                            comments.add(0, commentItemModel);
                        }
                    }
                } else {
                    view.showSendError(event.code + "", event.msg);
                }
                break;
            case 6:
                Response commentThumbsResponse = (Response) event.data;
                if (commentThumbsResponse != null && commentThumbsResponse.success()) {
                    // The view is told of success even when the index check below fails.
                    view.showThumbsSuccess();

                    // Bounds are checked because init may have cleared the list since the
                    // like was requested.
                    if (likedIndex >= 0 && likedIndex < comments.size()) {
                        CommentItemModel selectCommentModel = comments.get(likedIndex);
                        selectCommentModel.setHasLike(1);
                        // E.g. a likeNum of "7" becomes "8"; a count that is not a number makes
                        // Integer.parseInt throw NumberFormatException.
                        selectCommentModel.setLikeNum(String.valueOf(Integer.parseInt(selectCommentModel.getLikeNum()) + 1));
                        // Only cached comments are written back to CommentCacheUtil (sourceType 1
                        // to VIDEO, other values to SMALL_VIDEO); the in-memory item is updated in
                        // either case.
                        if (selectCommentModel.isCache()) {
                            CommentCacheUtil.getInstance().updateCachedComment(sourceType == 1 ? CommentCacheUtil.CacheFrom.VIDEO : CommentCacheUtil.CacheFrom.SMALL_VIDEO, selectCommentModel);
                        }
                    }
                } else {
                    view.showThumbsError(event.msg);
                }
                break;
        }
    }

    /**
     * Runs on the main thread, unlike onSocialEvent, which runs on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        if (sourceType == 1) return;
        ICommentView view = viewRef.get();
        if (view == null) {
            return;
        }
        String commentId = event.getCommentId();
        boolean isFound = false;
        CommentItemModel model = null;
        // Linear search by id that skips items with an empty id and stops at the first match; with
        // no match, nothing changes and the list is not redrawn.
        Iterator<CommentItemModel> iterator = comments.iterator();
        while (iterator.hasNext()) {
            model = iterator.next();
            if (TextUtils.isEmpty(model.getId())) {
                continue;
            }
            if (model.getId().equals(commentId)) {
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            return;
        }
        // An event may carry a like count, a reply count or both. Each non-empty value replaces
        // the stored string, and a like also sets hasLike. E.g. a like on the detail screen for a
        // comment with "4" likes arrives as "5".
        if (!TextUtils.isEmpty(event.getDetailAuthorThumbs())) {
            model.setHasLike(1);
            model.setLikeNum(event.getDetailAuthorThumbs());
        }

        if (!TextUtils.isEmpty(event.getReplyNumAdd())) {
            model.setReplyNum(event.getReplyNumAdd());
        }
        // Redraws the full list with false and -1, the same arguments init uses.
        view.showComments(comments, false, -1);
    }
}
