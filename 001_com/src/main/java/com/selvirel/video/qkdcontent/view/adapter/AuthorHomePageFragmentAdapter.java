package com.selvirel.video.qkdcontent.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.selvirel.video.qkdcontent.view.fragment.AuthorVideoFragment;

/**
 * Pager adapter of the author home page: one AuthorVideoFragment per content type of the author
 * ("1" long videos, "3" small videos). Types that are not numbers are shown as long videos.
 */
public class AuthorHomePageFragmentAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private String authorId;
    private String[] contentTypes = new String[0];

    public AuthorHomePageFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void setData(String authorId, String[] contentTypes) {
        this.authorId = authorId;
        this.contentTypes = contentTypes != null ? contentTypes : new String[0];
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return AuthorVideoFragment.newInstance(authorId, parseType(contentTypes[position]));
    }

    @Override
    public int getCount() {
        return contentTypes.length;
    }

    private static int parseType(String type) {
        if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type.trim())) {
            return Integer.parseInt(type.trim());
        }
        return AuthorVideoFragment.TYPE_VIDEO;
    }
}
