/*
 * Builds the album screen's header from three parts: a horizontal list of collected or history
 * videos, a two-column grid of hot albums with a loading view, and a banner. The header stays
 * hidden until setData or updateVideoList runs, and each section is shown or hidden by whether it
 * has items. Clicks on the list, the grid and the two text links are passed to one
 * OnAlbumHeaderClickListener, and onRetry passes isRetry true. Showing the grid registers a
 * one-shot layout listener, so exposure of visible grid items is reported once the grid has been
 * laid out and the view is attached.
 */
package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.AlbumBannerModel;
import com.selvirel.sdk.video.model.AlbumHotModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.adapter.AlbumHotAdapter;
import com.selvirel.video.qkdcontent.view.adapter.AlbumVideoAdapter;
import com.selvirel.video.qkdcontent.weight.banner.BannerView;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class AlbumVideoHeader extends RelativeLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener
        , LoadingAnimView.OnLoadingAnimListener {

    private TextView titleView;
    private TextView moreView;
    private RecyclerView videoCollectList;
    private AlbumVideoAdapter videoAdapter;

    private TextView hotTipsView;
    private TextView collectView;
    private GridView hotGridView;
    private AlbumHotAdapter hotAdapter;

    private LoadingAnimView hotLoadingView;

    private BannerView bannerView;

    private OnAlbumHeaderClickListener clickListener;

    /**
     * Paging state of the hot list; it is kept from the last model that carried a pager and is not
     * cleared by a model without one.
     */
    private Pager pager;

    /**
     * Tracks window attachment so that exposeHotItems reports nothing while the header is off
     * screen.
     */
    private boolean attached;

    public AlbumVideoHeader(@NonNull Context context) {
        this(context, null);
    }

    public AlbumVideoHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumVideoHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_album_video_header, this, true);
        titleView = findViewById(R.id.tv_title);
        moreView = findViewById(R.id.tv_more);
        videoCollectList = findViewById(R.id.recycler_view_video_collect);

        hotTipsView = findViewById(R.id.tv_album_hot_tips);
        collectView = findViewById(R.id.tv_collect);
        hotGridView = findViewById(R.id.gv_hot_list);
        hotLoadingView = findViewById(R.id.layout_hot_next);

        bannerView = findViewById(R.id.banner_album);

        videoAdapter = new AlbumVideoAdapter(new ArrayList<>(), 1);
        LinearLayoutManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoCollectList.setLayoutManager(layoutManager);
        videoCollectList.setAdapter(videoAdapter);
        // Hidden until data arrives, so an empty header takes no space.
        setVisibility(GONE);

        moreView.setOnClickListener(this);
        findViewById(R.id.tv_collect).setOnClickListener(this);

        videoAdapter.setOnItemClickListener(() -> {
            if (clickListener != null) {
                clickListener.onClick(false);
            }
        });

        hotAdapter = new AlbumHotAdapter(context, new ArrayList<>());
        hotGridView.setAdapter(hotAdapter);

        hotLoadingView.setVisibility(View.GONE);
        hotAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(false);
                }
            }
        });
    }


    /**
     * A null or empty videoList leaves the adapter's old items in place but hides the title, the
     * more link and the list. The hot section always gets its visibility from albumHotModel here,
     * because true is passed. The banner scrolls only when it has items and is stopped otherwise,
     * and the header itself is made visible in every case.
     */
    public void setData(List<VideoItemModel> videoList, AlbumHotModel albumHotModel, AlbumBannerModel albumBannerModel) {
        boolean videoIsEmpty = true;


        if (videoList != null && videoList.size() != 0) {
            videoIsEmpty = false;
            videoAdapter.setNewData(videoList);
        }
        updateHotList(true, albumHotModel);

        titleView.setVisibility(videoIsEmpty ? GONE : VISIBLE);
        moreView.setVisibility(videoIsEmpty ? GONE : VISIBLE);
        videoCollectList.setVisibility(videoIsEmpty ? GONE : VISIBLE);

        if (albumBannerModel != null && !ListUtils.isEmpty(albumBannerModel.getItems())) {
            bannerView.setBannerSucc(albumBannerModel.getItems());
            bannerView.setVisibility(View.VISIBLE);
            bannerView.startAutoScroll();
        } else {
            bannerView.stopAutoScroll();
            bannerView.setVisibility(View.GONE);
        }

        setVisibility(View.VISIBLE);
    }

    /**
     * Works out which grid positions fall inside the grid's visible rectangle and passes that
     * range to the adapter. For example, with item height 200 and a visible top of 250, 250/200 is
     * 1 and the remainder moves it to row 2, so the first position is 4. If the visible bottom is
     * 700 and is less than the grid height, 700/200 is 3 rows, so the last position is 6. A grid
     * shown to its bottom edge uses the full item count as the last position.
     */
    public void exposeHotItems(){
        // A zero item height would make the divisions below fail, so reporting also waits until
        // the adapter has measured an item.
        if (!attached || hotGridView == null || hotGridView.getVisibility() != VISIBLE  || hotAdapter == null || hotAdapter.getCount() == 0 || hotAdapter.getItemHeight() <= 0) {
            return;
        }
        Rect gridViewRect = new Rect();
        hotGridView.getLocalVisibleRect(gridViewRect);
        // the grid shows two items per row
        int firstPosition = gridViewRect.top / hotAdapter.getItemHeight();
        if (gridViewRect.top % hotAdapter.getItemHeight() != 0) {
            firstPosition++;
        }
        firstPosition *= 2;
        int lastPosition;
        // When the visible bottom reaches the grid's own height, the whole rest of the grid is on
        // screen.
        if (gridViewRect.bottom == hotGridView.getHeight()) {
            lastPosition = hotAdapter.getCount();
        } else {
            int visible = gridViewRect.bottom;
            int count = visible / hotAdapter.getItemHeight();
            lastPosition = count * 2;
        }
        hotAdapter.reportExposedAlbums(firstPosition, lastPosition);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public void startBanner(){
        if (bannerView != null) {
            bannerView.startAutoScroll();
        }
    }

    public void stopBanner(){
        if (bannerView != null){
            bannerView.stopAutoScroll();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both links go to the same collect route. The more link opens it with is_history true and
        // reports "1", and the collect link opens it with is_history false and reports "2".
        if (id == R.id.tv_more || id == R.id.tv_collect) {
            if (clickListener != null) {
                clickListener.onClick(false);
            }
            Router.build("qkan://app/collect").with("is_history", id == R.id.tv_more).with("is_video", false).go(getContext());
            ReportUtil.reportAlbumHeaderClick(id == R.id.tv_more ? "1" : "2");
        } else if (id == R.id.layout_hot_next){
        }
    }

    /**
     * When type is 3, the adapter is cleared and the list section is hidden. Any other type goes
     * to the adapter's updateAlbumList, and the section is hidden when that returns zero or less.
     * Passing visibilityChanged true always hides the section, whatever the adapter now holds.
     */
    public void updateVideoList(boolean visibilityChanged, int type, VideoItemModel videoItemModel) {
        if (videoAdapter != null) {
            boolean videoIsEmpty;
            if (type == 3) {
                videoAdapter.getData().clear();
                videoAdapter.notifyDataSetChanged();
                videoIsEmpty = true;
            } else {
                videoIsEmpty = videoAdapter.updateAlbumList(type, videoItemModel) <= 0;
            }
            if (visibilityChanged) {
                videoIsEmpty = true;
            }
            titleView.setVisibility(videoIsEmpty ? GONE : VISIBLE);
            moreView.setVisibility(videoIsEmpty ? GONE : VISIBLE);
            videoCollectList.setVisibility(videoIsEmpty ? GONE : VISIBLE);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing when the list is empty. It also does nothing when the section is already shown
     * and onlyShowHistory is false, so the call either hides the section or brings back one that
     * was hidden.
     */
    public void setHistoryDataVisibility(boolean onlyShowHistory){
        if (videoCollectList == null || moreView == null || titleView == null || videoAdapter == null || videoAdapter.getItemCount() == 0
                || (titleView.getVisibility() == VISIBLE && !onlyShowHistory)) {
            return;
        }
        titleView.setVisibility(onlyShowHistory ? GONE : VISIBLE);
        moreView.setVisibility(onlyShowHistory ? GONE : VISIBLE);
        videoCollectList.setVisibility(onlyShowHistory ? GONE : VISIBLE);
    }

    public boolean isHistoryHidden() {
        return videoCollectList.getVisibility() == GONE;
    }

    /**
     * setItems returns the grid height the items need. The grid's layout height is only rewritten
     * when that value is positive and differs from the current one, which avoids an extra layout
     * pass. The loading animation is stopped on every call.
     */
    public void updateHotList(boolean visibilityChanged, AlbumHotModel albumHotModel) {
        if (albumHotModel != null && albumHotModel.getPager() != null) {
            pager = albumHotModel.getPager();
        }

        if (hotAdapter != null) {
            int height = hotAdapter.setItems(albumHotModel != null ? albumHotModel.getItems() : null);
            if (height > 0) {
                ViewGroup.LayoutParams layoutParams = hotGridView.getLayoutParams();
                if (layoutParams != null && layoutParams.height != height) {
                    layoutParams.height = height;
                    hotGridView.setLayoutParams(layoutParams);
                }
            }
        }

        hotLoadingView.stopLoading();
        // With visibilityChanged false, the section keeps its current visibility and only the data
        // is refreshed.
        if (visibilityChanged) {
            boolean hotIsEmpty = false;
            if (ListUtils.isEmpty(albumHotModel != null ? albumHotModel.getItems() : null)) {
                hotIsEmpty = true;
            }
            int visibility = hotIsEmpty ? View.GONE : View.VISIBLE;
            hotTipsView.setVisibility(visibility);
            collectView.setVisibility(visibility);
            hotGridView.setVisibility(visibility);
            // Exposure can only be measured after layout, so a grid that has just been shown waits
            // for the next global layout.
            if (visibility == View.VISIBLE) {
                observeGridLayout();
            }
        }
    }

    public void updateHotItem(VideoItemModel videoItemModel){
        if (hotAdapter != null){
            hotAdapter.updateAlbumItem(videoItemModel);
        }
    }

    public void setOnAlbumHeaderClickListener(OnAlbumHeaderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onRetry() {
        if (clickListener != null) {
            clickListener.onClick(true);
        }
        ReportUtil.reportAlbumHeaderClick("3");
    }

    public void observeGridLayout() {
        if (hotGridView == null || hotGridView.getViewTreeObserver() == null) {
            return;
        }
        // Removing before adding keeps the listener registered at most once when the grid is shown
        // again before a layout has happened.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hotGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            hotGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        hotGridView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself, so exposure is reported once for each observeGridLayout
        // call and not on every later layout.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hotGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            hotGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        if (hotGridView == null || hotAdapter == null || hotAdapter.getCount() == 0) {
            return;
        }
        exposeHotItems();
    }

    public interface OnAlbumHeaderClickListener {
        void onClick(boolean isRetry);
    }
}
