package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdcontent.R;

/**
 * One row of the recommend block on the video detail page: cover with duration on the left, and
 * title, author and play count on the right. An album row shows the episode state
 * ("更新至第N集" / "N集全") in place of author and play count. AD rows are filled by the ad
 * view the adapter adds instead.
 */
public class RecommendLayout extends LinearLayout {

    public enum Type {
        NORMAL, ALBUM, AD
    }

    private final SimpleDraweeView coverImg;
    private final TextView titleTv;
    private final TextView timeTv;
    private final TextView nickNameTv;
    private final TextView watchNumTv;
    private final TextView episodeTv;

    public RecommendLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_recommend_layout, this, true);
        coverImg = findViewById(R.id.recommend_item_cover_img);
        titleTv = findViewById(R.id.recommend_item_title_tv);
        timeTv = findViewById(R.id.recommend_item_time_tv);
        nickNameTv = findViewById(R.id.recommend_item_nickname_tv);
        watchNumTv = findViewById(R.id.recommend_item_watch_tv);
        episodeTv = findViewById(R.id.recommend_item_episode_tv);
    }

    public void setType(Type type) {
        boolean album = type == Type.ALBUM;
        episodeTv.setVisibility(album ? VISIBLE : GONE);
        nickNameTv.setVisibility(album ? GONE : VISIBLE);
        watchNumTv.setVisibility(album ? GONE : VISIBLE);
        timeTv.setVisibility(album ? GONE : timeTv.getVisibility());
    }

    public void setVideoImg(String url) {
        if (!TextUtils.isEmpty(url)) {
            coverImg.setImageURI(url);
        }
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setTime(String time) {
        timeTv.setText(time);
        timeTv.setVisibility(TextUtils.isEmpty(time) ? GONE : VISIBLE);
    }

    public void setNickName(String nickName) {
        nickNameTv.setText(nickName);
    }

    public void setWatchNum(String watchNum) {
        watchNumTv.setText(TextUtils.isEmpty(watchNum) ? "" : watchNum + "次播放");
    }

    /**
     * For example 8 of 20 gives "更新至第8集" and 20 of 20 gives "20集全".
     */
    public void setEpisodeInfo(int updateEp, int totalEp) {
        episodeTv.setText(updateEp >= totalEp ? String.format("%s集全", updateEp) : String.format("更新至第%s集", updateEp));
    }
}
