/*
 * A RelativeLayout that shows a video ad. It inflates its own layout holding a player, a cover
 * image, a bottom progress bar and a centre loading wheel. Its methods switch between the cover
 * and the player and drive the two progress indicators. The caller gets the player through
 * getPlayerView and runs playback itself, while this class only sets visibility and progress
 * values. One listener passed to setOnAdClickListener serves both the player and the cover.
 */
package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydarex.media.player.QkmPlayerView;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdcontent.R;

public class CpcFeedAdLayout extends RelativeLayout {

    private QkmPlayerView playerView;
    private SimpleDraweeView coverImg;
    private ProgressBar progressBar;
    private ProgressWheel loadingProgress;

    public CpcFeedAdLayout(Context context) {
        this(context, null);
    }

    public CpcFeedAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views are found before any setter can run.
     */
    public CpcFeedAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, which makes this layout the parent, so the findViewById calls
        // below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_ad_cpc_video, this, true);
        playerView = findViewById(R.id.player_ad_cpc);
        coverImg = findViewById(R.id.img_ad_cpc_cover);
        progressBar = findViewById(R.id.progress_ad_cpc_bottom);
        loadingProgress = findViewById(R.id.progress_ad_cpc_center);
    }

    public QkmPlayerView getPlayerView() {
        return playerView;
    }

    public void setCoverImg(String url) {
        coverImg.setVisibility(VISIBLE);
        coverImg.setImageURI(LoadImageUtil.getUri(url));
    }

    public void setCoverImg(Bitmap bitmap) {
        coverImg.setVisibility(VISIBLE);
        coverImg.setImageBitmap(bitmap);
    }

    /**
     * Hiding the player also hides the bottom bar. Showing it leaves the bar and the loading wheel
     * as they were; showPlayerState is the method that also shows the bar and hides the wheel.
     */
    public void setPlayerVisibility(boolean visible) {
        if (visible) {
            coverImg.setVisibility(GONE);
            playerView.setVisibility(VISIBLE);
        } else {
            coverImg.setVisibility(VISIBLE);
            playerView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
        }
    }

    public void setLoadingVisibility(boolean visible) {
        loadingProgress.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showPlayerState() {
        if (coverImg == null || playerView == null || progressBar == null || loadingProgress == null) {
            return;
        }
        coverImg.setVisibility(GONE);
        playerView.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        loadingProgress.setVisibility(GONE);
    }

    public void setMaxProgress(int maxProgress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setMax(maxProgress);
    }

    public void setSecondaryProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        // progress is read as a percentage of the current max, so setMaxProgress should run first.
        // With max 1000 and progress 45, the secondary value is 1000 * 45 / 100 = 450. Integer
        // division truncates, so max 10 and progress 15 gives 1.
        progressBar.setSecondaryProgress(progressBar.getMax() * progress / 100);
    }

    public void setProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        // Unlike the secondary value, this one is passed in the bar's own units, not as a
        // percentage.
        progressBar.setProgress(progress);
    }

    public void onShown() {

    }

    public void onHidden() {

    }

    /**
     * The same listener goes on both views, so a tap counts whether the cover or the player is
     * showing.
     */
    public void setOnAdClickListener(View.OnClickListener listener) {
        playerView.setOnClickListener(listener);
        coverImg.setOnClickListener(listener);
    }
}
