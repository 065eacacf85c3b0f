package com.selvirel.video.qkdbase.util;

import android.view.View;

/**
 * Holder of an ad card in the small-video feed; it has the same ad views as a video-feed ad item.
 */
public class AdSmallVideoHolder extends AdListViewHolder {

    public AdSmallVideoHolder(View itemView) {
        super(itemView);
    }
}
