/*
 * Pages two CollectOrHistoryFragment instances, video at position 0 and news at position 1, both
 * in the history or the collection mode picked by initFragments. It forwards page lifecycle and
 * edit commands from the host to the fragment at a position. initFragments must run before the
 * pager asks for pages, because getItem and getCount read the array without a null check. The
 * forwarding methods do nothing until the array exists.
 */
package com.selvirel.video.qkduser.view.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.selvirel.video.qkduser.view.fragment.CollectOrHistoryFragment;

public class CollectOrHistoryFragmentAdapter extends FragmentStatePagerAdapter {

    private Activity mActivity;
    private CollectOrHistoryFragment[] collectFragments;

    public CollectOrHistoryFragmentAdapter(Activity activity, FragmentManager fm) {
        super(fm);
        this.mActivity = activity;
    }

    /**
     * Each call builds two new fragments and replaces the earlier array; the flags travel in each
     * fragment's arguments as "is_history" and "is_video".
     */
    public void initFragments(boolean isHistory) {
        collectFragments = new CollectOrHistoryFragment[2];

        Bundle bundleVideo = new Bundle();
        bundleVideo.putBoolean("is_history", isHistory);
        bundleVideo.putBoolean("is_video", true);
        CollectOrHistoryFragment videoFragment = new CollectOrHistoryFragment();
        videoFragment.setArguments(bundleVideo);

        Bundle bundleNews = new Bundle();
        bundleNews.putBoolean("is_history", isHistory);
        bundleNews.putBoolean("is_video", false);
        CollectOrHistoryFragment newsFragment = new CollectOrHistoryFragment();
        newsFragment.setArguments(bundleNews);

        collectFragments[0] = videoFragment;
        collectFragments[1] = newsFragment;
    }


    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 exist; any other position throws ArrayIndexOutOfBoundsException.
        return collectFragments[position];
    }


    @Override
    public int getCount() {
        return collectFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has an empty title.
        return "";
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes each notifyDataSetChanged drop every page and fetch it
        // again from getItem, so fragments from a new initFragments call take effect.
        return POSITION_NONE;
    }

    public void onPageShow(int position) {
        if (collectFragments != null) {
            collectFragments[position].onShow();
        }
    }

    public void onPageHide(int position) {
        if (collectFragments != null) {
            collectFragments[position].onInvisible();
        }
    }

    public void onPageRefresh(int position) {
        if (collectFragments != null) {
            collectFragments[position].onTabSelected();
        }
    }

    /**
     * Detaching is handled like hiding: the fragment is only told it is invisible.
     */
    public void onPageDetach(int position) {
        if (collectFragments != null) {
            collectFragments[position].onInvisible();
        }
    }

    /**
     * The pager moved to this page: every page leaves edit mode and the new page updates the
     * title bar's edit action with its row count.
     */
    public void onPageChanged(int position) {
        if (collectFragments != null) {
            // Edit mode is left on both pages, including the one being entered, before its edit
            // action is refreshed.
            for (CollectOrHistoryFragment fragment : collectFragments) {
                fragment.exitEditMode();
            }
            collectFragments[position].refreshEditAction();
        }
    }

    public void startEdit(int position) {
        if (collectFragments != null) {
            collectFragments[position].enterEditMode();
        }
    }

    public void finishEdit(int position) {
        if (collectFragments != null) {
            collectFragments[position].exitEditMode();
        }
    }

    /**
     * Clears through the fragment at this position; the host must choose between this and
     * clearCollection to match the mode given to initFragments.
     */
    public void clearHistory(int position) {
        if (collectFragments != null) {
            collectFragments[position].clearAllHistory();
        }
    }

    public void clearCollection(int position) {
        if (collectFragments != null) {
            collectFragments[position].clearAllCollect();
        }
    }

    /**
     * The fragment is reset first and then told it is invisible.
     */
    public void onPageReset(int position) {
        if (collectFragments != null) {
            collectFragments[position].reset();
            collectFragments[position].onInvisible();
        }
    }
}
