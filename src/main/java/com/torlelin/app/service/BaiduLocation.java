/*
 * Wraps a Baidu LocationClient that InitLocation must create before any request does anything.
 * requestLocation starts the client and asks for one fix. The inner listener stores the latitude
 * and longitude in MyApplication's static fields and writes the address into a pending TextView
 * once. It then stops the client, so the next request can start it again.
 */
package com.torlelin.app.service;

import android.content.Context;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.library.utils.StringUtils;
import com.torlelin.app.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 *---  百度定位 
 */
public class BaiduLocation {
	private LocationClient mLocationClient;
	private BDLocationListener myListener = new MyLocationListener();
	/**
	 * Pending view for one address write; the listener clears it after writing.
	 */
	private TextView tv_location = null;
	
	/**
	 * City name to id lookup, filled only in InitLocation.
	 */
	Map<String, String> cityIdMap = new HashMap<String, String>();
	
	public void InitLocation(Context context) {
		mLocationClient = new LocationClient(context
				.getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);// 设置需要地址信息
		option.setPriority(2);// 设置网络优先
		mLocationClient.setLocOption(option);

		cityIdMap.put("南京", "320100");
	}

	
	public void requestLocation() {
		// Skips when the client is already running or InitLocation has not run yet.
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}

	
	public void requestLocation(TextView locationTextView) {
		tv_location = locationTextView;
		requestLocation();
	}

	
	public void cancelRequest() {
		// Drops only the pending view; the client keeps running and the fix still updates the
		// coordinates.
		tv_location = null;
	}

	
	public void retryRequestLocation() {
		if (mLocationClient != null) {
			// Stopping first lets start and requestLocation go through even while a previous
			// request is still running.
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}

	
	public String getCityIdByCityName(String cityName) {
		// Returns null for any name not added in InitLocation.
		return cityIdMap.get(cityName);
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			MyApplication.latitude = location.getLatitude();
			MyApplication.longitude = location.getLongitude();
			
			String city = location.getCity();
			
			if (!StringUtils.isNullOrEmpty(city) && city.contains("市")) {
				
				// Cuts at the last 市 character, so "X市" becomes "X".
				city = city.substring(0, city.lastIndexOf("市"));
				if (!city.equals(MyApplication.getMyCity())) {
				}
			}
			String pos_str = location.getAddrStr();
			
			if(tv_location != null) {
				tv_location.setText("您的位置: " + pos_str);
				tv_location = null;
			}
			// Stopping here lets requestLocation's isStarted check pass on the next call.
			if(mLocationClient != null) {
				if(mLocationClient.isStarted()) {
					mLocationClient.stop();
				}
			}
		}
	}
}
