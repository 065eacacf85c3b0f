/*
 * A singleton that loads, caches and shows card dialogs for each page id, and acts as the view
 * callback of a PostCardPresenter. A page registers its activity in a soft-reference map and asks
 * the presenter for a card. When the card arrives, its first image is downloaded. 500 ms later, on
 * the main looper, a dialog is shown if that activity is still reachable; otherwise the card is
 * kept in pageCards for a later showPostCard or fetchCard. Both maps are guarded by the instance
 * lock. A separate list-card config, loaded through requestCard, backs showListCardDialog.
 */
package com.selvirel.video.qkdbase.config;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvirel.sdk.config.model.CardResponseBody;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.presenter.IPostCardPresenter;
import com.selvirel.video.qkdbase.presenter.impl.PostCardPresenter;
import com.selvirel.video.qkdbase.view.IPostCardView;
import com.selvirel.video.qkdbase.widget.dialog.VideoListCardDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.PostCardDialog;
import com.renlenor.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import statistic.report.ReportUtil;

public class PostCardManager implements IPostCardView {

    private static final String TAG = PostCardManager.class.getSimpleName();

    /**
     * Page ids that getPlaceForPage maps to report places; any other id gets an empty place.
     */
    public static final String VIDEO_MENU_PAGE_ID = "VideoSimpleMenuFragment";
    public static final String PERSON_PAGE_ID = "PersonFragment";
    public static final String MAIN_BACK_PAGE_ID = "main_back";

    /**
     * Global switch checked only by fetchCard; prefetchCard and showPostCard do not read it.
     */
    public static boolean enabled;

    /**
     * Decode size for card images, computed once in the constructor and also passed to
     * PostCardDialog.
     */
    private ResizeOptions resizeOptions;
    /**
     * Created lazily on the main looper at the first image success, then reused for every delayed
     * show.
     */
    private WeakHandler handler;
    private IPostCardPresenter presenter;

    /**
     * Page id to the activity that should host its dialog. If the soft reference has been cleared,
     * the show attempt fails and the card is cached instead.
     */
    private HashMap<String, SoftReference<Activity>> pageActivities;
    /**
     * Page id to a card whose image loaded but which could not be shown. An entry is dropped when
     * it is shown, or when a reload replaces a stale one.
     */
    private HashMap<String, CardResponseBody> pageCards;
    /**
     * volatile because onLoadCardConfigSuccess writes it without the lock while showListCardDialog
     * reads it.
     */
    private volatile CardResponseBody cardData;

    /**
     * Holder idiom: INSTANCE is built on first access, so ContextUtil must already hold a context
     * when getInstance is first called, since the constructor reads screen sizes.
     */
    public static class PostCardManagerHolder {
        private static final PostCardManager INSTANCE = new PostCardManager();
    }

    private PostCardManager() {
        pageActivities = new HashMap<>();
        pageCards = new HashMap<>();
        presenter = new PostCardPresenter(this);
        // 4:3 image, height capped so that it fits on the screen
        int imageWidth = DensityUtil.getScreenWidth(ContextUtil.getContext()) - DensityUtil.dp2px(76.0F);
        int screenHeight = DensityUtil.getScreenHeight(ContextUtil.getContext());
        // The height is 4/3 of the width. For example, a 1080 px wide screen at density 3 gives
        // width 1080 - 228 = 852 and ratio height 1136. On a 1920 px screen, 216 + 1136 fits, so
        // the height is 1136. On a 1280 px screen it is capped to 1280 - 216 = 1064.
        int ratioHeight = imageWidth * 4 / 3;
        int imageHeight = screenHeight < DensityUtil.dp2px(72.0F) + ratioHeight
                ? (screenHeight - DensityUtil.dp2px(72.0F)) : ratioHeight;
        resizeOptions = new ResizeOptions(imageWidth, imageHeight);
    }

    public static PostCardManager getInstance() {
        return PostCardManagerHolder.INSTANCE;
    }

    /**
     * Starts the config load whose result arrives in onLoadCardConfigSuccess and backs
     * showListCardDialog.
     */
    void requestCard() {
        presenter.loadCardConfig();
    }

