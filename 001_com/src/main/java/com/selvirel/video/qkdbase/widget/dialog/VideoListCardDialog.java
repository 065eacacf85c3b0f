/*
 * Full-screen transparent dialog that lists up to three recommended video cards in a vertical
 * RecyclerView. setData picks the cards, rotating through longer lists with an index kept in
 * SpUtil, sizes the list and sends show and expose reports. The dialog registers with EventBus in
 * its constructor and unregisters when dismissed; a HighLightEvent of type 7 closes it. Each close
 * path clears mIsInterceptBack before dismissing, which decides how onKeyDown treats the back key.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.model.CardModel;
import com.selvirel.sdk.config.model.CardResponseBody;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class VideoListCardDialog extends BaseDialog {

    private RecyclerView mRecyclerView;

    private MyAdapter mAdapter;

    private String mCardId;
    /**
     * Stays true until a close path runs. While true, the back key dismisses and clears session
     * data instead of using the default handling.
     */
    private boolean mIsInterceptBack = true;

    public VideoListCardDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
        // EventBus throws on a second registration of the same subscriber, hence the check. The
        // dismiss listener set in initView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_video_list_card, null);
        mAdapter = new MyAdapter();
        mRecyclerView = view.findViewById(R.id.recycler_view_video_list);
        LinearLayoutManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // A tap anywhere on the root view outside a consuming child counts as an outside close.
        view.setOnClickListener(v -> {
            onOutSideClose();
        });
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            onClose();
        });
        setContentView(view, new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context)));
        setOnDismissListener(dialog -> {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        });
        setCancelable(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {
        // Type 7 closes the dialog the same way as an outside tap, including its report.
        if (event.type == 7) {
            onOutSideClose();
        }
    }

    /**
     * Each close path reports place 4 with its own action: "3" here, "2" for the close button and
     * "1" for a card tap.
     */
    private void onOutSideClose() {
        mIsInterceptBack = false;
        ReportUtil.reportPostCardClick(new ReportInfo().setPlace("4").setCardId(mCardId).setAction("3"));
        dismiss();
    }

    private void onClose() {
        mIsInterceptBack = false;
        ReportUtil.reportPostCardClick(new ReportInfo().setPlace("4").setCardId(mCardId).setAction("2"));
        dismiss();
    }

    /**
     * The click is reported even when cardModel is null. A non-null card opens the detail route
     * chosen by isVideo and passes the card id.
     */
    private void onCardClicked(CardModel cardModel) {
        ReportUtil.reportPostCardClick(new ReportInfo().setPlace("4").setCardId(mCardId).setAction("1"));
        if (cardModel != null) {
            Router.build(cardModel.isVideo() ? "qkan://app/video_detail" : "qkan://app/small_video_detail")
                    .with("extra_news_id_only", true)
                    .with("extra_news_from", 22)
                    .with("extra_news_video_id", cardModel.getId())
                    .go(getContext());
        }
        mIsInterceptBack = false;
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back is consumed only while no close path has run. After that it falls through to
            // the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mIsInterceptBack) {
                    dismiss();
                    AppDataUtil.clearSessionData();
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception falls through to the default key handling.
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setData(CardResponseBody cardResponseBody) {
        // A null body or an empty list leaves the shown cards and the saved index unchanged.
        if (cardResponseBody == null || ListUtils.isEmpty(cardResponseBody.getItems())) {
            return;
        }
        int startIndex = SpUtil.getData("key_app_back_video_recom_index", 0);
        List<CardModel> data = new ArrayList<>();
        if (cardResponseBody.getItems().size() > 3) {
            // take 3 items, continuing from the saved index and wrapping around
            while (data.size() < 3) {
                // Example: with 5 items and a saved index of 4, item 4 is taken. If isValidIndex
                // rejects 5, the index resets to 0, items 0 and 1 are taken, and 2 is saved for
                // next time.
                if (!ListUtils.isValidIndex(startIndex, cardResponseBody.getItems())) {
                    startIndex = 0;
                }
                data.add(cardResponseBody.getItems().get(startIndex++));
            }
            SpUtil.putData("key_app_back_video_recom_index", startIndex);
        } else {
            // Three or fewer items are shown as they are, and the saved index is not changed.
            data.addAll(cardResponseBody.getItems());
        }
        // The list height is fixed at 74 dp per card, so three cards take 222 dp.
        int recyclerViewHeight = data.size() * DensityUtil.dp2px(74);
        if (mRecyclerView.getLayoutParams() != null) {
            mRecyclerView.getLayoutParams().height = recyclerViewHeight;
        } else {
            mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, recyclerViewHeight));
        }
        if (data.size() == 0) {
            return;
        }

        // The card id is set only here, so close reports made before a successful setData carry a
        // null id.
        mCardId = cardResponseBody.getId();
        mAdapter.setNewData(data);
        ReportUtil.reportPostCardShow(new ReportInfo().setPlace("4").setCardId(mCardId));
        Pager pager = cardResponseBody.getPager();
        // Per-card show and expose reports need the pager. Without it, only the card-show report
        // above is sent.
        if (pager != null) {
            for (CardModel cardModel : data) {
                ReportInfo reportInfo = new ReportInfo();
                reportInfo.setPvId(pager.getPvId())
                        .setVideoId(cardModel.getId())
                        .setFrom("15")
                        .setPage(String.valueOf(pager.getCurrentPage()))
                        .setPageSize(String.valueOf(pager.getPageSize()))
                        .setDirect("2")
                        .setCategoryId(String.valueOf(cardModel.getCategory()))
                        .setAction("1")
                        .setAlbumId(TextUtils.isEmpty(cardModel.getAlbumId()) ? null : cardModel.getAlbumId())
                        .setEpisode(TextUtils.isEmpty(cardModel.getEpisode()) ? null : cardModel.getEpisode())
                        .setIsContinuePlay("0");
                ReportUtil.reportVideoShow(reportInfo);
                ReportUtil.reportVideoExpose(reportInfo);
            }
        }
        // Records when the cards were last shown, using LocaleTimeTask's clock.
        SpUtil.putData("key_app_back_video_recom_timestamp", LocaleTimeTask.getInstance().getCurrentTime());
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        // The dialog may show on any target view.
        return true;
    }

    @Override
    public int getPriority() {
        return 259;
    }

    /**
     * Binds each CardModel into item_video_card, starting from an empty list until setData
     * supplies cards.
     */
    private class MyAdapter extends BaseQuickAdapter<CardModel, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_video_card, new ArrayList<CardModel>());
        }

        @Override
        protected void convert(BaseViewHolder helper, CardModel item) {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_desc, item.getFormatThumbsNum());
            // The duration text goes into the view with id tv_video_index.
            helper.setText(R.id.tv_video_index, item.getDuration());
            LoadImageUtil.loadImage(helper.getView(R.id.iv_video_cover), item.getCoverImage(), DensityUtil.dp2px(100));
            // The listener is set on every bind, so a recycled row opens the card it currently
            // shows.
            helper.itemView.setOnClickListener(v -> {
                onCardClicked(item);
            });
        }
    }
}
