/*
 * Stand-in for the in-house CPC ad library's page com.elvenor.advlib.__remote__.ui.incite.MyTasksFragment (its SDK
 * part is not in the tree): the "我的福利" tab of InciteADLayout, a nested-scrolling list that the library fills
 * from its own server (empty in the stand-in).
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyTasksFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new NestedListView(inflater.getContext());
    }
}
