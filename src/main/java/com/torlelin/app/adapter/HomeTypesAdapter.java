package com.torlelin.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.torlelin.app.bean.HomeDisplay;

import java.util.List;

/**
 * 首页分类
 *
 */
public class HomeTypesAdapter extends PagerAdapter {

    private List<HomeDisplay> homeDisplays;

    public HomeTypesAdapter(List<HomeDisplay> homeDisplays) {
        this.homeDisplays = homeDisplays;
    }

    @Override
    public int getCount() {
        // Eight categories fit on a page, rounded up: 17 gives 3 pages, 16 gives 2, and 0 gives
        // none.
        int count = homeDisplays.size() / 8;
        return (homeDisplays.size() % 8 > 0) ? count + 1 : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's view is itself the key object.
        return view == object;
    }

}
