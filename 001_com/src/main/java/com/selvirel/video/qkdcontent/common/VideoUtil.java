/*
 * Helpers for the video feed: choosing a playable resource for the current network, checking
 * aspect ratio, building report JSON, picking a random next video, and binding or resetting a
 * VideoAdapter row. bindVideoItem is the main path. It loads the cover and sets the title through
 * bindEpisodeTitle. Then, only when a playable resource exists, it fills the view, duration,
 * comment and like counts and applies the A/B comment style through applyCommentStyle. Last, it
 * lets the item's gap style override several visibilities. resetHolder and updateOverlayVisibility
 * restore a row's idle look, choosing between the album button and the view count.
 */
package com.selvirel.video.qkdcontent.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.spannable.SpannableUtil;
import com.selvirel.video.qkdbase.config.AbTestManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class VideoUtil {

    /**
     * Returns null for a null model. Otherwise the model picks a resource according to whether the
     * device is on Wi-Fi. The context from ContextUtil must be a ContextWrapper, or the cast
     * throws.
     */
    public static VideoModel.VideoRes getUsableVideoRes(VideoModel videoModel) {
        VideoModel.VideoRes res = videoModel != null
                ? videoModel.getUsableVideoResDependOnNewWork(NetworkUtil.isWifi((ContextWrapper) ContextUtil.getContext()))
                : null;
        return res;
    }

    /**
     * Returns false only when the video's ratio is more than 1.33 times the screen's
     * width-to-height ratio. A null resource or an unknown screen size counts as suitable.
     * Example: a 1080 by 1920 screen gives 0.5625, so a videoRatio of 0.5625 gives 1.0 and passes,
     * while 1.0 gives about 1.78 and fails.
     */
    public static boolean isVideoRatioSuitable(VideoModel.VideoRes videoRes) {
        if (videoRes != null) {
            int width = ScreenUtil.getScreenWidth();
            int height = ScreenUtil.getScreenHeight();
            if (width > 0 && height > 0) {
                float deviceRatio = width / (float) height;
                float videoRatio = videoRes.videoRatio();
                if (deviceRatio != 0 && !((videoRatio / deviceRatio) <= 1.33)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same as the six-argument form with target_page set to 0.
     */
    public static String buildReportExtend(VideoItemModel videoItemModel, String is_auto, String show_view, String replay,
                                           String continue_play) {
        return buildReportExtend(videoItemModel, is_auto, show_view, replay, continue_play, 0);
    }

    /**
     * Adds the non-empty arguments to the item's report map, or to a new map when the item has
     * none, and returns the map as a JSON object string. Empty or null arguments are skipped, so a
     * value already in the map under that key stays. target_page is always written, as its decimal
     * text. videoItemModel must be non-null.
     */
    public static String buildReportExtend(VideoItemModel videoItemModel, String is_auto, String show_view, String replay,
                                           String continue_play, int target_page) {
        LinkedHashMap<String, String> map = videoItemModel.getReportExtend();
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        if (!TextUtils.isEmpty(is_auto)) {
            map.put("is_auto", is_auto);
        }
        if (!TextUtils.isEmpty(show_view)) {
            map.put("show_view", show_view);
        }
        if (!TextUtils.isEmpty(replay)) {
            map.put("replay", replay);
        }
        if (!TextUtils.isEmpty(continue_play)) {
            map.put("continue_play", continue_play);
        }
        map.put("target_page", "" + target_page);
        return new JSONObject(map).toString();
    }

    /**
     * Returns null when the item has no report map, an empty one, or no algorithm_id entry.
     */
    public static String getAlgorithmId(VideoItemModel videoItemModel) {
        LinkedHashMap<String, String> map = videoItemModel.getReportExtend();
        if (map != null && !map.isEmpty()) {
            return map.get("algorithm_id");
        }
        return null;
    }

    /**
     * Returns null for a null or empty list. Otherwise it picks a uniform random index. If the
     * item there has the same id as currentVideoModel, it moves to the previous index, or to index
     * 1 when the match was at index 0. Example: in a three-item list where index 2 matches, index
     * 1 is returned. A single-item list can still return the current video.
     */
    public static VideoItemModel pickRandomVideo(List<VideoItemModel> videoModelList, VideoItemModel currentVideoModel) {
        VideoItemModel target;
        if (videoModelList == null || videoModelList.size() == 0) {
            return null;
        }
        if (currentVideoModel == null) {
            Random random = new Random();
            target = videoModelList.get(random.nextInt(videoModelList.size()));
        } else {
            Random random = new Random();
            int index = random.nextInt(videoModelList.size());
            target = videoModelList.get(index);
            if (TextUtils.equals(target.getId(), currentVideoModel.getId())) {
                if (index > 0 && ListUtils.isValidIndex(index - 1, videoModelList)) {
                    target = videoModelList.get(index - 1);
                } else if (ListUtils.isValidIndex(1, videoModelList)) {
                    target = videoModelList.get(1);
                }
            }
        }
        return target;
    }

    /**
     * The saved wifi_continue preference (default true) must be on and the device must be on
     * Wi-Fi. Without an app context, only the preference decides.
     */
    public static boolean isWifiContinuePlay() {
        boolean isWifiContinuePlay = SpUtil.getData("wifi_continue", true);
        Context context = ContextUtil.getContext();
        if (context == null) {
            return isWifiContinuePlay;
        }
        return isWifiContinuePlay && NetworkUtil.isWifi((ContextWrapper) context);
    }

    /**
     * When isShow is true, the album button is shown and the view count is hidden. When it is
     * false, the button is hidden and the count is shown only if its text is non-empty.
     */
    public static void updateOverlayVisibility(final VideoAdapter.VideoViewHolder videoViewHolder, boolean isShow) {
        if (videoViewHolder != null) {
            if (videoViewHolder.albumDetailButton != null) {
                videoViewHolder.albumDetailButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
            if (videoViewHolder.readView != null) {
                boolean isHidden = isShow || TextUtils.isEmpty(videoViewHolder.readView.getText());
                videoViewHolder.setReadVisibility(isHidden ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * picView, centerProgress, readView, videoTimeView, commentView and likeView are used without
     * null checks. isBindInCacheStage marks a bind made during preloading.
     */
    public static void bindVideoItem(Context context, VideoAdapter.VideoViewHolder videoViewHolder, VideoItemModel videoItemModel, boolean isBindInCacheStage) {
        String imgUrl = videoItemModel.getCoverImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            LoadImageUtil.loadImage(videoViewHolder.picView, LoadImageUtil.getUri(imgUrl), ScreenUtil.dp2px(0));
        }
        videoViewHolder.centerProgress.setVisibility(View.GONE);
        if (isBindInCacheStage && videoViewHolder.albumDetailButton != null) {// 预加载过程给定GONE状态
            videoViewHolder.albumDetailButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(videoItemModel.getTitle()) && videoViewHolder.titleView != null) {
            bindEpisodeTitle(context, videoViewHolder.titleView, videoItemModel.isVideoAlbum(), videoItemModel.getTag(),
                    videoItemModel.getEpisode(), videoItemModel.getTitle());
        }
        // Everything below runs only when a playable resource exists. Otherwise the counts,
        // duration and gap style keep whatever the row showed before.
        VideoModel.VideoRes videoRes = VideoUtil.getUsableVideoRes(videoItemModel.getVideoInfo());
        if (videoRes != null) {
            // The view count is rewritten only during preload or when no album button is showing,
            // so a visible album button leaves the count area as it was.
            if (isBindInCacheStage || videoViewHolder.albumDetailButton == null || videoViewHolder.albumDetailButton.getVisibility() == View.GONE) {// 预加载或者剧集未显示时才设置浏览量
                // A missing or "0" count clears the text and hides the view. Any other value goes
                // through TextUtil.formatCount.
                if (!TextUtils.isEmpty(videoItemModel.getWatchNum()) && !"0".equals(videoItemModel.getWatchNum())) {
                    videoViewHolder.setReadVisibility(View.VISIBLE);
                    videoViewHolder.readView.setText(TextUtil.formatCount(videoItemModel.getWatchNum()));
                } else {
                    videoViewHolder.readView.setText("");
                    videoViewHolder.setReadVisibility(View.GONE);
                }
            }
            String videoDuration = videoRes.getDuration();
            // An empty or "0" duration hides the time label. Any other value is shown as given.
            if (!TextUtils.isEmpty(videoDuration) && !"0".equals(videoDuration)) {
                videoViewHolder.videoTimeView.setVisibility(View.VISIBLE);
                videoViewHolder.videoTimeView.setText(videoDuration);
            } else {
                videoViewHolder.videoTimeView.setVisibility(View.GONE);
            }
            videoItemModel.getAuthor();
            // A count that is empty, "0" or the literal "null" clears the text but leaves
            // visibility unchanged. Any other value must parse as a long.
            if (!TextUtils.isEmpty(videoItemModel.getCommentNum()) && !TextUtils.equals(videoItemModel.getCommentNum(), "0") && !TextUtils.equals(videoItemModel.getCommentNum(), "null")) {
                videoViewHolder.commentView.setText(TextUtil.formatCount(Long.parseLong(videoItemModel.getCommentNum())));
                videoViewHolder.commentView.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.commentView.setText("");
            }
            // Runs after the count is set, so comment style 1 can still hide the numeric view in
            // favour of the replacement.
            applyCommentStyle(videoViewHolder.commentView, videoViewHolder.commentStyleView);
            //点赞
            if (TextUtils.isEmpty(videoItemModel.getThumbsNum())) {
                videoViewHolder.likeView.setText("");
                if (videoViewHolder.likeNewView != null) {
                    videoViewHolder.likeNewView.setVisibility(View.GONE);
                }
            } else {
                videoViewHolder.likeView.setText(TextUtil.formatCount(Long.parseLong(videoItemModel.getThumbsNum())));
                if (videoViewHolder.likeNewView != null) {
                    videoViewHolder.likeNewView.setVisibility(View.VISIBLE);
                    videoViewHolder.likeNewView.setText(TextUtil.formatCount(Long.parseLong(videoItemModel.getThumbsNum())) + "赞");
                }
            }
            videoViewHolder.likeView.setVisibility(View.VISIBLE);
            // The like view is always shown, and it is selected only when getHasThumbs returns 1.
            videoViewHolder.likeView.setSelected(videoItemModel.getHasThumbs() == 1);//是否点过赞
            videoViewHolder.refreshShareAnim();
            // The gap style runs last and overrides earlier choices. Style 0 shows the bottom bar
            // and view count, even with empty text, and no divider. Style 1 shows a 20 dp
            // color_00132a divider and hides the bar and count. Style 2 shows a white 10 dp
            // divider, hides the bar and leaves the count as set above. Style 3 shows the bar,
            // count and likeNewView. Any other value changes nothing.
            switch (videoItemModel.getVideoGapStyle()) {
                case 0: {
                    if (videoViewHolder.lineView != null) {
                        videoViewHolder.lineView.setVisibility(View.GONE);
                    }
                    if (videoViewHolder.bottomLayout != null) {
                        videoViewHolder.bottomLayout.setVisibility(View.VISIBLE);
                    }
                    videoViewHolder.setReadVisibility(View.VISIBLE);
                    if (videoViewHolder.likeNewView != null) {
                        videoViewHolder.likeNewView.setVisibility(View.GONE);
                    }
                    break;
                }
                case 1: {
                    if (videoViewHolder.lineView != null) {
                        videoViewHolder.lineView.setVisibility(View.VISIBLE);
                        videoViewHolder.lineView.setBackgroundColor(ResourcesUtils.getColor(R.color.color_00132a));
                        videoViewHolder.lineView.getLayoutParams().height = ScreenUtil.dp2px(20.0f);
                    }
                    if (videoViewHolder.bottomLayout != null) {
                        videoViewHolder.bottomLayout.setVisibility(View.GONE);
                    }
                    videoViewHolder.setReadVisibility(View.GONE);
                    if (videoViewHolder.likeNewView != null) {
                        videoViewHolder.likeNewView.setVisibility(View.GONE);
                    }
                    break;
                }
                case 2: {
                    if (videoViewHolder.lineView != null) {
                        videoViewHolder.lineView.setVisibility(View.VISIBLE);
                        videoViewHolder.lineView.setBackgroundColor(ResourcesUtils.getColor(R.color.white));
                        videoViewHolder.lineView.getLayoutParams().height = ScreenUtil.dp2px(10.0f);
                    }
                    if (videoViewHolder.bottomLayout != null) {
                        videoViewHolder.bottomLayout.setVisibility(View.GONE);
                    }
                    if (videoViewHolder.likeNewView != null) {
                        videoViewHolder.likeNewView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 3: {
                    if (videoViewHolder.lineView != null) {
                        videoViewHolder.lineView.setVisibility(View.GONE);
                    }
                    if (videoViewHolder.bottomLayout != null) {
                        videoViewHolder.bottomLayout.setVisibility(View.VISIBLE);
                    }
                    videoViewHolder.setReadVisibility(View.VISIBLE);
                    if (videoViewHolder.likeNewView != null) {
                        videoViewHolder.likeNewView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Puts a row back to its idle look after its player went away: cover and play button shown,
     * playing state and album tip cleared. A null holder is ignored.
     */
    public static void resetHolder(VideoAdapter.VideoViewHolder videoViewHolder, boolean isShowOverlay) {
        if (videoViewHolder == null) {
            return;
        }
        videoViewHolder.setPlayingState(false);
        videoViewHolder.setAlbumTipVisible(false);
        if (videoViewHolder.picView != null) {
            videoViewHolder.picView.setVisibility(View.VISIBLE);
        }
        // After the cover is shown again, this chooses between the album button and the view
        // count.
        updateOverlayVisibility(videoViewHolder, isShowOverlay);
    }

    /**
     * Reads the comment style from the A/B config. Style 1 hides the original and turns the
     * replacement into a centred 46 by 28 dp button with a fixed label and 11 dp text. Style 2
     * shows the replacement and strips the original's drawables. A null config, null original or
     * any other style does nothing. The replacement must be non-null for styles 1 and 2.
     */
    public static void applyCommentStyle(TextView originCommentView, TextView replacedCommentView) {
        if (originCommentView != null) {
            AbTestConfig config = AbTestManager.getInstance().getConfig();
            if (config != null) {
                switch (config.getCommentStyle()) {
                    case 1: {
                        originCommentView.setVisibility(View.GONE);
                        replacedCommentView.setVisibility(View.VISIBLE);
                        replacedCommentView.setText("评论");
                        replacedCommentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
                        replacedCommentView.getLayoutParams().height = ScreenUtil.dp2px(28.0f);
                        replacedCommentView.getLayoutParams().width = ScreenUtil.dp2px(46.0f);
                        replacedCommentView.setGravity(Gravity.CENTER);
                        replacedCommentView.setBackgroundResource(R.drawable.selector_comment_style);
                        replacedCommentView.setCompoundDrawables(null, null, null, null);
                        break;
                    }
                    case 2: {
                        replacedCommentView.setVisibility(View.VISIBLE);
                        originCommentView.setCompoundDrawables(null, null, null, null);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only empty, null and exactly "0" are invalid, so "00" counts as valid.
     */
    public static boolean isValidCount(String count) {
        return !TextUtils.isEmpty(count) && !TextUtils.equals(count, "0");
    }

    /**
     * A non-empty channelName becomes a label in front of the title. Without one, album items get
     * a fixed series label and an episode line, and other items get the plain title. A null
     * textView does nothing.
     */
    public static void bindEpisodeTitle(Context context, TextView textView, boolean isVideoAlbum, String channelName, String episodeIndex, String videoTitle) {
        if (textView != null) {
            if (TextUtils.isEmpty(channelName)) {
                if (isVideoAlbum) {
                    String labelStr = "连续剧";
                    // Example: episode "3" and title "Foo" give " 第3集 Foo", where the leading
                    // space separates the line from the label.
                    String title = String.format(" 第%1$s集 %2$s", episodeIndex, videoTitle);
                    textView.setText(SpannableUtil.createLabelSpan(labelStr, title, DensityUtil.dp2px(20.0f), context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.color_FF1C4E)));
                } else {
                    textView.setText(videoTitle);
                }
            } else {
                String title = " " + videoTitle;
                textView.setText(SpannableUtil.createLabelSpan(channelName, title, DensityUtil.dp2px(20.0f), context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.color_FF1C4E)));
            }
        }
    }
}
