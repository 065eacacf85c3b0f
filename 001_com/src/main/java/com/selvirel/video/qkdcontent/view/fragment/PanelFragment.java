package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selvirel.video.qkdbase.base.BaseFragment;

/**
 * A panel laid over a container of the video detail page (comment detail, album episodes).
 * showInContainer adds it to the container on the back stack, and close pops and removes it, then
 * calls onClosed.
 */
public abstract class PanelFragment extends BaseFragment {

    // true while the fragment is not added to a container
    private boolean attached = true;

    /**
     * The attached flag makes repeated calls no-ops until close runs. commitAllowingStateLoss lets
     * this run after state is saved, but the transaction may then be lost on restore.
     */
    public void showInContainer(@IdRes int containerViewId, FragmentManager fragmentManager, String tag) {
        if (attached) {
            attached = false;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(containerViewId, this, tag);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    public void close() {
        // The flag is reset before the transactions, so a second close is ignored even if this one
        // throws.
        if (!attached) {
            try {
                attached = true;
                getFragmentManager().popBackStack();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(this);
                transaction.commitAllowingStateLoss();
                // This is skipped when popBackStack or the commit throws, because the exception is
                // swallowed.
                onClosed();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Called once close has removed the panel.
     */
    protected void onClosed() {
    }

    /**
     * Returns true while the fragment is not shown through showInContainer, which is the inverse of what the
     * name suggests.
     */
    public boolean isAttached() {
        return attached;
    }
}
