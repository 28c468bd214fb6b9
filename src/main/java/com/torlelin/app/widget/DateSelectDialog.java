package com.torlelin.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.torlelin.app.R;
import com.torlelin.app.widget.wheel.adapters.NumericWheelAdapter;
import com.torlelin.app.widget.wheel.views.OnWheelChangedListener;
import com.torlelin.app.widget.wheel.views.OnWheelClickedListener;
import com.torlelin.app.widget.wheel.views.WheelView;

import java.util.Calendar;

/**
 * Date picker with year, month and day wheels; the days follow the chosen year and month.
 * "确定" passes the values unpadded, month counted from 1.
 */
public class DateSelectDialog extends Dialog {

	private static final int MIN_YEAR = 1900;

	private WheelView mWvYear;
	private WheelView mWvMonth;
	private WheelView mWvDay;
	private OnBirthListener mListener;

	public DateSelectDialog(Context context, String title) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_date_select);
		mWvYear = (WheelView) findViewById(R.id.wv_year);
		mWvMonth = (WheelView) findViewById(R.id.wv_month);
		mWvDay = (WheelView) findViewById(R.id.wv_day);
		mWvYear.setViewAdapter(new NumericWheelAdapter(MIN_YEAR, Calendar.getInstance().get(Calendar.YEAR), "年"));
		mWvMonth.setViewAdapter(new NumericWheelAdapter(1, 12, "月"));
		updateDays();

		OnWheelChangedListener changed = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheelView, int oldValue, int newValue) {
				updateDays();
			}
		};
		mWvYear.addChangingListener(changed);
		mWvMonth.addChangingListener(changed);
		// A tap on a row above or below the middle selects that row.
		OnWheelClickedListener clicked = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheelView, int itemIndex) {
				wheelView.setCurrentItem(itemIndex);
			}
		};
		mWvYear.addClickingListener(clicked);
		mWvMonth.addClickingListener(clicked);
		mWvDay.addClickingListener(clicked);

		findViewById(R.id.btn_date_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClick(String.valueOf(MIN_YEAR + mWvYear.getCurrentItem()),
						String.valueOf(mWvMonth.getCurrentItem() + 1), String.valueOf(mWvDay.getCurrentItem() + 1));
				dismiss();
			}
		});
		findViewById(R.id.btn_date_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * @param month 1-12
	 */
	public void setDate(int year, int month, int day) {
		mWvYear.setCurrentItem(year - MIN_YEAR);
		mWvMonth.setCurrentItem(month - 1);
		mWvDay.setCurrentItem(day - 1);
	}

	public void setBirthdayListener(OnBirthListener listener) {
		mListener = listener;
	}

	/**
	 * Gives the day wheel as many days as the chosen month has; a day past the end moves to the last.
	 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.set(MIN_YEAR + mWvYear.getCurrentItem(), mWvMonth.getCurrentItem(), 1);
		mWvDay.setViewAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
	}

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}

}
