/*
 * Supplies one fragment per channel to a ViewPager and keeps each fragment in the FragmentManager
 * under a tag built from the container id and the page position. The pager calls startUpdate, then
 * instantiateItem or destroyItem for pages entering or leaving range, then finishUpdate. All add,
 * attach and detach calls in one pass share the transaction held in mCurTransaction and are
 * committed together at the end. Pages leaving range are only detached, so the same fragment is
 * reattached when they return. setPrimaryItem marks which fragment is visible to the user.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.video.qkdcontent.view.fragment.VideoFragment;

import java.util.List;

/**
 * 首页频道 viewpager 适配器
 */

public class HomeMainPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private List<ChannelModel> mChannels;
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;
    /**
     * Set in startUpdate, because getItem and refreshFirstFragment are not handed the container
     * but must rebuild the same tags.
     */
    private int mContainerId = View.NO_ID;

    public HomeMainPagerAdapter(FragmentManager fm, List<ChannelModel> channelModels) {
        mFragmentManager = fm;
        mChannels = channelModels;
    }

    @Override
    public void startUpdate(final ViewGroup container) {
        // Tags embed the container id, so without one every pager would produce the same tags.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
        mContainerId = container.getId();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentTag(container.getId(), itemId);
        // A hit means the fragment is still in the manager, for example after destroyItem detached
        // it, so it is reattached rather than added twice. For container id 7 and position 2 the
        // tag is "android:switcher:7:2".
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), itemId));
        }
        // Only the fragment passed to setPrimaryItem should report itself visible, so every other
        // page starts hidden.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    public void refreshFirstFragment() {
        // getItemPosition is not overridden, so the PagerAdapter default leaves existing pages in
        // place. The first page's fragment is not rebuilt and gets the new channel through
        // refreshChannel below.
        notifyDataSetChanged();

        if (mChannels != null && mChannels.size() > 0 && mChannels.get(0) != null) {
            if (mFragmentManager != null) {
                final long itemId = getItemId(0);
                String name = makeFragmentTag(mContainerId, itemId);
                Fragment fragment = mFragmentManager.findFragmentByTag(name);
                if (fragment != null && fragment instanceof VideoFragment) {
                    ((VideoFragment) fragment).refreshChannel(mChannels.get(0));
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment and its tag in the manager, which lets instantiateItem find
        // it again.
        mCurTransaction.detach((Fragment) object);
    }

    public Fragment getItem(int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        final long itemId = getItemId(position);
        String name = makeFragmentTag(mContainerId, itemId);
        // Until startUpdate has set mContainerId, no lookup is tried and a new fragment is always
        // made.
        Fragment fragment = mContainerId != View.NO_ID ? mFragmentManager.findFragmentByTag(name) : null;
        if (fragment == null) {
            // The channel is fixed at creation, and a later change to mChannels reaches it only
            // through refreshFirstFragment, and only for position 0.
            fragment = VideoFragment.newInstance(mChannels.get(position), position == 0);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mChannels == null ? 0 : mChannels.size();
    }

    public long getItemId(int position) {
        // Ids equal positions, so a tag follows the page index and not the channel.
        return position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Running the batch at once means the fragments' views exist before the pager matches
            // them in isViewFromObject. The state-loss variant does not throw after the activity
            // state is saved. Clearing the field lets the next pass open a fresh transaction.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
