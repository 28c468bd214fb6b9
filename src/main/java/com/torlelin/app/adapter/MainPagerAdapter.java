/*
 * Fragment pager over a fixed list; getItem hands back the list's own instances.
 */
package com.torlelin.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页面/引导页 Fragment 适配器
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;

    public MainPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment is not already held by the
        // manager.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
