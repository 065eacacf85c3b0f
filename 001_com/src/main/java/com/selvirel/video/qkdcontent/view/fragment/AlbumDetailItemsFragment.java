package com.selvirel.video.qkdcontent.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.adapter.AlbumDetailItemsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel with every episode of the album, laid over the comment area of the video detail page.
 * showInContainer adds it to a container on the back stack, close (or the close button) pops and
 * removes it. Picking an episode tells the listener, which switches the detail page to it, and
 * closes the panel. As in CommentDetailFragment, isAttached() is true while the panel is NOT
 * shown.
 */
public class AlbumDetailItemsFragment extends PanelFragment {

    private static final String KEY_ITEMS = "key_album_items";
    private static final String KEY_PLAYING_POSITION = "key_album_playing_position";
    private static final int SPAN_COUNT = 5;

    private List<VideoItemModel> items = new ArrayList<>();
    private int playingPosition;
    private onSwitchToDetailClickListener switchListener;

    public interface onSwitchToDetailClickListener {
        void onSwitchToDetail(int position, String id, String albumId, String coverUrl);
    }

    public static AlbumDetailItemsFragment newInstance(VideoListModel videoListModel, int playingPosition) {
        AlbumDetailItemsFragment fragment = new AlbumDetailItemsFragment();
        Bundle args = new Bundle();
        List<VideoItemModel> list = videoListModel != null ? videoListModel.getItems() : null;
        args.putSerializable(KEY_ITEMS, list != null ? new ArrayList<>(list) : new ArrayList<VideoItemModel>());
        args.putInt(KEY_PLAYING_POSITION, playingPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_detail_items;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            Object list = args.getSerializable(KEY_ITEMS);
            if (list instanceof List) {
                items = (List<VideoItemModel>) list;
            }
            playingPosition = args.getInt(KEY_PLAYING_POSITION, 0);
        }
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_album_detail_items);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        AlbumDetailItemsAdapter adapter = new AlbumDetailItemsAdapter(AlbumDetailItemsAdapter.From.LIST, items);
        adapter.setOnItemClickListener((itemView, position, id, albumId, coverUrl) -> {
            if (switchListener != null) {
                switchListener.onSwitchToDetail(position, id, albumId, coverUrl);
            }
            close();
        });
        recyclerView.setAdapter(adapter);
        if (playingPosition > 0 && playingPosition < items.size()) {
            recyclerView.scrollToPosition(playingPosition);
        }
        view.findViewById(R.id.iv_album_detail_items_close).setOnClickListener(v -> close());
    }

    public void setOnSwitchToDetailClickListener(onSwitchToDetailClickListener listener) {
        this.switchListener = listener;
    }
}
