/*
 * Stand-in for the in-house CPC ad library's page com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment (its
 * SDK part is not in the tree): the "试玩列表" tab of InciteADLayout, a nested-scrolling list that the library
 * fills from its own server (empty in the stand-in). sUserId is the member id of the signed-in user.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AppStoreFragment extends Fragment {

    public static String sUserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new NestedListView(inflater.getContext());
    }
}
