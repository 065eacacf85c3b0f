/*
 * Lock-screen page that combines a live header (clock, date, lunar date, battery) with a paged
 * video list of one channel. requestList sends GET /video/getList through the SDK and keeps the
 * returned request; the reply comes back as a VideoEvent on the EventBus, which ListSubscriber
 * matches by request id and passes to onListLoaded. Cached replies only prefill an empty list,
 * while network replies advance the paging counters. A broadcast receiver registered from onStart
 * to onStop keeps the header current. EventBus handlers for collect, thumbs, comment and dislike
 * events change the loaded items in place, addressed by list position.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.util.ListUtils;
import com.selvirel.util.TextUtil;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.PlayerRestEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.util.LockScreenAmountUtil;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdcontent.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Video feed shown over the lock screen. The header shows the clock, the date, the lunar date and
 * the battery; below it a pull-to-refresh list of the channel's videos (GET /video/getList, more
 * pages when the end is reached). A tap opens the video's detail page. The bottom row opens the
 * dialer, the camera, or closes the page ("home"). Collect, thumbs, comment and dislike events of
 * other pages are applied to the loaded items.
 */
public class LockScreenVideoFragment extends BaseFragment {

    private static final String ARG_CHANNEL = "extra_tab_menu";
    /** Content type of the long-video feed in /video/getList. */
    private static final int CONTENT_TYPE_VIDEO = 1;
    /**
     * Passed to the SDK as the request operation; a refresh also resets the page to 1.
     */
    private static final int OP_LOAD_MORE = 1;
    private static final int OP_REFRESH = 2;
    /** VideoEvent types of the list replies (VideoApiImpl). */
    private static final int EVENT_LIST_REFRESH = 2;
    private static final int EVENT_LIST_MORE = 11;

    FrescoRecyclerView mRecyclerView;
    SmartRefreshLayout mSrlRefresh;
    TextView mTvRefreshTip;
    CollapsingToolbarLayout mCoordinatorlayout;
    AppBarLayout mAppbarlayout;
    TextView mTvTime;
    TextView mTvDate;
    TextView mTvLunar;
    ImageView mIvBatteryStatus;
    TextView mTvBatteryStatus;
    RelativeLayout mRlTop;
    TextView mTvHome;
    ImageView mIvHome;

    private ChannelModel channelModel;
    private LockScreenVideoAdapter adapter;
    private final ListSubscriber listSubscriber = new ListSubscriber();
    private EMRequest listRequest;
    /**
     * Next page to request; starts at 1 and grows by one for each network reply, cached ones
     * excluded.
     */
    private int page = 1;
    /**
     * Count of network replies since creation; it is never reset, so after a refresh it keeps
     * growing while page starts again at 1.
     */
    private int totalPage;
    /**
     * Guards registration so onStart never registers twice and onStop never unregisters a receiver
     * that is not registered, which the platform rejects with an exception.
     */
    private boolean registeredReceiver;

