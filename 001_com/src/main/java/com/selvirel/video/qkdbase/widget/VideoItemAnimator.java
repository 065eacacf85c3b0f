package com.selvirel.video.qkdbase.widget;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * The video feed's item animator: rows a refresh inserts fade in and slide down from half their
 * height over the add duration; removals and moves animate as in DefaultItemAnimator.
 */
public class VideoItemAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final boolean result = super.animateAdd(holder);
        holder.itemView.setTranslationY(-holder.itemView.getHeight() / 2f);
        holder.itemView.animate().translationY(0).setDuration(getAddDuration()).start();
        return result;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        item.itemView.animate().cancel();
        item.itemView.setTranslationY(0);
        super.endAnimation(item);
    }
}