    public boolean showListCardDialog(Activity activity) {
        boolean flag = false;
        if (cardData != null && !ListUtils.isEmpty(cardData.getItems())) {
            // Shows only when the config has items and at least 300000 ms (five minutes) have
            // passed since the stored timestamp. A missing timestamp reads as 0, so the first
            // check passes. This method reads that timestamp but never writes it.
            long currentTime = LocaleTimeTask.getInstance().getCurrentTime();
            if (currentTime >= SpUtil.getData("key_app_back_video_recom_timestamp", 0L) + 300000L) {
                VideoListCardDialog dialog = new VideoListCardDialog(activity);
                dialog.setData(cardData);
                DialogManager.showDialog(activity, dialog);
                flag = true;
            }
        }
        return flag;
    }

    public synchronized void prefetchCard(String pageId) {
        if (!TextUtils.isEmpty(pageId)) {
            SLog.d(TAG, "getPreperCard pageId:" + pageId);
            CardResponseBody data = pageCards.get(pageId);
            // Reloads only when nothing is cached or the cached card is no longer valid. The
            // activity entry is cleared, so the loaded card finds no activity and is cached rather
            // than shown.
            if (data == null || !data.isTimesTampValid(LocaleTimeTask.getInstance().getCurrentTime())) {
                removeCardData(pageId);
                removePageActivity(pageId);
                presenter.loadCard(pageId);
            }
        }
    }

    public synchronized boolean showPostCard(Activity activity, String pageId) {
        SLog.d(TAG, "showPostCard pageId:" + pageId);
        boolean flag = false;
        CardResponseBody data = pageCards.get(pageId);
        // Shows only an already cached, still valid card; nothing is loaded here. A true result
        // means the image download started, not that the dialog appeared.
        if (data != null && data.isTimesTampValid(LocaleTimeTask.getInstance().getCurrentTime())) {
            pageActivities.put(pageId, new SoftReference<>(activity));
            flag = showCardFromData(pageId);
        }
        return flag;
    }

    public synchronized void fetchCard(Activity activity, String pageId) {
        if (!enabled) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        SLog.d(TAG, "getCard pageId:" + pageId);
        CardResponseBody data = pageCards.get(pageId);
        // Missing or stale card: registers the activity, then loads, so the result can show on
        // this activity. A valid cached card is shown through showCardFromData, which downloads
        // its image again.
        if (data == null || !data.isTimesTampValid(LocaleTimeTask.getInstance().getCurrentTime())) {
            removeCardData(pageId);
            pageActivities.put(pageId, new SoftReference<>(activity));
            presenter.loadCard(pageId);
        } else {
            pageActivities.put(pageId, new SoftReference<>(activity));
            showCardFromData(pageId);
        }
    }

    public synchronized void dismissCard(String pageId) {
        if (!TextUtils.isEmpty(pageId)) {
            SLog.d(TAG, "dismissonCard pageId:" + pageId);
            // Only forgets the activity. A load still in flight will then cache its card instead
            // of showing it, and a dialog already shown stays open.
            removePageActivity(pageId);
        }
    }

    @Override
    public synchronized void onLoadCardSuccess(CardResponseBody cardBody, String pageId) {
        if (TextUtils.isEmpty(pageId) || cardBody == null) {
            return;
        }
        long cardTime = LocaleTimeTask.getInstance().getCurrentTime();
        // The time is stamped on arrival, before the image fetch, so a card cached later carries
        // its load time.
        cardBody.setCardTime(cardTime);
        SLog.d(TAG, "getCardSuccess pageId:" + pageId + " pageMapSize:" + pageActivities.size());
        fetchCardImage(cardBody, pageId);
    }

    @Override
    public synchronized void onLoadCardFailed(int code, String msg, String pageId) {
        if (!TextUtils.isEmpty(pageId)) {
            SLog.d(TAG, "getCardFailed pageId:" + pageId + " pageMapSize:" + pageActivities.size());
            // Drops the waiting activity so nothing is shown for this page.
            removePageActivity(pageId);
        }
    }

    @Override
    public void onLoadCardConfigSuccess(CardResponseBody cardData) {
        this.cardData = cardData;
    }

