/*
 * Shows one author's videos of a single type in a paged RecyclerView and opens a video's detail
 * page on tap. initData asks AuthorVideoPresenter for the first page with an empty token, and the
 * adapter's load-more callback asks for the next page with the id of the last item shown. The
 * presenter answers through showVideos, showError and hideLoadMore. showVideos replaces the data
 * when presenter.isRefresh() is true and appends otherwise. A small-video tap also stores the
 * whole loaded list in CacheVideoListUtil before routing, so the detail page can go on from where
 * this list ends.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.TextUtil;
import com.selvirel.util.widget.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.presenter.impl.AuthorVideoPresenter;
import com.selvirel.video.qkdcontent.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.view.IAuthorVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the author home page: the author's long videos (type 1, a list) or small videos
 * (type 3, a three-column grid), loaded page by page through AuthorVideoPresenter. The page token
 * of the next page is the id of the last loaded video. A tap opens the video's detail page.
 */
public class AuthorVideoFragment extends BaseFragment implements IAuthorVideoView {

    /**
     * Type values passed unchanged to the presenter; the type also picks layout manager, row
     * layout and detail route.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_SMALL_VIDEO = 3;

    private static final String ARG_AUTHOR_ID = "extra_author_id";
    private static final String ARG_TYPE = "extra_author_content_type";
    /**
     * extra_news_from of a small video opened from the author page: the detail page pages on
     * through the author's list (SmallVideoDetailPresenter, fromType 19).
     */
    private static final int FROM_AUTHOR_SMALL_VIDEO = 19;

    /**
     * Stays null or empty when the argument is missing, and then initData loads nothing.
     */
    private String authorId;
    private int type = TYPE_VIDEO;
    private AuthorVideoPresenter presenter;
    private AuthorVideoAdapter adapter;
    /**
     * Last video handed to presenter.onItemClicked, kept so getCurrentVideo can return it to the
     * presenter afterwards.
     */
    private VideoItemModel currentVideo;

    public static AuthorVideoFragment newInstance(String authorId, int type) {
        AuthorVideoFragment fragment = new AuthorVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_AUTHOR_ID, authorId);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_author_video;
    }

    @Override
    protected void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            authorId = args.getString(ARG_AUTHOR_ID);
            type = args.getInt(ARG_TYPE, TYPE_VIDEO);
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new AuthorVideoPresenter(this);
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_author_video);
        boolean isSmall = type == TYPE_SMALL_VIDEO;
        // Small videos use a three-column grid and long videos a single-column list; the row
        // layout on the next line follows the same choice.
        recyclerView.setLayoutManager(isSmall ? new GridLayoutManager(getContext(), 3) : new LinearLayoutManager(getContext()));
        adapter = new AuthorVideoAdapter(isSmall ? R.layout.item_author_small_video : R.layout.item_author_video);
        recyclerView.setAdapter(adapter);
        // The token is read when load-more fires, so it always reflects the items loaded so far,
        // never the ones from setup time.
        adapter.setOnLoadMoreListener(() -> presenter.loadMoreVideos(authorId, type, lastVideoId()), recyclerView);
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> openVideo(position));
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(authorId)) {
            // An empty token requests the first page; without an author id no request is made and
            // the list stays empty.
            presenter.refreshVideoList(authorId, type, "");
        }
    }

    /**
     * Token for the next page: for a loaded list [a, b, c] it returns c's id; an empty list gives
     * "", the same token as a first-page refresh.
     */
    private String lastVideoId() {
        List<VideoItemModel> data = adapter.getData();
        return ListUtils.isEmpty(data) ? "" : data.get(data.size() - 1).getId();
    }

    private void openVideo(int position) {
        VideoItemModel item = adapter.getItem(position);
        // getItem gives null for a position outside the data, and Router needs a context, so both
        // cases drop the tap.
        if (item == null || getContext() == null) {
            return;
        }
        // Stored before the presenter call so getCurrentVideo already returns this item while
        // onItemClicked runs.
        currentVideo = item;
        presenter.onItemClicked(item);
        if (type == TYPE_SMALL_VIDEO) {
            // The small-video detail page reads the list from the shared cache and continues it
            // from the last id through the author API.
            CacheVideoListUtil.setSmallVideoList(new ArrayList<>(adapter.getData()), false);
            // The last id is computed from the full loaded list, not the tapped item, so the
            // detail page requests the page after everything shown here.
            Router.build("qkan://app/small_video_detail")
                    .with("extra_news_item_position", position)
                    .with("extra_news_item_model", item)
                    .with("extra_news_video_id", item.getId())
                    .with("extra_news_from", FROM_AUTHOR_SMALL_VIDEO)
                    .with("extra_author_id", authorId)
                    .with("extra_last_video_id", lastVideoId())
                    .go(getContext());
        } else {
            Router.build("qkan://app/video_detail")
                    .with("extra_news_item_model", item)
                    .with("extra_news_video_id", item.getId())
                    .with("extra_news_item_position", position)
                    .go(getContext());
        }
    }

    @Override
    public void showVideos(List<VideoItemModel> videos, boolean hasMore) {
        if (adapter == null) {
            return;
        }
        List<VideoItemModel> items = videos != null ? videos : new ArrayList<>();
        // The presenter's refresh flag decides replace or append, so a first page or refresh
        // clears older items while a later page adds to them.
        if (presenter.isRefresh()) {
            adapter.setNewData(items);
        } else {
            adapter.addData(items);
        }
        // Every delivered item counts as exposed, including each item of a refreshed first page.
        for (VideoItemModel item : items) {
            presenter.onItemExposed(item);
        }
        // hasMore false turns the footer to its end state, so the load-more callback stops firing.
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showError(int code, String msg) {
        // Puts the footer into its failed state, so the user can tap it to retry the same page
        // token.
        if (adapter != null) {
            adapter.loadMoreFail();
        }
        // The toast needs a context and a non-empty message; otherwise the error only shows in the
        // footer.
        if (getContext() != null && !TextUtils.isEmpty(msg)) {
            MsgUtilsWrapper.showToast(getContext(), msg);
        }
    }

    @Override
    public void hideLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public VideoItemModel getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public void onDestroy() {
        // The presenter is released first, while the fragment's state is still intact.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Cover, title, duration and play count of one video.
     */
    private static class AuthorVideoAdapter extends BaseQuickAdapter<VideoItemModel, BaseViewHolder> {

        AuthorVideoAdapter(int layoutResId) {
            super(layoutResId, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoItemModel item) {
            SimpleDraweeView cover = helper.getView(R.id.iv_author_video_cover);
            // A row with no cover URL keeps whatever image the recycled view showed before.
            if (!TextUtils.isEmpty(item.getCoverImgUrl())) {
                cover.setImageURI(item.getCoverImgUrl());
            }
            helper.setText(R.id.tv_author_video_title, item.getTitle());
            helper.setText(R.id.tv_author_video_duration, item.getDuration());
            String watchNum = item.getWatchNum();
            // Without a play count the label is blanked rather than left with a recycled row's
            // text.
            helper.setText(R.id.tv_author_video_watch, TextUtils.isEmpty(watchNum) ? "" : TextUtil.formatCount(watchNum) + "次播放");
        }
    }
}
