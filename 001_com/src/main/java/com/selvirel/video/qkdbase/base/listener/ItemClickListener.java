package com.selvirel.video.qkdbase.base.listener;

/**
 * Click on a list row, by adapter position.
 */
public interface ItemClickListener {

    void onItemClick(int position);
}
