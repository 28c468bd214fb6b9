/*
 * Builds a full-size ViewPager with a bottom-centred row of dots over it. setViewPagerViews
 * installs the pages, makes one dot per page and restarts a timer that moves to the next page
 * every 3 seconds, wrapping at the end. Each page change recolours the dots so the current one is
 * white and the rest are not.
 */
package com.torlelin.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlelin.app.adapter.HomeDisplayPagerAdapter;
import com.torlelin.app.bean.Ad;

import java.util.List;

/**
 * Banner: pages of views with a row of dots, moving to the next page every 3 seconds.
 */
public class ImageViewPager extends RelativeLayout {

	private ViewPager mPager;
	private LinearLayout mDots;
	private List<Ad> mAds;

	private Runnable mNext = new Runnable() {
		@Override
		public void run() {
			// The adapter is set in setViewPagerViews before this runnable is first posted, so it
			// exists whenever this runs.
			int count = mPager.getAdapter().getCount();
			if (count > 1) {
				// Wraps around: with 3 pages, page 2 goes to (2 + 1) % 3 = 0; with 0 or 1 page
				// nothing moves.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
			}
			// Reposts itself every time, even with one page, so the timer keeps running until
			// removeCallbacks stops it.
			postDelayed(this, 3000);
		}
	};

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(mDots, lp);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Fires for both timer moves and swipes, so the dots always follow the page shown.
				showDot(position);
			}
		});
	}

	/**
	 * The ads shown by the pages, in page order.
	 */
	public void setActivity(List<Ad> ads) {
		mAds = ads;
	}

	public void setViewPagerViews(List<View> views) {
		mPager.setAdapter(new HomeDisplayPagerAdapter(views));
		mDots.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			mDots.addView(new View(getContext()), lp);
		}
		// The pager starts on page 0 with a new adapter, so the first dot is marked by hand here.
		showDot(0);
		// Removing first stops repeated calls from stacking timers; without it each call would add
		// another chain and pages would move faster.
		removeCallbacks(mNext);
		postDelayed(mNext, 3000);
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			mDots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : 0x99666666);
		}
	}

	private int dp(int value) {
		// Converts dp to pixels by screen density and truncates: 6 dp at density 2.0 gives 12 px,
		// at 1.5 gives 9.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

}
