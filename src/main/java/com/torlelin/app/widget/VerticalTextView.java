package com.torlelin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.torlelin.app.adapter.VerticalTextViewAdapter;

/**
 * Notice ticker: shows one item of its adapter at a time, sliding the next one up every mGap ms.
 * The first item shows one gap after start(); later gaps use the mGap of that moment.
 */
public class VerticalTextView extends FrameLayout {

	private VerticalTextViewAdapter mAdapter;
	private int mGap;
	private int mPosition;

	private Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (mAdapter.getCount() > 0) {
				show((mPosition + 1) % mAdapter.getCount());
			}
			postDelayed(this, mGap);
		}
	};

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(VerticalTextViewAdapter adapter) {
		mAdapter = adapter;
		mPosition = -1;
		removeAllViews();
	}

	public void setmGap(int gap) {
		mGap = gap;
	}

	public void start() {
		removeCallbacks(mNext);
		postDelayed(mNext, mGap);
	}

	public void stop() {
		removeCallbacks(mNext);
	}

	private void show(int position) {
		mPosition = position;
		removeAllViews();
		View view = mAdapter.getView(position, null, this);
		addView(view);
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(500);
		view.startAnimation(in);
	}

}
