/*
 * ScrollView that forwards each new vertical offset to one OnScrollListener after the normal
 * scroll handling.
 */
package com.torlelin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position.
 */
public class CustomScrollView extends ScrollView {

	private OnScrollListener mListener;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrolListener(OnScrollListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling works as usual and nothing is reported.
		if (mListener != null) {
			// Only the new top offset t is passed; the horizontal and old values are dropped.
			mListener.onScroll(t);
		}
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

}
