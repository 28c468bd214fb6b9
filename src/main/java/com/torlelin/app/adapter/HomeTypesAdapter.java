/*
 * Pages home categories in groups of eight. Each page inflates layout_home_display and fills its
 * grid with a HomeDisPlayAdapter over that page's slice of the list. Page views are added to the
 * container when instantiated and removed when destroyed, and the page view itself is the key
 * object.
 */
package com.torlelin.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlelin.app.R;
import com.torlelin.app.bean.HomeDisplay;
import com.torlelin.app.widget.CountHeightGridView;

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
        // This is the ceiling of size/8: 17 categories give 2 full pages plus 1 for the remainder,
        // so 3; an empty list gives 0.
        int count = homeDisplays.size() / 8;
        return (homeDisplays.size() % 8 > 0) ? count + 1 : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the inflated page view as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page i shows categories 8 * i to 8 * i + 7, fewer on the last page.
        View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_home_display, container, false);
        CountHeightGridView gridView = (CountHeightGridView) layout.findViewById(R.id.gv_home_display);
        // subList returns a view backed by the full list; for 17 categories, page 2 gets
        // subList(16, 17), which holds one item.
        gridView.setAdapter(new HomeDisPlayAdapter(homeDisplays.subList(position * 8,
                Math.min(homeDisplays.size(), (position + 1) * 8)), container.getContext()));
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
