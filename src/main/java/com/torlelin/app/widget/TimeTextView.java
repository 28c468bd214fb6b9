/*
 * Counts down a day, hour, minute and second display. setTime parses the four values, shows them
 * and schedules handler message 0 for one second later. Each message calls computeTime to step
 * back one second and, if time remains, redraws and schedules the next message. Ticking ends when
 * days would go below zero or after stopComputeTime.
 */
package com.torlelin.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlelin.app.R;

public class TimeTextView extends LinearLayout {

	private TextView mDay;
	private TextView mHour;
	private TextView mMin;
	private TextView mMse;

	private Context mContext;

	/**
	 * Remaining time; inputs are not normalised, so an hour value of 30 counts down from 30.
	 */
	private long days, hours, minutes, seconds;

	/**
	 * Nothing shown resets this to true, so after stopComputeTime later setTime calls draw the
	 * values but never tick.
	 */
	private boolean run = true;

	public TimeTextView(Context context) {
		super(context);
		mContext = context;
		inflateLayout();
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflateLayout();
	}

	@SuppressLint("NewApi")
	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		inflateLayout();
	}

	private void inflateLayout() {
		// Inflated without a root and then added, so this LinearLayout wraps the layout's own root
		// view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.tv_time,
				null);
		addView(view);
		mDay = (TextView) findViewById(R.id.electricity_time_day);
		mHour = (TextView) findViewById(R.id.electricity_time_hour);
		mMin = (TextView) findViewById(R.id.electricity_time_min);
		mMse = (TextView) findViewById(R.id.electricity_time_mse);
	}

	/**
	 * An empty or null string becomes 0; non-numeric text makes Long.parseLong throw
	 * NumberFormatException.
	 */
	public void setTime(String day, String hour, String minute, String second) {
		if (TextUtils.isEmpty(day)) {
			days = 0;
		} else {
			days = Long.parseLong(day);
		}
		if (TextUtils.isEmpty(hour)) {
			hours = 0;
		} else {
			hours = Long.parseLong(hour);
		}
		if (TextUtils.isEmpty(minute)) {
			minutes = 0;
		} else {
			minutes = Long.parseLong(minute);
		}
		if (TextUtils.isEmpty(second)) {
			seconds = 0;
		} else {
			seconds = Long.parseLong(second);
		}
		setUi();
		// Removing pending ticks first keeps repeated setTime calls from running two one-second
		// chains.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	private void setUi() {
		mDay.setText(String.valueOf(days));
		mHour.setText(String.valueOf(hours));
		mMin.setText(String.valueOf(minutes));
		mMse.setText(String.valueOf(seconds));
	}

	/**
	 * Borrows down the units only on underflow. For example, 1,0,0,0 becomes 0,23,59,59 and
	 * returns true. 0,0,0,0 returns false with days at -1, so the caller skips the redraw and the
	 * display stays at 0s.
	 */
	private boolean computeTime() {
		boolean result = true;
		seconds -= 1;
		if (seconds < 0) {
			minutes -= 1;
			seconds = 59;
		} else {
			return result;
		}
		if (minutes < 0) {
			minutes = 59;
			hours -= 1;
		} else {
			return result;
		}
		if (hours < 0) {
			hours = 23;
			days -= 1;
		} else {
			return result;
		}
		if (days < 0) {
			result = false;
		}
		return result;
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A false computeTime result sends no next message, which ends the chain.
				if (run) {
					if (computeTime()) {
						setUi();
						handler.sendEmptyMessageDelayed(0, 1000);
					}
				}
				break;
			}
		}
	};

	public void stopComputeTime() {
		run = false;
	}

}