    /**
     * Time ticks every minute; battery changes carry level and plug state.
     */
    private final BroadcastReceiver clockBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Time tick, time change and time-zone change all lead to the same clock redraw; only
            // battery changes carry extras to read.
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                updateBattery(intent);
            } else {
                updateClock();
            }
        }
    };

    public static LockScreenVideoFragment newInstance(ChannelModel channelModel) {
        LockScreenVideoFragment fragment = new LockScreenVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CHANNEL, channelModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_screen_video;
    }

    @Override
    protected void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            channelModel = (ChannelModel) args.getSerializable(ARG_CHANNEL);
        }
    }

    @Override
    protected void initView(View view) {
        adapter = new LockScreenVideoAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> openVideo(position));
        // Load-more and pull-to-refresh share requestList and differ only in the operation passed.
        adapter.setOnLoadMoreListener(() -> requestList(OP_LOAD_MORE), mRecyclerView);
        mSrlRefresh.setOnRefreshListener(refreshLayout -> requestList(OP_REFRESH));
        // Fills the header right away, before onStart registers the receiver.
        updateClock();
    }

    @Override
    protected void initData() {
        requestList(OP_REFRESH);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriber is registered in onStart but unregistered only in onDestroy, so list
        // replies still land while the page is stopped.
        if (!EventBus.getDefault().isRegistered(listSubscriber)) {
            EventBus.getDefault().register(listSubscriber);
        }
        if (getContext() != null && !registeredReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // For a filter with ACTION_BATTERY_CHANGED, registerReceiver returns the last battery
            // broadcast, so the battery shows at once instead of waiting for the next change.
            Intent sticky = getContext().registerReceiver(clockBatteryReceiver, filter);
            registeredReceiver = true;
            if (sticky != null) {
                updateBattery(sticky);
            }
        }
        // Catches up on minutes missed while the page was stopped, since ACTION_TIME_TICK arrives
        // only to a registered receiver.
        updateClock();
    }

    @Override
    public void onStop() {
        if (registeredReceiver && getContext() != null) {
            // Unregistered on every stop so the receiver never outlives the visible page.
            getContext().unregisterReceiver(clockBatteryReceiver);
            registeredReceiver = false;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(listSubscriber)) {
            EventBus.getDefault().unregister(listSubscriber);
        }
        super.onDestroy();
    }

    private void requestList(int op) {
        if (op == OP_REFRESH) {
            page = 1;
        }
        // Without a channel model a fixed category id is used.
        int categoryId = channelModel != null ? channelModel.getId() : 255;
        // Overwriting listRequest means that only the newest request's reply passes
        // ListSubscriber's id check; a slower reply to an earlier request is ignored. Example:
        // after two replies page is 3 and totalPage 2, so the next load-more sends page 3 with 3
        // as the last argument.
        listRequest = QkdApi.getVideoApi().requestVideoList(CONTENT_TYPE_VIDEO, categoryId, page, totalPage + 1, op, op == OP_REFRESH, null);
    }

    private void onListLoaded(VideoEvent event) {
        boolean isRefresh = event.type == EVENT_LIST_REFRESH;
        // Only a network refresh ends the pull animation; a cached reply comes first and must
        // leave it running.
        if (isRefresh && !event.isCache() && mSrlRefresh != null) {
            mSrlRefresh.finishRefresh();
        }
        VideoListResponse response = event.data instanceof VideoListResponse ? (VideoListResponse) event.data : null;
        if (!event.success || response == null || !response.success() || response.getData() == null) {
            // A failed refresh keeps the current items and footer; only a failed load-more sets
            // the footer to retry.
            if (!isRefresh) {
                adapter.loadMoreFail();
            }
            return;
        }
        List<VideoItemModel> items = new ArrayList<>();
        if (response.getData().getItems() != null) {
            for (VideoItemModel item : response.getData().getItems()) {
                // Only video rows; ads and tips of the main feed have no place here.
                if (item != null && !TextUtils.isEmpty(item.getId()) && item.getItemType() != VideoItemModel.TYPE_AD) {
                    items.add(item);
                }
            }
        }
        // Cached data is shown only for a refresh into an empty list, so it never overwrites
        // network data, and it leaves page and totalPage unchanged.
        if (event.isCache()) {
            if (isRefresh && ListUtils.isEmpty(adapter.getData())) {
                adapter.setNewData(items);
            }
            return;
        }
        // Both counters advance only here, after a successful network reply, so failures and cache
        // hits repeat the same page next time.
        page++;
        totalPage++;
        if (isRefresh) {
            adapter.setNewData(items);
            showRefreshTip(items.size());
        } else {
            adapter.addData(items);
        }
        // An empty page ends paging; the list only stops this way, since no total count is read
        // from the reply.
        if (items.isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void showRefreshTip(int count) {
        if (mTvRefreshTip == null) {
            return;
        }
        // Either the count of videos just loaded or a "nothing new" text, shown for 1500 ms.
        mTvRefreshTip.setText(count > 0 ? getString(R.string.lock_screen_refresh_tip, count) : getString(R.string.lock_screen_refresh_none));
        mTvRefreshTip.setVisibility(View.VISIBLE);
        mTvRefreshTip.postDelayed(() -> {
            // Checked again inside the delayed action because the view may be gone by then.
            if (mTvRefreshTip != null) {
                mTvRefreshTip.setVisibility(View.GONE);
            }
        }, 1500);
    }

    private void openVideo(int position) {
        VideoItemModel item = adapter.getItem(position);
        if (item == null || getContext() == null) {
            return;
        }
        // Counted before routing, for each tap that passes the null checks above.
        LockScreenAmountUtil.addLockScreenAmount();
        Router.build("qkan://app/video_detail")
                .with("extra_news_item_model", item)
                .with("extra_news_video_id", item.getId())
                .with("extra_news_item_position", position)
                .with("extra_news_channel", channelModel)
                .go(getContext());
    }

    private void updateClock() {
        if (mTvTime == null) {
            return;
        }
        Date now = new Date();
        // The time uses the device locale as 24-hour HH:mm, while the date is always in Chinese
        // month-day form with the weekday name.
        mTvTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
        mTvDate.setText(new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(now));
        String lunar = lunarDate(now);
        mTvLunar.setText(lunar);
        // On Android versions older than 7.0 lunarDate returns "" and the line is hidden.
        mTvLunar.setVisibility(TextUtils.isEmpty(lunar) ? View.GONE : View.VISIBLE);
    }

    private void updateBattery(Intent intent) {
        if (mTvBatteryStatus == null) {
            return;
        }
        // A missing level falls back to -1 and the scale to 100, which the percent formula below
        // maps to 0 and a plain division.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging, so the charging text and icon state stay on when
        // plugged in at 100%.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // Scales the raw level to 0..100: level 45 with scale 50 gives 90; a negative level or
        // non-positive scale gives 0.
        int percent = level < 0 || scale <= 0 ? 0 : level * 100 / scale;
        mTvBatteryStatus.setText(charging ? getString(R.string.lock_screen_battery_charging, percent) : percent + "%");
        // The icon drawable picks its frame from the 0..100 level, and the selected state switches
        // it to the charging look.
        mIvBatteryStatus.setImageLevel(percent);
        mIvBatteryStatus.setSelected(charging);
    }

    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] LUNAR_DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * "农历三月初五"-style text from the platform Chinese calendar (Android 7.0+); empty before that.
     */
    static String lunarDate(Date date) {
        // android.icu.util.ChineseCalendar exists only from API 24 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        android.icu.util.ChineseCalendar calendar = new android.icu.util.ChineseCalendar(date);
        // ICU's MONTH is zero-based, so it indexes LUNAR_MONTHS directly: the third lunar month
        // has value 2.
        int month = calendar.get(android.icu.util.ChineseCalendar.MONTH);
        int day = calendar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        boolean leap = calendar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
        String dayText;
        // Days 10, 20 and 30 are spelled out because the general rule would append the empty digit
        // for day % 10 == 0.
        if (day == 10) {
            dayText = "初十";
        } else if (day == 20) {
            dayText = "二十";
        } else if (day == 30) {
            dayText = "三十";
        } else {
            // Tens prefix plus units digit: day 5 gives index 0 and 5, day 15 gives 1 and 5, day
            // 23 gives 2 and 3.
            dayText = LUNAR_DAY_TENS[day / 10] + LUNAR_DIGITS[day % 10];
        }
        return "农历" + (leap ? "闰" : "") + LUNAR_MONTHS[month] + "月" + dayText;
    }

    public void onHomeClick(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void onPhoneClick(View view) {
        // An empty tel: URI opens the dialer without a number.
        startSafely(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")));
    }

    public void onCameraClick(View view) {
        startSafely(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }

    private void startSafely(Intent intent) {
        if (getContext() == null) {
            return;
        }
        // A new task is needed because the target app runs outside this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting only when some activity resolves the intent avoids ActivityNotFoundException on
        // devices with no dialer or camera.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private VideoItemModel itemAt(int position) {
        List<VideoItemModel> items = adapter != null ? adapter.getData() : null;
        // Returns null for any invalid index or before the adapter exists, which all event
        // handlers below use as their skip case.
        return ListUtils.isValidIndex(position, items) ? items.get(position) : null;
    }

    private void applyCollect(int position, boolean collect, boolean isAlbum) {
        VideoItemModel item = itemAt(position);
        if (item == null) {
            return;
        }
        if (isAlbum) {
            // An album collect marks every loaded item of the same album; if the tapped item has
            // no album id, no item is changed.
            for (VideoItemModel other : adapter.getData()) {
                if (!TextUtils.isEmpty(item.getAlbumId()) && TextUtils.equals(other.getAlbumId(), item.getAlbumId())) {
                    other.setAlbumHasFavorite(collect ? 1 : 0);
                }
            }
        } else {
            // Non-album collect state lives in hasLike, as in the main feed.
            item.setHasLike(collect ? 1 : 0);
        }
    }

    private void applyThumbs(int position, boolean thumbs) {
        VideoItemModel item = itemAt(position);
        // Skipped when the item already has the requested state, so a repeated event never counts
        // the thumbs twice.
        if (item == null || item.getHasThumbs() == (thumbs ? 1 : 0)) {
            return;
        }
        item.setHasThumbs(thumbs ? 1 : 0);
        String num = item.getThumbsNum();
        // Thumbs count "7" becomes 8 on a thumbs-up and 6 on a removal; an empty count counts as
        // 0, and the result never goes below 0.
        int thumbsNum = Math.max(0, Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num) + (thumbs ? 1 : -1));
        item.setThumbsNum(String.valueOf(thumbsNum));
        // Adapter positions include header views, so the header count is added to the data
        // position.
        adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        // State 1: a dialog covers the page, so the header clock stops being refreshed by sight;
        // state 2: it is gone again, bring the clock up to date.
        if (event.getShowState() == 2) {
            updateClock();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CollectEvent event) {
        // Long-video collect events carry the list position directly.
        applyCollect(event.getVideoPosition(), event.isCollect(), event.isAlbum());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(SmallVideoCollectEvent event) {
        if (adapter != null) {
            // Small-video events find their item by matching it against the loaded data, not by a
            // stored position.
            applyCollect(event.getVideoPositionInArray(adapter.getData()), event.isCollect(), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(ThumbsEvent event) {
        applyThumbs(event.getVideoPosition(), event.isThumbs());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(SmallVideoThumbsEvent event) {
        if (adapter != null) {
            applyThumbs(event.getVideoPositionInArray(adapter.getData()), event.isThumbs());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComentEvent(CommentAddEvent event) {
        // Events from 1002 are not about this list's positions.
        if (event.getFrom() == 1002) {
            return;
        }
        VideoItemModel item = itemAt(event.getVideoPosition());
        if (item != null) {
            String comment = item.getCommentNum();
            // An empty count is treated as 0, so the first comment sets it to "1"; "12" becomes
            // "13".
            item.setCommentNum(String.valueOf(Integer.parseInt(TextUtils.isEmpty(comment) ? "0" : comment) + 1));
            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + event.getVideoPosition());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeEvent(DislikeEvent event) {
        // Only list dislikes (from 2) remove an item.
        if (event.getFrom() == 2 && itemAt(event.getVideoPosition()) != null) {
            // remove also updates the adapter's rows, so the following items move up one position.
            adapter.remove(event.getVideoPosition());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Only event types 0 and 1 start a refresh; autoRefresh triggers the refresh listener,
        // which calls requestList(OP_REFRESH).
        if ((event.type == 0 || event.type == 1) && mSrlRefresh != null) {
            mSrlRefresh.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerRestEvent(PlayerRestEvent event) {
        // Another page took over the player; the list keeps its covers, so only the row states
        // (thumbs, counts) are redrawn.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the list replies. It is a separate subscriber because the fragment's own
     * subscriptions are fixed by the generated index.
     */
    public class ListSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVideoEvent(VideoEvent event) {
            // Drops replies to other requests, including those from other pages that use the same
            // video API.
            if (listRequest == null || listRequest.requestId != event.requestId || adapter == null) {
                return;
            }
            // Only the two list reply types reach onListLoaded.
            if (event.type == EVENT_LIST_REFRESH || event.type == EVENT_LIST_MORE) {
                onListLoaded(event);
            }
        }
    }

    /**
     * Cover, title, duration, play count and comment count of one video.
     */
    private static class LockScreenVideoAdapter extends BaseQuickAdapter<VideoItemModel, BaseViewHolder> {

        LockScreenVideoAdapter() {
            // Starts with an empty list; data arrives through setNewData and addData in
            // onListLoaded.
            super(R.layout.item_lock_screen_video, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoItemModel item) {
            SimpleDraweeView cover = helper.getView(R.id.iv_lock_video_cover);
            if (!TextUtils.isEmpty(item.getCoverImgUrl())) {
                cover.setImageURI(item.getCoverImgUrl());
            }
            helper.setText(R.id.tv_lock_video_title, item.getTitle());
            helper.setText(R.id.tv_lock_video_duration, item.getDuration());
            String watchNum = item.getWatchNum();
            helper.setText(R.id.tv_lock_video_watch, TextUtils.isEmpty(watchNum) ? "" : TextUtil.formatCount(watchNum) + "次播放");
            String commentNum = item.getCommentNum();
            // A missing comment count shows "0", unlike the play count, which is blanked.
            helper.setText(R.id.tv_lock_video_comment, TextUtils.isEmpty(commentNum) ? "0" : TextUtil.formatCount(commentNum));
        }
    }
}
