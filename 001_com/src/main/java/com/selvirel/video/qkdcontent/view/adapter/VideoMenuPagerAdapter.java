/*
 * Pages one fragment per channel for a ViewPager, keyed by the channel id as a string instead of
 * by position. instantiateItem and destroyItem queue adds and removes on one shared
 * FragmentTransaction, and finishUpdate commits it synchronously. Destroyed fragments leave their
 * saved instance state in savedStates, and that state is applied when a fragment for the same
 * channel is created again. The fragment of selectedChannel is kept in the cache when the pager
 * destroys it. saveState and restoreState carry both maps in a Bundle across recreation.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdcontent.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.view.fragment.H5WebFragment;
import com.selvirel.video.qkdcontent.view.fragment.NovelWebFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoFragment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoMenuPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Created lazily by instantiateItem or destroyItem and set back to null after finishUpdate
     * commits it, so one transaction spans a single update pass.
     */
    private FragmentTransaction currentTransaction = null;
    private List<ChannelModel> channels ;
    /**
     * Keyed by channel id string. It can become null after restoreState finds no saved states,
     * which is why the other methods check it.
     */
    private Map<String, Fragment.SavedState> savedStates = new ConcurrentHashMap<>();
    private Map<String,Fragment> fragments = new ConcurrentHashMap<>();
    private Fragment primaryFragment = null;
    private ChannelModel selectedChannel;

    public VideoMenuPagerAdapter(FragmentManager fragmentManager, List<ChannelModel> tabMenus) {
        this.fragmentManager = fragmentManager;
        channels = tabMenus;
    }

    public void setChannels(List<ChannelModel> channelList) {
        this.channels = channelList;
    }

    public void setSelectedChannel(ChannelModel selectedChannel) {
        this.selectedChannel = selectedChannel;
    }

    /**
     * Fragments are added into the container by its id, so a pager without an id cannot host them.
     */
    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    /**
     * A cached fragment is returned without being added again; only a new fragment is queued for
     * adding, with menu and user-visible hint off until setPrimaryItem picks it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String key = String.valueOf(getChannelId(position));
        Fragment fragment = fragments.get(key);

        if (fragment == null) {
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }
            fragment = createFragment(position);
            if (savedStates == null) savedStates = new ConcurrentHashMap<>();
            Fragment.SavedState fragmentSavedState = savedStates.get(key);
            if (fragmentSavedState != null) {
                fragment.setInitialSavedState(fragmentSavedState);
            }
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            fragments.put(key,fragment);
            currentTransaction.add(container.getId(), fragment);

        }
        return fragment;
    }

    /**
     * The key prefers the channel id from the fragment's "extra_tab_menu" argument, because after
     * setChannels the position may no longer map to that fragment's channel.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        String key = String.valueOf(getChannelId(position));
        ChannelModel channelModel = null;
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            channelModel = (ChannelModel) bundle.getSerializable("extra_tab_menu");
            if (channelModel != null) {
                key = channelModel.getId() + "";
            }
        }

        // Destroying the fragment whose key is "5000" also clears the cached small video list.
        if ("5000".equals(key)) {
            CacheVideoListUtil.clearSmallVideoList();
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        if (savedStates == null) savedStates = new ConcurrentHashMap<>();
        // State can only be saved for a fragment that is still added; otherwise any stale state
        // for the key is dropped.
        if (fragment.isAdded()) {
            savedStates.put(key,fragmentManager.saveFragmentInstanceState(fragment));
        } else {
            savedStates.remove(key);
        }
        // The selected channel's fragment stays cached and attached. Any other fragment, or one
        // without a channel argument, is removed from the cache and from the container.
        if (selectedChannel == null || channelModel == null || selectedChannel.getId() != channelModel.getId()) {
            fragments.remove(key);
            currentTransaction.remove(fragment);
        }
    }

    /**
     * Only the current page has menu visibility and a true user-visible hint; the previous primary
     * fragment is switched off first.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {

                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }
    }

    /**
     * The commit is immediate and allows state loss, so queued adds and removes take effect before
     * the pager asks for the fragments' views.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * Returns null when there is neither saved state nor an added fragment.
     */
    @Override
    public Parcelable saveState() {
        Bundle state = null;
        if (savedStates != null && savedStates.size() > 0) {
            state = new Bundle();
            // Fragment.SavedState is Parcelable, not Serializable, so the states go in a Bundle
            // keyed by channel id.
            Bundle states = new Bundle();
            for (Map.Entry<String, Fragment.SavedState> entry : savedStates.entrySet()) {
                states.putParcelable(entry.getKey(), entry.getValue());
            }
            state.putBundle("states", states);
        }
        // Each added fragment is stored as a fragment-manager reference under "f" plus its key, so
        // channel 42 becomes "f42".
        for (String key : fragments.keySet()) {
            Fragment fragment = fragments.get(key);
            if (fragment != null && fragment.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String f = "f" + key;
                fragmentManager.putFragment(state, f, fragment);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            if (savedStates != null) {
                savedStates.clear();
            }
            fragments.clear();
            Bundle states = bundle.getBundle("states");
            if (states != null) {
                states.setClassLoader(loader);
                savedStates = new ConcurrentHashMap<>();
                for (String key : states.keySet()) {
                    Fragment.SavedState fragmentSavedState = states.getParcelable(key);
                    if (fragmentSavedState != null) {
                        savedStates.put(key, fragmentSavedState);
                    }
                }
            } else {
                savedStates = null;
            }
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                if (key.startsWith("f")) {
                    String tabIndex = key.substring(1);
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        f.setMenuVisibility(false);
                        fragments.put(tabIndex,f);
                    } else {
                        Log.w("FragmentStatePagerAdapt", "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    /**
     * Every page is reported as changed on notifyDataSetChanged. Non-selected fragments are then
     * removed and recreated, while the selected channel's fragment is taken back from the cache.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Returns only a fragment that is already cached for that position's channel; it never creates
     * one.
     */
    public Fragment getFragmentAt(int position) {
        if (!ListUtils.isValidIndex(position, channels)) {
            return null;
        }
        String tabIndex = String.valueOf(getChannelId(position));
        return fragments.get(tabIndex);
    }

    /**
     * An out-of-range position gets a video fragment for a fallback channel with id 255, matching
     * the key from getChannelId. Otherwise a novel channel gets the novel web fragment, an H5
     * channel gets a web fragment for its URL, and any other channel gets a video fragment.
     */
    private Fragment createFragment(int position) {
        BaseFragment fragment = null;
        if (!ListUtils.isValidIndex(position, channels)) {
            ChannelModel channelModel = new ChannelModel();
            channelModel.setId(255);
            channelModel.setTitle("推荐");
            fragment =  VideoFragment.newInstance(channelModel);
        } else {
            fragment = channels.get(position).isNovelChannel() ?
                    NovelWebFragment.handleCameraResult() :
                    (channels.get(position).isH5Channel() ?
                            H5WebFragment.newInstance(channels.get(position).getH5url()) :
                            VideoFragment.newInstance(channels.get(position)));
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return channels == null  ? 0 :channels.size();
    }

    /**
     * Linear search by channel id; returns -1 for a null or empty list or when no channel matches.
     */
    public int findChannelPosition(int nextChannelId) {
        if (channels == null || channels.size() == 0) {
            return -1;
        }

        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i) != null
                    && channels.get(i).getId() == nextChannelId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Only the adapter's references are cleared; fragments already in the fragment manager are
     * left there.
     */
    public void clearFragments() {
        if (fragments != null) {
            fragments.clear();
        }
        primaryFragment = null;
    }

    /**
     * Drops saved state and the cached fragment for one channel id, so the next instantiateItem
     * for it creates a fresh fragment.
     */
    public void removeFragmentState(String id) {
        if (savedStates != null) {
            savedStates.remove(id);
        }
        if (fragments != null) {
            fragments.remove(id);
        }
    }

    /**
     * Falls back to 255 for a missing list or an invalid position, the same id createFragment
     * gives its fallback channel.
     */
    private int getChannelId(int position) {
        return channels == null || !ListUtils.isValidIndex(position, channels) ? 255 :channels.get(position).getId();
    }
}