    private boolean showCardFromData(@NonNull final String pageId) {
        boolean flag = false;
        // Returns false when no card is cached for the page; otherwise reports whether the image
        // download was started.
        if (pageCards.size() != 0 && pageCards.containsKey(pageId)) {
            SLog.d(TAG, "onAddCardDialogFromData pageId:" + pageId + " dataMapSize:" + pageCards.size());
            CardResponseBody cardBody = pageCards.get(pageId);
            flag = fetchCardImage(cardBody, pageId);
        }
        return flag;
    }

    private void removePageActivity(@NonNull final String pageId) {
        if (pageActivities.size() != 0) {
            pageActivities.remove(pageId);
        }
    }

    private void removeCardData(@NonNull final String pageId) {
        if (pageCards.size() != 0) {
            pageCards.remove(pageId);
        }
    }

    private boolean fetchCardImage(final CardResponseBody body, final String pageId) {
        SLog.d(TAG, "onStartFetchImage pageId:" + pageId + " dataMapSize:" + pageCards.size());
        boolean flag = false;
        if (body != null) {
            // Without a first-page image URL, nothing is downloaded, shown or cached, and false is
            // returned.
            final String imageUrl = body.getFirstPageImgUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                        .setProgressiveRenderingEnabled(false)
                        .setResizeOptions(resizeOptions)
                        .build();
                LoadImageUtil.downloadImage(request, new LoadImageUtil.ImageDownloadStatusListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (handler == null) {
                            handler = new WeakHandler(Looper.getMainLooper());
                        }
                        // The map state is read only when this runs 500 ms later, so an activity
                        // registered or dismissed in the meantime decides whether the dialog
                        // appears.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (PostCardManager.this) {
                                    SLog.d(TAG, "onNewResultImpl url:" + imageUrl + " pageId:" + pageId + " pageMapSize:" + pageActivities.size());
                                    // Not shown (no live activity): cache the body for a later
                                    // show. Either way the activity entry is then cleared.
                                    if (!showCardDialog(body, pageId)) {
                                        pageCards.put(pageId, body);
                                    }
                                    removePageActivity(pageId);
                                }
                            }
                        }, 500L);
                    }

                    @Override
                    public void onFailed() {
                        // An image failure drops the activity without caching the card, so the
                        // card is lost until the next load for this page.
                        SLog.d(TAG, "onFailureImpl url:" + imageUrl + " pageId:" + pageId);
                        synchronized (PostCardManager.this) {
                            removePageActivity(pageId);
                        }
                    }
                });
                // True as soon as the download is requested, before its outcome is known.
                flag = true;
            }
        }
        return flag;
    }

    private boolean showCardDialog(final CardResponseBody body, final String pageId) {
        if (body == null) {
            return false;
        }
        Activity activity = null;
        // Returns false when no activity is registered or the soft reference was cleared; the
        // caller then caches the body.
        if (pageActivities.size() != 0 && pageActivities.containsKey(pageId)) {
            SoftReference<Activity> activitySoftReference = pageActivities.get(pageId);
            if (activitySoftReference != null) {
                activity = activitySoftReference.get();
            }
        }
        if (activity == null) {
            return false;
        }
        SLog.d(TAG, "onAddCardDialog pageId:" + pageId);
        String place = getPlaceForPage(pageId);
        // The show is reported with the page's place and the card id before the dialog is built.
        ReportUtil.reportPostCardShow(new ReportInfo().setPvId(null).setPlace(place).setCardId(body.getId()));
        PostCardDialog dialog = new PostCardDialog(activity);
        dialog.setData(body, resizeOptions, place);
        DialogManager.showDialog(activity, dialog);
        // A shown card leaves the cache, so it is not shown a second time from pageCards.
        removeCardData(pageId);
        return true;
    }

    private String getPlaceForPage(String pageId) {
        String place = "";
        if (!TextUtils.isEmpty(pageId)) {
            // The isEmpty check also keeps a null id out of the switch, where it would throw. For
            // example, PERSON_PAGE_ID gives "2", and any unlisted id gives "".
            switch (pageId) {
                case PERSON_PAGE_ID:
                    place = "2";
                    break;
                case VIDEO_MENU_PAGE_ID:
                    place = "1";
                    break;
                case MAIN_BACK_PAGE_ID:
                    place = "3";
                    break;
            }
        }
        return place;
    }
}
