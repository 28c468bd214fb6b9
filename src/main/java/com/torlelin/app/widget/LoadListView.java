package com.torlelin.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that asks for the next page when the user stops scrolling at its last row. setLoad(true)
 * allows loading, and a "加载中..." footer shows until loadComplete().
 */
public class LoadListView extends ListView {

	private TextView mFooter;
	private OnLoadListener mListener;
	private boolean mCanLoad;
	private boolean mLoading;

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The footer text sits in a frame, so while it is GONE the footer row takes no height.
		FrameLayout footer = new FrameLayout(context);
		mFooter = new TextView(context);
		mFooter.setText("加载中...");
		mFooter.setTextColor(0xFF999999);
		mFooter.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mFooter.setPadding(padding, padding, padding, padding);
		mFooter.setVisibility(GONE);
		footer.addView(mFooter, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount() includes the footer, so getCount() - 2 is the last row of data.
				if (scrollState == SCROLL_STATE_IDLE && mCanLoad && !mLoading
						&& getLastVisiblePosition() >= getCount() - 2) {
					mLoading = true;
					mFooter.setVisibility(VISIBLE);
					mListener.load();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mListener = listener;
	}

	public void setLoad(boolean canLoad) {
		mCanLoad = canLoad;
	}

	public void loadComplete() {
		mLoading = false;
		mFooter.setVisibility(GONE);
	}

	public interface OnLoadListener {
		void load();
	}

}
